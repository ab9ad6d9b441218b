/*
 * Assembles a search window whose subclasses supply the condition component, validation, request
 * and table panel, while this base class runs the flow around them. The execute button goes
 * through confirmCondition and doSearch; doSearch builds the request on the calling thread and
 * creates, tabs and loads the table panel on the event dispatch thread. Shared state is the tab
 * counter, the tabbed pane and the frame, which close walks to stop every table panel before
 * disposing the window.
 */
package jp.co.talrilia.scf5.swg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.swing.SwgButton;
import jp.co.talrilia.swing.SwgFrame;
import jp.co.talrilia.swing.SwgPanel;
import jp.co.talrilia.swing.SwgUtil;

/**
 * データ参照パネル（一覧ウィンドウ）の基底クラス
 * <p>
 * 上に検索条件の領域（条件のコンポーネントと、実行ボタンなどの操作ボタン）、下に結果のタブを置く。
 * 実行ボタンで {@link #validateCondition()} の後 {@link #doSearch()} し、検索ごとに
 * {@link #createTablePanel()} の表パネルを新しいタブ（「結果N」）に加えて {@link #createRequest()} の要求で読み込む。
 * </p>
 * <p>
 * 使い方：生成 → （データ設定）→ {@link #init()} → {@link #showAsFrame()}。
 * </p>
 */
public abstract class IswgAbstractDataViewPanel extends SwgPanel {

	private static final long serialVersionUID = 2963862993812658025L;

	/**
	 * 画面の形式（呼び出し側が指定する。どちらも同じ配置：条件と結果の境界を動かせる分割ペイン）
	 */
	public enum DataViewStyle {
		/** 既定 */
		Default,
		/** 旧形式 */
		Old,
	}

	/** 画面の形式 */
	protected DataViewStyle dataViewStyle;

	/** 条件の領域 */
	protected JPanel conditionBasePanel = new JPanel(new BorderLayout());

	/** 条件のコンポーネント */
	protected Component conditonComponent;

	/** 操作ボタンのパネル（右上） */
	protected JPanel conditionControlPanel = new JPanel(new GridLayout(0, 1, 0, 4));

	/** 実行ボタン */
	protected SwgButton executeButton = SwgUtil.createButton(BsWords.getInstance().execute, null, "bullet_triangle_blue_64x64.png");

	/** 結果タブ */
	protected JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

	/** 結果タブの通し番号（閉じても戻らない） */
	protected int tabCount;

	/** タイトル */
	protected String title;

	/** フレーム（showAsFrame で表示したとき） */
	protected JFrame frame;

	/**
	 * コンストラクタ
	 * @param dataViewStyle 画面の形式
	 * @throws Exception 例外
	 */
	public IswgAbstractDataViewPanel(DataViewStyle dataViewStyle) throws Exception {
		super(new BorderLayout());
		this.dataViewStyle = dataViewStyle;

		// The listener reports each tab selection to tabSelected, including the selection addTad
		// makes; exceptions go to handleException because a Swing listener cannot throw checked
		// ones.
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent ev) {
				try {
					// getSelectedIndex is -1 when no tab remains, and getComponentAt(-1) would
					// throw IndexOutOfBoundsException.
					int index = tabbedPane.getSelectedIndex();
					// 全タブが閉じられた場合は選択タブなし
					if (index >= 0) {
						tabSelected(index, tabbedPane.getComponentAt(index));
					}
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});
	}

	/**
	 * 画面を組み立てる。表示の前に一度呼ぶ。
	 * @throws Exception 例外
	 */
	public void init() throws Exception {
		// The title comes from getConditionTitle, so anything an override needs must be ready
		// before init runs.
		conditionBasePanel.setBorder(BorderFactory.createTitledBorder(getConditionTitle()));

		executeButton.addActionListener(actionListener);
		conditionControlPanel.add(executeButton);
		// Subclass buttons are added after the execute button, so it stays on top of the
		// one-column grid with 4 px gaps.
		optionControlSetup(conditionControlPanel);

		JPanel controlBasePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 4));
		// Wrapping the grid in a FlowLayout panel keeps the buttons at their preferred size
		// instead of stretching them over the whole east area.
		controlBasePanel.add(conditionControlPanel);
		conditionBasePanel.add(controlBasePanel, BorderLayout.EAST);

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, conditionBasePanel, tabbedPane);
		// The initial split position comes from getDividerLocation, 130 px unless overridden; the
		// user can drag it afterwards.
		splitPane.setDividerLocation(getDividerLocation());
		splitPane.setDividerSize(6);
		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * 条件の領域の題名（サブクラスで変更できる）。
	 * @return 題名
	 * @throws Exception 例外
	 */
	protected String getConditionTitle() throws Exception {
		return BsWords.getInstance().extractionCondition.toPlain();
	}

	/**
	 * 操作ボタンのパネルにボタンを加える（サブクラスで実装する）。
	 * @param conditionControlPanel 操作ボタンのパネル
	 * @throws Exception 例外
	 */
	protected void optionControlSetup(JPanel conditionControlPanel) throws Exception {
	}

	/**
	 * 条件の領域の高さ（分割ペインの境界の初期位置、px）。
	 * @return 高さ
	 * @throws Exception 例外
	 */
	public int getDividerLocation() throws Exception {
		return 130;
	}

	/**
	 * 条件のコンポーネントを取得する。
	 * @return 条件のコンポーネント
	 * @throws Exception 例外
	 */
	public Component getConditonComponent() throws Exception {
		return conditonComponent;
	}

	/**
	 * 条件のコンポーネントを設定する。
	 * @param conditonComponent 条件のコンポーネント
	 * @throws Exception 例外
	 */
	public void setConditonComponent(Component conditonComponent) throws Exception {
		// The old component is removed first, so the center slot holds at most one condition
		// component; passing null just clears it.
		if (this.conditonComponent != null) {
			conditionBasePanel.remove(this.conditonComponent);
		}
		this.conditonComponent = conditonComponent;
		if (conditonComponent != null) {
			conditionBasePanel.add(conditonComponent, BorderLayout.CENTER);
		}
		// revalidate and repaint are needed because the panel may already be on screen when the
		// component changes.
		conditionBasePanel.revalidate();
		conditionBasePanel.repaint();
	}

	/**
	 * 操作ボタンの処理（実行ボタン：条件を確かめて検索する）。
	 * @param ev イベント
	 * @throws Exception 例外
	 */
	@Override
	protected void actionPerformed2(ActionEvent ev) throws Exception {
		// The superclass handles the event first; only the execute button then starts a search,
		// and only if confirmCondition allows it.
		super.actionPerformed2(ev);
		if (ev.getSource() == executeButton) {
			if (confirmCondition()) {
				doSearch();
			}
		}
	}

	/**
	 * 条件を確かめる。エラーがあれば表示して中止、警告は続行するかを尋ね、情報は表示だけする。
	 * @return 検索を続ける場合 true
	 * @throws Exception 例外
	 */
	protected boolean confirmCondition() throws Exception {
		BsResult result = validateCondition();
		// A null result means nothing was checked, and the search goes ahead without any dialog.
		if (result == null) {
			return true;
		}
		// Errors take precedence: with errors and warnings together, only the error dialog shows
		// and the search stops.
		if (result.hasError()) {
			String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
			JOptionPane.showMessageDialog(this, msg, BsWords.getInstance().error, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (result.hasWarn()) {
			String msg = BsMessageCreator.getInstance().createMessage(result.getWarnList()) + "\n\n続行しますか？";
			// Anything but OK, including closing the dialog, cancels the search.
			if (JOptionPane.showConfirmDialog(this, msg, BsWords.getInstance().warning, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return false;
			}
		}
		// Info messages never stop the search; with a warning accepted and info present, both
		// dialogs appear, the warning first.
		if (result.hasInfo()) {
			String msg = BsMessageCreator.getInstance().createMessage(result.getInfoList());
			JOptionPane.showMessageDialog(this, msg, BsWords.getInstance().information, JOptionPane.INFORMATION_MESSAGE);
		}
		return true;
	}

	/**
	 * 条件を確かめる（サブクラスで実装する。null は確かめないこと）。
	 * @return 結果
	 * @throws Exception 例外
	 */
	protected BsResult validateCondition() throws Exception {
		return null;
	}

	/**
	 * 検索する：要求を作り、新しいタブの表パネルで読み込む。
	 * 要求は呼び出したスレッドで作り、表パネルはイベントディスパッチスレッドで作る。
	 * @throws Exception 例外
	 */
	public void doSearch() throws Exception {
		// The request is built on the calling thread before any Swing work, so createRequest may
		// run off the event thread; the runnable captures it.
		RmiRequest rmiReq = createRequest();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					IswgLoadableTablePanel tablePanel = createTablePanel();
					// The panel is added and selected as a tab before doLoad is called on it.
					addTad(tablePanel);
					tablePanel.doLoad(rmiReq);
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		};
		// On the event thread the work runs at once; from any other thread it is queued, so
		// doSearch then returns before the tab exists.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * 検索の要求を作る。
	 * @return 要求
	 * @throws Exception 例外
	 */
	protected abstract RmiRequest createRequest() throws Exception;

	/**
	 * 結果の表パネルを作る（サブクラスで変更できる）。
	 * @return 表パネル
	 * @throws Exception 例外
	 */
	protected IswgLoadableTablePanel createTablePanel() throws Exception {
		// An override may return a customized panel; it must be an IswgLoadableTablePanel because
		// doSearch calls doLoad on it.
		return new IswgLoadableTablePanel();
	}

	/**
	 * 結果タブを加えて選択する。タブには閉じるボタンが付く。
	 * @param contentComponent タブの内容
	 * @throws Exception 例外
	 */
	protected void addTad(Component contentComponent) throws Exception {
		// tabCount only grows, so titles never repeat: open two tabs, close the first, and the
		// next title ends in 3, not 2.
		tabCount++;
		String tabTitle = BsWords.getInstance().result + tabCount;
		tabbedPane.addTab(tabTitle, contentComponent);
		int index = tabbedPane.indexOfComponent(contentComponent);
		// The index is looked up after addTab so the custom header with the close button goes on
		// exactly this tab.
		tabbedPane.setTabComponentAt(index, createTabComponent(tabTitle, contentComponent));
		// Selecting the new tab fires the change listener, so tabSelected sees each new result.
		tabbedPane.setSelectedComponent(contentComponent);
	}

	/**
	 * 題名と閉じるボタンのタブを作る。
	 * @param tabTitle 題名
	 * @param contentComponent タブの内容
	 * @return タブのコンポーネント
	 */
	protected Component createTabComponent(String tabTitle, Component contentComponent) {
		JPanel tabPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		tabPanel.setOpaque(false);
		tabPanel.add(new JLabel(tabTitle));
		JButton closeButton = new JButton("×");
		closeButton.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		closeButton.setContentAreaFilled(false);
		closeButton.setFocusable(false);
		// The listener holds the content component rather than an index, because indexes shift as
		// other tabs close.
		closeButton.addActionListener(ev -> {
			try {
				removeTab(contentComponent);
			} catch (Exception ex) {
				handleException(ex);
			}
		});
		tabPanel.add(closeButton);
		return tabPanel;
	}

	/**
	 * 結果タブを閉じる（表パネルなら読込を止める）。
	 * @param contentComponent タブの内容
	 * @throws Exception 例外
	 */
	protected void removeTab(Component contentComponent) throws Exception {
		// The table panel is closed while it is still in the pane, then removed; other components
		// skip the close.
		if (contentComponent instanceof IswgTablePanel) {
			((IswgTablePanel) contentComponent).close();
		}
		tabbedPane.remove(contentComponent);
	}

	/**
	 * 結果タブが選択された（サブクラスで実装する）。
	 * @param index タブの位置
	 * @param contentComponent タブの内容
	 * @throws Exception 例外
	 */
	protected void tabSelected(int index, Component contentComponent) throws Exception {
	}

	/**
	 * タイトルを取得する。
	 * @return タイトル
	 * @throws Exception 例外
	 */
	public String getTitle() throws Exception {
		return title;
	}

	/**
	 * タイトルを設定する（表示中のフレームにも反映する）。
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		this.title = title;
		// A frame exists only after showAsFrame has run, so a title set earlier is applied later
		// by setFrameOption.
		if (frame != null) {
			frame.setTitle(title);
		}
	}

	/**
	 * ウィンドウのアイコン（サブクラスで変更できる）。
	 * @return アイコン
	 * @throws Exception 例外
	 */
	protected Image getIconImage() throws Exception {
		return AwtImageHelper.getWindowIconImage();
	}

	/**
	 * フレームを設定する（タイトル、アイコン、大きさ）。
	 * @param frame フレーム
	 * @throws Exception 例外
	 */
	public void setFrameOption(JFrame frame) throws Exception {
		String title = getTitle();
		// A null or empty title leaves the frame's title as it is.
		if (!BsStringUtil.isEmpty(title)) {
			frame.setTitle(title);
		}
		frame.setIconImage(getIconImage());
		// The close box does nothing by itself, so the windowClosing listener can call close,
		// which stops loading and disposes the frame.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		SwgUtil.setCenter(frame, 80);
	}

	/**
	 * 独立したフレームで表示する（イベントディスパッチスレッドで表示する）。
	 * @throws Exception 例外
	 */
	public void showAsFrame() throws Exception {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					showAsFrame_L2();
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		};
		// Frame creation runs on the event dispatch thread; from another thread it is queued, and
		// showAsFrame returns before the frame appears.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}

	/**
	 * フレームを作って表示する。
	 * @throws Exception 例外
	 */
	protected void showAsFrame_L2() throws Exception {
		// The panel fills the frame's center; setFrameOption then sets title, icon, close behavior
		// and placement before the frame is shown.
		frame = new SwgFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(this, BorderLayout.CENTER);
		setFrameOption(frame);
		// windowOpened forwards to the overridable hook, and windowClosing sends the close box
		// through close.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent ev) {
				try {
					IswgAbstractDataViewPanel.this.windowOpened(ev);
				} catch (Exception ex) {
					handleException(ex);
				}
			}

			@Override
			public void windowClosing(WindowEvent ev) {
				try {
					close();
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});
		frame.setVisible(true);
	}

	/**
	 * フレームが開いた（サブクラスで実装する）。
	 * @param ev ウィンドウイベント
	 * @throws Exception 例外
	 */
	protected void windowOpened(WindowEvent ev) throws Exception {
	}

	/**
	 * 閉じる：結果の表パネルの読込を止め、フレームを破棄する。
	 * @throws Exception 例外
	 */
	@Override
	public void close() throws Exception {
		// Every tab is visited, and each table panel is closed so its loading stops before the
		// frame goes away.
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			Component component = tabbedPane.getComponentAt(i);
			if (component instanceof IswgTablePanel) {
				((IswgTablePanel) component).close();
			}
		}
		// When the panel was never shown in a frame, only the tab cleanup happens.
		if (frame != null) {
			frame.dispose();
		}
	}
}
