/*
 * Lays out the condition form for generating table creation statements: the target product
 * (preselected from the id given), a destination file and an error file, all through superclass
 * helpers. Reading the condition is left wholly to the superclass.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.ActionEvent;
import javafx.stage.Stage;

import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;

class XdtsCreateCraeteTableQueryConditionPane extends XdtsAbstractConditionPane {
	/**
	 * Stored before initComponent runs, because initComponent reads it to preselect the product.
	 */
	int tagergetProductId;

	public XdtsCreateCraeteTableQueryConditionPane(Stage stage, int tagergetProductId) throws Exception {
		super(stage);
		this.tagergetProductId = tagergetProductId;

		initComponent();
	}

	protected void initComponent() throws Exception {

		setTargetProdct();
		productComboBox.setProductId(tagergetProductId);
		setDestFile();
		setErrorFile();

		FxUtil.defaultInitialize(this);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
	}

	@Override
	public void getCondition(XdtsProcessCondition processCondition) throws Exception {
		super.getCondition(processCondition);
	}

}
