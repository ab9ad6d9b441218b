package jp.co.talrilia.swing;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * パネルの基底クラス。
 * <p>
 * 既定ではレイアウトなし（部品は {@link SwgUtil#setLocation} で絶対座標に置く）。
 * 部品のアクションは {@link #actionListener} を登録すると {@link #actionPerformed2(ActionEvent)} に届き、
 * そこで起きた例外は共通例外ハンドラに渡される。
 * 大きさの変更などは ComponentListener として自分自身で受け取る。
 * </p>
 */
public class SwgPanel extends JPanel implements ComponentListener, Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = -2231781946307766373L;

	/** アクションリスナー（actionPerformed2 に振り分ける） */
	protected ActionListener actionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent ev) {
			try {
				// All Throwables are caught, Errors included, so nothing escapes to the event
				// thread.
				actionPerformed2(ev);
			} catch (Throwable throwable) {
				handleException(throwable);
			}
		}
	};

	/** 一度でも表示されたか */
	private boolean isShownOnce;

	/**
	 * コンストラクタ（レイアウトなし）
	 */
	public SwgPanel() {
		// A null layout means children must be placed with explicit bounds.
		this(null);
	}

	/**
	 * コンストラクタ
	 * @param layout レイアウト
	 */
	public SwgPanel(LayoutManager layout) {
		super(layout);
		// The panel listens to its own component events.
		addComponentListener(this);
		addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(HierarchyEvent ev) {
				// SHOWING_CHANGED fires on every show and hide. The flag makes componentShownFirst
				// run only on the first show.
				if ((ev.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing() && !isShownOnce) {
					isShownOnce = true;
					try {
						// A COMPONENT_SHOWN event is made up here, with this panel as the source.
						componentShownFirst(new ComponentEvent(SwgPanel.this, ComponentEvent.COMPONENT_SHOWN));
					} catch (Throwable throwable) {
						handleException(throwable);
					}
				}
			}
		});
	}

	/**
	 * 枠線に題名を付ける。
	 * @param title 題名
	 */
	public void setBorderTitle(String title) {
		setBorder(BorderFactory.createTitledBorder(title));
	}

	/**
	 * アクションイベントの処理（サブクラスで実装する）。
	 * @param ev イベント
	 * @throws Exception
	 */
	protected void actionPerformed2(ActionEvent ev) throws Exception {
	}

	/**
	 * 最初に画面に表示されたときに呼び出される（サブクラスで実装する）。
	 * @param ev イベント
	 * @throws Exception
	 */
	protected void componentShownFirst(ComponentEvent ev) throws Exception {
	}

	/**
	 * 閉じるときの処理（サブクラスで実装する）。
	 * @throws Exception
	 */
	public void close() throws Exception {
	}

	/**
	 * 例外を共通例外ハンドラに渡す。
	 * @param throwable 例外
	 */
	protected void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}

	/**
	 * ComponentListener Impl
	 */
	@Override
	public void componentResized(ComponentEvent ev) {
	}

	/**
	 * ComponentListener Impl
	 */
	@Override
	public void componentMoved(ComponentEvent ev) {
	}

	/**
	 * ComponentListener Impl
	 */
	@Override
	public void componentShown(ComponentEvent ev) {
	}

	/**
	 * ComponentListener Impl
	 */
	@Override
	public void componentHidden(ComponentEvent ev) {
	}
}
