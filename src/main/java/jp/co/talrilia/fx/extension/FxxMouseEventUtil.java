/*
 * Static helpers for showing files as nodes on a free-form surface. They add drag, pinch-zoom,
 * rotate and scroll-wheel scaling to a node, build images or media panes from URIs, and flow nodes
 * into rows. Each node's gesture state lives in an FxxNodeLocation held in a shared static map
 * keyed by the node's hash code. getLocation creates that state on first use and removeLocation
 * drops it. The press handler records the grab point that dragging measures from, and each gesture
 * start records the scale or angle that its updates build on.
 */
package jp.co.talrilia.fx.extension;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.RotateEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.input.ZoomEvent;
import javafx.scene.layout.Region;
import javafx.scene.media.Media;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.fx.media.FxxMediaPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.viewer.FxxImageView;
import jp.co.talrilia.fx.viewer.FxxLayoutCondition;

public final class FxxMouseEventUtil {

	/**
	 * Shared by every node set up here; an entry stays until removeLocation is called for its
	 * node.
	 */
	static Map<Integer, FxxNodeLocation> map = new HashMap<>();

	/**
	 * The scroll delta is divided by this before it changes the scale, so a delta of 40 moves the
	 * scale by 0.01.
	 */
	static double scrollDeltaDivisor = 4000.0;

	public static final String mp3 = "mp3";
	public static final String mp4 = "mp4";
	public static final String avi = "avi";
	public static final String wav = "wav";
	public static final String flv = "flv";
	public static final String asf = "asf";
	public static final String wmv = "wmv";
	public static final String mov = "mov";
	public static final String fxm = "fxm";
	public static final String _3gp = "3gp";
	public static final String _3gpp = "3gpp";
	public static final String _3g2 = "3g2";
	public static final String _3gp2 = "3gp2";
	/**
	 * Matched case-insensitively by isMediaExtention, so "MP4" also counts.
	 */
	public static final String [] mediaExtentions = {
		mp3,
		mp4, avi, wav, flv, asf, wmv, mov, fxm, _3gp, _3gpp, _3g2, _3gp2
	};

	private FxxMouseEventUtil() {
	}

	/**
	 * マウスドラッグによる移動、回転、拡大縮小の設定
	 *
	 * @param node
	 *
	 * @throws Exception
	 */
	public static void setMoveLotate(Node node) throws Exception {
		// The setOnMouse... calls replace any earlier handler of the same kind, while the zoom and
		// rotate handlers below are added alongside existing ones.
		node.setOnMousePressed(ev -> mousePressed(ev));

		node.setOnMouseDragged(ev -> mouseDragged(ev));

		node.setOnMouseReleased(ev -> mouseReleased(ev));

		node.addEventHandler(ZoomEvent.ZOOM_STARTED, ev -> {
			Node node2 = (Node)ev.getSource();

			FxxNodeLocation nodeLocation = getLocation(node);

			nodeLocation.startScale = node2.getScaleX();
		});

		node.addEventHandler(ZoomEvent.ZOOM, ev -> {
			Node node2 = (Node)ev.getSource();

			FxxNodeLocation nodeLocation = getLocation(node);

			// The total zoom factor is applied relative to the scale recorded at gesture start.
			double scale = nodeLocation.startScale * ev.getTotalZoomFactor();
			// For example, a start scale of 1.5 and a total zoom factor of 2.0 set both axes to
			// 3.0.
			node2.setScaleX(scale);
			node2.setScaleY(scale);
		});

		node.addEventHandler(RotateEvent.ROTATION_STARTED, ev -> {
			Node node2 = (Node)ev.getSource();

			FxxNodeLocation nodeLocation = getLocation(node);

			nodeLocation.startRotate = node2.getRotate();
		});

		node.addEventHandler(RotateEvent.ROTATE, ev -> {
			Node node2 = (Node)ev.getSource();

			FxxNodeLocation nodeLocation = getLocation(node);

			// The total angle counts from the start of the gesture, so a start rotation of 30 plus
			// a total angle of 45 gives 75 degrees.
			node2.setRotate(nodeLocation.startRotate + ev.getTotalAngle());
		});

		node.setOnScroll(ev -> {
			FxxNodeLocation nodeLocation = getLocation(node);

			// A positive deltaY shrinks the node, so a scale of 1.0 with deltaY 40 becomes 0.99.
			// The result is stored as startScale, so each scroll step builds on the last one.
			double scale = nodeLocation.startScale - ev.getDeltaY() / scrollDeltaDivisor;
			node.setScaleX(scale);
			node.setScaleY(scale);

			nodeLocation.startScale = scale;

		});
	}


	protected static FxxNodeLocation getLocation(Node node) {
		// Keyed by the node's hashCode value rather than by the node reference itself.
		FxxNodeLocation nodeLocation = map.get(node.hashCode());

		if (nodeLocation == null) {
			nodeLocation = new FxxNodeLocation();
			map.put(node.hashCode(), nodeLocation);
		}

		return nodeLocation;
	}

	protected static FxxNodeLocation removeLocation(Node node) {
		FxxNodeLocation nodeLocation = map.remove(node.hashCode());

		return nodeLocation;
	}

	protected static void mousePressed(MouseEvent ev) {

		Node node = (Node)ev.getSource();

		FxxNodeLocation nodeLocation = getLocation(node);

		// Press coordinates are in the node's local space and serve as the fixed grab point for
		// mouseDragged; toFront then raises the node above its siblings.
		nodeLocation.lastX = ev.getX();
		nodeLocation.lastY = ev.getY();

		node.toFront();
		node.setCursor(Cursor.MOVE);

	}

	protected static void mouseDragged(MouseEvent ev) {

		Node node = (Node)ev.getSource();

		FxxNodeLocation nodeLocation = getLocation(node);

		//移動量
		double layoutX = node.getLayoutX() + (ev.getX() - nodeLocation.lastX) * node.getScaleX();
		double layoutY = node.getLayoutY() + (ev.getY() - nodeLocation.lastY) * node.getScaleY();

		node.setLayoutX(layoutX);
		node.setLayoutY(layoutY);
	}

	protected static void mouseReleased(MouseEvent ev) {

		Node node = (Node)ev.getSource();

		node.setCursor(Cursor.DEFAULT);
	}

	/**
	 *
	 * @param uri
	 * @return
	 * @throws Exception
	 */
	public static FxxMediaPane createMediaNode(URI uri) throws Exception {


		FxxMediaPane mediaPane = new FxxMediaPane();

		try {
			// A failure in setUri is logged and the pane is still returned to the caller.
			mediaPane.setUri(uri);
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}

		return mediaPane;

	}

	public static boolean isImageExtention(URI uri) throws Exception {
		Path path = BsNetUtil.urlToPath(uri);

		String fileName = path.getFileName().toString();
		String extention = BsFileUtil.getExtention(fileName);

		// Only the extension of the last path element decides the answer.
		return AwtImageUtil.isImageExtention(extention);
	}

	public static boolean isMediaExtention(String extention) throws Exception {
		for (int i=0; i < mediaExtentions.length; i++) {
			if (mediaExtentions[i].equalsIgnoreCase(extention)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isMediaExtention(URI uri) throws Exception {
		Path path = BsNetUtil.urlToPath(uri);

		String fileName = path.getFileName().toString();
		String extention = BsFileUtil.getExtention(fileName);

		return isMediaExtention(extention);
	}

	public static Image createBaseImage(URI uri) throws Exception {
		boolean backgroundLoading = true;	//読込時に別スレッドを使用する。
		// With background loading, the constructor returns before loading finishes, and load
		// errors are reported through the image's error state rather than thrown.
		Image image = new Image(uri.toString(), backgroundLoading);
		return image;
	}

	public static Image createImageX(URI uri, int width, int height) throws Exception {

		//Imageオブジェクト作成
		boolean preserveRatio = true;		//規定値
		boolean smooth = true;				//規定値
		boolean backgroundLoading = true;	//読込時に別スレッドを使用する。
		// Because preserveRatio is set, the image fits inside width × height and keeps its aspect
		// ratio; for example, a 1000×500 source requested at 200×200 becomes 200×100.
		Image image = new Image(uri.toString(), width, height, preserveRatio, smooth, backgroundLoading);

		return image;
	}

	public static Image createImageForView(URI uri, int width, int height) throws Exception {

		Image image = null;

		Path path = BsNetUtil.urlToPath(uri);

		// Directories are recognized only for local file URIs; they get the folder icon and skip
		// the extension checks.
		if (BsNetUtil.isFile(uri)) {

			//ローカルファイルシステム上

			if (Files.isDirectory(path)) {
				image = FxImageHelper.getImage("deep_blue/folder_closed_256x256.png");
				return image;
			}

		}

		String fileName = path.getFileName().toString();
		String extention = BsFileUtil.getExtention(fileName);

		BsLogUtil.debug("createImageForView:extention=" + extention);

		try {
			// Failures in either branch are logged along with the URI. Any case that leaves image
			// null, including media files and unknown extensions, falls back to the document icon
			// below.
			if (AwtImageUtil.isImageExtention(extention)) {
				image = FxxMouseEventUtil.createImageX(uri, width, height);

			} else if (FxxMouseEventUtil.isMediaExtention(extention)) {
				Media media = new Media(uri.toString());
			}
		} catch (Exception ex) {
			BsLogUtil.error("画像取得例外:uri=" + uri);
			BsLogUtil.error(ex);
		}

		if (image == null) {
			image = FxImageHelper.getImage("document_64x64.png");
		}

		return image;

	}
	/**
	 * イベント設定済みノードを作成。
	 *
	 * @param uri
	 * @param image
	 *
	 * @throws Exception
	 *
	 * @return
	 */
	public static Node createNode(URI uri, Image image) throws Exception {

		// The tooltip shows the node's full URI when the pointer hovers over it.
		FxxImageView imageView = new FxxImageView(image);

		Tooltip tooltip = new Tooltip(uri.toString());
		Tooltip.install(imageView, tooltip);

		return imageView;
	}

	/**
	 * FlowPane的流し配置設定。
	 */
	public static void layoutChildren(Region region, Node node, FxxLayoutCondition layoutCondition) {

		//xがregionの右端を超えた場合、次の行とする。
		if ((layoutCondition.x + layoutCondition.hSpace) > region.getWidth()) {
			// A row wraps when x plus hSpace passes the region width. For example, with width 500
			// and hSpace 10, an x of 495 wraps because 505 > 500. The row advance uses cellWidth,
			// so cells are treated as square.
			layoutCondition.x = layoutCondition.hSpace;

			layoutCondition.y += layoutCondition.vSpace  + layoutCondition.cellWidth;
		}
		// region(this)の高さ以上に達した場合の処理は無し。

		double layoutX = layoutCondition.x;
		double layoutY = layoutCondition.y;

		node.relocate(layoutX, layoutY);

		//次セルの位置更新
		layoutCondition.x += (layoutCondition.hSpace + layoutCondition.cellWidth);
	}


	public static void layoutChildren(Region region, Collection<? extends Node> nodeCollection, FxxLayoutCondition layoutCondition) {

		//条件クリア
		layoutCondition.clear();


		//すべての子要素を配置
		for (Node node : nodeCollection) {
			layoutChildren(region, node, layoutCondition);
		}
	}
}
