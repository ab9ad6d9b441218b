/*
 * Data view panel that lists crawl runs. A JavaFX condition pane holds the search fields.
 * createRequest turns them into a remote request for the list method of XfilCrawlRMO, and an inner
 * Swing table panel shows the result. The condition pane is built once in the constructor, and
 * createConditionNode can rebuild it with values copied from a previous pane. sercByCrawlerId lets
 * another panel preset a crawler ID and start a search, and double-clicking a selected row opens
 * that row's crawler.
 */
package jp.co.talrilia.module.xfil.swg;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;

import javax.swing.event.ListSelectionEvent;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.fx.XfilFileConditionSet;
import jp.co.talrilia.module.xfil.fx.XfilFxHelper;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.rmo.XfilCrawlRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.scf5.swg.IswgAbstractDataViewPanel;
import jp.co.talrilia.scf5.swg.IswgLoadableTablePanel;
import jp.co.talrilia.scf6.swg.JswgAbstractDataViewPanel_FxCondition;
import jp.co.talrilia.swing.SwgTableView;
import jp.co.talrilia.swing.SwgTableViewUtil;

/**
 * クロール一覧パネル
 */
public class XfilCrawlListPanel extends JswgAbstractDataViewPanel_FxCondition {

	public XfilCrawlListPanel() throws Exception {
		super(IswgAbstractDataViewPanel.DataViewStyle.Default);
		// createConditionNode does not use tabIndex. The null previous node means no values are
		// copied. The pane must be set here because createRequest and sercByCrawlerId cast
		// getConditionNode to InnerConditionPane.
		Parent conditionNode = createConditionNode(-1, null);
		setConditionNode(conditionNode);
	}

	@Override
	public String getTitle() throws Exception {
		return XfilWords.getInstance().crawlList.toPlain();
	}

	@Override
	protected Parent createConditionNode(int tabIndex, Node preConditionNode) throws Exception {
		InnerConditionPane conditionPane = new InnerConditionPane();

		XfilFileConditionSet fileConditionSet = conditionPane.conditionSet;
		// This must run before crawlerUnit is read on the next lines. The crawler list panel skips
		// this call and shows only the keyword unit.
		fileConditionSet.initCrawlerUnit(false, null);

		conditionPane.addNodeUnit(fileConditionSet.crawlerUnit);
		conditionPane.addNodeUnit(fileConditionSet.keywordUnit);
		conditionPane.addNodeUnit(fileConditionSet.crawlStartPeriodUnit);

		// 前の条件から値を取得する。
		if (preConditionNode != null) {
			// The cast assumes the previous node was built by this method, so it is an
			// InnerConditionPane.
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
		// The condition is read from the pane when the request is built. It therefore carries
		// whatever the user entered, or the crawler ID set by sercByCrawlerId.
		XfilAnalysisCondition analysisCondition = conditionPane.conditionSet.getCondition();
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilCrawlRMO.class.getName());
		rmiReq.setMethodName(XfilCrawlRMO.Method.list.getMethodName());
		rmiReq.addData(analysisCondition);

		return rmiReq;
	}

	@Override
	protected IswgLoadableTablePanel createTablePanel() throws Exception {
		InnerTablePanel tablePanel = new InnerTablePanel();
		return tablePanel;
	}

	@Override
	protected Image getIconImage() throws Exception {
		return AwtImageHelper.getImage("table_view_64x64.png");
	}

	/**
	 * クローラーIDを指定して検索を行う。
	 * @param crawlerId 設定するクローラーID
	 * @throws Exception
	 */
	public void sercByCrawlerId(long crawlerId) throws Exception {
		// The pane is fetched on the calling thread. Setting the crawler ID and searching are
		// queued through FxPlatform.runLater, so this method can return before the search runs.
		final InnerConditionPane conditionPane = (InnerConditionPane) getConditionNode();
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					conditionPane.conditionSet.setCrawlerId(crawlerId);
					doSearch();
				} catch (Exception ex) {
					// Failures are only logged, and the caller gets no sign that the search
					// failed.
					BsLogUtil.error(ex);
				}
			}
		});
	}

	/**
	 * 条件設定パネル。
	 */
	class InnerConditionPane extends FxFlowPane {

		/**
		 * createRequest reads this set, and createConditionNode copies it from one pane to the
		 * next.
		 */
		XfilFileConditionSet conditionSet = new XfilFileConditionSet();

		/**
		 * Every new pane starts with the file check box selected. createConditionNode may then
		 * overwrite it with values copied from the previous pane.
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

		public InnerTablePanel() throws Exception {
			setVisualSaveEnavled(true);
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

			return tableView;
		}

		@Override
		protected void tableSelectionChanged(ListSelectionEvent ev) throws Exception {
			super.tableSelectionChanged(ev);

			// The first selected row's crawler is the one a double click opens.
			SwgTableView tableView = getTableView();
			if (!ev.getValueIsAdjusting() && tableView.getSelectedRows().length > 0) {
				// Only the xfil_crawl.crawler_id column is read, so each inner list holds one
				// value. rowList.get(0).get(0) is therefore the crawler ID of the first selected
				// row, even when several rows are selected.
				rowList = SwgTableViewUtil.getRowList(tableView, tableView.getSelectedRows(),
						new String[] { "xfil_crawl.crawler_id" });
				// An empty selection skips this branch, so entityId keeps the ID from the last
				// non-empty selection.
				entityId = (Number) rowList.get(0).get(0);
			}
		}

		@Override
		protected void tableMouseClicked(MouseEvent ev) throws Exception {
			super.tableMouseClicked(ev);

			// Only double clicks open a crawler; single clicks just go to the base handling.
			// entityId is set by a selection change, so nothing opens until a row has been
			// selected.
			if (ev.getClickCount() != 2 || entityId == null) {
				return;
			}

			// longValue converts whatever Number type the column returned, for example an Integer
			// 7 becomes 7L.
			XfilFxHelper.getInstance().openCrawlerPane(entityId.longValue());
		}


	}

}
