/*
 * Builds a form for extraction setting details: an enabled check box and four multi-line text
 * areas for table names, view names, SQL ids and extraction-condition ids. initComponant, called
 * from the constructor, creates the labels, adds each label and widget pair to one flow pane in
 * that order, and sets the pane's preferred size to 900 by 700. storeData and setData do not touch
 * the site context or the fields, and validate returns a new BsResult.
 */
package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.sql.SqlWords;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * 抽出設定詳細の表示パネル
 */
class XdtsSettingDetailPane extends FxBorderPane {

	FxFlowPane centerPane = new FxFlowPane(11);

	FxCheckBox enabledCheckBox = new FxCheckBox();
	FxTextArea tableTextArea = new FxTextArea();
	FxTextArea viewTextArea = new FxTextArea();
	FxTextArea sqlTextArea = new FxTextArea();
	FxTextArea extractionConditionTextArea = new FxTextArea();

	long dataSourceId;
	/**
	 * @throws Exception 例外
	 */
	public XdtsSettingDetailPane() throws Exception {
		initComponant();

	}

	/**
	 * 入力部品をGUIに追加する。<br>
	 * @throws Exception 例外
	 */
	protected void initComponant() throws Exception {
		FxNodeUnit nodeUnit;

		// The enabled check box comes first in the flow, ahead of the four text areas.
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().enable), enabledCheckBox);
		centerPane.addNodeUnit(nodeUnit);

		String suffix = "(csv/grob)"; //TODO 多言語対応
		// All four areas share this size, 100 columns by 6 rows each.
		int columnCount = 100;
		int rowCount = 6;

		tableTextArea.setPrefColumnCount(columnCount);
		tableTextArea.setPrefRowCount(rowCount);
		// Every text-area label gets the same suffix appended after its word.
		nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().tableName + suffix), tableTextArea);
		centerPane.addNodeUnit(nodeUnit);

		viewTextArea.setPrefColumnCount(columnCount);
		viewTextArea.setPrefRowCount(rowCount);
		nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().viewName + suffix), viewTextArea);
		centerPane.addNodeUnit(nodeUnit);

		sqlTextArea.setPrefColumnCount(columnCount);
		sqlTextArea.setPrefRowCount(rowCount);
		nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().sqlId.toPlain() + suffix), sqlTextArea);
		centerPane.addNodeUnit(nodeUnit);

		extractionConditionTextArea.setPrefColumnCount(columnCount);
		extractionConditionTextArea.setPrefRowCount(rowCount);
		nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().extractionConditionId.toPlain() + suffix), extractionConditionTextArea);
		centerPane.addNodeUnit(nodeUnit);

		this.setCenter(centerPane);
		this.setPrefWidth(900);
		this.setPrefHeight(700);
	}

	/**
	 * 入力データをサイトプロパティmapにいれる。<br>
	 * @param siteContext serverProperty
	 * @throws Exception 例外
	 */
	public void storeData(WbsSiteContext siteContext) throws Exception {
	}

	/**
	 * サイトプロパティ(siteProperty)にいれてあるデータをGUIに表示する。<br>
	 * @param siteContext serverProperty
	 * @throws Exception 例外
	 */
	public void setData(WbsSiteContext siteContext) throws Exception {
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
