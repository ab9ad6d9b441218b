/*
 * Shows the logical-name word table for one profile's data source in a frame and saves, exports or
 * imports its words. showAsFrame loads the words from XdtsWordStub into the table panel and opens
 * a single frame, bringing it forward if one is already open. Save, export and import first
 * rebuild a map keyed by code and language from the table rows through varidate, which warns and
 * stops on empty or duplicate rows. Save writes the sorted words back through the stub. Export
 * writes them to an XML file chosen in an XdtsLogicalNameExportPanel, and import reads a JSON file
 * of word contexts and stores their words and fields for the profile. The window field holds the
 * open frame and also marks that one is showing.
 */
package jp.co.talrilia.module.xdts.swg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsSortUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.model.EtcWord;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.module.xdts.common.XdtsWordXmlCreator;
import jp.co.talrilia.module.xdts.common.XdtsWordXmlParser;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.XysWordContext;
import jp.co.talrilia.module.xdts.stub.XdtsWordStub;
import jp.co.talrilia.swing.SwgDecoratePanel;
import jp.co.talrilia.swing.SwgFrame;
import jp.co.talrilia.swing.SwgOptionPane;
import jp.co.talrilia.swing.SwgUtil;

/**
 * 論理名マスタを設定するクラスです。
 */
public class XdtsLogicalNamePanel extends SwgDecoratePanel {
	/**
	 * 論理名テーブル画面
	 */
	XdtsLogicalNameTablePanel logicalNameTablePanel = new XdtsLogicalNameTablePanel();
	/**
	 * プロファイルオブジェクト
	 */
	XdtsProfile profile;
	/**
	 * タイトル
	 */
	String title;
	/**
	 * この画面が参照するウィンドウオブジェクト
	 */
	Window window;

	/**
	 * コンストラクタ
	 * 
	 * @throws	Exception			例外
	 */
	public XdtsLogicalNamePanel() throws Exception {
		setBorderSize(32, 48, 0, 0);
		setPreviousButton(XdtsWords.getInstance().exportLogicalNameXml);
		setNextButton(XdtsWords.getInstance().importLogicalNameXml);
		setOkButton(BsWords.getInstance().save);
		setCancelButton(BsWords.getInstance().close);

		BorderLayout borderLayout = new BorderLayout();
		centerPanel.setLayout(borderLayout);
		centerPanel.add(logicalNameTablePanel, BorderLayout.CENTER);
	}

	/**
	 * プロファイルを設定します。
	 * 
	 * @param	profile				プロファイルオブジェクト
	 * @throws	Exception			例外
	 */
	public void setProfile(XdtsProfile profile) throws Exception {
		// Kept because every later save and import stores its words under this profile's entity
		// id.
		this.profile = profile;
		title = XdtsWords.getInstance().logicalNameTable + ":" + profile.name;

		// Fills the table with the stub's current words for this data source; showAsFrame calls
		// this before the frame is built.
		List<EtcWord> wordList = XdtsWordStub.getInstance().getWordList(profile.getEntityId());

		logicalNameTablePanel.setData(wordList);
	}

	/**
	 * 現在の論理名テーブルを Map 構造に変換し、その上でチェックを行います。
	 * 
	 * @param	wordMap		語句マップ
	 * @return	処理結果
	 * @throws	Exception			例外
	 */
	protected BsResult toWordMap(Map<String, EtcWord> wordMap) throws Exception {
		// Errors are collected, not thrown, so one pass reports every bad row; rows with errors
		// are left out of wordMap.
		BsResult result = new BsResult();

		// Columns 0 to 3 are read as code, language, value and note, and each cell is cast to
		// String.
		for (int i = 0; i < logicalNameTablePanel.tableModel.getRowCount(); i++) {
			EtcWord word = new EtcWord();
			word.dataSourceId = profile.getEntityId();
			word.code = (String) logicalNameTablePanel.tableModel.getValueAt(i, 0);
			word.lang = (String) logicalNameTablePanel.tableModel.getValueAt(i, 1);
			word.value = (String) logicalNameTablePanel.tableModel.getValueAt(i, 2);
			word.note = (String) logicalNameTablePanel.tableModel.getValueAt(i, 3);
			// The note may be empty but the other three are required; row numbers in messages
			// start at 1.
			if (BsStringUtil.isEmpty(word.code) || BsStringUtil.isEmpty(word.lang) || BsStringUtil.isEmpty(word.value)) {
				result.addError(BsWords.getInstance().logicalName + "、言語、語句の何れかが設定されていません。行="
						+ String.valueOf(i + 1));
				continue;
			}

			// Example: code CUST_NAME with lang ja gives key CUST_NAME-ja; a later row with the
			// same pair is reported and the first row is kept.
			String key = word.code + "-" + word.lang;
			if (wordMap.containsKey(key)) {
				// 同じ論理名-言語がある場合はエラー扱い
				result.addError(BsWords.getInstance().logicalName + "、言語が重複してます。行=" + String.valueOf(i + 1));
				continue;
			}

			wordMap.put(key, word);
		}

		return result;
	}

	/**
	 * 語句マップへの変換及びチェックを行い、エラーがあれば警告を表示します。
	 * 
	 * @param	wordMap		語句マップ
	 * @return	処理結果
	 * @throws	Exception			例外
	 */
	protected BsResult varidate(Map<String, EtcWord> wordMap) throws Exception {
		// Fills the caller's map as a side effect, so each caller passes a fresh HashMap and uses
		// it only when no error came back.
		BsResult result = toWordMap(wordMap);
		if (result.hasError()) {
			// All errors are shown together in one warning; the result is still returned so the
			// caller can stop.
			Component msgComponent = SwgUtil.createMessageComponent(null, result.getErrorList());
			SwgOptionPane.showMessageDialog(this, msgComponent, BsWords.getInstance().warning,
					JOptionPane.WARNING_MESSAGE);
		}
		return result;
	}

	/**
	 * 語句コレクションをコード、言語の順にソートしたリストに変換します。
	 * 
	 * @param	wordCollection		語句コレクション
	 * @return	処理結果
	 * @throws	Exception			例外
	 */
	protected List<EtcWord> wordCollectionToList(Collection<EtcWord> wordCollection) throws Exception {
		// HashMap values come in no fixed order, so sorting by code and then lang gives a stable
		// order for the rows and the file.
		List<EtcWord> wordList = BsSortUtil.sort(wordCollection, true, "code", "lang");

		return wordList;
	}

	/**
	 * 論理名XMLエクスポートボタンをクリックされたときの処理です。
	 * 
	 * @throws	Exception			例外
	 */
	@Override
	protected void previousButtonAction() throws Exception {
		Map<String, EtcWord> wordMap = new HashMap<String, EtcWord>();
		// Validation runs first, so an invalid table never opens the file dialog.
		BsResult result = varidate(wordMap);
		if (result.hasError()) {
			return;
		}

		List<EtcWord> wordList = wordCollectionToList(wordMap.values());

		XdtsLogicalNameExportPanel exportPanel = new XdtsLogicalNameExportPanel(
				XdtsLogicalNameExportPanel.EXPORT);
		// false means Cancel or the close box, and nothing is written.
		if (!exportPanel.showAsDialog(this)) {
			return;
		}

		File destFile = new File(exportPanel.filePathField.getText());
		XdtsWordXmlCreator wordXmlCreator = new XdtsWordXmlCreator();
		// The file is written from the sorted list, so its entries follow code and language order.
		wordXmlCreator.createXml(wordList, destFile);
	}

	/**
	 * 論理名インポートボタンをクリックされたときの処理です。JSONファイルから語句を読み込みます。
	 * 
	 * @throws	Exception			例外
	 */
	@Override
	protected void nextButtonAction() throws Exception {
		Map<String, EtcWord> wordMap = new HashMap<String, EtcWord>();
		// An invalid table stops the import before the file dialog opens.
		BsResult result = varidate(wordMap);
		if (result.hasError()) {
			return;
		}

		XdtsLogicalNameExportPanel importPanel = new XdtsLogicalNameExportPanel(
				XdtsLogicalNameExportPanel.IMPORT);
		if (!importPanel.showAsDialog(this)) {
			return;
		}

		File inputFile = new File(importPanel.filePathField.getText());
		// Read with the application charset; a read or Jackson parse failure propagates as an
		// exception.
		String jsonStr = BsFileUtil.readAsString(inputFile, BsConstants.charset);
		// The anonymous TypeReference subclass keeps the generic type, so Jackson builds
		// XysWordContext elements rather than plain maps.
		TypeReference<List<XysWordContext>> valueTypeRef = new TypeReference<List<XysWordContext>>() {
		};
		List<XysWordContext> wordContextList = JacksonUtil.getObjectMapper().readValue(jsonStr, valueTypeRef);

		List<EtcWord> etcWordList = new ArrayList<EtcWord>();
		List<MmdField> mmdFieldList = new ArrayList<MmdField>();
		BsLogUtil
				.debug("wordContextList.size()="
						+ String.valueOf(wordContextList.size()));
		// Each context adds its field once and one word per map entry, keyed by language; a
		// context with wordCode X and map {ja: A, en: B} yields words X/ja and X/en.
		for (int i = 0; i < wordContextList.size(); i++) {
			XysWordContext wordContext = wordContextList.get(i);
			mmdFieldList.add(wordContext.field);
			for (Map.Entry<String, String> mapEntry : wordContext.map.entrySet()) {
				EtcWord etcWord = new EtcWord();
				etcWord.code = wordContext.wordCode;
				etcWord.lang = mapEntry.getKey();
				etcWord.value = mapEntry.getValue();

				etcWordList.add(etcWord);
			}
		}
		// Stores the imported words and fields under the profile's data source id.
		XdtsWordStub.getInstance().putWordCollection(profile.getEntityId(),
				etcWordList, mmdFieldList);
	}

	/**
	 * 論理名マスタXMLファイルを読み込みます。
	 * 
	 * @param	wordMap		語句マップ
	 * @throws	Exception			例外
	 */
	protected void oldXml(Map<String, EtcWord> wordMap) throws Exception {
		// Merges an XML word file into the given map and then redisplays the table from the whole
		// map.
		XdtsLogicalNameExportPanel importPanel = new XdtsLogicalNameExportPanel(
				XdtsLogicalNameExportPanel.IMPORT);
		if (!importPanel.showAsDialog(this)) {
			return;
		}

		File inputFile = new File(importPanel.filePathField.getText());
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// 外部エンティティ及び外部DTDを読み込まない
		saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser saxParser = saxParserFactory.newSAXParser();
		XdtsWordXmlParser wordXmlParser = new XdtsWordXmlParser();
		// The handler collects EtcWord objects into its wordList while SAX streams through the
		// file.
		saxParser.parse(inputFile, wordXmlParser);

		BsLogUtil
				.debug("wordXmlParser.wordList.size()="
						+ String.valueOf(wordXmlParser.wordList.size()));
		for (int i = 0; i < wordXmlParser.wordList.size(); i++) {
			EtcWord word = wordXmlParser.wordList.get(i);

			String key = word.code + "-" + word.lang;
			// put overwrites, so a word from the file replaces a map entry with the same code-lang
			// key, and the last duplicate in the file wins.
			wordMap.put(key, word);
		}

		List<EtcWord> wordList = wordCollectionToList(wordMap.values());
		logicalNameTablePanel.setData(wordList);
	}

	/**
	 * OKボタンをクリックされたときの処理です。
	 * 
	 * @throws	Exception			例外
	 */
	@Override
	protected void okButtonAction() throws Exception {
		Map<String, EtcWord> wordMap = new HashMap<String, EtcWord>();
		BsResult result = varidate(wordMap);
		// Nothing is saved while any row is invalid; the warning has already listed the reasons.
		if (result.hasError()) {
			return;
		}
		// The table replaces the data source's words; it carries no field settings.
		XdtsWordStub.getInstance().putWordCollection(profile.getEntityId(),
				wordCollectionToList(wordMap.values()), new ArrayList<MmdField>());
	}

	/**
	 * CANCELボタンをクリックされたときの処理です。
	 * 
	 * @throws	Exception			例外
	 */
	@Override
	public void cancelButtonAction() throws Exception {
		close();
	}

	/**
	 * このパネルが示すフレームを閉じます。
	 */
	@Override
	public void close() {
		window.dispose();
		// Cleared so the next showAsFrame call finds no open frame and builds a new one.
		window = null;
	}

	/**
	 * このパネルをフレームとして表示します。
	 * 
	 * @throws	Exception			例外
	 */
	protected void showAsFrame2() throws Exception {
		SwgFrame frame = new SwgFrame();
		frame.getContentPane().add(this, "Center");
		// The close box goes through close(), so window is reset the same way as with the Close
		// button.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent ev) {
			}

			@Override
			public void windowClosing(WindowEvent ev) {
				try {
					close();
				} catch (Exception ex) {
					// Any exception thrown while closing is passed to handleException instead of
					// escaping the event thread.
					handleException(ex);
				}
			}
		});

		frame.setTitle(title);
		frame.setIconImage(AwtImageHelper.getImage("dictionary_64x64.png"));

		// Assigned before setVisible so close and showAsFrame see the frame as open.
		window = frame;
		SwgUtil.setCenter(window, 960.0, 680.0);
		window.setVisible(true);
	}

	/**
	 * このパネルをフレームとして表示します。
	 * 
	 * @param	profile				プロファイルオブジェクト
	 * @throws	Exception			例外
	 */
	public void showAsFrame(XdtsProfile profile) throws Exception {
		// While a frame is open, a second call only brings it to the front; the profile argument
		// is then ignored and the frame keeps its first profile.
		if (window != null) {
			window.toFront();
			return;
		}

		setProfile(profile);
		showAsFrame2();
	}
}
