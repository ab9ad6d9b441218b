/*
 * Loads and saves the Swing theme and font size in a laf.xml file under the application's config
 * directory, through one shared instance. setup reads the file if it exists or builds an empty
 * document with a laf root. It falls back to the default theme and size 12 when values are
 * missing, applies both through SwgLafManager, and registers itself for change events. Each later
 * change reaches lafChanged, which writes both values into the kept document and saves it to the
 * file. setup runs only once, and lafChanged uses the document and file that setup prepared.
 */
package jp.co.talrilia.scf4.swg;

import java.awt.Component;
import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.swing.lookAndFeel.SwgLafEventHandler;
import jp.co.talrilia.swing.lookAndFeel.SwgLafManager;
import jp.co.talrilia.swing.lookAndFeel.SwgLafUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HswgLafHelper extends BsLoggableObject implements SwgLafEventHandler {

	private File lafFile;
	private Document lafXml;
	private Element rootElem;

	/** シングルトンインスタンスを定義する */
	private static final class SingletonHolder {
		/**
		 * The holder class delays creating the instance until getInstance first reads it, and
		 * class initialisation makes that creation happen only once.
		 */
		private static final HswgLafHelper instance = new HswgLafHelper();
	}

	/**
	 * Counts calls to setup, so a repeated call only logs a warning instead of reading the file
	 * and registering the handler again.
	 */
	private int setupCnt = 0;

	public static final String laf_file = "laf.xml";
	public static final String TAG_laf = "laf";
	public static final String TAG_font_size = "font/size";
	public static final String TAG_theme = "theme";

	/**
	 * コンストラクタ.
	 */
	private HswgLafHelper() {

	}

	public static HswgLafHelper getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * ＜用途＞
	 * 初期設定
	 * ＜補足＞
	 * @throws Exception
	 */
	public void setup(Component c) throws Exception {
		if(setupCnt > 0) {
			getLogger().warning("L&Fヘルパは既に設定されています。");
			return;
		}
		setupCnt++;

		String lafFilePath = AfbApplication.getInstance().toReal(AfbConstants.DIR_config + laf_file);
		lafFile = new File(lafFilePath);

		// 過去のDocument読込み
		String themeName = null;
		int fontSize = -1;
		if (lafFile.exists()) {
			// XMLを読み込み
			lafXml = BsXmlUtil.createDocument(lafFile);
			rootElem = lafXml.getDocumentElement();

			// 値取得.
			themeName = BsXmlUtil.getTextValue(rootElem, TAG_theme);
			// -1 is the fallback given to parseInt, and the size check below replaces it.
			fontSize = BsNumberUtil.parseInt(BsXmlUtil.getTextValue(rootElem, TAG_font_size), -1);
		} else {
			// 新規作成
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			lafXml = documentBuilder.newDocument();
			// 新規ルートエレメント生成
			rootElem = lafXml.createElement(TAG_laf);
			lafXml.appendChild(rootElem);
		}

		// デフォルト値の設定.
		if(BsStringUtil.isEmpty(themeName)) {
			themeName = SwgLafUtil.getDefaultThemeName();
		}
		// Zero, negative sizes and the -1 fallback are all replaced by 12, with a warning.
		if(fontSize <= 0) {
			getLogger().warning("フォントのサイズ指定が妥当ではありません。fontSize="+fontSize);
			fontSize = 12;
		}

		// Swing Lookandfeelの設定
		SwgLafManager.getInstance().setFontSize(fontSize);
		SwgLafManager.getInstance().setTheme(c, themeName);
		// L&H変更時ハンドラの登録.
		SwgLafManager.getInstance().addLafEventHandler(this);
	}

	public Document getLafXml() {
		return lafXml;
	}

	/**
	 * 例外処理無しでのセットアップ
	 * 例外発生時はデフォルトのテーマで起動.
	 * @param c
	 */
	public void setupNotException(Component c) {
		// If setup throws, the error is logged and the default theme is applied; a failure there
		// is logged too, so no exception leaves this method.
		try {
			// 初期設定、画面作成.
			setup(c);
		} catch (Exception ex) {
			this.getLogger().error(ex);
			try {
				// これは例外にしない
				String themeName = SwgLafUtil.getDefaultThemeName();
				int fontSize = 12;
				SwgLafManager.getInstance().setTheme(c, themeName);
			} catch (Exception ex2){
				this.getLogger().error(ex2);
			}
		}
	}

	/**
	 * SwgLafEventHandler実装
	 */
	public void lafChanged(int fontSize, String lafMode) throws Exception {
		// Writes into the document kept since setup, so setup must have run before any change
		// event arrives.
		BsXmlUtil.setTextValue(rootElem, TAG_font_size, fontSize);
		BsXmlUtil.setTextValue(rootElem, TAG_theme, lafMode);

		// 保存はtmpファイルでのdelete/rename.
		File tmpFile = File.createTempFile(BsFileUtil.getBaseName(lafFile.getName()), ".tmp", lafFile.getParentFile());
		// The whole document is first written to a temp file beside laf.xml, so a failure while
		// writing leaves the existing file untouched.
		BsXmlUtil.output(lafXml, tmpFile, true);
		// 元ファイルを削除して tmp ファイルを rename
		BsFileUtil.deleteIfExists(lafFile);
		BsFileUtil.rename(tmpFile, lafFile);
	}


}
