/*
 * Panel that shows a table, or other content such as a progress pane, in a central area, with a
 * control panel for export and print below it. Callers first install a model with setTableModel
 * and then a view with setTableView. Each setter stores the object and forwards it to the control
 * panel through the created hooks. The view's selection, mouse and column-model events reach
 * overridable hooks. A left click on a header sorts the model by that column, and sortColumn keeps
 * the last sorted column so a second click reverses the order.
 */
package jp.co.talrilia.scf5.swg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javafx.embed.swing.JFXPanel;
import javafx.scene.layout.Pane;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.extension.FxxProgressIndicationPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.scf4.swg.HswgTableEventHandler;
import jp.co.talrilia.swing.SwgPanel;
import jp.co.talrilia.swing.SwgTableView;

/**
 * 表パネル
 * <p>
 * 中央に表（または処理中表示・メッセージ）を、下に表コントロールパネル（{@link IswgTableControlPanel3}：
 * エクスポート、印刷など）を置く。
 * </p>
 * <ul>
 * <li>{@link #setTableModel(BsTableModel)} / {@link #setTableView(SwgTableView)} で表を差し替えると、
 * {@link #tableModelCreated(BsTableModel)} / {@link #tableViewCreated(SwgTableView)} が呼ばれ、表コントロールパネルにも伝わる。</li>
 * <li>見出しをクリックするとその列で並べ替える（同じ列をもう一度クリックすると逆順）。並べ替えは行を動かさず、
 * 表モデルのインデクサ（行インデックス→行ID）を作り替える。</li>
 * <li>表の選択・クリック・列の移動は tableSelectionChanged / tableMouseClicked / tableMouseReleased / columnMoved
 * のフックに届く。</li>
 * </ul>
 */
public class IswgTablePanel extends SwgPanel implements HswgTableEventHandler, TableColumnModelListener {

	private static final long serialVersionUID = -5325062066662313049L;

	/** 印刷ボタンを置くか（アプリケーションが起動時に設定する） */
	public static boolean printButtonEnabled = true;

	/** 表コントロールパネル */
	protected IswgTableControlPanel3 tableControlPanel;

	/** 中央（表示内容）パネル */
	protected JPanel mainPanel = new JPanel(new BorderLayout());

	/** 表モデル */
	private BsTableModel tableModel;

	/** 表ビュー */
	private SwgTableView tableView;

	/** 表コンテキスト */
	private BsTableContext tableContext;

	/** 最後に並べ替えた列（未ソートなら null） */
	protected BsTableColumn sortColumn;

	/** 表と見出しのマウス操作 */
	protected MouseAdapter tableMouseAdapter = new MouseAdapter() {
		// The same adapter is attached to both the table and its header, so tableMouseClicked has
		// to check the event source. Exceptions from the hooks go to handleException instead of
		// escaping into Swing's event dispatch.
		@Override
		public void mouseClicked(MouseEvent ev) {
			try {
				tableMouseClicked(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}

		@Override
		public void mouseReleased(MouseEvent ev) {
			try {
				tableMouseReleased(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};

	/** 表の選択 */
	protected ListSelectionListener tableSelectionListener = new ListSelectionListener() {
		@Override
		public void valueChanged(ListSelectionEvent ev) {
			try {
				tableSelectionChanged(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};

	/**
	 * コンストラクタ
	 * @throws Exception 例外
	 */
	public IswgTablePanel() throws Exception {
		// createControlPanel is public and runs from this constructor, so an override in a
		// subclass runs before that subclass's own field initializers and must not depend on them.
		super(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);

		tableControlPanel = createControlPanel();
		add(tableControlPanel, BorderLayout.SOUTH);
	}

	/**
	 * 表コントロールパネルを作成する（エクスポートボタンと、printButtonEnabled なら印刷ボタン）。
	 * @return 表コントロールパネル
	 * @throws Exception 例外
	 */
	public IswgTableControlPanel3 createControlPanel() throws Exception {
		IswgTableControlPanel3 tableControlPanel = new IswgTableControlPanel3();
		tableControlPanel.setExportButton();
		// printButtonEnabled is static and is read only here, so changing it affects panels
		// constructed afterwards but not existing ones.
		if (printButtonEnabled) {
			tableControlPanel.setPrintButton();
		}
		return tableControlPanel;
	}

	/**
	 * 表示内容を差し替える（イベントディスパッチスレッド以外から呼ばれた場合はそちらに回す）。
	 * @param component 表示するコンポーネント
	 */
	public void setMainContent(Component component) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				mainPanel.removeAll();
				mainPanel.add(component, BorderLayout.CENTER);
				// After removeAll and add, revalidate recomputes the layout and repaint clears the
				// old content.
				mainPanel.revalidate();
				mainPanel.repaint();
			}
		};
		// On the event dispatch thread the swap happens at once. From any other thread it is
		// queued, so the new content is not yet in place when this method returns.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * 処理中表示（JavaFX のプログレスインジケータ）に切り替える。
	 * @throws Exception 例外
	 */
	protected void setPogressIndicator() throws Exception {
		// The whole switch is queued with invokeLater, even when the caller is already on the
		// event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JFXPanel jfxPanel = new JFXPanel();
				// The scene is built on the FX thread. setMainContent below runs on the event
				// dispatch thread without waiting for it, so the JFXPanel can appear briefly
				// before its scene is set.
				FxPlatform.runLater(new Runnable() {
					@Override
					public void run() {
						try {
							FxxProgressIndicationPane progressIndicationPane = new FxxProgressIndicationPane();
							// The subclass hook adds its parts to the pane before the scene is
							// attached.
							setPogressIndicator_L3(progressIndicationPane.vBox);
							jfxPanel.setScene(new FxScene(progressIndicationPane));
						} catch (Exception ex) {
							handleException(ex);
						}
					}
				});
				setMainContent(jfxPanel);
			}
		});
	}

	/**
	 * 処理中表示に部品を加える（FXスレッドで呼ばれる。サブクラスで実装する）。
	 * @param pane 処理中表示の部品を並べるペイン
	 * @throws Exception 例外
	 */
	protected void setPogressIndicator_L3(Pane pane) throws Exception {
	}

	/**
	 * 表モデルを取得する。
	 * @return 表モデル
	 */
	public BsTableModel getTableModel() {
		return tableModel;
	}

	/**
	 * 表モデルを設定し、{@link #tableModelCreated(BsTableModel)} を呼ぶ。
	 * @param tableModel 表モデル
	 * @throws Exception 例外
	 */
	public void setTableModel(BsTableModel tableModel) throws Exception {
		this.tableModel = tableModel;
		// A new model means the previous sort column no longer applies, so the next header click
		// always starts ascending. No view is built here; setTableView must be called separately.
		this.sortColumn = null;
		tableModelCreated(tableModel);
	}

	/**
	 * 今の表モデルの表ビューを作成する。
	 * @return 表ビュー
	 * @throws Exception 例外
	 */
	protected SwgTableView createTableView() throws Exception {
		return createTableView(getTableModel());
	}

	/**
	 * 表モデルの表ビューを作成する（列は表モデルの列モデルをそのまま使う）。
	 * @param tableModel 表モデル
	 * @return 表ビュー
	 * @throws Exception 例外
	 */
	protected SwgTableView createTableView(BsTableModel tableModel) throws Exception {
		// The view shares the model's own column model, so a column moved in the view is also
		// moved in that column model.
		return new SwgTableView(tableModel, tableModel.getTableColumnModel());
	}

	/**
	 * 表ビューを取得する。
	 * @return 表ビュー
	 */
	public SwgTableView getTableView() {
		return tableView;
	}

	/**
	 * 表ビューを設定して表示し、{@link #tableViewCreated(SwgTableView)} を呼ぶ。
	 * @param tableView 表ビュー
	 * @throws Exception 例外
	 */
	public void setTableView(SwgTableView tableView) throws Exception {
		this.tableView = tableView;

		// Listeners are attached to the view passed in, and then it is shown inside a new
		// JScrollPane.
		tableView.getSelectionModel().addListSelectionListener(tableSelectionListener);
		tableView.addMouseListener(tableMouseAdapter);
		tableView.getTableHeader().addMouseListener(tableMouseAdapter);
		tableView.getColumnModel().addColumnModelListener(this);

		setMainContent(new JScrollPane(tableView));

		tableViewCreated(tableView);
	}

	/**
	 * 表コンテキストを取得する。
	 * @return 表コンテキスト
	 */
	public BsTableContext getTableContext() {
		return tableContext;
	}

	/**
	 * 表コンテキストを設定する。
	 * @param tableContext 表コンテキスト
	 */
	public void setTableContext(BsTableContext tableContext) {
		this.tableContext = tableContext;
	}

	/**
	 * 表モデルが作成された（表コントロールパネルに伝える）。
	 * @param tableModel 表モデル
	 * @throws Exception 例外
	 */
	@Override
	public void tableModelCreated(BsTableModel tableModel) throws Exception {
		tableControlPanel.tableModelCreated(tableModel);
	}

	/**
	 * 表ビューが作成された（表コントロールパネルに伝える）。
	 * @param tableView 表ビュー
	 * @throws Exception 例外
	 */
	@Override
	public void tableViewCreated(SwgTableView tableView) throws Exception {
		tableControlPanel.tableViewCreated(tableView);
	}

	/**
	 * 表（または見出し）がクリックされた。見出しの左クリックならその列で並べ替える。
	 * @param ev マウスイベント
	 * @throws Exception 例外
	 */
	protected void tableMouseClicked(MouseEvent ev) throws Exception {
		if (ev.getSource() instanceof JTableHeader && SwingUtilities.isLeftMouseButton(ev)) {
			JTableHeader tableHeader = (JTableHeader) ev.getSource();
			// columnAtPoint returns -1 when the click falls outside every column, which the check
			// below skips.
			int columnIndex = tableHeader.columnAtPoint(ev.getPoint());
			if (columnIndex >= 0) {
				sort(columnIndex);
			}
		}
	}

	/**
	 * 列（表示位置）で並べ替える。直前に並べ替えた列なら向きを逆にし、別の列なら昇順にする。
	 * @param columnIndex 列の表示位置
	 * @throws Exception 例外
	 */
	protected void sort(int columnIndex) throws Exception {
		// columnIndex is a view position. getModelIndex below converts it, so after a drag that
		// puts model column 3 at view position 0, a click there sorts by model column 3.
		TableColumn tableColumn = tableView.getColumnModel().getColumn(columnIndex);
		// Plain TableColumns carry no sort direction, so clicks on them are ignored.
		if (!(tableColumn instanceof BsTableColumn)) {
			return;
		}
		BsTableColumn bsTableColumn = (BsTableColumn) tableColumn;
		// The match is by identity. For example, clicking A sets ascending to true, clicking A
		// again sets it to false, clicking B sets B to true, and clicking A once more resets A to
		// true.
		if (bsTableColumn == sortColumn) {
			bsTableColumn.ascending = !bsTableColumn.ascending;
		} else {
			bsTableColumn.ascending = true;
		}
		sortColumn = bsTableColumn;
		BsTableUtil.sort(tableModel, bsTableColumn.ascending, bsTableColumn.getModelIndex());
	}

	/**
	 * 表（または見出し）でマウスボタンが離された（サブクラスで実装する）。
	 * @param ev マウスイベント
	 * @throws Exception 例外
	 */
	protected void tableMouseReleased(MouseEvent ev) throws Exception {
	}

	/**
	 * 表の選択が変わった（サブクラスで実装する）。
	 * @param ev 選択イベント
	 * @throws Exception 例外
	 */
	protected void tableSelectionChanged(ListSelectionEvent ev) throws Exception {
	}

	/**
	 * 列が移動した（サブクラスで実装する。ドラッグ中は何度も呼ばれる）。
	 * @param ev 列モデルイベント
	 */
	@Override
	public void columnMoved(TableColumnModelEvent ev) {
	}

	/**
	 * The other column-model events are not used.
	 */
	@Override
	public void columnAdded(TableColumnModelEvent ev) {
	}

	@Override
	public void columnRemoved(TableColumnModelEvent ev) {
	}

	@Override
	public void columnMarginChanged(ChangeEvent ev) {
	}

	@Override
	public void columnSelectionChanged(ListSelectionEvent ev) {
	}
}
