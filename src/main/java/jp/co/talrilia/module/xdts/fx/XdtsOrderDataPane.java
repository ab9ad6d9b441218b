/*
 * Builds a pane with two non-closable tabs, each holding an option-selection pane loaded from the
 * same table column with the same row limit. The first tab's query sorts descending and the
 * second's ascending. Pressing the completion button gathers the values chosen in both panes and
 * fires a select event carrying them, then a close event. doLoad must run before any values can be
 * gathered; getValueList and cancel skip panes that do not exist yet.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.scene.control.Tab;

import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.event.BsEventHandlerList;
import jp.co.talrilia.etc.model.EtcQueryCondition;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxTabPane;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xsys.common.XsysConstants;

class XdtsOrderDataPane extends FxDecoratePane {

	/**
	 * Handlers for completion: the select event's user object is the combined value list, and the
	 * close handlers fire only after every select handler has been called.
	 */
	BsEventHandlerList selectHandlerList = new BsEventHandlerList();
	BsEventHandlerList closeHandlerList = new BsEventHandlerList();

	FxTabPane tabPane = new FxTabPane();

	XdtsOptionSelectionPane optionSelectionPane1;
	XdtsOptionSelectionPane optionSelectionPane2;

	FxButton completionButton;

	public XdtsOrderDataPane() throws Exception {
		super();
		initComponent();
	}

	protected void initComponent() throws Exception {
		setCenter(tabPane);

		// The completion button routes through the shared actionEventHandler, so its clicks reach
		// actionPerformed below.
		completionButton = FxUtil.createCompletionButton();
		completionButton.setOnAction(actionEventHandler);
		getControlPane().addControl(completionButton);

		FxUtil.defaultInitialize(this);
	}

	/**
	 * Each call adds two more tabs and replaces both option panes. Calling it twice leaves four
	 * tabs, while only the two newest panes feed getValueList and cancel.
	 */
	public void doLoad(long dataSourceId, String tableName, String columntName, int rowLimit) throws Exception {

		EtcQueryCondition queryCondition = new EtcQueryCondition();
		queryCondition.datasourceName = XsysConstants.createDatasourceName(dataSourceId);
		queryCondition.tableName = tableName;
		queryCondition.columNameList = new ArrayList<>();
		queryCondition.columNameList.add(columntName);
		// Descending order for the first tab, whose label comes from frequencyTop_$ with rowLimit;
		// the second query differs only in ascending and in its frequencyBottom_$ label.
		queryCondition.ascending = false;
		queryCondition.rowLimit = rowLimit;

		optionSelectionPane1 = new XdtsOptionSelectionPane();
		optionSelectionPane1.doLoad(queryCondition);

		Tab tab1 = new Tab();
		tab1.setText(XdtsWords.getInstance().frequencyTop_$(rowLimit));
		tab1.setContent(optionSelectionPane1);
		tab1.closableProperty().set(false);
		tabPane.getTabs().add(tab1);

		// A separate condition object is built instead of flipping the first one's ascending flag,
		// so the first pane's query is left as it was passed to doLoad.
		EtcQueryCondition queryCondition1 = new EtcQueryCondition();
		queryCondition1.datasourceName = XsysConstants.createDatasourceName(dataSourceId);
		queryCondition1.tableName = tableName;
		queryCondition1.columNameList = new ArrayList<>();
		queryCondition1.columNameList.add(columntName);
		queryCondition1.ascending = true;
		queryCondition1.rowLimit = rowLimit;

		optionSelectionPane2 = new XdtsOptionSelectionPane();
		optionSelectionPane2.doLoad(queryCondition1);

		Tab tab11 = new Tab();
		tab11.setText(XdtsWords.getInstance().frequencyBottom_$(rowLimit));
		tab11.setContent(optionSelectionPane2);
		tab11.closableProperty().set(false);
		tabPane.getTabs().add(tab11);

	}

	/**
	 * Values from the first pane come before those of the second, and values found in both are
	 * kept twice. The result is an empty list before doLoad.
	 */
	public List<Object> getValueList() throws Exception {
		List<Object> valueList = new ArrayList<>();
		if (optionSelectionPane1 != null) {
			valueList.addAll(optionSelectionPane1.getValueList());
		}
		if (optionSelectionPane2 != null) {
			valueList.addAll(optionSelectionPane2.getValueList());
		}
		return valueList;

	}

	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		// Select is fired before close so listeners get the chosen values while this pane is still
		// open.
		if (ev.getSource() == completionButton) {
			List<Object> valueList = this.getValueList();
			BsEvent selectEvent = new BsEvent<>(this);
			selectEvent.setUserObject(valueList);
			selectHandlerList.fireEvent(selectEvent);
			closeHandlerList.fireEvent(new BsEvent<>(this));
		}
	}

	/**
	 * Cancels the table load task of each existing pane, passing this pane as the argument to
	 * cancel.
	 */
	protected void cancel() throws Exception {
		if (optionSelectionPane1 != null) {
			optionSelectionPane1.tablePane.getTableLoadTask().cancel(this);
		}
		if (optionSelectionPane2 != null) {
			optionSelectionPane2.tablePane.getTableLoadTask().cancel(this);
		}
	}

}
