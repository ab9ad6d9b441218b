/*
 * Runs a looping digital-signage display. It fetches signage data over HTTP on a background
 * thread, builds one timed signage per merchandise pack, and shows them one after another in the
 * center of the pane. Each signage is handed this pane and starts its own timer in init. The
 * pane's finished then moves to the next index or, after the last one, starts a new load, so the
 * list and its nodes are rebuilt every cycle. start reaches the FX thread through
 * FxPlatform.runLater, and the PauseTransition callbacks also run there.
 */
package jp.co.talrilia.module.xsod.fx;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javafx.animation.PauseTransition;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.http.client.HtclContentLoader;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.model.XsodMerchandisePack;
import jp.co.talrilia.module.xsod.model.XsodSignageData;

/**
 * デジタルサイネージの画面（デスクトップモード S）。<br>
 * Web 側の getSignageData（baseUrl は selfy.xml）からサイネージ用の商品を読み、商品ごとのサイネージ
 * （{@link XsodAbstractSignage}）を順に表示する。各サイネージは表示を終えると {@link #finished()} で知らせ、
 * 次のサイネージに替わる。一巡するとデータを読み直す。
 */
public class XsodSignagePane extends FxBorderPane {

	/** 1商品を表示する秒数 */
	private static final double DISPLAY_SECONDS = 8.0;
	/** データが無い・読めない場合に読み直すまでの秒数 */
	private static final double RETRY_SECONDS = 30.0;

	/** 表示するサイネージ */
	private List<XsodAbstractSignage> signageList = new ArrayList<>();
	/** 表示中のサイネージの位置 */
	private int signageIndex = -1;

	/**
	 * コンストラクタ。データの読込みを始める。
	 * @throws Exception
	 */
	public XsodSignagePane() throws Exception {
		setStyle("-fx-background-color: black;");
		setCenter(createMessageNode("Loading..."));
		load();
	}

	/**
	 * サイネージデータを別スレッドで読み、読めたら最初のサイネージから表示する。
	 */
	protected void load() {
		// The HTTP fetch runs off the FX thread so the UI is not blocked; only the result is
		// passed back for display.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				XsodSignageData signageData = null;
				try {
					// A failed fetch is logged and leaves the data null. start treats null as no
					// data and schedules another load, so errors are retried every RETRY_SECONDS.
					signageData = loadSignageData();
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
				// Copied into a final local so the inner Runnable can capture it.
				final XsodSignageData data = signageData;
				FxPlatform.runLater(new Runnable() {
					@Override
					public void run() {
						try {
							start(data);
						} catch (Exception ex) {
							BsLogUtil.error(ex);
						}
					}
				});
			}
		}, "XsodSignageLoader");
		// Daemon, so a pending fetch does not keep the JVM alive on exit.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Web 側からサイネージデータを取得する。
	 * @return サイネージデータ
	 * @throws Exception 例外
	 */
	protected XsodSignageData loadSignageData() throws Exception {
		URL url = new URL(XsodSignageController.getInstance().baseUrl + "getSignageData");
		BsLogUtil.info("サイネージデータを取得中... URL=" + url);
		ByteArrayOutputStream baos = new HtclContentLoader().getContent(url);
		String jsonText = new String(baos.toByteArray(), BsCharsetNames.UTF_8.value);
		XsodSignageData signageData = new ObjectMapper().readValue(jsonText, XsodSignageData.class);
		// The parsed data is also stored on the controller singleton as the latest loaded data.
		XsodSignageController.getInstance().signageData = signageData;
		return signageData;
	}

	/**
	 * データからサイネージを作り、最初から表示する。データが無い場合は知らせて、後で読み直す。
	 */
	protected void start(XsodSignageData signageData) throws Exception {
		// A fresh list on every call, so signages and nodes from the previous cycle are dropped.
		signageList = new ArrayList<>();
		if (signageData != null && signageData.merchandisePackList != null) {
			for (XsodMerchandisePack merchandisePack : signageData.merchandisePackList) {
				XsodAbstractSignage signage = new MerchandiseSignage(merchandisePack);
				signage.setSignagePane(this);
				signageList.add(signage);
			}
		}
		// Reset to -1 because showNext increments before reading, which makes the first shown
		// index 0.
		signageIndex = -1;

		if (signageList.isEmpty()) {
			setCenter(createMessageNode("No signage data."));
			PauseTransition pause = new PauseTransition(Duration.seconds(RETRY_SECONDS));
			// After the pause a full load runs again, which repeats this branch until data
			// arrives.
			pause.setOnFinished(ev -> load());
			pause.play();
			return;
		}
		showNext();
	}

	/**
	 * 次のサイネージを表示する。
	 */
	protected void showNext() throws Exception {
		signageIndex++;
		XsodAbstractSignage signage = signageList.get(signageIndex);
		// The node goes into the pane before init starts its timer, so the whole display time is
		// spent on screen.
		setCenter(signage.getNode());
		signage.init();
	}

	/**
	 * 表示中のサイネージの終了を受けて、次のサイネージを表示する。最後のサイネージの後はデータを読み直す。
	 * @throws Exception
	 */
	public void finished() throws Exception {
		// Example with three signages: after index 0 and 1, the checks 1<3 and 2<3 show the next
		// one. After index 2, 3<3 fails and the data is reloaded, so showNext never reads past the
		// end.
		if (signageIndex + 1 < signageList.size()) {
			showNext();
		} else {
			load();
		}
	}

	private Node createMessageNode(String message) {
		Label label = new Label(message);
		label.setTextFill(Color.WHITE);
		label.setFont(Font.font(null, FontWeight.BOLD, 32));
		return label;
	}

	/**
	 * 商品1件（画像・商品名・価格）を一定時間表示するサイネージ。
	 */
	private static class MerchandiseSignage extends XsodAbstractSignage {

		private final XsodMerchandisePack merchandisePack;
		private BorderPane node;

		MerchandiseSignage(XsodMerchandisePack merchandisePack) throws Exception {
			this.merchandisePack = merchandisePack;
		}

		@Override
		public Node getNode() throws Exception {
			if (node == null) {
				node = createNode();
			}
			return node;
		}

		private BorderPane createNode() throws Exception {
			BorderPane pane = new BorderPane();
			double width = XsodUiFactory.getInstance().windowWidth;
			double height = XsodUiFactory.getInstance().windowHeight;

			// 画像（Web 側の相対 URL）
			if (merchandisePack.imageUrl != null) {
				// The pack's image URL is relative and is joined to the controller's base URL. The
				// second Image argument loads it in the background, so the FX thread does not
				// wait.
				String imageUrl = XsodSignageController.getInstance().baseUrl + merchandisePack.imageUrl;
				ImageView imageView = new ImageView(new Image(imageUrl, true));
				imageView.setPreserveRatio(true);
				imageView.setSmooth(true);
				// With the ratio preserved, the image fits inside 90% of the width and 70% of the
				// height; at 1920x1080 that is a 1728 by 756 box.
				imageView.setFitWidth(width * 0.9);
				imageView.setFitHeight(height * 0.7);
				pane.setCenter(imageView);
			}

			// 商品名と価格
			String langCode = XsodController.getInstance().langCode;
			Text nameText = new Text(XsodUtil.getName(merchandisePack.merchandise, langCode, true));
			// The size follows the window height: at 1080 it is 1080/14 = 77.14, rounded to 77,
			// while the price below gets 1080/18 = 60.
			nameText.setFont(Font.font(null, FontWeight.BOLD, Math.round(height / 14)));
			nameText.setFill(Color.WHITE);
			nameText.setTextAlignment(TextAlignment.CENTER);
			nameText.setWrappingWidth(width * 0.9);

			Text amountText = new Text("￥" + BsNumberUtil.toString(merchandisePack.merchandise.unitAmount, 0));
			amountText.setFont(Font.font(null, FontWeight.BOLD, Math.round(height / 18)));
			amountText.setFill(Color.GOLD);

			VBox bottomBox = new VBox(10, nameText, amountText);
			bottomBox.setAlignment(Pos.CENTER);
			pane.setBottom(bottomBox);
			return pane;
		}

		/**
		 * 表示を始め、一定時間後に終了を知らせる。
		 */
		@Override
		public void init() throws Exception {
			PauseTransition pause = new PauseTransition(Duration.seconds(DISPLAY_SECONDS));
			pause.setOnFinished(ev -> {
				try {
					// MerchandiseSignage is a static nested class, so this resolves to finished
					// inherited from XsodAbstractSignage, not the pane's method. Exceptions are
					// logged so the timer callback does not throw.
					finished();
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			});
			pause.play();
		}
	}
}
