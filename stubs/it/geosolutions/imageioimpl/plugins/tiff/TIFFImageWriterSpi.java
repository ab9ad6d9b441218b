/*
 * Stands in for it.geosolutions.imageioimpl.plugins.tiff.TIFFImageWriterSpi (GeoSolutions
 * imageio-ext), which no Maven registry serves. Only the members that jp.co.talrilia.awt.AwtImageUtil
 * calls are here; the writers come from the JDK's own TIFF plug-in (module java.desktop).
 */
package it.geosolutions.imageioimpl.plugins.tiff;

import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;

/**
 * Creates TIFF image writers, handing on to the JDK's TIFF writer provider.
 */
public class TIFFImageWriterSpi {

	/** The JDK's TIFF writer provider. */
	private final ImageWriterSpi spi;

	/**
	 * Not an ImageWriterSpi, unlike imageio-ext's provider, so IIORegistry cannot take it.
	 */
	public TIFFImageWriterSpi() {
		ImageWriterSpi found = null;
		Iterator<ImageWriterSpi> it = IIORegistry.getDefaultInstance().getServiceProviders(ImageWriterSpi.class, true);
		while (it.hasNext()) {
			ImageWriterSpi candidate = it.next();
			// Other libraries on the class path may register TIFF writers too; take the JDK's own.
			if (candidate.getClass().getModule() == ImageIO.class.getModule()
					&& java.util.Arrays.asList(candidate.getFormatNames()).contains("tiff")) {
				found = candidate;
				break;
			}
		}
		if (found == null) {
			throw new IllegalStateException("The JDK's TIFF image writer is not available.");
		}
		this.spi = found;
	}

	/**
	 * Returns a new TIFF image writer.
	 */
	public ImageWriter createWriterInstance() throws IOException {
		return spi.createWriterInstance();
	}
}
