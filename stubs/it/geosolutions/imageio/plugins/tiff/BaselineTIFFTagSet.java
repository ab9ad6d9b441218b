/*
 * Stands in for it.geosolutions.imageio.plugins.tiff.BaselineTIFFTagSet (GeoSolutions imageio-ext),
 * which no Maven registry serves. Only the members that jp.co.talrilia.awt.AwtImageUtil calls are
 * here; the work is done by the JDK's own javax.imageio.plugins.tiff.BaselineTIFFTagSet.
 */
package it.geosolutions.imageio.plugins.tiff;

/**
 * The baseline TIFF tag set, handed on to {@link javax.imageio.plugins.tiff.BaselineTIFFTagSet}.
 */
public final class BaselineTIFFTagSet {

	/** Tag number of XResolution (282). */
	public static final int TAG_X_RESOLUTION = javax.imageio.plugins.tiff.BaselineTIFFTagSet.TAG_X_RESOLUTION;

	/** Tag number of YResolution (283). */
	public static final int TAG_Y_RESOLUTION = javax.imageio.plugins.tiff.BaselineTIFFTagSet.TAG_Y_RESOLUTION;

	private static final BaselineTIFFTagSet instance = new BaselineTIFFTagSet();

	private BaselineTIFFTagSet() {
	}

	public static BaselineTIFFTagSet getInstance() {
		return instance;
	}

	/**
	 * Returns the tag with the given number, or null if the baseline set has none.
	 */
	public TIFFTag getTag(int tagNumber) {
		javax.imageio.plugins.tiff.TIFFTag tag = javax.imageio.plugins.tiff.BaselineTIFFTagSet.getInstance().getTag(tagNumber);
		return tag == null ? null : new TIFFTag(tag);
	}
}
