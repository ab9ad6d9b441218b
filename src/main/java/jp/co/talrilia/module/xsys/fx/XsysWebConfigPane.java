/*
 * Form for a web server site's settings: host name, port, context path, session timeout, excluded
 * and allowed addresses, key store settings, the X-Forwarded-For flag and the site name. setData
 * copies values from a WbsSiteContext property map into the controls, and storeData writes them
 * back as strings under the same keys, so the pane edits the context through a round trip.
 * validate requires only a host name and a context path. setTab places the pane in a non-closable
 * tab. The browse button opens a file chooser and puts the chosen file's path into the key store
 * path area.
 */
package jp.co.talrilia.module.xsys.fx;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.FileChooser;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxPasswordField;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.wbfw.common.WbsWords;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.common.XsysWebUtil;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * Fills the XsysWebServerSetting callbacks so a caller can load, check, store and show this page.
 */
public class XsysWebConfigPane extends FxBorderPane implements XsysWebServerSetting {

	FxFlowPane centerPane = new FxFlowPane(11);
	FxTextField hostNameField = new FxTextField();
	FxNumberField portField = new FxNumberField();
	FxTextField contextPathField = new FxTextField();
	FxNumberField sessionTimeoutField = new FxNumberField();
	FxTextArea inetExcludeTextArea = new FxTextArea();
	FxTextArea inetIncludeTextArea = new FxTextArea();
	FxTextArea keyStorePathTextArea = new FxTextArea();
	/**
	 * One chooser is kept for the pane's lifetime and set up again before each use from the
	 * current key store path text.
	 */
	FxButton fileChooseButton = FxUtil.createBrowsButton(null);
	FileChooser fileChooser = new FileChooser();
	FxTextField keyStoreTypeField = new FxTextField();
	FxPasswordField keyStorePasswordField = new FxPasswordField();
	FxPasswordField keyManagerPasswordField = new FxPasswordField();
	FxCheckBox xffCheckBox = new FxCheckBox();
	FxTextField siteNameField = new FxTextField();

	public XsysWebConfigPane() throws Exception {
		initComponant();
	}

	/**
	 * Rows are shown in the order they are added. Several labels are built from SitePropertyKey
	 * constant names through camelCaseToLabel, so renaming a constant also changes its label.
	 */
	protected void initComponant() throws Exception {
		// ホスト
		hostNameField.setPrefColumnCount(100);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().hostName.toPlain()), hostNameField);
		centerPane.addNodeUnit(nodeUnit);

		// ポート
		portField.setPrefColumnCount(6);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().port), portField);
		centerPane.addNodeUnit(nodeUnit);

		// コンテキストパス
		contextPathField.setPrefColumnCount(100);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().contextPath.toPlain()), contextPathField);
		centerPane.addNodeUnit(nodeUnit);

		// セッションタイムアウト
		sessionTimeoutField.setPrefColumnCount(5);
		// The trailing label marks the timeout as seconds.
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().sessionTimeout.toPlain()), sessionTimeoutField, new FxLabel("(sec)"));
		centerPane.addNodeUnit(nodeUnit);

		// 接続除外アドレス
		inetExcludeTextArea.setPrefColumnCount(100);
		inetExcludeTextArea.setPrefRowCount(4);
		nodeUnit = new FxNodeUnit(new FxLabel(BsStringUtil.camelCaseToLabel(XsysConstants.SitePropertyKey.inetExclude.name())), inetExcludeTextArea);
		centerPane.addNodeUnit(nodeUnit);

		// 接続許可アドレス
		inetIncludeTextArea.setPrefColumnCount(100);
		inetIncludeTextArea.setPrefRowCount(4);
		nodeUnit = new FxNodeUnit(new FxLabel(BsStringUtil.camelCaseToLabel(XsysConstants.SitePropertyKey.inetInclude.name())), inetIncludeTextArea);
		centerPane.addNodeUnit(nodeUnit);

		// キーストアファイルパス
		keyStorePathTextArea.setPrefColumnCount(100);
		keyStorePathTextArea.setPrefRowCount(2);
		// Clicks go to the inherited actionEventHandler; actionPerformed below picks them out by
		// comparing the source with fileChooseButton.
		fileChooseButton.setOnAction(actionEventHandler);
		nodeUnit = new FxNodeUnit(new FxLabel(BsStringUtil.camelCaseToLabel(XsysConstants.SitePropertyKey.keyStorePath.name())), keyStorePathTextArea, fileChooseButton);
		centerPane.addNodeUnit(nodeUnit);

		// キーストアタイプ
		keyStoreTypeField.setPrefColumnCount(20);
		nodeUnit = new FxNodeUnit(new FxLabel(BsStringUtil.camelCaseToLabel(XsysConstants.SitePropertyKey.keyStoreType.name())), keyStoreTypeField);
		centerPane.addNodeUnit(nodeUnit);

		// キーストアパスワード
		keyStorePasswordField.setPrefColumnCount(100);
		nodeUnit = new FxNodeUnit(new FxLabel(BsStringUtil.camelCaseToLabel(XsysConstants.SitePropertyKey.keyStorePassword.name())), keyStorePasswordField);
		centerPane.addNodeUnit(nodeUnit);

		// キーマネージャーパスワード
		keyManagerPasswordField.setPrefColumnCount(100);
		nodeUnit = new FxNodeUnit(new FxLabel(BsStringUtil.camelCaseToLabel(XsysConstants.SitePropertyKey.keyManagerPassword.name())), keyManagerPasswordField);
		centerPane.addNodeUnit(nodeUnit);

		// リバースプロキシ経由
		nodeUnit = new FxNodeUnit(new FxLabel(XsysConstants.SitePropertyKey.XFF.name() + "(" + WbsWords.getInstance().X_Forwarded_For + ")"), xffCheckBox);
		centerPane.addNodeUnit(nodeUnit);

		// サイト名
		siteNameField.setPrefColumnCount(100);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().siteName), siteNameField);
		centerPane.addNodeUnit(nodeUnit);

		// センターペインの設定
		setCenter(centerPane);
	}

	@Override
	public void storeData(WbsSiteContext siteContext) throws Exception {
		// Every value is stored as a string; the numeric fields pass through
		// getBigDecimal().toString(), so a port of 8080 is stored as "8080".
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.hostName.key, hostNameField.getText());
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.port.key, portField.getBigDecimal().toString());
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.contextPath.key, contextPathField.getText());
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.sessionTimeout.key, sessionTimeoutField.getBigDecimal().toString());
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.inetExclude.key, inetExcludeTextArea.getText());
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.inetInclude.key, inetIncludeTextArea.getText());
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.keyStorePath.key, keyStorePathTextArea.getText());
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.keyStoreType.key, keyStoreTypeField.getText());
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.keyStorePassword.key, keyStorePasswordField.getText());
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.keyManagerPassword.key, keyManagerPasswordField.getText());
		// Stored as "true" or "false", which setData reads back with Boolean.parseBoolean.
		siteContext.propertyMap.put(XsysConstants.SitePropertyKey.XFF.key, Boolean.toString(xffCheckBox.isSelected()));
		// The site name is set on the context's siteName field and also stored in the map under
		// the XsysWebUtil key; setData reads it back only from the map.
		siteContext.siteName = siteNameField.getText();
		siteContext.propertyMap.put(XsysWebUtil.SitePropertyKey.siteName.key, siteContext.siteName);
	}

	@Override
	public void setData(WbsSiteContext siteContext) throws Exception {
		hostNameField.setText(siteContext.propertyMap.get(XsysConstants.SitePropertyKey.hostName.key));
		// parseInteger is given 0 as its fallback value, so the field shows 0 when the key is
		// absent or its text is not read as an integer.
		String tmpStr = siteContext.propertyMap.get(XsysConstants.SitePropertyKey.port.key);
		portField.setValue(BsNumberUtil.parseInteger(tmpStr, 0));
		contextPathField.setText(siteContext.propertyMap.get(XsysConstants.SitePropertyKey.contextPath.key));
		tmpStr = siteContext.propertyMap.get(XsysConstants.SitePropertyKey.sessionTimeout.key);
		sessionTimeoutField.setValue(BsNumberUtil.parseInteger(tmpStr, 0));
		inetExcludeTextArea.setText(siteContext.propertyMap.get(XsysConstants.SitePropertyKey.inetExclude.key));
		inetIncludeTextArea.setText(siteContext.propertyMap.get(XsysConstants.SitePropertyKey.inetInclude.key));
		keyStorePathTextArea.setText(siteContext.propertyMap.get(XsysConstants.SitePropertyKey.keyStorePath.key));
		keyStoreTypeField.setText(siteContext.propertyMap.get(XsysConstants.SitePropertyKey.keyStoreType.key));
		keyStorePasswordField.setText(siteContext.propertyMap.get(XsysConstants.SitePropertyKey.keyStorePassword.key));
		keyManagerPasswordField.setText(siteContext.propertyMap.get(XsysConstants.SitePropertyKey.keyManagerPassword.key));
		// Boolean.parseBoolean returns true only for "true" in any letter case; a missing key or
		// any other text clears the box.
		xffCheckBox.setSelected(Boolean.parseBoolean(siteContext.propertyMap.get(XsysConstants.SitePropertyKey.XFF.key)));
		siteNameField.setText(siteContext.propertyMap.get(XsysWebUtil.SitePropertyKey.siteName.key));
	}

	@Override
	public BsResult validate() throws Exception {
		// Only host name and context path are checked, against their plain label texts; the
		// numeric, address and key store fields are not checked. The result comes back to the
		// caller, who decides what to do on errors.
		BsResult result = new BsResult();
		BsInputValidator inputValidator = BsInputValidator.getInstance();
		inputValidator.notNullable(BsWords.getInstance().hostName.toPlain(), hostNameField.getText(), result.getErrorList());
		inputValidator.notNullable(BsWords.getInstance().contextPath.toPlain(), contextPathField.getText(), result.getErrorList());
		return result;
	}

	@Override
	public void setTab(TabPane tabPane) throws Exception {
		Tab tab = new Tab();
		tab.setText(XsysWords.getInstance().Basic_settings);
		tab.setContent(this);
		// The tab cannot be closed, so the page stays in the tab pane.
		tab.setClosable(false);
		tabPane.getTabs().add(tab);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == fileChooseButton) {
			// The chooser is given the current path text before each opening.
			FxUtil.initFileChooser(fileChooser, keyStorePathTextArea.getText());
			File file = fileChooser.showOpenDialog(getScene().getWindow());
			// showOpenDialog returns null when the dialog is cancelled, and then the current path
			// is kept.
			if (file != null) {
				keyStorePathTextArea.setText(file.getPath());
			}
		}
	}
}
