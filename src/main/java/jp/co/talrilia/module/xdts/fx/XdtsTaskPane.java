package jp.co.talrilia.module.xdts.fx;

import javafx.event.ActionEvent;
import javafx.scene.layout.Pane;

import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.XdtsTask;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;

/**
 * タスク表示用のパネルクラス.
 *
 */
public class XdtsTaskPane extends FxBorderPane {

	/** 上部のエレメントパネル. */
	FxFlowPane		topPane				= new FxFlowPane(11);

	/** 下部の余白パネル. */
	Pane			bottomPane			= new Pane();

	/** 右側の余白パネル. */
	Pane			rightPane			= new Pane();

	/** タスク名. */
	FxTextField		nameTextField		= new FxTextField();

	/** データソース. */
	XdtsDataSourcePane	dataSourcePane		= new XdtsDataSourcePane(XdtsDataSourcePane.Mode.display);

	/** 実行クエリ エディタ. */
	XdtsSqlEditPane		queryEditor			= new XdtsSqlEditPane();

	/** モデル. */
	XdtsTask		task;

	/**
	 * コンストラクタ.
	 * @throws Exception 全ての例外
	 */
	public XdtsTaskPane() throws Exception {
		// All child panes are field initialisers, so they exist before initComponent lays them
		// out.
		initComponent();
	}

	/**
	 * デフォルトのコンポーネントを設定する.
	 *
	 */
	protected void initComponent() throws Exception {
		//Top

		FxNodeUnit nodeUnit = new FxNodeUnit(dataSourcePane);
		topPane.addNodeUnit(nodeUnit);
		topPane.setPrefHeight(40);
		this.setTop(topPane);

		//BOTTOM
		bottomPane.setPrefHeight(8);
		this.setBottom(bottomPane);

		//Right
		rightPane.setPrefWidth(8);
		this.setRight(rightPane);

		// The query editor fills the center; the 8-pixel bottom and right panes only add margins.
		this.setCenter(queryEditor);

		FxUtil.defaultInitialize(this);
	}

	/**
	 * モデルを設定する.
	 * @param task タスク
	 * @throws Exception 全ての例外
	 */
	public void setData(XdtsTask task) throws Exception {
		this.task = task;
		// Throws if task is null; the caller must always pass a task object.
		nameTextField.setText(task.name);
		queryEditor.setSql(task.query);
		// A new task has no data source yet (-1); a saved one shows its own, which storeData keeps.
		if (task.dataSourceId != -1) {
			dataSourcePane.setData(XdtsProfileStub.getInstance().getProfileById(task.dataSourceId));
		}
	}

	/**
	 * 設定されたデータを取得する.
	 * @param task
	 *            タスクを設定する
	 * @throws Exception 全ての例外
	 */
	public void storeData(XdtsTask task) throws Exception {
		task.name = nameTextField.getText();
		// Throws if the data source pane returns no profile, so a data source must be chosen
		// before storing.
		XdtsProfile profile = dataSourcePane.getProfile();
		task.dataSourceId = profile.getEntityId();
		task.query = queryEditor.getSql();
	}

	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
	}
}
