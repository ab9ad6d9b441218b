/*
 * A border pane for general search conditions that places a flow pane in its center and exposes
 * conditionElemntList for callers. setCondition expects an EtcGeneralCondition and finishes with
 * the default initialization of the pane.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;

import jp.co.talrilia.etc.model.EtcGeneralCondition;
import jp.co.talrilia.etc.model.EtcInputText;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * <dt><span class="strong">タイトル:</span></dt>
 * <dd>一般検索条件パネル</dd>
 *
 */
public class Z_XdtsQueryConditionPane extends FxBorderPane {

	FxFlowPane			centerPane	= new FxFlowPane(11);

	public List<EtcInputText>		conditionElemntList		= new ArrayList<EtcInputText>();


	/**
	 * コンストラクタです。
	 *
	 * @throws Exception 予期しないエラー
	 */
	public Z_XdtsQueryConditionPane() throws Exception {
		super();
		setComponant();
	}


	/**
	 * 初期化処理です。
	 */
	protected void setComponant() throws Exception {

		setCenter(centerPane);
	}


	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {

		super.actionPerformed(ev);
	}


	public void setCondition(Object condition) throws Exception {

		// The cast throws ClassCastException for any non-null object that is not an
		// EtcGeneralCondition. A null argument passes the cast.
		EtcGeneralCondition generalCondition = (EtcGeneralCondition) condition;

		FxUtil.defaultInitialize(this);
	}


	public void getCondition(Object condition) throws Exception {

	}
}
