/*
 * Stands in for it.geosolutions.imageio.plugins.tiff.TIFFDirectory (GeoSolutions imageio-ext), which
 * no Maven registry serves. Only the members that jp.co.talrilia.awt.AwtImageUtil calls are here; the
 * work is done by the JDK's own javax.imageio.plugins.tiff.TIFFDirectory.
 */
package it.geosolutions.imageio.plugins.tiff;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

/**
 * A TIFF image file directory, handed on to {@link javax.imageio.plugins.tiff.TIFFDirectory}.
 */
public class TIFFDirectory {

	private final javax.imageio.plugins.tiff.TIFFDirectory directory;

	private TIFFDirectory(javax.imageio.plugins.tiff.TIFFDirectory directory) {
		this.directory = directory;
	}

	/**
	 * Builds a directory from TIFF image metadata (for example the default image metadata of the
	 * JDK's TIFF writer).
	 */
	public static TIFFDirectory createFromMetadata(IIOMetadata tiffImageMetadata) throws IIOInvalidTreeException {
		return new TIFFDirectory(javax.imageio.plugins.tiff.TIFFDirectory.createFromMetadata(tiffImageMetadata));
	}

	/**
	 * Adds a field, replacing any field with the same tag number.
	 */
	public void addTIFFField(TIFFField field) {
		directory.addTIFFField(field.field);
	}

	/**
	 * Returns the directory as TIFF image metadata that the JDK's TIFF writer takes.
	 */
	public IIOMetadata getAsMetadata() {
		return directory.getAsMetadata();
	}
}
