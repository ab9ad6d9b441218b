/*
 * Data view panel that lists crawlers, with a keyword-only JavaFX condition pane. That pane's
 * condition is sent as a request to the list method of XfilCrawlerRMO. The inner table panel adds
 * add, open, delete, execute and history buttons. Selection changes store the first selected row's
 * crawler ID in entityId and switch the row buttons on or off. actionPerformed2 then routes each
 * button to the helper or a stub using that ID, and the history button opens an XfilCrawlListPanel
 * searched by the selected crawler.
 */
package jp.co.talrilia.module.xfil.swg;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.fx.XfilFileConditionSet;
import jp.co.talrilia.module.xfil.fx.XfilFxHelper;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.rmo.XfilCrawlerRMO;
import jp.co.talrilia.module.xfil.stub.XfilFileCrawlStub;
import jp.co.talrilia.module.xfil.stub.XfilFileCrawlerStub;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.scf5.swg.IswgAbstractDataViewPanel;
import jp.co.talrilia.scf5.swg.IswgLoadableTablePanel;
import jp.co.talrilia.scf6.swg.JswgAbstractDataViewPanel_FxCondition;
import jp.co.talrilia.swing.SwgButton;
import jp.co.talrilia.swing.SwgOptionPane;
import jp.co.talrilia.swing.SwgTableView;
import jp.co.talrilia.swing.SwgTableViewUtil;
import jp.co.talrilia.swing.SwgUtil;

/**
 * クローラー一覧パネル
 */
public class XfilCrawlerListPanel extends JswgAbstractDataViewPanel_FxCondition {

	public XfilCrawlerListPanel() throws Exception {
		super(IswgAbstractDataViewPanel.DataViewStyle.Default);
		// The pane is built once here so that createRequest can cast getConditionNode to
		// InnerConditionPane. A null previous node copies no values.
		Parent conditionNode = createConditionNode(-1, null);
		setConditionNode(conditionNode);
	}

	@Override
	public String getTitle() throws Exception {
		return XfilWords.getInstance().crawlerList.toPlain();
	}

	@Override
	protected Parent createConditionNode(int tabIndex, Node preConditionNode) throws Exception {
		InnerConditionPane conditionPane = new InnerConditionPane();

		XfilFileConditionSet fileConditionSet = conditionPane.conditionSet;

		// Only the keyword unit is shown. Unlike the crawl list panel, initCrawlerUnit is not
		// called here.
		conditionPane.addNodeUnit(fileConditionSet.keywordUnit);

		// 前の条件から値を取得する。
		if (preConditionNode != null) {
			// The cast assumes the previous node was built by this method.
			InnerConditionPane preConditionPane = (InnerConditionPane) preConditionNode;
			fileConditionSet.setConditionSet(preConditionPane.conditionSet);
		}

		// 初期化して返す。
		FxUtil.defaultInitialize(conditionPane);
		return conditionPane;
	}

	@Override
	protected RmiRequest createRequest() throws Exception {
		InnerConditionPane conditionPane = (InnerConditionPane) getConditionNode();
		// The condition reflects the pane's fields at the moment the request is built.
		XfilAnalysisCondition analysisCondition = conditionPane.conditionSet.getCondition();
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilCrawlerRMO.class.getName());
		rmiReq.setMethodName(XfilCrawlerRMO.Method.list.getMethodName());
		rmiReq.addData(analysisCondition);

		return rmiReq;
	}

	@Override
	public IswgLoadableTablePanel createTablePanel() throws Exception {
		InnerTablePanel tablePanel = new InnerTablePanel();
		return tablePanel;
	}

	@Override
	protected Image getIconImage() throws Exception {
		return AwtImageHelper.getImage("table_view_64x64.png");
	}

	/**
	 * 条件設定パネル。
	 */
	class InnerConditionPane extends FxFlowPane {

		/**
		 * createRequest reads this set, and createConditionNode copies it from a previous pane.
		 */
		XfilFileConditionSet conditionSet = new XfilFileConditionSet();

		/**
		 * The file check box starts selected, before any copied values are applied in
		 * createConditionNode.
		 */
		public InnerConditionPane() throws Exception {
			super(11);

			// 初期化する。
			conditionSet.fileCheckBox.setSelected(true);
		}

	}

	class InnerTablePanel extends IswgLoadableTablePanel {

		/** 行リスト */
		List<List> rowList;
		/** エンティティID */
		Number entityId;

		/**
		 * The constructor creates these buttons. Open, delete, execute and history act on
		 * entityId, which tableSelectionChanged sets.
		 */
		SwgButton addButton;
		SwgButton openButton;
		SwgButton deleteButton;
		SwgButton executeButton;
		SwgButton hisoryButton;

		public InnerTablePanel() throws Exception {
			setVisualSaveEnavled(true);

			addButton = SwgUtil.createAddButton();
			// All five buttons register the same actionListener. Handling therefore has to tell
			// them apart by event source, as actionPerformed2 does.
			addButton.addActionListener(actionListener);
			tableControlPanel.addControl3(addButton);

			openButton = SwgUtil.createOpenButton();
			openButton.addActionListener(actionListener);
			// Buttons that act on a row start disabled and are enabled by tableSelectionChanged
			// once a row is selected. The add button needs no row, so it is not disabled.
			openButton.setEnabled(false);
			tableControlPanel.addControl3(openButton);

			deleteButton = SwgUtil.createDeleteButton();
			deleteButton.addActionListener(actionListener);
			deleteButton.setEnabled(false);
			tableControlPanel.addControl3(deleteButton);

			executeButton = SwgUtil.createExecuteButton();
			executeButton.addActionListener(actionListener);
			executeButton.setEnabled(false);
			tableControlPanel.addControl3(executeButton);

			// Unlike the other buttons, this one is not built by SwgUtil; its text comes from
			// XfilWords.
			hisoryButton = new SwgButton();
			hisoryButton.setText(XfilWords.getInstance().crawlHistory.toPlain());
			hisoryButton.addActionListener(actionListener);
			hisoryButton.setEnabled(false);
			tableControlPanel.addControl3(hisoryButton);
		}

		@Override
		public void tableColumnReceived(ScfSqlClientTask sqlClientTask, List<BsTableColumn> tableColumnList,
				int rowSize, BsTableContext tableContext) throws Exception {
			super.tableColumnReceived(sqlClientTask, tableColumnList, rowSize, tableContext);
		}

		/**
		 * テーブルビューの初期化を行う。
		 */
		@Override
		protected SwgTableView createTableView() throws Exception {
			SwgTableView tableView = super.createTableView();

			addButton.setEnabled(true);

			return tableView;
		}

		@Override
		protected void tableSelectionChanged(ListSelectionEvent ev) throws Exception {
			super.tableSelectionChanged(ev);

			// Skipping adjusting events updates entityId and the buttons once per finished
			// selection change, not at every step of a mouse drag.
			if (ev.getValueIsAdjusting()) {
				return;
			}

			SwgTableView tableView = getTableView();
			if (tableView.getSelectedRows().length > 0) {
				// Only the crawler id column is read, so rowList.get(0).get(0) is the ID of the
				// first selected row. With rows 2 and 5 selected, the buttons act on row 2 only.
				rowList = SwgTableViewUtil.getRowList(tableView, tableView.getSelectedRows(),
						new String[] { XfilConstants.xfil_crawler.id.tableColumnName() });
				entityId = (Number) rowList.get(0).get(0);
				openButton.setEnabled(true);
				deleteButton.setEnabled(true);
				executeButton.setEnabled(true);
				hisoryButton.setEnabled(true);
			} else {
				// With no selection the row buttons are disabled, but entityId keeps its last
				// value.
				openButton.setEnabled(false);
				deleteButton.setEnabled(false);
				executeButton.setEnabled(false);
				hisoryButton.setEnabled(false);
			}
		}

		@Override
		protected void tableMouseClicked(MouseEvent ev) throws Exception {
			super.tableMouseClicked(ev);

			// Single clicks stop after the base handling. A double click opens the crawler stored
			// by the last selection change.
			if (ev.getClickCount() != 2) {
				return;
			}

			try {
				XfilFxHelper.getInstance().openCrawlerPane(entityId.longValue());
			} catch (Exception ex) {
				// Errors while opening the crawler pane are logged, not shown to the user.
				BsLogUtil.error(ex);
			}
		}

		@Override
		protected void actionPerformed2(ActionEvent ev) throws Exception {
			super.actionPerformed2(ev);

			if (ev.getSource() == addButton) {
				// The add button passes -1L instead of a row ID, which is why it works with no
				// selection.
				XfilFxHelper.getInstance().openCrawlerPane(-1L);
			} else if (ev.getSource() == openButton) {
				XfilFxHelper.getInstance().openCrawlerPane(entityId.longValue());
			} else if (ev.getSource() == deleteButton) {
				String msg = String.format(BsWords.getInstance().Do_you_want_to_delete);
				// Only a YES answer deletes. NO, CANCEL and closing the dialog leave the crawler
				// in place.
				if (JOptionPane.showConfirmDialog(this, msg,
						BsWords.getInstance().confirmation, JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
					BsResult result = XfilFileCrawlerStub.getInstance().delete(entityId.longValue());
					// Stub errors are listed in a warning dialog. On success nothing is shown.
					if (result.hasError()) {
						Component messageComponent = SwgUtil.createMessageComponent(null, result.getErrorList());
						SwgOptionPane.showMessageDialog(this, messageComponent,
								BsWords.getInstance().warning, JOptionPane.WARNING_MESSAGE);
					}
				}
			} else if (ev.getSource() == executeButton) {
				String msg = String.format(BsWords.getInstance().Do_you_want_to_execute);
				if (SwgOptionPane.showConfirmDialog(this, msg,
						BsWords.getInstance().confirmation, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// The crawl runs through XfilFileCrawlStub for the selected crawler. Its
					// errors appear in an error dialog, whereas delete errors appear as a warning.
					BsResult result = XfilFileCrawlStub.getInstance().fileCrawl(entityId.longValue());
					if (result.hasError()) {
						Component msgComponent = SwgUtil
								.createMessageComponent(null, result.getErrorList());
						SwgOptionPane.showMessageDialog(this, msgComponent,
								BsWords.getInstance().error, JOptionPane.ERROR_MESSAGE);
					}
				}
			} else if (ev.getSource() == hisoryButton) {
				// Each click creates a new crawl list panel, and init runs before the crawler ID
				// is set. sercByCrawlerId queues the search, so the search may run after
				// showAsFrame displays the frame.
				XfilCrawlListPanel crawlListPanel = new XfilCrawlListPanel();
				crawlListPanel.init();
				crawlListPanel.sercByCrawlerId(entityId.longValue());
				crawlListPanel.showAsFrame();
			}
		}

	}

}
