/*
 * Lists indexed file entities in a Swing data view whose search conditions come from a JavaFX
 * condition pane. validateCondition copies the pane's values into analysisCondition, and
 * createRequest sends that condition to the list method of the remote entity-list object. The
 * inner table panel adds renderers for size, duration, thumbnails and tags, plus a tag editor, and
 * its buttons act on the selected rows: open the file or its folder, open the thumbnail folder, or
 * delete entities on the server. The inner table view shows a popup image while the mouse hovers
 * over a thumbnail. analysisCondition is assigned only in validateCondition, so it must run before
 * a request is built or a table is created.
 */
package jp.co.talrilia.module.xfil.swg;

import java.awt.Desktop;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsGeneralComparator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.fx.XfilFileConditionSet;
import jp.co.talrilia.module.xfil.fx.XfilFxHelper;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.rmo.XfilUriEntityListRMO;
import jp.co.talrilia.module.xfil.stub.XfilUriEntityStub;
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
import jp.co.talrilia.swing.SwgxTableUtil;

public class XfilFileIndexListPanel 
	extends JswgAbstractDataViewPanel_FxCondition
{
	/**
	 * Condition copied from the pane by validateCondition; createRequest sends it, and the table
	 * panel reads its thumbnailCnt to size the thumbnail column and the row height.
	 */
	XfilAnalysisCondition analysisCondition;
	
	public XfilFileIndexListPanel() throws Exception {
		super(IswgAbstractDataViewPanel.DataViewStyle.Default);
		// No previous pane exists yet, so nothing is copied into the first condition pane.
		Parent conditionNode = createConditionNode(-1, null);
		setConditionNode(conditionNode);
	}
	@Override
	public String getTitle() throws Exception {
		return XfilWords.getInstance().indexList.toPlain();
	}
	@Override
	protected Parent createConditionNode(
			int tabIndex, Node preConditionNode) throws Exception {
		InnerConditionPane conditionPane = new InnerConditionPane();
		XfilFileConditionSet fileConditionSet = conditionPane.conditionSet;
		
		conditionPane.addNodeUnit(fileConditionSet.indexGroupUnit);
		conditionPane.addNodeUnit(fileConditionSet.fileExtentionUnit);
		conditionPane.addNodeUnit(fileConditionSet.keywordUnit);
		conditionPane.addNodeUnit(fileConditionSet.registrationPeriodUnit);
		conditionPane.addNodeUnit(fileConditionSet.missingOnlyUnit);

		conditionPane.addNodeUnit(fileConditionSet.registrationDateTimeColumnUnit);
		conditionPane.addNodeUnit(fileConditionSet.fullTextColumnUnit);
		conditionPane.addNodeUnit(fileConditionSet.thumbnailCountUnit);
		conditionPane.addNodeUnit(fileConditionSet.resolutionColumnUnit);
		conditionPane.addNodeUnit(fileConditionSet.videoLengthColumnUnit);
		conditionPane.addNodeUnit(fileConditionSet.fileAttributeColumnUnit);

		conditionPane.addNodeUnit(fileConditionSet.displayOrderUnit);
		conditionPane.addNodeUnit(fileConditionSet.rowLimitUnit);
		
		if(preConditionNode != null) {
			InnerConditionPane preConditionPane = (InnerConditionPane)preConditionNode;
			fileConditionSet.setConditionSet(preConditionPane.conditionSet);
		}
		
		FxUtil.defaultInitialize(conditionPane);
		return conditionPane;
	}
	@Override
	protected BsResult validateCondition() throws Exception {
		InnerConditionPane conditionPane = (InnerConditionPane)getConditionNode();
		// getCondition reads the pane's current values; no check is made here, so an empty result
		// (success) is always returned.
		analysisCondition = conditionPane.conditionSet.getCondition();
		
		return new BsResult();
	}
	@Override
	protected RmiRequest createRequest() throws Exception {
		// The request names the remote class and its list method as strings, with the condition as
		// its only data item.
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilUriEntityListRMO.class.getName());
		rmiReq.setMethodName(XfilUriEntityListRMO.Method.list.getMethodName());
		rmiReq.addData(analysisCondition);
		return rmiReq;
	}
	@Override
	public IswgLoadableTablePanel createTablePanel() throws Exception {
		InnerTablePanel tablePanel = new InnerTablePanel();
		return tablePanel;
	}
	@Override
	public int getDividerLocation() throws Exception {
		return  180;
	}
	@Override
	protected Image getIconImage() throws Exception {
		return AwtImageHelper.getImage("table_view_64x64.png");
	}
	
	/**
	 * Passes the id to the condition set of the current pane; the cast assumes the condition node
	 * was built by createConditionNode.
	 */
	public void setCrawlSessionId(long crawId) throws Exception {
		InnerConditionPane conditionPane = (InnerConditionPane)getConditionNode();
		XfilFileConditionSet conditionSet = conditionPane.conditionSet;
		conditionSet.setCrawlerId(crawId);
	}
	
	
	class InnerConditionPane 
		extends FxFlowPane
	{
		XfilFileConditionSet conditionSet = new XfilFileConditionSet();
		public InnerConditionPane() throws Exception {
			super(11);
			// The file check box is preselected, and the index group and crawler units are
			// initialised before createConditionNode adds the units to the pane.
			conditionSet.fileCheckBox.setSelected(true);
			conditionSet.initIndexGroupUnit(true, false);
			conditionSet.initCrawlerUnit(true, null);
		}
	}
	
	class InnerTablePanel 
		extends IswgLoadableTablePanel
	{
		/**
		 * Id, index group id, directory and name of the selected rows, in that order, so get(0) is
		 * the id, get(2) the directory and get(3) the name; tableSelectionChanged refreshes it.
		 */
		List<List> rowList;
		/**
		 * Id of the row when exactly one row is selected.
		 */
		Number entityId;
		int columnId_entityId;
		int columnId_thumbnail_files;
		/**
		 * Model index of the column that select-all and release-all set for every row.
		 */
		int columnId_select;
		XfilThumbnailCellRenderer thumbnailCellRenderer;
		SwgButton openFileButton = SwgUtil.createOpenButton(XfilWords.getInstance().openByAssociatedApplication.toPlain(), null);
		SwgButton openDirectoryButton = SwgUtil.createOpenDirectoryButton();
		SwgButton openThumbnailDirectoryButton = SwgUtil.createOpenDirectoryButton(XfilWords.getInstance().openThumbnailDirectory.toPlain(), null);
		SwgButton editButton = SwgUtil.createOpenDirectoryButton(BsWords.getInstance().edit, null);
		SwgButton deleteButton = SwgUtil.createDeleteButton();
		SwgButton selectAllButton = SwgUtil.createSelectAllBbutton();
		SwgButton releaseAllButton = SwgUtil.createReleaseAllButton();
		/**
		 * The edit, select-all and release-all buttons are added to the control panel only if this
		 * is true when the constructor runs.
		 */
		boolean isOk = false;
		public InnerTablePanel() throws Exception {
			setVisualSaveEnavled(true);
			
			openFileButton.addActionListener(actionListener);
			// Each button starts disabled; tableSelectionChanged enables it once a matching
			// selection exists.
			openFileButton.setEnabled(false);
			tableControlPanel.addControl3(openFileButton);
			
			openDirectoryButton.addActionListener(actionListener);
			openDirectoryButton.setEnabled(false);
			tableControlPanel.addControl3(openDirectoryButton);
			
			openThumbnailDirectoryButton.addActionListener(actionListener);
			openThumbnailDirectoryButton.setEnabled(false);
			tableControlPanel.addControl3(openThumbnailDirectoryButton);
			
			deleteButton.addActionListener(actionListener);
			deleteButton.setEnabled(false);
			tableControlPanel.addControl3(deleteButton);
			
			if(isOk) {
				editButton.addActionListener(actionListener);
				editButton.setEnabled(false);
				tableControlPanel.addControl3(editButton);
				
				selectAllButton.addActionListener(actionListener);
				selectAllButton.setEnabled(false);
				tableControlPanel.addControl3(selectAllButton);
				
				releaseAllButton.addActionListener(actionListener);
				releaseAllButton.setEnabled(false);
				tableControlPanel.addControl3(releaseAllButton);
			}
		}
		@Override
		public void tableModelCreated(BsTableModel tableModel) throws Exception {
			// The id column index is looked up first because the thumbnail renderer and the tag
			// editor both need it to know which entity a row holds.
			columnId_entityId = tableModel.getTableColumnModel().
					getColumn(XfilConstants.xfil_entity.id.tableColumnName()).getModelIndex();
			
			BsTableColumn tableColumn = tableModel.getTableColumnModel().
					getColumn(XfilConstants.xfil_entity.name_.tableColumnName());
			new XfilTableCellRendererDefault();

			tableColumn = tableModel.getTableColumnModel().
					getColumn(XfilConstants.xfil_entity.size_.tableColumnName());
			XfilTableCellRendererFileSize tableCellRendererFileSize = new XfilTableCellRendererFileSize();
			tableColumn.setCellRenderer(tableCellRendererFileSize);

			tableColumn = tableModel.getTableColumnModel().
					getColumn(XfilConstants.xfil_entity.duration_millis.tableColumnName());
			// Duration and thumbnail columns may be absent from the model, so they are checked for
			// null; the name, size and tag columns are not checked.
			if(tableColumn != null) {
				XfilTableCellRendererDuration tableCellRendererDuration = new XfilTableCellRendererDuration();
				tableColumn.setCellRenderer(tableCellRendererDuration);
			}

			tableColumn = tableModel.getTableColumnModel().
					getColumn(XfilConstants.xfil_entity.thumbnail_files.tableColumnName());
			if(tableColumn != null) {
				columnId_thumbnail_files = tableColumn.getModelIndex();
				thumbnailCellRenderer = new XfilThumbnailCellRenderer();
				thumbnailCellRenderer.columnId_entityId = this.columnId_entityId;
				thumbnailCellRenderer.thumbnailCnt = analysisCondition.thumbnailCnt;
				tableColumn.setCellRenderer(thumbnailCellRenderer);
				// Width grows with the thumbnail count: for 3 thumbnails, 13.3 * 3 = 39.9, cast to
				// 39.
				tableColumn.getMmdField().columnCount = (int)(13.3 * analysisCondition.thumbnailCnt);
			}

			tableColumn = tableModel.getTableColumnModel().
					getColumn(XfilConstants.xfil_entity.tag.tableColumnName());
			// The tag column is the only column made editable here, with its own renderer and an
			// editor that is given the id column.
			tableColumn.isEditable = true;
			
			XfilTagCellRenderer tagCellRenderer = new XfilTagCellRenderer();
			tableColumn.setCellRenderer(tagCellRenderer);
			
			XfilTagCellEditor tagCellEditor = new XfilTagCellEditor();
			tagCellEditor.columnId_entityId = this.columnId_entityId;
			tableColumn.setCellEditor(tagCellEditor);

			for(int i=0; i<tableModel.getTableColumnModel().getColumnCount(); i++) {
				tableColumn = (BsTableColumn)tableModel.getTableColumnModel().getColumn(i);
			}
			
			// Called last, so the base class sees the renderers and editor already set.
			super.tableModelCreated(tableModel);
		}
		@Override
		protected SwgTableView createTableView(BsTableModel tableModel) throws Exception {
			InnerTableView tableView = new InnerTableView(tableModel, tableModel.getTableColumnModel());
			
			// Header space for 3 rows of text.
			SwgTableViewUtil.setHeaderRowCount(tableView.getTableHeader(), 3.0);
			
			if(XfilFileIndexListPanel.this.analysisCondition.thumbnailCnt > 0) {
				// Rows are three times the standard height so thumbnails fit.
				tableView.setRowHeight(SwgTableViewUtil.ROW_HEIGHT * 3);
			}

			// The view needs the thumbnail column index and renderer to show the hover popup; both
			// stay unset when the model has no thumbnail column.
			tableView.columnId_thumbnail_files = this.columnId_thumbnail_files;
			tableView.thumbnailCellRenderer = this.thumbnailCellRenderer;
			return tableView;
		}
		@Override
		public void rowListReceived(
				ScfSqlClientTask sqlClientTask, List<List> rowList) throws Exception {
			// A false boolean value is added to the received rows before the base class loads
			// them.
			SwgxTableUtil.addBoolean(rowList, false);
			super.rowListReceived(sqlClientTask, rowList);
		}
		@Override
		protected void tableSelectionChanged(ListSelectionEvent ev) throws Exception {
			super.tableSelectionChanged(ev);
			// Events fired while the selection is still changing are ignored. Every button is
			// disabled first, then any selection enables delete, and exactly one selected row
			// enables the open buttons and edit.
			if(ev.getValueIsAdjusting() == false) {
				SwgTableView tableView = getTableView();
				openFileButton.setEnabled(false);
				openDirectoryButton.setEnabled(false);
				openThumbnailDirectoryButton.setEnabled(false);
				editButton.setEnabled(false);
				deleteButton.setEnabled(false);
				if(tableView.getSelectedRows().length > 0) {
					rowList = SwgTableViewUtil.getRowList(tableView, tableView.getSelectedRows(), 
							new String[]{
							XfilConstants.xfil_entity.id.tableColumnName(),
							XfilConstants.xfil_entity.index_group_id.tableColumnName(),
							XfilConstants.xfil_entity.directory_.tableColumnName(),
							XfilConstants.xfil_entity.name_.tableColumnName()
							});
					deleteButton.setEnabled(true);
				} 
				if(tableView.getSelectedRows().length == 1) {
					entityId = (Number)rowList.get(0).get(0);
					openFileButton.setEnabled(true);
					openDirectoryButton.setEnabled(true);
					openThumbnailDirectoryButton.setEnabled(true);
					editButton.setEnabled(true);
				}
			}
		}
		@Override
		protected void tableMouseClicked(MouseEvent ev) throws Exception {
			super.tableMouseClicked(ev);
			if(ev.getClickCount() != 2) return;
		}
		@Override
		protected void actionPerformed2(ActionEvent ev) throws Exception {
			super.actionPerformed2(ev);
			// Both open actions use the first cached row: index 2 is the directory and index 3 the
			// file name.
			if(ev.getSource() == openFileButton || ev.getSource() == openDirectoryButton) {
				String directory = (String)this.rowList.get(0).get(2);
				String fileName = (String)this.rowList.get(0).get(3);
				boolean isFile = ev.getSource() == openFileButton;
				openFile(directory, fileName, isFile);
				
			} else if(ev.getSource() == openThumbnailDirectoryButton) {
				Long entityId = (Long)this.rowList.get(0).get(this.columnId_entityId);
				openThumbnailDirectory(entityId);
				
			} else if(ev.getSource() == editButton) {
				Long uriEntityId = (Long)this.rowList.get(0).get(0);
				XfilFxHelper.getInstance().openUriEntityPane(uriEntityId);
			} else if(ev.getSource() == deleteButton) {
				// Ids are read from the selected rows and the user is asked to confirm. Only rows
				// whose id is in the list the server returns are removed from the model.
				List<List> rowList = SwgTableViewUtil.getSelectedRowList(
						getTableView(), 
						new int[]{this.columnId_entityId}
						);
				List entityIdList1 = BsTableUtil.getValueList(rowList, this.columnId_entityId);
				String msg = String.format(BsWords.getInstance().Do_you_want_to_delete);
				int selection = SwgOptionPane.showConfirmDialog(
						this, msg, BsWords.getInstance().confirmation, JOptionPane.YES_NO_OPTION);
				// In Swing, OK_OPTION and YES_OPTION have the same value, so the Yes button passes
				// this test.
				if(selection == JOptionPane.OK_OPTION) {
					List<Long> entityIdList2 = XfilUriEntityStub.getInstance().deleteEntities(entityIdList1);
					
					BsTableModel tableModel = (BsTableModel)getTableView().getModel();
					// The generic comparator matches ids even if the model and the server return
					// different number types.
					List<Integer> rowIndexList = BsTableUtil.getSameValueRowIndex(
							tableModel, 
							this.columnId_entityId, 
							entityIdList2, 
							BsGeneralComparator.getInstance()
							);
					int[] rowIndexes = BsNumberUtil.toIntArray(rowIndexList);
					tableModel.removeRows(rowIndexes);
				}
			} else if(ev.getSource() == selectAllButton) {
				// Sets true in the select column of every model row; release-all below sets false.
				SwgTableViewUtil.setValueAllRowAtModel(
						getTableView(),
						true,
						columnId_select);
			} else if(ev.getSource() == releaseAllButton) {
				SwgTableViewUtil.setValueAllRowAtModel(
						getTableView(),
						false,
						columnId_select);
			}
		}
		/**
		 * When isFile is true, the file itself is opened with its associated application;
		 * otherwise its parent directory is opened. If the target is missing, an error dialog
		 * names the file path and nothing is opened.
		 */
		protected void openFile(String directory, String fileName, boolean isFile) throws Exception {
			File dir = new File(directory);
			File file = new File(dir, fileName);
			if(isFile) {
				if(file.exists() == false) {
					String msg = BsWords.getInstance().File_does_not_exists("file=" + file.getPath());
					SwgOptionPane.showMessageDialog(this, msg, BsWords.getInstance().error, JOptionPane.ERROR_MESSAGE);
					return;
				}
				Desktop.getDesktop().open(file);
			} else {
				if(file.getParentFile().exists() == false) {
					BsWords.getInstance().File_does_not_exists(file.getParentFile().getPath());
					String msg = BsWords.getInstance().File_does_not_exists(file.getPath());
					SwgOptionPane.showMessageDialog(this, msg, BsWords.getInstance().error, JOptionPane.ERROR_MESSAGE);
					return;
				}
				Desktop.getDesktop().open(file.getParentFile());
			}
		}
		protected void openThumbnailDirectory(long entityId) throws Exception {
			// The folder comes from the entity id and is not checked first; Desktop.open throws if
			// it does not exist.
			File dir = XfilUtil.getThumbnailDir(entityId);
			Desktop.getDesktop().open(dir);
		}
	}
	

	/**
	 * Table view that shows a thumbnail popup while the mouse moves over the thumbnail column.
	 */
	class InnerTableView 
		extends SwgTableView
	{	
		int columnId_thumbnail_files;
		XfilThumbnailCellRenderer thumbnailCellRenderer;
		public InnerTableView(TableModel tableModel, TableColumnModel tableColumnModel) throws Exception {
			super(tableModel, tableColumnModel);
			addMouseMotionListener(new MouseAdapter() {
				@Override
				public void mouseMoved(MouseEvent ev) {
					mouseMotionEvent(ev);
				}
			});
		}
		/**
		 * Listener methods cannot throw checked exceptions, so errors go to exceptionHandle. Moves
		 * are handled only when a thumbnail renderer is set.
		 */
		protected void mouseMotionEvent(MouseEvent ev) {
			try {
				switch(ev.getID()) {
				case MouseEvent.MOUSE_MOVED:
					if(this.thumbnailCellRenderer != null) {
						mouseMoved(ev);
					}
					break;
				default:
					break;
				}
			} catch(Exception ex) {
				exceptionHandle(ex);
			}
		}
		/**
		 * Image shown by the last popup update, kept so the popup is not reopened on every mouse
		 * move over the same image.
		 */
		BufferedImage bufferedImage1;
		protected void mouseMoved(MouseEvent ev) throws Exception {
			Point point = ev.getPoint();
			int rowIndex = rowAtPoint(point);
			// rowAtPoint returns -1 below the last row.
			if(rowIndex < 0) return;
			int columnIndex = columnAtPoint(point);

			BsTableModel tableModel = (BsTableModel)getModel();
			// View indexes are converted to model indexes so that sorting or column moves do not
			// change which cell is checked.
			int rowId = tableModel.toRowId(rowIndex);
			int columnId = tableModel.getTableColumnModel().toModelIndex(columnIndex);
			if(columnId == this.columnId_thumbnail_files) {
				Rectangle cellRectangle = getCellRect(rowIndex, columnIndex, false);
				// Returns null, or an array of the hovered image and its rectangle.
				Object[] res = 
					this.thumbnailCellRenderer.getImage(this, rowId, point, cellRectangle);
				BufferedImage bufferedImage2 = null;
				Rectangle rectangle2 = null;
				if(res != null) {
					bufferedImage2 = (BufferedImage)res[0];
					rectangle2 = (Rectangle)res[1];
				}
				
				// The popup is refreshed only when the image changes (hash codes differ), appears,
				// or disappears. When it disappears, null is passed to openImagePane.
				boolean b = false;
				if(bufferedImage2 != null) {
					if(bufferedImage1 != null) {
						b = bufferedImage2.hashCode() != bufferedImage1.hashCode(); 
					} else {
						b = true;
					}
				} else {
					b = bufferedImage1 != null;
				}
				if(b) {
					double ratio = 1.0;
					Point2D.Double pointWk1 = null;
					if(bufferedImage2 != null) {
						pointWk1 = new Point2D.Double();
						//中央下
						pointWk1.x = rectangle2.x - (bufferedImage2.getWidth() * ratio - rectangle2.getWidth()) / 2.0;
						pointWk1.y = rectangle2.y - bufferedImage2.getHeight() * ratio - 2;
					}
					XfilFxHelper.getInstance().openImagePane(bufferedImage2, ratio, pointWk1);
				}
				bufferedImage1 = bufferedImage2;
			} else {
				// Moving onto any other column closes the popup.
				XfilFxHelper.getInstance().closeImagePane();
			}
		}
	}
}
