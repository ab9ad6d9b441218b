/*
 * Stands in for it.geosolutions.imageio.plugins.tiff.TIFFField (GeoSolutions imageio-ext), which no
 * Maven registry serves. Only the members that jp.co.talrilia.awt.AwtImageUtil calls are here; the
 * work is done by the JDK's own javax.imageio.plugins.tiff.TIFFField.
 */
package it.geosolutions.imageio.plugins.tiff;

/**
 * A TIFF field (tag plus values), handed on to {@link javax.imageio.plugins.tiff.TIFFField}.
 */
public class TIFFField {

	/** The JDK field this one stands for. */
	final javax.imageio.plugins.tiff.TIFFField field;

	/**
	 * @param tag the tag
	 * @param type the data type, e.g. {@link TIFFTag#TIFF_RATIONAL}
	 * @param count the number of values
	 * @param data the values, an array of the type's Java form (long[][] for RATIONAL)
	 */
	public TIFFField(TIFFTag tag, int type, int count, Object data) {
		this.field = new javax.imageio.plugins.tiff.TIFFField(tag.tag, type, count, data);
	}
}
