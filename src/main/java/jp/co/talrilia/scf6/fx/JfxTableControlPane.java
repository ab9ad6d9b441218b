/*
 * Bottom toolbar for a table tab: it always has an export button, and setDisplaySettingButton can
 * add or remove a display-settings button. setData supplies the column model, table model and
 * context that both buttons use, and the context's tableName becomes the title used as the default
 * export file name. Both buttons send their clicks to actionPerformed, which sends each click to
 * the matching action.
 */
package jp.co.talrilia.scf6.fx;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;

import javax.swing.table.TableModel;

import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.poi.PoiUtil;
import jp.co.talrilia.scf.util.ScfFileUtil;
import jp.co.talrilia.scf4.fx.HfxExportWizard;
import jp.co.talrilia.scf4.fx.TmpEvent;
import jp.co.talrilia.scf4.table.ScfDisplayContext;

/**
 * ハードJavaFX制御用テーブルコントロールパネル<br>
 *
 */
public class JfxTableControlPane extends FxDecoratePane {

	// テーブル列モデル
	protected BsTableColumnModel swgTableColumnModel;
	// テーブルモデル
	protected TableModel swgTableModel;
	// テーブルコンテキスト
	protected BsTableContext tableContext;
	// エクスポートボタン
	protected Button exportButton;
	// 表示設定ボタン
	protected Button displaySettingButton;
	// エクスポートの初期ファイル名に使用
	protected String title;

	// 表示設定(外部から渡される)
	protected ScfDisplayContext displayContextOrigin;

	/**
	 * コンストラクタ
	 */
	public JfxTableControlPane() throws Exception {

		// initControl is called from this constructor, so an override in a subclass runs before
		// that subclass's own fields are initialized.
		initComponent();
	}

	/**
	 * Buttons are added to control group 0; the field initializer runs before the constructor
	 * body, so the value is already set when initControl runs.
	 */
	protected int groupNumber = 0;

	protected void initComponent() throws Exception {

		//コントロールボタンを左に寄せる
		getControlPane().setAlignmentPos(Pos.CENTER_LEFT);

		setPrefHeight(24);
		//コントロールボタンの作成（サブクラスで上書き可能）
		initControl();

	}

	protected void initControl() throws Exception {
		exportButton = new FxButton();
		exportButton.setOnAction(actionEventHandler);
		exportButton.setGraphic(FxImageHelper.createImageView_icon("export_64x64.png"));
		exportButton.setTooltip(new Tooltip(BsWords.getInstance().export));

		getControlPane().addControl(groupNumber, exportButton);

	}

	/**
	 * 
	 *  テーブルデータ設定
	 *
	 */
	public void setData(BsTableColumnModel thisTableColumnModel, TableModel thisTableModel, BsTableContext tableContext) throws Exception {

		this.swgTableColumnModel = thisTableColumnModel;
		this.swgTableModel = thisTableModel;
		this.tableContext = tableContext;

		if (tableContext != null) {
			// A null context leaves the previous title in place.
			setTitle(tableContext.tableName);
		}
	}

	/**
	 * タイトル取得
	 * 初期ファイル名に使用
	 * @return タイトル
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * タイトル設定
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * イベント
	 */
	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == exportButton) {
			// エクスポート
			String filePath = ScfFileUtil.createFilePath(getTitle());
			HfxExportWizard exportWizard = new HfxExportWizard();

			exportWizard.setCondition(PoiUtil.createExportCondition(), swgTableColumnModel, swgTableModel, new File(filePath));

			exportWizard.show(getScene().getWindow());

		} else if (ev.getSource() == displaySettingButton) {
			// 表示設定ダイアログ表示
			displaySettingButtonAction();
		}
	}

	/**
	 * 表示設定ボタンの表示設定
	 * @param disp 表示有無
	 */
	public void setDisplaySettingButton(boolean disp) throws Exception {

		// A button is only created when none exists and only removed when one exists, so repeating
		// a call with the same value changes nothing.
		if (disp && displaySettingButton == null) {

			displaySettingButton = new FxButton();
			displaySettingButton.setOnAction(actionEventHandler);
			displaySettingButton.setGraphic(FxImageHelper.createImageView_icon("gear_64x64.png"));
			displaySettingButton.setTooltip(new Tooltip(BsWords.getInstance().configuration));

			getControlPane().addControl(groupNumber, displaySettingButton);
		} else if (!disp && displaySettingButton != null) {

			getControlPane().removeControl(displaySettingButton);
			displaySettingButton = null;
		}
	}

	/**
	 * 表示設定ボタンの処理
	 */
	protected void displaySettingButtonAction() throws Exception {

		JfxDisplayContextPane displayContextPane = new JfxDisplayContextPane();
		// This reads tableContext.title, so setData must have been called with a non-null context.
		displayContextPane.tableDisplayContextPanel.setTargetData(swgTableColumnModel, tableContext.title, displayContextOrigin);

		ScfDisplayContext displayContext = displayContextPane.show(FxUtil.getWindow(this));

		// A null result means the dialog closed without OK; only a non-null result builds a
		// displayContextChanged event carrying the new context.
		if (displayContext != null) {
			// OKボタン時のみ
			// 表示設定変更イベントを作成
			TmpEvent tmpEvent = new TmpEvent(this, TmpEvent.EventType.displayContextChanged);
			tmpEvent.setUserObject(displayContext);
		}
	}


}
