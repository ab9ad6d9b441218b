/*
 * Data-view panel whose search conditions are a JavaFX node shown inside a Swing JFXPanel. The
 * constructor creates the panel and queues construction of its root pane on the FX thread.
 * setConditionNode stores a node and queues its display. The tab overrides record the node current
 * at the time each result tab is added and rebuild from that node when the tab is selected. init
 * supplies the first node when none has been set.
 */
package jp.co.talrilia.scf6.swg;

import java.awt.Component;
import java.awt.Image;
import java.util.IdentityHashMap;
import java.util.Map;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.BorderPane;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.scf5.swg.IswgAbstractDataViewPanel;

/**
 * データ参照パネル（Swing の一覧ウィンドウで、検索条件を JavaFX で表示する）
 * <p>
 * 条件の領域に JFXPanel を置き、{@link #setConditionNode(Node)} のノードを表示する。
 * 結果タブを加えるときにその時点の条件ノードをタブに結び付け、タブが選ばれると
 * {@link #createConditionNode(int, Node)} でそのノードから新しい条件ノードを作って表示する
 * （タブごとに検索した条件に戻る）。条件ノードが無いまま {@link #init()} されると、
 * createConditionNode(-1, null) で最初の条件ノードを作る。
 * </p>
 */
public abstract class JswgAbstractDataViewPanel_FxCondition extends IswgAbstractDataViewPanel {

	private static final long serialVersionUID = -4460532946305707766L;

	/** 条件を表示する JFXPanel */
	protected JFXPanel conditionFxPanel;

	/** 条件の JFXPanel のルート（FXスレッドで作る） */
	protected BorderPane conditionRootPane;

	/** 条件ノード */
	protected Node conditionNode;

	/** 結果タブの内容ごとの、検索したときの条件ノード */
	protected Map<Component, Node> contentMap = new IdentityHashMap<Component, Node>();

	/**
	 * コンストラクタ
	 * @param dataViewStyle 画面の形式
	 * @throws Exception 例外
	 */
	public JswgAbstractDataViewPanel_FxCondition(DataViewStyle dataViewStyle) throws Exception {
		super(dataViewStyle);

		FxPlatform.init();
		conditionFxPanel = new JFXPanel();
		setConditonComponent(conditionFxPanel);

		// The root pane reads conditionNode when this task runs rather than when it is queued, so
		// a node set in the meantime is still shown.
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					conditionRootPane = new BorderPane();
					conditionRootPane.setCenter(conditionNode);
					conditionFxPanel.setScene(new FxScene(conditionRootPane));
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});
	}

	/**
	 * 条件ノードを作る。
	 * @param tabIndex 選ばれた結果タブの位置（最初の条件なら -1）
	 * @param preConditionNode そのタブで検索したときの条件ノード（無ければ null）
	 * @return 表示する条件ノード
	 * @throws Exception 例外
	 */
	protected abstract Parent createConditionNode(int tabIndex, Node preConditionNode) throws Exception;

	/**
	 * 条件ノードを取得する。
	 * @return 条件ノード
	 */
	public Node getConditionNode() {
		return conditionNode;
	}

	/**
	 * 条件ノードを設定する（表示は FXスレッドで差し替える）。
	 * @param conditionNode 条件ノード
	 */
	public void setConditionNode(Node conditionNode) {
		this.conditionNode = conditionNode;
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				// conditionRootPane is assigned only by the constructor's FX task. If that task
				// has not run yet, it will pick up this same node itself, so skipping the update
				// here loses nothing.
				if (conditionRootPane != null) {
					conditionRootPane.setCenter(conditionNode);
				}
			}
		});
	}

	/**
	 * 画面を組み立てる。条件ノードが無ければ最初の条件ノードを作る。
	 * @throws Exception 例外
	 */
	@Override
	public void init() throws Exception {
		// createConditionNode runs on the caller's thread. Only the display change is moved to the
		// FX thread.
		if (conditionNode == null) {
			setConditionNode(createConditionNode(-1, null));
		}
		super.init();
	}

	/**
	 * 結果タブを加える：今の条件ノードをタブに結び付ける。
	 */
	@Override
	protected void addTad(Component contentComponent) throws Exception {
		// contentMap is an IdentityHashMap, so tabs are told apart by reference. The entry is
		// stored before super.addTad, so any tabSelected call made during that method finds it.
		contentMap.put(contentComponent, conditionNode);
		super.addTad(contentComponent);
	}

	/**
	 * 結果タブを閉じる：タブに結び付けた条件ノードを捨てる。
	 */
	@Override
	protected void removeTab(Component contentComponent) throws Exception {
		super.removeTab(contentComponent);
		contentMap.remove(contentComponent);
	}

	/**
	 * 結果タブが選ばれた：そのタブで検索した条件から条件ノードを作り直して表示する。
	 */
	@Override
	protected void tabSelected(int index, Component contentComponent) throws Exception {
		super.tabSelected(index, contentComponent);
		// A tab with no stored entry yields null here. For example, selecting tab 2 calls
		// createConditionNode(2, null).
		Node preConditionNode = contentMap.get(contentComponent);
		setConditionNode(createConditionNode(index, preConditionNode));
	}

	/**
	 * ウィンドウのアイコン。
	 */
	@Override
	protected Image getIconImage() throws Exception {
		return AwtImageHelper.getImage("document_64x64.png");
	}
}
