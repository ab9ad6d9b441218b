/*
 * Shows a resizable window for editing one data model's header and its fields. setData keeps the
 * given model, makes a clone for editing, fills the header pane and the field list from the clone,
 * and shows its first field in the right-hand field pane, creating a default field when there are
 * none. Picking a row in the field list calls mmdSelected, which stores the field pane into the
 * field it currently shows before showing the new one. The completion button stores the panes,
 * hands the clone to the model stub and closes the stage. setData should run before show, and show
 * must run before any button is pressed, because the buttons close the stage that show creates.
 */
package jp.co.talrilia.module.mmdx.fx;

import java.sql.Types;

import javax.swing.JOptionPane;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.SplitPane;
import javafx.scene.text.Font;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.util.DtsWordManagerImpl;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.mmdx.model.MmdxField;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.module.mmdx.stub.MmdxModelStub;

/**
 * データモデル登録　編集<br>
 */
public class MmdxModelEditor implements MmdxEventHandler {
	/**
	 * Built when the editor is created, so its three buttons exist before setComponant places the
	 * header pane and split pane into it.
	 */
	protected FxDecoratePane decoratePane = new InnerDecoratePane();

	protected SplitPane splitPane = new SplitPane();
	protected MmdxHeaderPane mmdHeaderPane = new MmdxHeaderPane();
	protected MmdxFieldListPane fieldListPane = new MmdxFieldListPane();
	protected MmdxFieldPane mmdFieldPane = new MmdxFieldPane();

	/**
	 * 編集前の変数
	 */
	protected MmdxModel mmdxModel1;

	/**
	 * 編集用のクローン変数
	 */
	protected MmdxModel mmdxModel2;

	/**
	 * インナークラス：デコレーターパネル
	 */
	class InnerDecoratePane extends FxDecoratePane {
		/**
		 * actionPerformed matches the event source against these fields by identity, so each
		 * button must stay the same instance.
		 */
		Button completionButton = createButton(BsWords.getInstance().completion);
		Button cancelButton = createButton(BsWords.getInstance().cancel);
		Button button3 = createButton("行追加");

		public InnerDecoratePane() throws Exception {
		}

		@Override
		public void actionPerformed(ActionEvent ev) throws Exception {
			super.actionPerformed(ev);

			// The panes are stored before putDataModel so the clone that is handed over holds the
			// edits still sitting in the header and field panes.
			if (ev.getSource() == completionButton) {
				// 完了決定
				MmdxModelEditor.this.storeData();

				BsResult result = new BsResult();
				if (result.hasError()) {
					String message = BsMessageCreator.getInstance().createMessage(result.getErrorList());
					FxOptionPane.showMessageDialog(this, message, BsWords.getInstance().warning, JOptionPane.WARNING_MESSAGE);
					return;
				} else {
					// 置き換え
					MmdxModelStub.getInstance().putDataModel(mmdxModel2);

					// stage is assigned only in show.
					MmdxModelEditor.this.stage.close();
				}

			} else if (ev.getSource() == cancelButton) {
				// 編集キャンセル
				MmdxModelEditor.this.stage.close();

			} else if (ev.getSource() == button3) {
				// 行追加
				MmdxField mmdField = createDefault(mmdxModel2.getFieldCount() + 1);
				// The sequence is the current count plus one, so with 3 fields the new row is
				// named "field_4" with VARCHAR size 20; it is then selected through mmdSelected,
				// which first stores the field shown before it.
				mmdxModel2.addField(mmdField);
				MmdxModelEditor.this.mmdSelected(mmdField);
				// The list is reloaded after the add so the new row appears; an empty word manager
				// leaves the logical names blank.
				fieldListPane.setData(mmdxModel2, new DtsWordManagerImpl());
			}
		}

	}

	protected Stage stage;

	/**
	 * コンストラクタ
	 * @throws Exception
	 */
	public MmdxModelEditor() throws Exception {
		// The panes, layout, list handler and font are all set up here, so the editor has no data
		// until setData is called.
		setComponant();
	}

	/**
	 * コンポーネントの設定
	 * @throws Exception
	 */
	protected void setComponant() throws Exception {
		mmdHeaderPane.setPrefSize(10, 100);
		decoratePane.setTop(mmdHeaderPane);

		splitPane.getItems().addAll(fieldListPane, mmdFieldPane);
		// These positions hold only until show queues its own divider update.
		splitPane.setDividerPositions(0.3f, 0.6f);

		decoratePane.setCenter(splitPane);

		// データ選択のイベントにハンドラを登録
		fieldListPane.addEventHandler(this);

		// Applies the bold 12 point font to the whole decorate pane, then recomputes its preferred
		// size for that font.
		setFont(FxFontUtil.font_12b);
	}

	/**
	 * フォントの設定
	 * @param _font 設定フォント
	 * @throws Exception
	 */
	public void setFont(Font _font) throws Exception {
		FxUtil.setFont(decoratePane, _font);
		FxUtil.setPrefSize(decoratePane);
	}

	/**
	 * データの格納
	 * @throws Exception
	 */
	protected void storeData() throws Exception {
		// The field pane is stored only while it shows a field, since it has nothing to write back
		// before the first selection.
		mmdHeaderPane.storeData();
		if (mmdFieldPane.mmdxField != null) {
			mmdFieldPane.storeData();
		}
	}

	/**
	 * データの設定
	 * @param _mmdxModel データモデル
	 * @throws Exception
	 */
	public void setData(MmdxModel _mmdxModel) throws Exception {
		this.mmdxModel1 = _mmdxModel;

		// 編集用のクローンコピー
		this.mmdxModel2 = BsCloneUtil.createClone(mmdxModel1);

		// The header pane gets the clone, not the original, so that its edits go into the copy.
		mmdHeaderPane.setXmmd(mmdxModel2);

		fieldListPane.setData(this.mmdxModel2, new DtsWordManagerImpl());

		// With an empty model, createDefault(1) adds "field_1" of type VARCHAR with size 20 and
		// shows it.
		if (mmdxModel2.getFieldCount() <= 0) {
			//項目情報がなければ、生成して選択
			MmdxField mmdxField = createDefault(1);
			mmdxModel2.addField(mmdxField);
			mmdSelected_L2(mmdxField);

		} else {
			MmdxField mmdxField = mmdxModel2.getField(0);
			mmdSelected_L2(mmdxField);
		}
	}

	/**
	 * 項目情報の生成
	 * @return 項目情報
	 * @throws Exception
	 */
	public MmdxField createDefault(int _seq) throws Exception {
		// Each new field starts as VARCHAR with size 20 and is named "field_" followed by the
		// given number; the name is not checked against the other fields.
		MmdxField mmdField = new MmdxField();
		mmdField.columnName = "field_" + _seq;
		mmdField.sqlTypeId = Types.VARCHAR;
		mmdField.dataSize = 20;
		return mmdField;
	}

	/**
	 * コンポーネントの表示
	 * @throws Exception
	 */
	public void show(Window ownerWindow) throws Exception {
		// A new stage is made on each call, and stage then always refers to the latest window.
		stage = new Stage();

		// The window is application-modal only when an owner is given; with null it opens as a
		// free window.
		if (ownerWindow != null) {
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.initOwner(ownerWindow);
		}

		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
			}
		});

		// Runs later on the FX thread, after show has returned, and moves the first divider from
		// 0.3 to 0.4.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				splitPane.setDividerPositions(0.4f, 0.6f);
			}
		});

		FxScene scene = new FxScene(decoratePane);
		stage.setScene(scene);

		stage.centerOnScreen();
		stage.setResizable(true);
		stage.setWidth(1400);
		stage.setHeight(800);
		stage.setTitle("Data Madel Editor");
		FxImageHelper.setStageIcon(stage);

		// show does not block, so the caller goes on while the editor is open.
		stage.show();
	}

	@Override
	public void mmdSelected(Object mmdData) throws Exception {
		// Selections that are not MmdxField objects are ignored.
		if (mmdData instanceof MmdxField) {
			MmdxField mmdField = (MmdxField) mmdData;
			// If the warning is shown, the method returns and the field that was shown stays in
			// the pane.
			if (mmdFieldPane.mmdxField != null) {
				// 右のコンポーネントに値が設定されていたら項目選択判定
				mmdFieldPane.storeData();

				BsResult result = new BsResult();
				if (result.hasError()) {
					String message = BsMessageCreator.getInstance().createMessage(result.getErrorList());
					FxOptionPane.showMessageDialog(stage, message, BsWords.getInstance().warning, JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			mmdSelected_L2(mmdField);
		}
	}

	/**
	 * Shows the field without storing the one shown before; setData uses it directly because no
	 * earlier edits need saving.
	 */
	public void mmdSelected_L2(MmdxField mmdField) throws Exception {
		mmdFieldPane.setXmmdField(mmdField);
	}

}
