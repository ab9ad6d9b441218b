/*
 * Makes video thumbnails without blocking the caller. createNode returns a node showing a movie
 * icon and the file name, then queues a Pack. Static state shared with InnerTask holds 16 reusable
 * tasks. createNode submits one if one is idle, so at most 16 loads run at once on a cached thread
 * pool. Each task drains the queue: FfmpegHelper writes a frame to a temporary JPEG, and the image
 * is swapped into the node through FxPlatform.runLater.
 */
package jp.co.talrilia.module.xfil.fx;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.image.Image;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.viewer.FxxGeneralContentNode;
import jp.co.talrilia.fx.viewer.FxxImageView;
import jp.co.talrilia.module.ffmpeg.FfmpegHelper;
import jp.co.talrilia.module.ffmpeg.FfpegParam;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriWrap;

/**
 * urlからノードを作成するクラス。<br>
 * このクラスは重い処理のためスレッド化されています。<br>
 *
 * */
public class FxxUriVideoNodeCreator implements FxxUriNodeCreator{
	/**
	 * Pending loads: createNode fills this queue and running InnerTask instances drain it.
	 */
	static ConcurrentLinkedQueue<Pack> uriWrapQueue = new ConcurrentLinkedQueue<Pack>();
	/**
	 * Idle tasks. A task leaves this queue when it is submitted and adds itself back once it finds
	 * uriWrapQueue empty.
	 */
	static ConcurrentLinkedQueue<InnerTask> standByQueue = new ConcurrentLinkedQueue<InnerTask>();
	static ExecutorService executorService;
	static int taskMax = 16;
	static {
		for(int i=0;i<taskMax;i++) {
			standByQueue.add(new InnerTask());
		}
		executorService = Executors.newCachedThreadPool();
	}

	/**
	 * The placeholder is converted once per creator instance and shared by every node it creates.
	 */
	Image image1;

	/** {@inheritDoc}*/
	@Override
	public Node createNode(XfilUriWrap uriWrap) throws Exception {
		FxxGeneralContentNode contentNode = new FxxGeneralContentNode();

		if(image1 == null) {
			BufferedImage awtImage = AwtImageHelper.getImage("movie_64x64.png");
			image1 = SwingFXUtils.toFXImage(awtImage, null);
		}
		FxxImageView imageView = new FxxImageView(image1);
		contentNode.setCenter(imageView);
		contentNode.text.setText(uriWrap.uriEntity.name);

		Pack pack = new Pack();
		pack.uriWrap = uriWrap;
		pack.contentNode = contentNode;
		uriWrapQueue.add(pack);

		// When all 16 tasks are busy the poll returns null, and the pack waits in the queue for a
		// running task to take it.
		InnerTask task = standByQueue.poll();
		if (task != null) {
			executorService.submit(task);
		}
		return contentNode;
	}

	protected static void loadContentImage(Pack pack) throws Exception {
		// Runs on a pool thread. The displayed node is changed only inside the runLater call.
		Image image = createImageForView(pack.uriWrap);

		FxxImageView imageView = new FxxImageView(image);
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					pack.contentNode.setCenter(imageView);
				}catch(Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});
	}

	/**
	 * 動画ファイルから画像を取り出して表示用のものを作成する。<br>
	 *
	 * */
	protected static Image createImageForView(XfilUriWrap uriWrap) throws Exception {
		File tempDir = new File(BsRuntimeUtil.getUserDir(), "temp");
		BsFileUtil.mkdirs(tempDir);
		// A new, uniquely named img_*.jpg in the temp folder under the user directory receives the
		// extracted frame.
		Path outputFile = Files.createTempFile(tempDir.toPath(), "img_", ".jpg");

		FfpegParam ffpegParam = new FfpegParam();
		ffpegParam.inputPath = XfilUtil.toFile(uriWrap.uriEntity).toString();
		ffpegParam.outputPath = outputFile.toString();
		ffpegParam.width = 100;
		// The frame is requested with startTimeMillis 2000 and width 100. Exceptions from the temp
		// file or FfmpegHelper are not caught here.
		ffpegParam.startTimeMillis = 2000L;
		FfmpegHelper.getInstance().createImage(ffpegParam);

		Image image = null;
		try {
			image = createImage(outputFile.toUri(), 100, 100);
		}catch(Exception ex) {
			BsLogUtil.error(new StringBuilder("画像取得例外:uri=").append(uriWrap.uri).toString());
			BsLogUtil.error(ex);
		}
		if(image == null) {
			image = FxImageHelper.getImage("skull_64x64.png");
		}
		return image;
	}

	protected static Image createImage(URI uri, int requestedWidth, int requestedHeight) throws Exception {
        boolean preserveRatio = true;
        boolean smooth = true;
        boolean backgroundLoading = true;
        Image image = new Image(uri.toString(), requestedWidth, requestedHeight, preserveRatio, smooth, backgroundLoading);
        return image;
    }
}
