/*
 * Renders one page of a document book into a scaled JavaFX preview node. getNode fetches the page
 * by index and renders its foreground through getImage with paper colour made transparent. It
 * stacks that over either a rendered overlay page or a plain pane painted in the page's paper
 * colour. getImage caches each bitmap per page hash, scale and transparency flag in imageMap, so
 * repeated calls at the same scale reuse it. A caption under the stack shows the one-based page
 * number, the page count and the media size in millimetres.
 */
package jp.co.talrilia.fx.viewer;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import javax.print.attribute.standard.MediaSize;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.doc.DcmBook;
import jp.co.talrilia.doc.DcmConstants;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.DcmPageFormat;
import jp.co.talrilia.doc.renderer.DcrPageRenderer;
import jp.co.talrilia.doc.util.DcrBookUtil;
import jp.co.talrilia.fx.skin.FxCssUtil;
import jp.co.talrilia.fx.util.FxColorUtil;
import jp.co.talrilia.fx.util.FxEffectUtil;

public class FxxDocContent extends BsLoggableObject implements FxxContent {

	/**
	 * Renderer handed to the book utility when pages are rasterised; replace it before getNode is
	 * called, because cached images keep whatever an earlier renderer produced.
	 */
	private DcrPageRenderer		pageRenderer	= new DcrPageRenderer();

	public DcrPageRenderer getPageRenderer() {
		return pageRenderer;
	}

	public void setPageRenderer(DcrPageRenderer pageRenderer) {
		this.pageRenderer = pageRenderer;
	}

	private DcmBook	dcmBook;
	private int		pageIndex;

	/**
	 * Per-instance image cache keyed by crateKey; entries are only added, so every distinct scale
	 * requested keeps another bitmap.
	 */
	private Map<String, Image>	imageMap;

	/** dpi係数 */
	public static double	dpiCoefficient	= 100.0d;

	public FxxDocContent(DcmBook dcmBook, int pageIndex) {

		this.dcmBook = dcmBook;
		this.pageIndex = pageIndex;

		imageMap = new HashMap<>();
	}

	@Override
	public FxxGeneralContentNode getNode(double scale) throws Exception {
		this.getLogger().debug("getNode:pageIndex=" + pageIndex + " scale=" + scale);

		DcmPage dcmPage = dcmBook.getPage(pageIndex);

		double pWidth = dcmPage.getPageFormat().getWidth() * scale;
		// Foreground render with permeation true, so paper-coloured pixels become transparent and
		// the layer beneath shows through.
		Image backroundImage = getImage(dcmPage, scale, true);

		FxxImageView imageView = new FxxImageView(backroundImage);

		Node bgNode = null;
		// A page naming an overlay gets that background page rendered opaque; an unknown name is
		// only logged and falls through to the plain paper pane.
		if (!BsStringUtil.isEmpty(dcmPage.getOverLayName())) {
			DcmPage bgPage = dcmBook.getBgPage(dcmPage.getOverLayName());
			if (bgPage != null) {
				Image bgImage = getImage(bgPage, scale, false);
				bgNode = new FxxImageView(bgImage);
			} else {
				BsLogUtil.debug("背景名 '" + dcmPage.getOverLayName() + "' が存在しません。");
			}
		}

		if (bgNode == null) {
			MediaSize mediaSize = dcmPage.getMediaSize();
			DcmPageFormat pageFormat = dcmPage.getPageFormat();
			// Pane size comes from the book utility's transform at 100 × scale dpi, e.g. scale 0.1
			// gives 10 dpi; the first array element holds the pixel Dimension.
			int dpi = (int) Math.round(100.0d * scale);
			Object[] objs = DcrBookUtil.createAffineTransform(mediaSize, pageFormat, dpi);
			Dimension dim = (Dimension) objs[0];

			Pane pane1 = new Pane();
			pane1.setPrefSize(dim.getWidth(), dim.getHeight());
			pane1.setMaxSize(dim.getWidth(), dim.getHeight());

			// Paper colour defaults to the library constant unless the page sets its own.
			Color c = FxColorUtil.convFromAwt(DcmConstants.DEFAULT_PAPER_COLOR);
			if (dcmPage.paperColor != null) {
				c = FxColorUtil.convFromAwt(dcmPage.paperColor);
			}

			String sb = FxCssUtil.css_backgroundColor(c);
			pane1.setStyle(sb.toString());

			bgNode = pane1;
		}

		// By this point bgNode is always set, so the drop shadow always lands on the background
		// layer.
		bgNode.setEffect(FxEffectUtil.createDropShadow());

		StackPane pane0 = new StackPane();
		if (bgNode != null) {
			// Both layers are pinned top-left so the foreground lines up with the background's
			// origin instead of being centred when their sizes differ.
			StackPane.setAlignment(bgNode, Pos.TOP_LEFT);
			pane0.getChildren().add(bgNode);
		}
		StackPane.setAlignment(imageView, Pos.TOP_LEFT);
		pane0.getChildren().add(imageView);

		FxxGeneralContentNode pane1 = new FxxGeneralContentNode();
		pane1.setCenter(pane0);

		// テキスト更新
		MediaSize mediaSize = dcmPage.getMediaSize();
		// The int casts truncate millimetre sizes to whole numbers.
		int pWidthMM = (int) mediaSize.getX(MediaSize.MM);
		int pHeightMM = (int) mediaSize.getY(MediaSize.MM);

		// For example pageIndex 2 in a 10-page A4 book reads 3/10 210x297(mm).
		pane1.text.setText((pageIndex + 1) + "/" + dcmBook.getPageCount() + " " + pWidthMM + "x" + pHeightMM + "(mm)");
		return pane1;
	}

	/**
	 * Returns the cached image for this page, scale and flag, or renders the page to an ARGB
	 * bitmap, optionally turns paper colour transparent, converts it to a JavaFX Image and caches
	 * it.
	 */
	protected Image getImage(DcmPage dcmPage, double scale, boolean permeation) throws Exception {

		// The key uses the page's hashCode, so pages with equal hash codes at the same scale and
		// flag share one cache entry.
		String key = crateKey(dcmPage.hashCode(), scale, permeation);

		Image image = imageMap.get(key);
		if (image != null) {
			return image;
		}

		int dpi = (int) Math.round(dpiCoefficient * scale);

		BufferedImage img = DcrBookUtil.createImage(dcmPage, BufferedImage.TYPE_INT_ARGB, dpi, getPageRenderer());

		// Only foreground renders are made transparent; background pages keep their opaque paper.
		if (permeation) {
			// 透過処理
			img = AwtImageUtil.permeation(img, DcmConstants.DEFAULT_PAPER_COLOR, 0);
		}

		image = SwingFXUtils.toFXImage(img, null);

		imageMap.put(key, image);

		return image;
	}

	/**
	 * Builds keys such as 12345-0.1-true from the hash, the scale's double string form and the
	 * flag.
	 */
	protected String crateKey(int hashCode, double scale, boolean permeation) throws Exception {
		return hashCode + "-" + scale + "-" + permeation;
	}

}
