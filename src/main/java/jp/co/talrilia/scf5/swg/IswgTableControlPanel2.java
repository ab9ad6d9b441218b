/*
 * A toolbar panel that sits beside a table loaded by an SQL client task and reacts to that task's
 * lifecycle callbacks and to the table's model and view creation callbacks. Those callbacks store
 * the table model, column model, view and table context that the button actions later read.
 * Buttons are created only when their setXxxButton method is called, start disabled, and are
 * switched off by started and back on by loaded when the load succeeds. Export hands a timestamped
 * CSV path to an export wizard, print renders the table through a document template into a print
 * preview, and the settings button opens a display-settings dialog and applies its result to the
 * view.
 */
package jp.co.talrilia.scf5.swg;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.doc.DcmBook;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.module.dcmn.common.DcmcSimpleDocumentGenerator;
import jp.co.talrilia.module.dcmn.stub.DcmnDocumentTemplateStub;
import jp.co.talrilia.module.dcmn.swg.DcmnClientModule;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf3.client.ScfSqlClientEventHandler;
import jp.co.talrilia.scf3.client.ScfSqlClientTask;
import jp.co.talrilia.scf4.swg.HswgExportWizerd;
import jp.co.talrilia.scf4.swg.HswgTableDisplayContextPanel;
import jp.co.talrilia.scf4.swg.HswgTableDisplayUtil;
import jp.co.talrilia.scf4.swg.HswgTableEventHandler;
import jp.co.talrilia.scf4.table.ScfDisplayContext;
import jp.co.talrilia.swing.SwgBorderPanel;
import jp.co.talrilia.swing.SwgButton;
import jp.co.talrilia.swing.SwgComponentUnit;
import jp.co.talrilia.swing.SwgFormLayout;
import jp.co.talrilia.swing.SwgTableView;
import jp.co.talrilia.swing.SwgUtil;

/**
 * 表コントロールパネル.<br>
 */
public class IswgTableControlPanel2 extends SwgBorderPanel implements ScfSqlClientEventHandler, HswgTableEventHandler {

	private static final long serialVersionUID = 7031375402990893547L;

	/**
	 * 項目群レイアウト管理.<br>
	 */
	protected SwgFormLayout formLayout1 = new SwgFormLayout(SwgFormLayout.HORIZONTAL);

	/**
	 * 項目群レイアウト管理.<br>
	 */
	protected SwgFormLayout formLayout2 = new SwgFormLayout(SwgFormLayout.HORIZONTAL);

	/**
	 * 項目群レイアウト管理.<br>
	 */
	protected SwgFormLayout formLayout3 = new SwgFormLayout(SwgFormLayout.HORIZONTAL);

	/**
	 * 表カラムモデル.<br>
	 */
	protected BsTableColumnModel tableColumnModel;

	/**
	 * 表モデル.<br>
	 */
	protected BsTableModel tableModel;

	/**
	 * コンテキスト.<br>
	 */
	private BsTableContext tableContext;

	/**
	 * 表ビュー.<br>
	 */
	protected SwgTableView tableView;

	/**
	 * 表表示コンテキスト.<br>
	 */
	protected ScfDisplayContext displayContextOrigin;

	/**
	 * エクスポートボタン.<br>
	 */
	public SwgButton exportButton;

	/**
	 * 印刷ボタン.<br>
	 */
	public SwgButton printButton;

	/**
	 * 全選択ボタン.<br>
	 */
	public SwgButton selectAllButton;

	/**
	 * 独自表表示設定ボタン.<br>
	 */
	public SwgButton displaySettingButton;

	/**
	 * ボタンサイズ.<br>
	 */
	protected Dimension buttonSize = new Dimension(24, 24);

	/**
	 * 操作不可制御コンポーネントリスト.<br>
	 */
	protected List<Component> componentList3 = new ArrayList<Component>();

	/**
	 * 独自表表示設定コントロールユニット.<br>
	 */
	SwgComponentUnit displaySettingControlUnit;

	/**
	 * コンストラクタ.<br>
	 * @throws Exception
	 */
	public IswgTableControlPanel2() throws Exception {

		// Each border area gets its own horizontal form layout with 4 px spacing and top margin:
		// addControl1 feeds the west area, while addControl2 and addControl3 feed the center area.
		formLayout1.unitSpace = 4;
		formLayout1.topMargin = 4;
		this.westPanel.setLayout(this.formLayout1);

		formLayout2.unitSpace = 4;
		formLayout2.topMargin = 4;
		this.centerPanel.setLayout(this.formLayout2);

		formLayout3.unitSpace = 4;
		formLayout3.topMargin = 4;
		this.eastPanel.setLayout(formLayout3);

		this.setBorderSize(0, 0, 200, 20);

		// A height of 32 leaves room for the 24 px buttons below the 4 px top margin.
		this.setPreferredSize(new Dimension(200, 32));
	}

	/**
	 * コントロール追加.<br>
	 * @param component コンポーネント
	 * @exception Exception
	 */
	public void addControl1(Component component) throws Exception {

		// The component is placed by appending a unit to the layout's list, not by calling add on
		// the panel directly.
		SwgComponentUnit componentUnit = new SwgComponentUnit(component);
		this.formLayout1.componentUnitList.add(componentUnit);
	}

	/**
	 * コントロール追加.<br>
	 * @param component コンポーネント
	 * @exception Exception
	 */
	public void addControl2(Component component) throws Exception {

		SwgComponentUnit componentUnit = new SwgComponentUnit(component);
		this.formLayout2.componentUnitList.add(componentUnit);
	}

	/**
	 * コントロール追加.<br>
	 * @param component コンポーネント
	 * @exception Exception
	 */
	public void addControl3(Component component, boolean validReset) throws Exception {

		// Placement goes to the center layout, the same as addControl2; the difference is the
		// optional registration below.
		SwgComponentUnit componentUnit = new SwgComponentUnit(component);
		this.formLayout2.componentUnitList.add(componentUnit);

		// Registered components are switched on or off together by setControlEnabled3, which
		// started calls with false when a load begins.
		if (validReset) {
			this.componentList3.add(component);
		}
	}

	/**
	 * コントロール追加.<br>
	 * @param component コンポーネント
	 * @exception Exception
	 */
	public void addControl3(Component component) throws Exception {

		// The one-argument form always registers the component for enable/disable control.
		this.addControl3(component, true);
	}

	/**
	 * イベント制御2.<br>
	 * @param ev イベント.
	 * @throws Exception
	 */
	@Override
	protected void actionPerformed2(ActionEvent ev) throws Exception {

		// The base panel's handling runs first; the subclass chains the same way and checks its
		// own buttons after this method returns.
		super.actionPerformed2(ev);

		// Sources are compared by identity against the button fields, so a button that was never
		// created (null field) never matches a real event source.
		if (ev.getSource() == this.exportButton) {
			this.exportButtonAction();

		} else if (ev.getSource() == this.printButton) {
			this.printButtonAction();

		} else if (ev.getSource() == this.selectAllButton) {
			this.selectAllButtonAction();

		} else if (ev.getSource() == this.displaySettingButton) {
			this.displaySettingButtonAction();
		}
	}

	/**
	 * コントロール有効無効設定2.<br>
	 * @param enable true／false
	 * @throws Exception
	 */
	public void setControlEnabled2(boolean enable) throws Exception {

		// Each null check lets this run when only some of the buttons were created through their
		// setters.
		if (this.exportButton != null) {
			this.exportButton.setEnabled(enable);
		}

		if (this.printButton != null) {
			this.printButton.setEnabled(enable);
		}

		if (this.selectAllButton != null) {
			this.selectAllButton.setEnabled(enable);
		}

		if (this.displaySettingButton != null) {
			this.displaySettingButton.setEnabled(enable);
		}
	}

	/**
	 * コントロール有効無効設定3.<br>
	 * @param enable true／false
	 * @throws Exception
	 */
	public void setControlEnabled3(boolean enable) throws Exception {

		SwgUtil.setEnabled(this.componentList3, enable);
	}

	/**
	 * エクスポートボタン設定.<br>
	 * @exception Exception
	 */
	public void setExportButton() throws Exception {

		// Registering the panel's shared actionListener routes clicks to actionPerformed2; the
		// button stays disabled until loaded reports success.
		this.exportButton = new SwgButton();
		this.exportButton.addActionListener(this.actionListener);
		this.exportButton.setIcon(new ImageIcon(AwtImageHelper.getImageAsIcon("export_64x64.png")));
		this.exportButton.setPreferredSize(this.buttonSize);
		this.exportButton.setToolTipText("現在の表をCSVなどの形式で出力します。");
		this.exportButton.setEnabled(false);

		this.addControl2(this.exportButton);
	}

	/**
	 * エクスポートボタンアクション.<br>
	 * @exception Exception
	 */
	protected void exportButtonAction() throws Exception {

		StringBuilder sb = new StringBuilder();
		// The path is built as export directory, then optional title plus "_", then the value from
		// create_yyyyMMdd_HHmmssSSS, then period_str and the csv extension name; a table titled
		// Orders gives a name beginning "Orders_" followed by the timestamp.
		sb.append(AfbApplication.getInstance().toReal(ScfConstants.DIR_export));

		// With no context or an empty title, the file name starts directly with the timestamp.
		if (this.tableContext != null) {
			if (!BsStringUtil.isEmpty(this.tableContext.title)) {
				sb.append(this.tableContext.title);
				sb.append("_");
			}
		}

		sb.append(BsFileUtil.create_yyyyMMdd_HHmmssSSS());
		sb.append(BsStringUtil.period_str);
		sb.append(BsCsvUtil.FileExtention.csv.name());

		// The wizard receives the model and column model stored by tableModelCreated, plus the
		// built path as its destination file.
		HswgExportWizerd exportWizerd = new HswgExportWizerd();
		exportWizerd.setData(this.tableModel, this.tableColumnModel);
		exportWizerd.setDestFile(new File(sb.toString()));
		exportWizerd.start(this);
	}

	/**
	 * 印刷ボタン設定.<br>
	 * @exception Exception
	 */
	public void setPrintButton() throws Exception {

		this.printButton = new SwgButton();
		this.printButton.setIcon(new ImageIcon(AwtImageHelper.getImageAsIcon("printer_view_64x64.png")));
		this.printButton.addActionListener(this.actionListener);
		this.printButton.setPreferredSize(this.buttonSize);
		this.printButton.setToolTipText("現在の表を簡易印刷します。");
		this.printButton.setEnabled(false);

		this.addControl2(this.printButton);
	}

	/**
	 * 印刷ボタンアクション.<br>
	 * @exception Exception
	 */
	protected void printButtonAction() throws Exception {

		// The "general_table.dfm" template page defines the layout; the generator fills it from
		// the model, column model, context and the client module's replacement properties.
		DcmPage templatePage = DcmnDocumentTemplateStub.getInstance().getDocForm("general_table.dfm");
		DcmcSimpleDocumentGenerator documentGenerator = new DcmcSimpleDocumentGenerator();
		documentGenerator.setTemplatePage(templatePage);

		DcmBook dcmBook = documentGenerator.doGenerate(
				this.tableModel,
				this.tableColumnModel,
				this.tableContext,
				DcmnClientModule.getInstance().getReplaceProperties());

		// Reads tableContext.title, so tableColumnReceived must have stored a non-null context
		// before print is pressed.
		IswgDocumentViewer.printPreview_v1(dcmBook, this.tableContext.title);
	}

	/**
	 * 全選択ボタン設定.<br>
	 * @exception Exception
	 */
	public void setSelectAllButton() throws Exception {

		// Same setup pattern as the other buttons; the click reaches selectAllButtonAction through
		// actionPerformed2.
		this.selectAllButton = new SwgButton();
		this.selectAllButton.addActionListener(this.actionListener);
		this.selectAllButton.setIcon(new ImageIcon(AwtImageHelper.getImageAsIcon("table_selection_all_64x64.png")));
		this.selectAllButton.setPreferredSize(this.buttonSize);
		this.selectAllButton.setToolTipText("全ての行を選択します。");
		this.selectAllButton.setEnabled(false);

		this.addControl2(this.selectAllButton);
	}

	/**
	 * 全選択ボタンアクション.<br>
	 * @exception Exception
	 */
	protected void selectAllButtonAction() throws Exception {
	}

	/**
	 * 独自表表示設定ボタン設定.<br>
	 * @param disp true=表示、false=非表示
	 * @exception Exception
	 */
	public void setDisplaySettingButton(boolean disp) throws Exception {

		// The button itself is created only on the first true call; every true call wraps it in a
		// new layout unit, adds that unit to the center layout, and keeps the latest one for later
		// removal.
		if (disp == true) {
			if (this.displaySettingButton == null) {
				this.displaySettingButton = new SwgButton();
				this.displaySettingButton.addActionListener(this.actionListener);
				this.displaySettingButton.setIcon(new ImageIcon(AwtImageHelper.getImageAsIcon("gear_64x64.png")));
				this.displaySettingButton.setPreferredSize(this.buttonSize);
				this.displaySettingButton.setToolTipText(BsWords.getInstance().configuration);
				this.displaySettingButton.setEnabled(false);
			}

			this.displaySettingControlUnit = new SwgComponentUnit(this.displaySettingButton);
			this.formLayout2.componentUnitList.add(this.displaySettingControlUnit);

		} else {
			// Removes the remembered unit from the center layout's list and also removes the
			// button from the east panel.
			if (this.displaySettingButton != null) {
				this.formLayout2.componentUnitList.remove(this.displaySettingControlUnit);
				this.eastPanel.remove(this.displaySettingButton);
			}
		}
	}

	/**
	 * 独自表表示設定を無効化.<br>
	 * @exception Exception
	 */
	public void displaySettingButtonDisable() throws Exception {

		if (this.displaySettingButton != null) {
			this.eastPanel.remove(this.displaySettingButton);
		}
	}

	/**
	 * 独自表表示設定ボタンアクション.<br>
	 * @exception Exception
	 */
	protected void displaySettingButtonAction() throws Exception {

		Component ownerCompow = this;

		HswgTableDisplayContextPanel tableDisplayContextPanel = new HswgTableDisplayContextPanel();

		// The dialog is seeded with the view's live column model, the table title and
		// displayContextOrigin; tableView and tableContext must already have been set by their
		// callbacks.
		tableDisplayContextPanel.setTargetData((BsTableColumnModel) this.tableView.getColumnModel(), this.tableContext.title, this.displayContextOrigin);

		// A null result leaves the view unchanged; otherwise the chosen display context is applied
		// to the table view.
		ScfDisplayContext displayContext = tableDisplayContextPanel.showAsDialog(ownerCompow);
		if (displayContext != null) {
			HswgTableDisplayUtil.applyDisplayContext(this.tableView, displayContext);
		}
	}

	/**
	 * コンテキスト取得.<br>
	 * @return コンテキスト
	 */
	public BsTableContext getTableContext() {

		return this.tableContext;
	}

	/**
	 * コンテキスト設定.<br>
	 * @param tableContext コンテキスト
	 */
	public void setTableContext(BsTableContext tableContext) {

		this.tableContext = tableContext;
	}

	/**
	 * 表示開始.<br>
	 * @param sqlClientTask ローダー
	 */
	@Override
	public void started(ScfSqlClientTask sqlClientTask) throws Exception {

		// A new load begins, so the buttons and every component registered through addControl3 are
		// disabled until loading ends.
		this.setControlEnabled2(false);
		this.setControlEnabled3(false);
	}

	/**
	 * カラム受信.
	 */
	@Override
	public void tableColumnReceived(
			ScfSqlClientTask sqlClientTask,
			List<BsTableColumn> tableColumnList,
			int requestedRowCount,
			BsTableContext tableContext)
			throws Exception {

		// The context stored here supplies the title used by the export file name, the print
		// preview and the settings dialog.
		this.setTableContext(tableContext);
	}

	/**
	 * 行受信.<br>
	 */
	@Override
	public void rowListReceived(ScfSqlClientTask sqlClientTask, List<List> rowList) throws Exception {
		// 未使用
	}

	/**
	 * 読込完了.<br>
	 * @param sqlClientTask ローダー
	 * @param success 全件読込済みか
	 */
	@Override
	public void loaded(ScfSqlClientTask sqlClientTask, boolean success) throws Exception {

		// A failed load leaves the buttons disabled; only success turns them back on.
		this.setControlEnabled2(success);
	}

	/**
	 * 読込完了時件数設定.<br>
	 * @param requestedRowCount 読込要求件数
	 * @param loadedRowCount 読込実行件数
	 */
	@Override
	public void loadedRowCountChanged(ScfSqlClientTask sqlClientTask, int requestedRowCount, int loadedRowCount)
			throws Exception {
		// 未使用
	}

	/**
	 * 結果受信.<br>
	 * @param result 結果
	 */
	@Override
	public void resultReceived(ScfSqlClientTask sqlClientTask, Object result) throws Exception {
		// 未使用
	}

	/**
	 * キャンセル開始.<br>
	 * @param sqlClientTask ローダー
	 * @param infoMsg 情報メッセージ
	 */
	@Override
	public void cancelStarted(ScfSqlClientTask sqlClientTask, Object infoMsg) throws Exception {
		// 未使用
	}

	/**
	 * キャンセル完了.<br>
	 * @param sqlClientTask ローダー
	 */
	@Override
	public void canceled(ScfSqlClientTask sqlClientTask) throws Exception {
		// 未使用
	}

	/**
	 * エラー発生.<br>
	 * @param t Exception
	 */
	@Override
	public void errorOccurred(ScfSqlClientTask sqlClientTask, Throwable t) {
		// 未使用
	}

	/**
	 * モデル生成.<br>
	 * @param tableModel 表モデル
	 */
	@Override
	public void tableModelCreated(BsTableModel tableModel) throws Exception {

		// The column model is taken from the table model so that export and print always work on a
		// matching pair.
		this.tableModel = tableModel;
		this.tableColumnModel = this.tableModel.getTableColumnModel();
	}

	/**
	 * ビュー生成.<br>
	 * @param tableView 表ビュー
	 */
	@Override
	public void tableViewCreated(SwgTableView tableView) throws Exception {

		// Needed by the settings dialog, which reads and changes this view's column model.
		this.tableView = tableView;
	}
}
