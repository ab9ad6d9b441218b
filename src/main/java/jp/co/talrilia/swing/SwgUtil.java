/*
 * Static helpers for Swing screens laid out with absolute coordinates. They place components by
 * rounded bounds, size and centre windows within the usable screen area, work out field sizes and
 * spacing from a font, enable or disable whole component trees, build message views and build icon
 * buttons. Font measurement goes through one shared JLabel, so no displayed component is needed.
 * getExceptionHandler asks BsExceptionUtil on every call, so SwgPanel, SwgTextField and
 * SwgTableView all report through the handler it returns. The named button factories all go
 * through createButton, which adds a tooltip and an icon only when these can be applied.
 */
package jp.co.talrilia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Collection;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsExceptionHandler;
import jp.co.talrilia.base.util.BsExceptionUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;

/**
 * Swing ユーティリティ。
 * <p>
 * 部品の配置（絶対座標）、ウィンドウの中央配置、フォントから求める項目の大きさ、
 * 定型ボタンの作成などをまとめる。
 * </p>
 */
public class SwgUtil {

	/** テキストフィールドの横余白（文字幅に加える） */
	public static final int FIELD_MARGIN_H = 16;

	/** テキストフィールドの縦余白（文字高さに加える） */
	public static final int FIELD_MARGIN_V = 8;

	/** 幅の見本文字 */
	protected static final String sampleChar = "W";

	/** メッセージ部品の最大の大きさ */
	protected static final Dimension messageSizeMax = new Dimension(640, 400);

	/** フォント計測用のラベル */
	private static final JLabel measureLabel = new JLabel();

	/**
	 * コンストラクタ
	 */
	private SwgUtil() {
	}

	/**
	 * 共通例外ハンドラを返す。
	 * <p>アプリケーションの設定で差し替えられたハンドラ（BsExceptionUtil が保持する）をそのまま返す。</p>
	 * @return 例外ハンドラ
	 */
	public static BsExceptionHandler getExceptionHandler() {
		return BsExceptionUtil.getExceptionHandler();
	}

	//////////////////////////////////////////////////////////////////////////////
	// 配置
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * コンポーネントを絶対座標で配置する。まだコンテナの子でなければ追加する。
	 * @param container コンテナ（レイアウトなし）
	 * @param component コンポーネント
	 * @param x X座標
	 * @param y Y座標
	 * @param width 幅
	 * @param height 高さ
	 */
	public static void setLocation(Container container, Component component, double x, double y, double width, double height) {
		// Skipping add for a component that is already a child keeps its place in the child order;
		// a component that belongs to another container is moved here, because add takes it out of
		// its old parent.
		if (component.getParent() != container) {
			container.add(component);
		}
		// Each double is rounded to the nearest int, so 10.5 becomes 11 and 10.4 becomes 10, and
		// edges built from separately rounded values can end up one pixel apart.
		component.setBounds((int) Math.round(x), (int) Math.round(y), (int) Math.round(width), (int) Math.round(height));
	}

	/**
	 * コンポーネントを推奨サイズで絶対座標に配置する。
	 * @param container コンテナ（レイアウトなし）
	 * @param component コンポーネント
	 * @param x X座標
	 * @param y Y座標
	 */
	public static void setLocation(Container container, Component component, double x, double y) {
		// The preferred size is read once at call time, so the bounds do not follow later changes
		// to text or font.
		Dimension dim = component.getPreferredSize();
		setLocation(container, component, x, y, dim.width, dim.height);
	}

	/**
	 * 指定の大きさでウィンドウを中央に配置する。
	 * <p>オーナーウィンドウが表示されていればその中央、そうでなければ画面の中央に置く。
	 * 大きさは画面（タスクバー等を除く）に収まるように切り詰める。</p>
	 * @param window ウィンドウ
	 * @param width 幅
	 * @param height 高さ
	 */
	public static void setCenter(Window window, double width, double height) {
		Rectangle screen = getScreenRectangle();
		// The size is clipped to the usable area and fractions are truncated; for example, 2000 x
		// 900.7 on a 1920 x 1040 area gives 1920 x 900.
		int w = (int) Math.min(width, screen.width);
		int h = (int) Math.min(height, screen.height);
		window.setSize(w, h);

		Window owner = window.getOwner();
		// An owner that exists but is hidden falls back to centring in the screen area.
		if (owner != null && owner.isShowing()) {
			window.setLocationRelativeTo(owner);
		} else {
			// Adding screen.x and screen.y keeps the centring right when the usable area does not
			// start at 0,0; for example, x 0, width 1920 and w 1000 give x 460.
			window.setLocation(screen.x + (screen.width - w) / 2, screen.y + (screen.height - h) / 2);
		}
	}

	/**
	 * 画面から余白を除いた大きさでウィンドウを中央に配置する。余白 0 なら画面いっぱいになる。
	 * @param window ウィンドウ
	 * @param margin 上下左右の余白
	 */
	public static void setCenter(Window window, double margin) {
		Rectangle screen = getScreenRectangle();
		// The margin is taken off both sides, and a margin larger than half the screen gives zero
		// size rather than a negative one; for example, 1920 x 1040 with margin 20 gives 1880 x
		// 1000 placed 20 pixels in.
		int w = (int) Math.max(0, screen.width - margin * 2);
		int h = (int) Math.max(0, screen.height - margin * 2);
		window.setBounds(screen.x + (screen.width - w) / 2, screen.y + (screen.height - h) / 2, w, h);
	}

	/**
	 * ウィンドウを置ける画面の領域を返す。
	 * @return 画面領域
	 */
	protected static Rectangle getScreenRectangle() {
		// The area belongs to the default screen and leaves out taskbars and similar screen
		// insets.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
	}

	/**
	 * コンポーネントを含むウィンドウを返す。
	 * @param component コンポーネント（Window ならそれ自身）
	 * @return ウィンドウ。null またはウィンドウに属さない場合は null
	 */
	public static Window getWindow(Component component) {
		if (component == null) {
			return null;
		}
		if (component instanceof Window) {
			return (Window) component;
		}
		// Returns null for a component that is not yet inside any window.
		return SwingUtilities.getWindowAncestor(component);
	}

	/**
	 * オーナーコンポーネントのウィンドウを親とするダイアログを作成する。
	 * @param ownerCompo オーナーコンポーネント（null 可）
	 * @return ダイアログ
	 */
	public static JDialog createDialog(Component ownerCompo) {
		// A null or unattached component gives a null owner, and the result is a dialog with no
		// owner.
		Window owner = getWindow(ownerCompo);
		JDialog dialog = new JDialog(owner);
		// A failure while loading the icon is logged, and the dialog is still returned without an
		// icon.
		try {
			Image icon = AwtImageHelper.getWindowIconImage();
			if (icon != null) {
				dialog.setIconImage(icon);
			}
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
		return dialog;
	}

	//////////////////////////////////////////////////////////////////////////////
	// 大きさ
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * フォントの計測値を返す。
	 * @param font フォント
	 * @return FontMetrics
	 */
	protected static FontMetrics getFontMetrics(Font font) {
		// Any component can give font metrics, so one static label is enough and does not need to
		// be shown.
		return measureLabel.getFontMetrics(font);
	}

	/**
	 * 指定桁数のテキストフィールドの大きさを返す。
	 * <p>幅は見本文字（W）の桁数分に横余白を、高さは文字高さに縦余白を加える。</p>
	 * @param font フォント
	 * @param columns 桁数
	 * @return 大きさ
	 */
	public static Dimension getTextFieldSize(Font font, int columns) {
		FontMetrics fm = getFontMetrics(font);
		// Example: if "W" is 9 px wide, 10 columns give 9 * 10 + 16 = 106 px.
		int width = fm.stringWidth(sampleChar) * columns + FIELD_MARGIN_H;
		// Example: a line height of 17 gives 17 + 8 = 25.
		int height = fm.getHeight() + FIELD_MARGIN_V;
		return new Dimension(width, height);
	}

	/**
	 * テキストフィールド（1行）の高さを返す。
	 * @param font フォント
	 * @param margin 余白。null の場合は既定の縦余白
	 * @return 高さ
	 */
	public static int getTextFieldHeight(Font font, Insets margin) {
		FontMetrics fm = getFontMetrics(font);
		// A non-null margin replaces the default 8, and only its top and bottom count.
		int marginHeight = (margin == null) ? FIELD_MARGIN_V : margin.top + margin.bottom;
		return fm.getHeight() + marginHeight;
	}

	/**
	 * 行と行の間隔を返す（フォントサイズの半分）。
	 * @param font フォント
	 * @return 行間隔
	 */
	public static int getRowDiff(Font font) {
		// Half the point size, at least 1: a 12 pt font gives 6, and a 1 pt font gives 1 instead
		// of 0.
		return Math.max(1, font.getSize() / 2);
	}

	/**
	 * 列と列の間隔を返す（フォントサイズの半分）。
	 * @param font フォント
	 * @return 列間隔
	 */
	public static int getColDiff(Font font) {
		return Math.max(1, font.getSize() / 2);
	}

	//////////////////////////////////////////////////////////////////////////////
	// 状態
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * コンポーネントとその子孫すべての使用可否を設定する。
	 * @param component コンポーネント
	 * @param enabled 使用可否
	 */
	public static void setEnabled(Component component, boolean enabled) {
		// The parent is set before its children, and the recursion reaches every nested
		// descendant, because setEnabled on a container does not pass down to its children by
		// itself.
		component.setEnabled(enabled);
		if (component instanceof Container) {
			Container container = (Container) component;
			for (Component child : container.getComponents()) {
				setEnabled(child, enabled);
			}
		}
	}

	/**
	 * 複数のコンポーネントの使用可否を設定する。
	 * @param components コンポーネント群
	 * @param enabled 使用可否
	 */
	public static void setEnabled(Collection<? extends Component> components, boolean enabled) {
		for (Component component : components) {
			setEnabled(component, enabled);
		}
	}

	/**
	 * テキストを HTML として解釈するかどうかを設定する。
	 * @param component コンポーネント
	 * @param disabled true で HTML を解釈せずそのまま表示する
	 */
	public static void setHtmlDisabled(JComponent component, boolean disabled) {
		// When true, text that starts with <html> is shown as typed instead of being rendered as
		// markup.
		component.putClientProperty("html.disable", Boolean.valueOf(disabled));
	}

	/**
	 * 位置の定数（SwingConstants）の名前を返す。
	 * @param position 位置
	 * @return 名前
	 * @throws Exception 名前のない値の場合
	 */
	public static String toPositionName(int position) throws Exception {
		switch (position) {
		case SwingConstants.CENTER:
			return "CENTER";
		case SwingConstants.TOP:
			return "TOP";
		case SwingConstants.LEFT:
			return "LEFT";
		case SwingConstants.BOTTOM:
			return "BOTTOM";
		case SwingConstants.RIGHT:
			return "RIGHT";
		case SwingConstants.LEADING:
			return "LEADING";
		case SwingConstants.TRAILING:
			return "TRAILING";
		default:
			// Any value other than the seven listed constants throws; for example, -1 does.
			throw new IllegalArgumentException("position=" + position);
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	// メッセージ
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * メッセージを表示する読み取り専用の部品を作成する。
	 * <p>メッセージが一覧なら1行ずつ、BsResult なら情報・警告・エラーの順、
	 * 例外ならスタックトレース、その他は文字列表現を表示する。題名があれば先頭に付ける。</p>
	 * @param title 題名（null 可）
	 * @param message メッセージ
	 * @return 部品
	 */
	public static Component createMessageComponent(String title, Object message) {
		String text;
		// Every branch ends in the same title-plus-lines form of createMessage: a collection is
		// passed in as it is, while a BsResult or any other object is first turned into one
		// message and wrapped in a one-element list.
		if (message instanceof Collection) {
			text = BsMessageCreator.getInstance().createMessage(title, (Collection<?>) message);
		} else if (message instanceof BsResult) {
			text = BsMessageCreator.getInstance().createMessage(title,
					Collections.singletonList(BsMessageCreator.getInstance().createMessage((BsResult) message)));
		} else {
			text = BsMessageCreator.getInstance().createMessage(title,
					Collections.singletonList(BsLogUtil.convertMessage(message)));
		}

		SwgTextArea textArea = new SwgTextArea();
		// Calling setEditable(false) also applies SwgTextArea's read-only background.
		textArea.setEditable(false);
		textArea.setText(text);
		// Moving the caret to 0 makes the scroll pane open a long message at its top rather than
		// where setText left the caret.
		textArea.setCaretPosition(0);

		JScrollPane scrollPane = new JScrollPane(textArea);
		// The preferred size is capped at 640 x 400; for example, a 900 x 150 view becomes 640 x
		// 150, and a scroll bar covers the rest.
		Dimension dim = scrollPane.getPreferredSize();
		scrollPane.setPreferredSize(new Dimension(Math.min(dim.width, messageSizeMax.width),
				Math.min(dim.height, messageSizeMax.height)));
		return scrollPane;
	}

	//////////////////////////////////////////////////////////////////////////////
	// ボタン
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * ボタンを作成する。
	 * @param buttonName ボタン名
	 * @param toolTip ツールチップ（null 可）
	 * @param iconFile アイコンのリソース名（null 可）
	 * @return ボタン
	 * @throws Exception
	 */
	public static SwgButton createButton(String buttonName, String toolTip, String iconFile) throws Exception {
		SwgButton button = new SwgButton(buttonName);
		// The tooltip is set unless BsStringUtil.isEmpty reports it as empty.
		if (!BsStringUtil.isEmpty(toolTip)) {
			button.setToolTipText(toolTip);
		}
		if (iconFile != null) {
			Image image = AwtImageHelper.getImageAsIcon(iconFile);
			// アイコン画像がリソースにない場合は文字だけのボタンにする
			if (image != null) {
				button.setIcon(new ImageIcon(image));
			}
		}
		return button;
	}

	/**
	 * The named factories differ only in their BsWords label and icon resource, and each one
	 * carries the Exception of createButton.
	 */
	public static SwgButton createAddButton() throws Exception {
		return createButton(BsWords.getInstance().add, null, AwtImageHelper.add_64x64);
	}

	public static SwgButton createOpenButton(String buttonName, String toolTip) throws Exception {
		return createButton(buttonName, toolTip, AwtImageHelper.folder_opened_64x64);
	}

	public static SwgButton createOpenButton() throws Exception {
		return createOpenButton(BsWords.getInstance().open, null);
	}

	public static SwgButton createOpenDirectoryButton(String buttonName, String toolTip) throws Exception {
		return createButton(buttonName, toolTip, AwtImageHelper.folder_view_64x64);
	}

	public static SwgButton createOpenDirectoryButton() throws Exception {
		return createOpenDirectoryButton(BsWords.getInstance().openDirectory, null);
	}

	public static SwgButton createDeleteButton(String buttonName, String toolTip) throws Exception {
		return createButton(buttonName, toolTip, AwtImageHelper.delete_64x64);
	}

	public static SwgButton createDeleteButton() throws Exception {
		return createDeleteButton(BsWords.getInstance().delete, null);
	}

	public static SwgButton createExecuteButton() throws Exception {
		return createButton(BsWords.getInstance().execute, null, AwtImageHelper.bullet_triangle_blue_64x64);
	}

	/**
	 * Unlike the other labels, these two BsWords entries are converted with toPlain before use as
	 * button text.
	 */
	public static SwgButton createSelectAllBbutton() throws Exception {
		return createButton(BsWords.getInstance().selectAll.toPlain(), null, AwtImageHelper.table_selection_all_64x64);
	}

	public static SwgButton createReleaseAllButton() throws Exception {
		return createButton(BsWords.getInstance().releaseAll.toPlain(), null, AwtImageHelper.table_64x64);
	}
}
