/*
 * Stands in for it.geosolutions.imageio.plugins.tiff.TIFFTag (GeoSolutions imageio-ext), which no
 * Maven registry serves. Only the members that jp.co.talrilia.awt.AwtImageUtil calls are here; the
 * work is done by the JDK's own javax.imageio.plugins.tiff.TIFFTag.
 */
package it.geosolutions.imageio.plugins.tiff;

/**
 * A TIFF tag, handed on to {@link javax.imageio.plugins.tiff.TIFFTag}.
 */
public class TIFFTag {

	/** Data type RATIONAL (two LONGs: numerator, denominator). */
	public static final int TIFF_RATIONAL = javax.imageio.plugins.tiff.TIFFTag.TIFF_RATIONAL;

	/** The JDK tag this one stands for. */
	final javax.imageio.plugins.tiff.TIFFTag tag;

	/**
	 * Package-private, unlike imageio-ext's public constructors.
	 */
	TIFFTag(javax.imageio.plugins.tiff.TIFFTag tag) {
		this.tag = tag;
	}
}
