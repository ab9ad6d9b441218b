/*
 * Shows one numeric field for a result timeout in seconds and moves its value between that field
 * and a site context's property map. The constructor builds the layout, so the field exists before
 * either data method runs. setData reads the string stored under the resultTimeout key and parses
 * it as an integer, and storeData writes the field's BigDecimal back as a string under the same
 * key. validate returns a new BsResult.
 */
package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * 検索機能の設定Pane
 */
class XdtsSearchFunctionSettingPane extends FxBorderPane {

	FxFlowPane centerPane = new FxFlowPane(11);

	FxNumberField resultTimeoutField = new FxNumberField();

	/**
	 * @throws Exception 例外
	 */
	public XdtsSearchFunctionSettingPane() throws Exception {
		initComponant();

	}

	/**
	 * 入力部品をGUIに追加する。<br>
	 * @throws Exception 例外
	 */
	protected void initComponant() throws Exception {
		// Five columns fit a seconds value, and the label gets "(sec)" appended so the unit shows
		// beside the field.
		resultTimeoutField.setPrefColumnCount(5);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().resultTimeout.toPlain() + "(sec)"), resultTimeoutField);
		centerPane.addNodeUnit(nodeUnit);

		this.setCenter(centerPane);
	}

	/**
	 * 入力データをサイトプロパティmapにいれる。<br>
	 * @param siteContext serverProperty
	 * @throws Exception 例外
	 */
	public void storeData(WbsSiteContext siteContext) throws Exception {
		// The decimal's string form is stored, so an entry of 30 is written as "30", which setData
		// can parse back as an integer.
		siteContext.propertyMap.put(XdtsConstants.SitePropertyKey.resultTimeout.key, resultTimeoutField.getBigDecimal().toString());
	}

	/**
	 * サイトプロパティ(siteProperty)にいれてあるデータをGUIに表示する。<br>
	 * @param siteContext serverProperty
	 * @throws Exception 例外
	 */
	public void setData(WbsSiteContext siteContext) throws Exception {
		String tmpStr = siteContext.propertyMap.get(XdtsConstants.SitePropertyKey.resultTimeout.key);
		// 0 is passed as the fallback, so a missing or unparsable stored value is shown as 0.
		resultTimeoutField.setValue(BsNumberUtil.parseInteger(tmpStr, 0));
	}

	/**
	 * 入力チェックを行う。<br>
	 * @return BsResult
	 * @throws Exception 例外
	 */
	public BsResult validate() throws Exception {
		BsResult result = new BsResult();
		BsInputValidator.getInstance();

		return result;

	}
}
