/*
 * Holds two search inputs, an item name field and a registration-date period, each paired with a
 * caption in an FxNodeUnit so a form can lay out the label and control together. setConditionSet
 * copies both inputs from another instance, so one set can restore another. getCondition reads the
 * current inputs into a Wbs1ArticleCondition, writing the period ends as yyyyMMdd text.
 */
package jp.co.talrilia.module.xsod.fx;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.etc.util.EtcAbstractConditionSet;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.extension.FxxGeneralControl;
import jp.co.talrilia.fx.extension.FxxPeriodPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.wbs1.model.Wbs1ArticleCondition;
import jp.co.talrilia.module.xsod.common.XsodWords;

/**
 * 検索条件セット
 */
public class XsodConditionSet extends EtcAbstractConditionSet {

	FxxGeneralControl itemNameControl = new FxxGeneralControl();
	public FxNodeUnit itemNameUnit;

	FxxPeriodPane addPeriodControl;
	public FxNodeUnit addPeriodUnit;

	
	public XsodConditionSet() throws Exception {
		
		// 品名
		itemNameControl.setControlSize(20, 0);
		// The caption comes from XsodWords, so it follows whatever wording that class supplies.
		itemNameUnit = new FxNodeUnit(new FxLabel(XsodWords.getInstance().品名.toString()), itemNameControl);
		
		// 登録日
		addPeriodControl = new FxxPeriodPane(1);
		addPeriodUnit = new FxNodeUnit(new FxLabel("登録日"), addPeriodControl);
	}

	@Override
	public void clear() throws Exception {
		// The registration-date period keeps its current value across clear.
		itemNameControl.setInputText(null);
	}

	public void setConditionSet(XsodConditionSet conditionSet) throws Exception {
		itemNameControl.setValue(conditionSet.itemNameControl);
		addPeriodControl.setValue(conditionSet.addPeriodControl);
	}

	public void getCondition(Wbs1ArticleCondition condition) throws Exception {
		condition.itemName = itemNameControl.getInputText();
		// dateTimePane1 fills the start date and dateTimePane2 fills the end date, each converted
		// from its Calendar by BsTimeUtil.toYyyyMMdd.
		condition.addDateStart = BsTimeUtil.toYyyyMMdd(addPeriodControl.dateTimePane1.getCalendar());
		condition.addDateEnd = BsTimeUtil.toYyyyMMdd(addPeriodControl.dateTimePane2.getCalendar());
	}

	/**
	 * Convenience form that fills a fresh Wbs1ArticleCondition through the overload above.
	 */
	public Wbs1ArticleCondition getCondition() throws Exception {
		Wbs1ArticleCondition condition = new Wbs1ArticleCondition();
		getCondition(condition);
		return condition;
	}

}
