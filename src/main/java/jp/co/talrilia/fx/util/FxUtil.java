/*
 * Static helpers that size, configure, place and build JavaFX nodes and windows, and convert
 * geometry between AWT and JavaFX. Sizing starts at setPrefSize(Node), which picks a
 * computePrefSize or setPrefSize_ method by the node's type; those turn the node's style or font
 * into a monospaced font through getFont, measure text with FxFontUtil and add fixed pixel
 * margins. Containers such as Pane, ScrollPane, SplitPane, TabPane and FxFlowPane (through its
 * FxNodeUnit list) are walked recursively by the sizing, alignment, visibility, enable, editable,
 * opacity and font setters, each to its own depth, so one call on a root reaches the leaf
 * controls. Window helpers read the primary screen's visual bounds and hand the cascade arithmetic
 * to AwtUtil. Shared state is limited to the static insetDefault padding, the defaultFont field
 * and the mainStage holder filled by setMainStage.
 */
package jp.co.talrilia.fx.util;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingConstants;

import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Bounds;
import javafx.geometry.Dimension2D;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.media.MediaView;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.skin.FxCssUtil;
import jp.co.talrilia.fx.skin.FxSkinDefault;
import jp.co.talrilia.fx.skin.FxSkinUtil;
import jp.co.talrilia.swing.SwgUtil;

/**
 * JavaFx関連UTIL
 * 
 */
public class FxUtil {

	/** デフォルトフォント. */
	protected static Font defaultFont;


	private FxUtil() {
		// プライベートコンストラクタ : 本クラスはstaticメソッドのみ
	}

	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	// Rectangle
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////

	public static Rectangle2D toRectangle2D(java.awt.geom.Rectangle2D.Double awtRectangle) {
		// Copies the double-precision AWT rectangle field by field into a new immutable JavaFX
		// Rectangle2D.
		Rectangle2D rectangle2D = new Rectangle2D(
				awtRectangle.x, awtRectangle.y, awtRectangle.width, awtRectangle.height);
		return rectangle2D;
	}

	public static Rectangle2D toRectangle2D(java.awt.Rectangle awtRectangle) {
		// Integer AWT coordinates widen to double without loss, so the result matches the source
		// exactly.
		Rectangle2D rectangle2D = new Rectangle2D(
				awtRectangle.x, awtRectangle.y, awtRectangle.width, awtRectangle.height);
		return rectangle2D;
	}

	public static javafx.geometry.Dimension2D toDimension2D(Bounds bounds) {
		// Only width and height are kept; the bounds' minX and minY position is dropped.
		javafx.geometry.Dimension2D dimension2D = new javafx.geometry.Dimension2D(
				bounds.getWidth(), bounds.getHeight());
		return dimension2D;
	}

	public static javafx.geometry.Dimension2D toDimension2D(Rectangle2D rectangle2D) {
		// Drops the rectangle's origin and keeps only its extent.
		javafx.geometry.Dimension2D dimension2D = new javafx.geometry.Dimension2D(
				rectangle2D.getWidth(), rectangle2D.getHeight());
		return dimension2D;
	}

	public static java.awt.Rectangle toAwtRectangle2D(Rectangle2D rectangle2D) {
		java.awt.Rectangle awtRectangle = new java.awt.Rectangle();

		// Each (int) cast truncates toward zero, so 10.9 becomes 10 and -0.5 becomes 0; fractional
		// pixels are lost and converting back with toRectangle2D does not restore them.
		awtRectangle.x = (int)rectangle2D.getMinX();
		awtRectangle.y = (int)rectangle2D.getMinY();
		awtRectangle.width = (int)rectangle2D.getWidth();
		awtRectangle.height = (int)rectangle2D.getHeight();

		return awtRectangle;
	}

	public static java.awt.Dimension toAwtDimension(Rectangle2D rectangle2D) {
		// Same truncation as toAwtRectangle2D: a 799.6 x 600.2 rectangle gives a Dimension of 799
		// x 600.
		java.awt.Dimension dimension = new java.awt.Dimension(
				(int)rectangle2D.getWidth(), (int)rectangle2D.getHeight());
		return dimension;
	}

	public static Rectangle2D toRectangle2D(java.awt.Dimension dimension) {
		// The rectangle is anchored at (0,0) because a Dimension carries no position.
		Rectangle2D rectangle2D = new Rectangle2D(
				0, 0, dimension.width, dimension.height);
		return rectangle2D;
	}

	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	// Control/Window Utility
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * コントロールの幅を固定する。
	 * @param region
	 * @param width
	 */
	public static void setFixedWidth(Region region, double width) {
		// Min, max and pref all get the same value, so a parent layout can neither stretch nor
		// shrink the region horizontally; width 120 pins all three to 120.
		region.setMinWidth(width);
		region.setMaxWidth(width);
		region.setPrefWidth(width);

		// resize applies the width at once with the current height instead of waiting for the next
		// layout pass.
		region.resize(width, region.getHeight());
	}

	/**
	 * コントロールの高さを固定する。
	 * @param region
	 * @param hight
	 */
	public static void setFixedHight(Region region, double hight) {
		region.setMinHeight(hight);
		region.setMaxHeight(hight);
		region.setPrefHeight(hight);

		// Keeps the current width and applies the new height at once, as setFixedWidth does for
		// width.
		region.resize(region.getWidth(), hight);
	}

	/**
	 * コントロールのサイズを固定する。
	 * @param region
	 * @param width
	 * @param height
	 */
	public static void setFixedSize(Region region, double width, double height) {
		// Width first, then height; each call resizes, so the region is resized twice.
		setFixedWidth(region, width);
		setFixedHight(region, height);
	}

	/**
	 * コントロールのサイズを固定する。
	 * @param region
	 * @param dim2d
	 */
	public static void setFixedSize(Region region, javafx.geometry.Dimension2D dim2d) {
		setFixedSize(region, dim2d.getWidth(), dim2d.getHeight());
	}

	/**
	 * Windowの幅を固定する。
	 * @param stage
	 * @param width
	 */
	public static void setFixedWidth(Stage stage, double width) {
		// Only the stage's min and max limits are written; unlike the Region overload, no pref
		// value is set and no resize is made.
		stage.setMinWidth(width);
		stage.setMaxWidth(width);
	}

	/**
	 * Windowの高さを固定する。
	 * @param stage
	 * @param hight
	 */
	public static void setFixedHight(Stage stage, double hight) {
		stage.setMinHeight(hight);
		stage.setMaxHeight(hight);
	}

	/**
	 * Windowのサイズを固定する。
	 * @param stage
	 * @param width
	 * @param height
	 */
	public static void setFixedSize(Stage stage, double width, double height) {
		setFixedWidth(stage, width);
		setFixedHight(stage, height);
	}

	public static void setMinSizeBinding(Region parentRegion, Region childRegion) throws Exception {
		// From here on the child's minimum follows the parent's current width and height; while
		// bound, setMinWidth or setMinHeight on the child throws because a bound property cannot
		// be set, so unbind before changing it.
		childRegion.minWidthProperty().bind(parentRegion.widthProperty());
		childRegion.minHeightProperty().bind(parentRegion.heightProperty());
	}

	public static void setMaxSizeBinding(Region parentRegion, Region childRegion) throws Exception {
		// Same as setMinSizeBinding but for the maximum, so the child's max size tracks the
		// parent's current size.
		childRegion.maxWidthProperty().bind(parentRegion.widthProperty());
		childRegion.maxHeightProperty().bind(parentRegion.heightProperty());
	}

	/**
	 * コンポーネントの最適なサイズを設定する。
	 * @param region
	 * @param dim2d
	 */
	public static void setPrefSize(Region region, javafx.geometry.Dimension2D dim2d) {
		region.setPrefSize(dim2d.getWidth(), dim2d.getHeight());
	}

	public static void setPrefSize(Control control, javafx.geometry.Dimension2D dim2d) {
		control.setPrefSize(dim2d.getWidth(), dim2d.getHeight());
	}

	/**
	 * コンポーネントのサイズを設定する。
	 * @param region
	 * @param targetRegion
	 */
	public static void setPrefSize(Region region, Region targetRegion) {
		// Copies from the first argument to targetRegion, not the other way round; the source's
		// stored pref values are copied as they are.
		targetRegion.setPrefSize(region.getPrefWidth(), region.getPrefHeight());
	}

	/**
	 * Pixel padding added to measured text to get a field size: 16 across and 8 down.
	 * getLabeledSize adds only the vertical one.
	 */
	public static final int FIELD_MARGIN_H = 16;
	public static final int FIELD_MARGIN_V = 8;

	public static Dimension2D getTextFieldSize(Font font, int fieldSize, boolean fullWidth) {

		// Measures fieldSize characters of the font through FxFontUtil and adds both margins; a
		// measured 100 x 14 becomes 116 x 22.
		Dimension2D dim1 = FxFontUtil.getTextSize(font, fieldSize, fullWidth);
		Dimension2D dim2 = new Dimension2D(dim1.getWidth() + FIELD_MARGIN_H, dim1.getHeight() + FIELD_MARGIN_V);

		return dim2;
	}

	public static Dimension2D getTextFieldSize(Font font, int fieldSize) {

		// Passes false for fullWidth.
		return getTextFieldSize(font, fieldSize, false);
	}

	public static Dimension2D getTextFieldSize(Font font, String text) {

		// Sizes the actual text instead of a column count, with the same margins as the
		// column-count overload.
		Dimension2D dim1 = FxFontUtil.getTextSize(font, text);
		Dimension2D dim2 = new Dimension2D(dim1.getWidth() + FIELD_MARGIN_H, dim1.getHeight() + FIELD_MARGIN_V);

		return dim2;
	}

	public static Dimension2D getLabeledSize(Font font, String text) {

		Dimension2D textDim = FxFontUtil.getTextSize(font, text);

		// Labels get the vertical margin but no horizontal one, so text measured at 60 x 14 yields
		// 60 x 22.
		Dimension2D dim = new Dimension2D(textDim.getWidth(), textDim.getHeight() + FIELD_MARGIN_V);

		return dim;
	}

	public static Dimension2D getLabeledSize(Labeled labeled) {

		// Uses the labeled's own font directly, not the monospaced font from getFont, so
		// setPrefSize_Labeled sizes labels with their real font.
		return getLabeledSize(labeled.getFont(), labeled.getText());
	}

	/**
	 * コンポーネントのサイズを適切なサイズに設定する。
	 * @param textField
	 * @throws Exception
	 */
	public static void setPrefSize_TextField(TextField textField) throws Exception {

		javafx.geometry.Dimension2D dim = null;
		// Only FxTextField carries a full-width flag; a plain TextField is always measured with
		// false.
		boolean isFullWidth = false;

		if (textField instanceof FxTextField) {

			FxTextField fxTextField = (FxTextField)textField;
			isFullWidth = fxTextField.isFullWidth();
		}

		// getFont turns the field's style or font size into a monospaced font, so the width
		// follows prefColumnCount characters.
		Font font = getFont(textField, textField.getFont());

		dim = getTextFieldSize(font, textField.getPrefColumnCount(), isFullWidth);

		textField.setPrefSize(dim.getWidth(), dim.getHeight());
	}

	public static void setPrefSize_TextArea(TextArea textArea) throws Exception {

		Font font = getFont(textArea, textArea.getFont());
		boolean isFullWidth = false;

		if (textArea instanceof FxTextArea) {

			FxTextArea fxTextArea = (FxTextArea)textArea;
			isFullWidth = fxTextArea.isFullWidth();
		}

		Dimension2D dim = getTextFieldSize(font, textArea.getPrefColumnCount(), isFullWidth);

		// Every row gets the one-row height including FIELD_MARGIN_V, so a row measured at 14 with
		// 5 rows gives (14 + 8) * 5 = 110.
		textArea.setPrefSize(dim.getWidth(), dim.getHeight() * textArea.getPrefRowCount());
	}

	public static void setPrefSize_Labeled(Labeled labeled) throws Exception {

		Dimension2D dim = getLabeledSize(labeled);

		labeled.setPrefSize(dim.getWidth(), dim.getHeight());
	}

	/**
	 * コンポーネントに設定されているフォントサイズの等幅フォントを返す。
	 * フォントサイズを設定していない場合はデフォルトフォントサイズを使う。
	 * @param node
	 * @param nodeFont
	 * @return
	 * @throws Exception
	 */
	public static Font getFont(Node node, Font nodeFont) throws Exception {

		// A negative result from FxCssUtil.getFontSizeFromStyle is treated as no size in the
		// inline style; then the node font's size is used, and the default size only when nodeFont
		// is null. A style size of 14 wins over a node font of 12.
		double fontSize = FxCssUtil.getFontSizeFromStyle(node.getStyle());

		if (fontSize < 0) {

			if (nodeFont != null) {

				fontSize = nodeFont.getSize();

			} else {

				fontSize = FxFontUtil.getDefaultFontSize();
			}
		}

		// Whatever the size came from, the family is always Monospaced with
		// FxFontUtil.defaultFontWeight and regular posture, so the node's own family and weight
		// never affect measurement.
		Font font = Font.font("Monospaced", FxFontUtil.defaultFontWeight, FontPosture.REGULAR, fontSize);

		return font;
	}

	/**
	 * ボタンの推薦サイズを取得する。
	 * @param buttonBase
	 * @return
	 * @throws Exception
	 */
	public static javafx.geometry.Dimension2D computePrefSize(ButtonBase buttonBase) throws Exception {

		Font font = getFont(buttonBase, buttonBase.getFont());
		// Both start at zero, so a button with neither text nor graphic gets a 0 x 0 preferred
		// size.
		double width = 0;
		double height = 0;

		// テキスト
		if (!BsStringUtil.isEmpty(buttonBase.getText())) {

			// Text width gets 18 pixels of button chrome and height gets 2 more on top of the
			// label's 8-pixel margin: text measured at 60 x 14 gives a label of 60 x 22 and a
			// button of 78 x 24.
			javafx.geometry.Dimension2D dim = getLabeledSize(font, buttonBase.getText());

			// テキストの幅
			width = dim.getWidth() + 18;
			// テキストの高さ
			height = dim.getHeight() + 2;
		}

		// グラフィック
		if (buttonBase.getGraphic() != null) {

			// The graphic's parent bounds widen the button, plus a 4-pixel gap, and its height
			// plus 6 competes with the text height. Continuing the example, a 16 x 16 icon gives
			// 78 + 16 + 4 = 98 wide and max(24, 22) = 24 high. The gap is added even when there is
			// no text.
			Node graphicNode = buttonBase.getGraphic();

			// グラフィックを含んだ幅
			width += graphicNode.getBoundsInParent().getWidth();

			// グラフィックとテキストとの隙間
			width += 4d;

			// グラフィックの高さ
			height = Math.max(height, graphicNode.getBoundsInParent().getHeight() + 6);
		}

		javafx.geometry.Dimension2D dim2d = new javafx.geometry.Dimension2D(width, height);

		return dim2d;
	}

	/**
	 * ボタンの幅,高さを設定する。
	 * @param buttonBase
	 * @throws Exception
	 */
	public static void setPrefSize_ButtonBase(ButtonBase buttonBase) throws Exception {
		// Computes the size, then stores it as pref size only; min and max are left as they were.
		Dimension2D dim2d = computePrefSize(buttonBase);
		buttonBase.setPrefSize(dim2d.getWidth(), dim2d.getHeight());
	}

	/**
	 * チェックボックスの推薦サイズを取得する。
	 * @param checkBox
	 * @return
	 * @throws Exception
	 */
	public static javafx.geometry.Dimension2D computePrefSize(CheckBox checkBox) throws Exception {

		Font font = getFont(checkBox, checkBox.getFont());

		// The box glyph is measured as a label to get the indicator size; its height is the final
		// height, so the label text never changes it.
		Dimension2D dim = getLabeledSize(font, "□");

		double width = dim.getWidth();
		double height = dim.getHeight();

		// テキスト
		if (!BsStringUtil.isEmpty(checkBox.getText())) {

			dim = getLabeledSize(font, checkBox.getText());

			// A 12-pixel gap separates indicator and text; a box 14 wide and text 40 wide give 14
			// + 12 + 40 = 66.
			width += 12;
			width += dim.getWidth();
		}

		javafx.geometry.Dimension2D dim2d = new javafx.geometry.Dimension2D(width, height);

		return dim2d;
	}

	/**
	 * @param checkBox
	 * @throws Exception
	 */
	public static void setPrefSize_CheckBox(CheckBox checkBox) throws Exception {
		Dimension2D dim2d = computePrefSize(checkBox);
		checkBox.setPrefSize(dim2d.getWidth(), dim2d.getHeight());
	}

	/**
	 * ラジオボタンの推薦サイズを取得する。
	 * @param radioButton
	 * @return
	 * @throws Exception
	 */
	public static javafx.geometry.Dimension2D computePrefSize(RadioButton radioButton) throws Exception {

		Font font = getFont(radioButton, radioButton.getFont());

		// Width starts at the circle glyph plus a fixed 16 pixels whether or not there is text,
		// while CheckBox adds its 12-pixel gap only when text is present.
		Dimension2D dim = getLabeledSize(font, "〇");

		double width = dim.getWidth();
		double height = dim.getHeight();

		// ボタン部分の余白
		width += 16;

		// テキスト
		if (!BsStringUtil.isEmpty(radioButton.getText())) {

			dim = getLabeledSize(font, radioButton.getText());

			width += dim.getWidth();
		}

		javafx.geometry.Dimension2D dim2d = new javafx.geometry.Dimension2D(width, height);

		return dim2d;
	}

	/**
	 * @param radioButton
	 * @throws Exception
	 */
	public static void setPrefSize_RadioButton(RadioButton radioButton) throws Exception {
		Dimension2D dim2d = computePrefSize(radioButton);
		radioButton.setPrefSize(dim2d.getWidth(), dim2d.getHeight());
	}

	/**
	 * Vertical padding added to each ComboBox and ChoiceBox height computed here.
	 */
	public static final double comboBoxHeightPadding = 2;

	/**
	 * コンボボックスの推薦サイズを取得する。
	 * @param comboBox
	 * @return
	 * @throws Exception
	 */
	public static <T> javafx.geometry.Dimension2D computePrefSize(ComboBox<T> comboBox) throws Exception {

		// Starts from the editor's font; getFont swaps it for a monospaced font sized from the
		// combo's style or that editor font.
		Font font = getFont(comboBox, comboBox.getEditor().getFont());
		double width = 0;
		double height = 0;

		// 列数
		int columnCount = 0;

		if (comboBox instanceof FxComboBox) {
			FxComboBox<T> fxComboBox = (FxComboBox<T>)comboBox;
			// A positive columnCount on FxComboBox sets the width by character count; zero or
			// negative falls back to the widest item.
			columnCount = fxComboBox.columnCount.get();
		}

		if (columnCount <= 0) {
			// 選択肢の中で最大文字数が推薦サイズ

			if (comboBox instanceof FxComboBox) {

				FxComboBox<T> fxComboBox = (FxComboBox<T>)comboBox;

				for (int i = 0; i < fxComboBox.getItems().size(); i++) {

					T item = fxComboBox.getItems().get(i);

					// FxComboBox items are measured through its toString(item), so items that are
					// not Strings count as well.
					Dimension2D dim = getTextFieldSize(font, fxComboBox.toString(item));

					width = Math.max(width, dim.getWidth());

					height = Math.max(height, dim.getHeight() + comboBoxHeightPadding);
				}

			} else {

				for (int i = 0; i < comboBox.getItems().size(); i++) {

					T item = comboBox.getItems().get(i);

					// A plain ComboBox measures only String items and skips others, so a list with
					// no Strings leaves width and height at zero before the final padding.
					if (item instanceof String) {

						Dimension2D dim = getTextFieldSize(font, item.toString());

						width = Math.max(width, dim.getWidth());

						height = Math.max(height, dim.getHeight() + comboBoxHeightPadding);
					}
				}
			}

		} else {

			// Height is the one-line field height plus comboBoxHeightPadding; text measured 14
			// high gives 14 + 8 + 2 = 24.
			Dimension2D dim = getTextFieldSize(font, columnCount);

			width = Math.max(width, dim.getWidth());

			height = Math.max(height, dim.getHeight() + comboBoxHeightPadding);
		}

		// 2文字分の余白を加えとく
		width += getTextFieldSize(font, 2).getWidth();

		// The width of a two-column field (two characters plus 16) was just added to every result,
		// so even an empty combo gets a non-zero width while its height can stay 0.
		javafx.geometry.Dimension2D dim2d = new javafx.geometry.Dimension2D(width, height);

		return dim2d;
	}

	/**
	 * コンボボックスの幅,高さを設定する。
	 * @param comboBox
	 * @throws Exception
	 */
	public static <T> void setPrefSize_ComboBox(ComboBox<T> comboBox) throws Exception {
		Dimension2D dim2d = computePrefSize(comboBox);
		comboBox.setPrefSize(dim2d.getWidth(), dim2d.getHeight());
	}

	/**
	 * 選択ボックスの推薦サイズを取得する。
	 * @param choiceBox
	 * @return
	 * @throws Exception
	 */
	public static javafx.geometry.Dimension2D computePrefSize(ChoiceBox choiceBox) throws Exception {

		// ChoiceBox has no editor font, so the size comes from its style or from
		// FxFontUtil.getDefaultFont().
		Font font = getFont(choiceBox, FxFontUtil.getDefaultFont());
		double width = 0;
		double height = 0;

		{
			// 選択肢の中で最大文字数が推薦サイズ

			for (int i = 0; i < choiceBox.getItems().size(); i++) {

				// Only String items are measured; unlike the ComboBox path no two-character
				// padding is added, and with no String items the result is 0 x 0.
				Object value = choiceBox.getItems().get(i);

				if (value instanceof String) {
					String strValue = (String)value;

					Dimension2D dim = getTextFieldSize(font, strValue);

					width = Math.max(width, dim.getWidth());

					height = Math.max(height, dim.getHeight() + comboBoxHeightPadding);
				}
			}
		}

		javafx.geometry.Dimension2D dim2d = new javafx.geometry.Dimension2D(width, height);

		return dim2d;
	}

	/**
	 * 選択ボックスの幅,高さを設定する。
	 * @param choiceBox
	 * @throws Exception
	 */
	public static void setPrefSize_ChoiceBox(ChoiceBox choiceBox) throws Exception {
		Dimension2D dim2d = computePrefSize(choiceBox);
		choiceBox.setPrefSize(dim2d.getWidth(), dim2d.getHeight());
	}

	/**
	 * コンポーネントコレクションの推薦サイズを設定する。
	 *
	 * @param nodeCollection
	 */
	public static void setPrefSize(Collection<? extends Node> nodeCollection) throws Exception {

		// Each node goes through setPrefSize(Node), so containers in the collection are descended
		// into.
		for (Node node : nodeCollection) {
			setPrefSize(node);
		}
	}

	/**
	 * コンポーネントの推薦サイズを設定する。
	 * コンテナの場合は子コンポーネントに対して設定する。
	 *
	 * @param node
	 * @throws Exception
	 */
	public static void setPrefSize(Node node) throws Exception {

		// Branches are tried top to bottom and the first match wins; CheckBox and RadioButton are
		// ButtonBase subclasses, so they are tested before the generic ButtonBase sizing.
		if (node instanceof TextField) {

			TextField textField = (TextField)node;
			setPrefSize_TextField(textField);

		} else if (node instanceof TextArea) {

			TextArea textArea = (TextArea)node;
			setPrefSize_TextArea(textArea);

		} else if (node instanceof ComboBox) {

			ComboBox comboBox = (ComboBox)node;
			setPrefSize_ComboBox(comboBox);

		} else if (node instanceof ChoiceBox) {

			ChoiceBox choiceBox = (ChoiceBox)node;
			setPrefSize_ChoiceBox(choiceBox);

		} else if (node instanceof Labeled) {

			// Inside Labeled, buttons get control-specific sizing; any other Labeled, TitledPane
			// included, is sized as text only and its content is not visited.
			if (node instanceof ButtonBase) {

				// ボタンの場合
				if (node instanceof CheckBox) {

					CheckBox checkBox = (CheckBox)node;
					setPrefSize_CheckBox(checkBox);

				} else if (node instanceof RadioButton) {

					RadioButton radioButton = (RadioButton)node;
					setPrefSize_RadioButton(radioButton);

				} else {

					ButtonBase buttonBase = (ButtonBase)node;
					setPrefSize_ButtonBase(buttonBase);
				}

			} else {

				Labeled labeled = (Labeled)node;
				setPrefSize_Labeled(labeled);
			}

		} else if (node instanceof FxFlowPane) {

			FxFlowPane flowPane = (FxFlowPane)node;
			// An FxFlowPane is sized through its nodeUnitList, not through its children list.
			setPrefSize_NodeUnit(flowPane.nodeUnitList);

		} else if (node instanceof ScrollPane) {

			ScrollPane scrollPane = (ScrollPane)node;

			// An empty ScrollPane is skipped; only its content is sized, never the ScrollPane
			// itself.
			if (scrollPane.getContent() != null) {

				setPrefSize(scrollPane.getContent());
			}

		} else if (node instanceof SplitPane) {

			SplitPane splitPane = (SplitPane)node;

			setPrefSize(splitPane.getItems());

		} else if (node instanceof TabPane) {

			TabPane tabPane = (TabPane)node;

			// Tabs without content are skipped, and the TabPane keeps its own size.
			List<Tab> tabList = tabPane.getTabs();

			for (int i = 0; i < tabList.size(); i++) {

				Tab tab = tabList.get(i);

				if (tab.getContent() != null) {

					setPrefSize(tab.getContent());
				}
			}

		} else if (node instanceof Pane) {

			// Plain Panes are not sized themselves, only their children; a node that matches no
			// branch is left unchanged.
			Pane pane = (Pane)node;

			setPrefSize(pane.getChildren());
		}
	}

	/**
	 * ノードセットの推薦サイズを設定する。
	 * @param nodeUnit
	 * @throws Exception
	 */
	public static void setPrefSize(FxNodeUnit nodeUnit) throws Exception {

		Node leftNode = nodeUnit.getLeftNode();

		// The left node is optional, and null entries in the right list are skipped too.
		if (leftNode != null) {
			setPrefSize(leftNode);
		}

		for (int i = 0; i < nodeUnit.getRightNodeList().size(); i++) {

			Node rightNode = nodeUnit.getRightNodeList().get(i);

			if (rightNode != null) {
				setPrefSize(rightNode);
			}
		}
	}

	/**
	 * ノードセットコレクションの推薦サイズを設定する。
	 * @param nodeUnitCollection
	 * @throws Exception
	 */
	public static void setPrefSize_NodeUnit(Collection<? extends FxNodeUnit> nodeUnitCollection) throws Exception {

		for (FxNodeUnit nodeUnit : nodeUnitCollection) {
			setPrefSize(nodeUnit);
		}
	}

	public static double getPrefWidth(Node node) throws Exception {

		// Nodes that are not Regions report 0, so a Text or an ImageView adds nothing to width
		// sums such as computeNodeUnitWidth.
		double width = 0;

		if (node instanceof Region) {
			Region region = (Region)node;
			width = region.getPrefWidth();
		}

		return width;
	}

	public static double getPrefHeight(Node node) throws Exception {

		double height = 0;

		// A CheckBox reports a constant 22, whatever pref height setPrefSize_CheckBox stored;
		// other Controls and Regions report their stored pref height, and any other node reports
		// 0.
		if (node instanceof CheckBox) {

			// CheckBoxは固定値
			height = 22;

		} else if (node instanceof Control) {

			Control control = (Control)node;
			height = control.getPrefHeight();

		} else if (node instanceof Region) {

			Region region = (Region)node;
			height = region.getPrefHeight();
		}

		return height;
	}

	public static double getWidth(Node node) throws Exception {

		double width = 0;

		if (node instanceof Control) {

			Control control = (Control)node;
			width = control.getWidth();

		} else if (node instanceof Region) {

			Region region = (Region)node;
			width = region.getWidth();

		} else {

			// An unsupported node is logged and reported as width 0 instead of throwing.
			BsLogUtil.error("Not Supported. node=" + node.getClass().getName());
		}

		return width;
	}

	public static double getHeight(Node node) throws Exception {

		double height = 0;

		if (node instanceof CheckBox) {

			height = ((CheckBox)node).getHeight();

		} else if (node instanceof Control) {

			Control control = (Control)node;
			height = control.getHeight();

		} else if (node instanceof Region) {

			Region region = (Region)node;
			height = region.getHeight();

		} else {

			BsLogUtil.error("Not Supported. node=" + node.getClass().getName());
		}

		return height;
	}

	public static void setLocation(Pane pane, Node node, double x, double y, double width, double height) {

		// 親コンテナに追加
		if (!pane.getChildren().contains(node)) {
			// The node is added only if absent, so repeated calls just move it; a new node is
			// appended at the end of the child list.
			pane.getChildren().add(node);
		}

		// 位置のセット
		node.relocate(x, y);

		// サイズのセット 両方負数の場合は無視
		if (width >= 0 || height >= 0) {
			// With -1 for both sizes, as the four-argument overload passes, the node is only
			// relocated. The overload is chosen by static type, so a Region passed as a Node lands
			// here without pref-size substitution.
			node.resize(width, height);
		}
	}

	public static void setLocation(Pane pane, Node node, double x, double y) {

		setLocation(pane, node, x, y, -1, -1);
	}

	/**
	 * Region系コンポーネントの位置を設定する。
	 * @param pane
	 * @param region
	 * @param x
	 * @param y
	 * @param width 負数を設定すると推薦サイズとなる
	 * @param height 負数を設定すると推薦サイズとなる
	 */
	public static void setLocation(Pane pane, Region region, double x, double y, double width, double height) {

		if (width < 0) {
			// A negative width takes the region's pref width; setLocation(pane, region, 10, 20,
			// -1, 30) with a pref width of 120 places it at (10,20) sized 120 x 30.
			width = region.getPrefWidth();
		}

		if (height < 0) {
			height = region.getPrefHeight();
		}

		// 最大最小サイズを横幅のみ固定
		region.setMinWidth(width);
		// Min and max are pinned to the chosen size so later layout passes keep it; the pref size
		// is left alone.
		region.setMaxWidth(width);

		// 最大最小サイズを高さのみ固定
		region.setMinHeight(height);
		region.setMaxHeight(height);

		// The cast to Node picks the base overload; without it the call would resolve back to this
		// Region overload and recurse.
		setLocation(pane, (Node)region, x, y, width, height);
	}

	/**
	 * Control系コンポーネントの位置を設定する。
	 * @param pane
	 * @param control
	 * @param x
	 * @param y
	 * @param width 負数を設定すると推薦サイズとなる
	 * @param height 負数を設定すると推薦サイズとなる
	 */
	public static void setLocation(Pane pane, Control control, double x, double y, double width, double height) {

		if (width < 0) {
			// Same as the Region overload; Java picks this one for Control arguments because
			// Control is the more specific type.
			width = control.getPrefWidth();
		}

		if (height < 0) {
			height = control.getPrefHeight();
		}

		// 最大最小サイズを横幅のみ固定
		control.setMinWidth(width);
		control.setMaxWidth(width);

		// 最大最小サイズを高さのみ固定
		control.setMinHeight(height);
		control.setMaxHeight(height);

		// The Node cast again avoids calling this overload recursively.
		setLocation(pane, (Node)control, x, y, width, height);
	}

	/**
	 * swing用の水平アライメントをHPosに変換
	 * @param swgHorizonalAlignment
	 * @return
	 */
	public static HPos toHPos(int swgHorizonalAlignment) {

		HPos hPos = null;
		// Any value other than CENTER or RIGHT, including LEFT, LEADING and TRAILING, maps to
		// HPos.LEFT.
		switch(swgHorizonalAlignment) {
		case SwingConstants.CENTER: hPos = HPos.CENTER; break;
		case SwingConstants.RIGHT: hPos = HPos.RIGHT; break;
		default: hPos = HPos.LEFT; break;
		}

		return hPos;
	}

	/**
	 * swing用の垂直アライメントをVPosに変換
	 * @param swgVirticalAlignment
	 * @return
	 */
	public static VPos toVPos(int swgVirticalAlignment) {

		VPos vPos = null;
		// Any value other than CENTER or BOTTOM maps to VPos.TOP.
		switch(swgVirticalAlignment) {
		case SwingConstants.CENTER: vPos = VPos.CENTER; break;
		case SwingConstants.BOTTOM: vPos = VPos.BOTTOM; break;
		default: vPos = VPos.TOP; break;
		}

		return vPos;
	}

	/**
	 * HPos と VPosの組み合わせをPosに変換
	 * @param hPos HPos
	 * @param vPos VPos
	 * @return
	 */
	public static Pos toPos(HPos hPos, VPos vPos) {

		Pos pos = null;

		// A null hPos or vPos, or VPos.BASELINE, matches no branch and yields null; toPos(int,
		// int) only passes values from toHPos and toVPos, so its result is never null.
		if (vPos == VPos.TOP) {
			if (hPos == HPos.LEFT) {
				pos = Pos.TOP_LEFT;
			} else if (hPos == HPos.CENTER) {
				pos = Pos.TOP_CENTER;
			} else if (hPos == HPos.RIGHT) {
				pos = Pos.TOP_RIGHT;
			}
		} else if (vPos == VPos.CENTER) {
			if (hPos == HPos.LEFT) {
				pos = Pos.CENTER_LEFT;
			} else if (hPos == HPos.CENTER) {
				pos = Pos.CENTER;
			} else if (hPos == HPos.RIGHT) {
				pos = Pos.CENTER_RIGHT;
			}
		} else if (vPos == VPos.BOTTOM) {
			if (hPos == HPos.LEFT) {
				pos = Pos.BOTTOM_LEFT;
			} else if (hPos == HPos.CENTER) {
				pos = Pos.BOTTOM_CENTER;
			} else if (hPos == HPos.RIGHT) {
				pos = Pos.BOTTOM_RIGHT;
			}
		}

		return pos;
	}

	/**
	 * swing用の垂直水平アライメントをPosに変換
	 * @param swgHorizonalAlignment
	 * @param swgVirticalAlignment
	 * @return
	 */
	public static Pos toPos(int swgHorizonalAlignment, int swgVirticalAlignment) {

		HPos hPos = toHPos(swgHorizonalAlignment);
		VPos vPos = toVPos(swgVirticalAlignment);

		return toPos(hPos, vPos);
	}

	/**
	 * swgのHorizonalAlignmentでTextAlignmentに変換
	 * @param swgHorizonalAlignment
	 * @return
	 */
	public static TextAlignment toTextAlignment(int swgHorizonalAlignment) {

		TextAlignment textAlignment = null;
		// Same rule as toHPos: only CENTER and RIGHT differ from the LEFT default, and JUSTIFY is
		// never produced.
		switch(swgHorizonalAlignment) {
		case SwingConstants.CENTER: textAlignment = TextAlignment.CENTER; break;
		case SwingConstants.RIGHT: textAlignment = TextAlignment.RIGHT; break;
		default: textAlignment = TextAlignment.LEFT; break;
		}

		return textAlignment;
	}

	public static Insets createInsets(Insets insets, double top, double right, double bottom, double left) {

		// Adds each delta to the matching side of the source insets and returns a new Insets;
		// (2,4,2,4) plus 3 on every side gives (5,7,5,7).
		Insets result = new Insets(
				insets.getTop() + top,
				insets.getRight() + right,
				insets.getBottom() + bottom,
				insets.getLeft() + left);

		return result;
	}

	public static Insets createInsets(Insets insets, double addValue) {

		return createInsets(insets, addValue, addValue, addValue, addValue);
	}

	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	// Configuration Utility
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////

	public static void setAlignment(Node node, Pos pos) {

		// Only Labeled and TextField take the alignment; Pane children, SplitPane items and
		// ScrollPane content are walked, and any other node, TabPane content included, is left
		// alone.
		if (node instanceof Labeled) {

			Labeled labeled = (Labeled)node;

			labeled.setAlignment(pos);

		} else if (node instanceof TextField) {

			TextField textField = (TextField)node;

			textField.setAlignment(pos);

		} else if (node instanceof Pane) {

			Pane pane = (Pane)node;

			setAlignment(pane.getChildren(), pos);

		} else if (node instanceof SplitPane) {

			SplitPane splitPane = (SplitPane)node;

			setAlignment(splitPane.getItems(), pos);

		} else if (node instanceof ScrollPane) {

			ScrollPane scrollPane = (ScrollPane)node;

			if (scrollPane.getContent() != null) {

				setAlignment(scrollPane.getContent(), pos);
			}
		}
	}

	public static void setAlignment(Collection<? extends Node> nodeCollection, Pos pos) {

		for (Node node : nodeCollection) {

			setAlignment(node, pos);
		}
	}

	/**
	 * コンポーネントの表示/非表示を設定する。
	 */
	public static void setVisible(Node node, boolean visible, Class targetClass) {

		// Panes and ScrollPanes are recursed into and never toggled themselves, even when
		// targetClass matches them; other nodes are shown or hidden only when their class is
		// targetClass or a subclass. setVisible(root, false, Button.class) hides only the buttons
		// under root.
		if (node instanceof Pane) {

			Pane pane = (Pane)node;

			setVisible(pane.getChildren(), visible, targetClass);

		} else if (node instanceof ScrollPane) {

			ScrollPane scrollPane = (ScrollPane)node;

			if (scrollPane.getContent() != null) {
				setVisible(scrollPane.getContent(), visible, targetClass);
			}

		} else if (targetClass.isAssignableFrom(node.getClass())) {

			node.setVisible(visible);
		}
	}


	/**
	 * コンポーネントの表示/非表示を設定する。
	 */
	public static void setVisible(Node node, boolean visible) {

		// Node.class matches every node reached, so all leaves under node are affected.
		setVisible(node, visible, Node.class);
	}

	/**
	 * コンポーネントの表示/非表示を設定する。
	 */
	public static void setVisible(Collection<? extends Node> nodeCollection, boolean visible, Class targetClass) {

		for (Node node : nodeCollection) {
			setVisible(node, visible, targetClass);
		}
	}

	/**
	 * コンポーネントの表示/非表示を設定する。
	 */
	public static void setVisible(Collection<? extends Node> nodeCollection, boolean visible) {

		setVisible(nodeCollection, visible, Node.class);
	}

	/**
	 * コンポーネントの活性/非活性を設定する。
	 * @param node ノード
	 * @param disable 非活性化ならtrue
	 * @param targetClass 対象とするクラス
	 */
	public static void setDisable(Node node, boolean disable, Class targetClass) {

		// FxFlowPane is tested first so its nodeUnitList is used. Containers are walked, not
		// disabled, so setDisable(root, true, TextField.class) disables only text fields and
		// leaves buttons in the same panes active.
		if (node instanceof FxFlowPane) {

			FxFlowPane flowPane = (FxFlowPane)node;
			setDisableNodeUnitCollection(flowPane.nodeUnitList, disable, targetClass);

		} else if (node instanceof Pane) {

			Pane pane = (Pane)node;
			setDisable(pane.getChildren(), disable, targetClass);

		} else if (node instanceof ScrollPane) {

			ScrollPane scrollPane = (ScrollPane)node;

			if (scrollPane.getContent() != null) {

				setDisable(scrollPane.getContent(), disable, targetClass);
			}

		} else if (node instanceof SplitPane) {

			SplitPane splitPane = (SplitPane)node;

			setDisable(splitPane.getItems(), disable, targetClass);

		} else if (node instanceof TabPane) {

			TabPane tabPane = (TabPane)node;

			List<Tab> tabList = tabPane.getTabs();

			for (int i = 0; i < tabList.size(); i++) {

				Tab tab = tabList.get(i);

				if (tab.getContent() != null) {

					setDisable(tab.getContent(), disable, targetClass);
				}
			}
		} else if (targetClass.isAssignableFrom(node.getClass())) {

			node.setDisable(disable);
		}
	}

	/**
	 * コンポーネントの活性/非活性を設定する。
	 */
	public static void setDisable(Node node, boolean disable) {

		setDisable(node, disable, Node.class);
	}

	/**
	 * コンポーネントコレクションの活性/非活性を設定する。
	 * @param nodeCollection コレクション
	 * @param disable 非活性化ならtrue
	 * @param targetClass 対象とするクラス
	 */
	public static void setDisable(Collection<? extends Node> nodeCollection, boolean disable, Class targetClass) {

		for (Node node : nodeCollection) {
			setDisable(node, disable, targetClass);
		}
	}

	/**
	 * コンポーネントコレクションの活性/非活性を設定する。
	 */
	public static void setDisable(Collection<? extends Node> nodeCollection, boolean disable) {

		setDisable(nodeCollection, disable, Node.class);
	}

	/**
	 * ノードユニットを活性/非活性化する。
	 * @param nodeUnit ノードユニット
	 * @param disable 非活性化する場合にはtrue
	 * @param targetClass 操作対象のクラス
	 */
	public static void setDisable(FxNodeUnit nodeUnit, boolean disable, Class targetClass) {

		Node leftNode = nodeUnit.getLeftNode();

		if (leftNode != null) {
			setDisable(leftNode, disable, targetClass);
		}

		for (int i = 0; i < nodeUnit.getRightNodeList().size(); i++) {

			Node rightNode = nodeUnit.getRightNodeList().get(i);
			setDisable(rightNode, disable, targetClass);
		}
	}

	/**
	 * ノードユニットを活性/非活性化する。
	 */
	public static void setDisableNodeUnitCollection(Collection<? extends FxNodeUnit> nodeUnitCollection, boolean disable, Class targetClass) {

		for (FxNodeUnit nodeUnit : nodeUnitCollection) {
			setDisable(nodeUnit, disable, targetClass);
		}
	}

	/**
	 * コンポーネントの編集可・不可を設定する。
	 * @param node コンポーネント
	 * @param editable 編集可能ならtrue
	 */
	public static void setEditable(Node node, boolean editable) {

		// TextInputControls toggle editability; ComboBoxBase controls go to
		// setEditableButtonAndComboBox with the same flag twice, so a non-editable combo is also
		// disabled. Labeled nodes, buttons included, are left as they are.
		if (node instanceof TextInputControl) {

			TextInputControl textInputControl = (TextInputControl)node;
			textInputControl.setEditable(editable);

		} else if (node instanceof ComboBoxBase) {

			setEditableButtonAndComboBox(node, editable, editable);

		} else if (node instanceof Labeled) {

			// ラベル・ボタンは対象外

		} else if (node instanceof FxFlowPane) {

			FxFlowPane flowPane = (FxFlowPane)node;
			setEditableNodeUnitCollection(flowPane.nodeUnitList, editable);

		} else if (node instanceof Pane) {

			// Only FxFlowPane, Pane and ScrollPane are descended into; this method does not reach
			// SplitPane or TabPane content.
			Pane pane = (Pane)node;
			setEditable(pane.getChildren(), editable);

		} else if (node instanceof ScrollPane) {

			ScrollPane scrollPane = (ScrollPane)node;
			if (scrollPane.getContent() != null) {
				setEditable(scrollPane.getContent(), editable);
			}
		}
	}

	/**
	 * コンポーネントの編集可・不可を設定する。
	 * @param nodeCollection コレクション
	 * @param editable 編集可能ならtrue
	 */
	public static void setEditable(Collection<? extends Node> nodeCollection, boolean editable) {
		for (Node node : nodeCollection) {
			setEditable(node, editable);
		}
	}

	/**
	 * ボタンコンボボックスを編集可能にする
	 * @param node
	 * @param editable
	 * @param comboBoxEditable
	 */
	public static void setEditableButtonAndComboBox(Node node, boolean editable, boolean comboBoxEditable) {
		// Buttons are disabled when not editable. For ComboBoxBase, comboBoxEditable controls
		// typing in the editor and editable controls the enabled state, so (node, true, false)
		// leaves a combo enabled but selection-only.
		if (node instanceof ButtonBase) {
			ButtonBase buttonBase = (ButtonBase)node;
			buttonBase.setDisable(!editable);
		} else if (node instanceof ComboBoxBase) {
			ComboBoxBase comboBoxBase = (ComboBoxBase)node;
			comboBoxBase.setEditable(comboBoxEditable);
			comboBoxBase.setDisable(!editable);
		}
	}

	/**
	 * ノードユニットを編集可・不可化する。
	 * @param nodeUnit ノードユニット
	 * @param editable 編集可能とする場合にはtrue
	 */
	public static void setEditable(FxNodeUnit nodeUnit, boolean editable) {

		Node leftNode = nodeUnit.getLeftNode();

		if (leftNode != null) {
			setEditable(leftNode, editable);
		}

		for (int i = 0; i < nodeUnit.getRightNodeList().size(); i++) {

			Node rightNode = nodeUnit.getRightNodeList().get(i);
			setEditable(rightNode, editable);
		}
	}

	/**
	 * ノードユニットを編集可・不可化する。
	 */
	public static void setEditableNodeUnitCollection(Collection<? extends FxNodeUnit> nodeUnitCollection, boolean editable) {

		for (FxNodeUnit nodeUnit : nodeUnitCollection) {
			setEditable(nodeUnit, editable);
		}
	}

	public static void setOpacity(Node node, double opacity) {

		// Opacity goes to leaf nodes, never to Pane or ScrollPane containers; any other node,
		// including a SplitPane or TabPane, gets the value directly, which fades everything it
		// contains.
		if (node instanceof Pane) {

			Pane pane = (Pane)node;

			setOpacity(pane.getChildren(), opacity);

		} else if (node instanceof ScrollPane) {

			ScrollPane scrollPane = (ScrollPane)node;
			if (scrollPane.getContent() != null) {
				setOpacity(scrollPane.getContent(), opacity);
			}

		} else {

			node.setOpacity(opacity);
		}
	}

	public static void setOpacity(Collection<? extends Node> nodeCollection, double opacity) {

		for (Node node : nodeCollection) {
			setOpacity(node, opacity);
		}
	}

	public static void setFont(Node node, Font font) throws Exception {

		// Within Labeled, only ButtonBase, TitledPane and Label receive the font and other Labeled
		// types are untouched; a TitledPane also passes the font on to its content.
		if (node instanceof Labeled) {

			if (node instanceof ButtonBase) {

				ButtonBase buttonBase = (ButtonBase)node;
				buttonBase.setFont(font);

			} else if (node instanceof TitledPane) {

				TitledPane titledPane = (TitledPane)node;
				titledPane.setFont(font);

				if (titledPane.getContent() != null) {
					setFont(titledPane.getContent(), font);
				}
			} else if (node instanceof Label) {

				Labeled labeled = (Labeled)node;
				labeled.setFont(font);
			}

		} else if (node instanceof TextField) {

			TextField textField = (TextField)node;
			textField.setFont(font);

		} else if (node instanceof TextArea) {

			TextArea textArea = (TextArea)node;
			textArea.setFont(font);

		} else if (node instanceof javafx.scene.text.Text) {

			Text text = (Text)node;
			text.setFont(font);

		} else if (node instanceof PasswordField) {

			PasswordField passwordField = (PasswordField)node;
			passwordField.setFont(font);

		} else if (node instanceof ComboBox) {

			ComboBox comboBox = (ComboBox)node;
			// Only the editor's font is set, which is the font computePrefSize(ComboBox) later
			// reads.
			comboBox.getEditor().setFont(font);

		} else if (node instanceof FxFlowPane) {

			FxFlowPane flowPane = (FxFlowPane)node;
			setFont_NodeUnit(flowPane.nodeUnitList, font);

		} else if (node instanceof Pane) {

			Pane pane = (Pane)node;
			setFont(pane.getChildren(), font);

		} else if (node instanceof ScrollPane) {

			ScrollPane scrollPane = (ScrollPane)node;
			if (scrollPane.getContent() != null) {
				setFont(scrollPane.getContent(), font);
			}

		} else if (node instanceof SplitPane) {

			SplitPane splitPane = (SplitPane)node;
			setFont(splitPane.getItems(), font);

		} else if (node instanceof TabPane) {

			TabPane tabPane = (TabPane)node;
			List<Tab> tabList = tabPane.getTabs();

			for (int i = 0; i < tabList.size(); i++) {

				Tab tab = tabList.get(i);

				if (tab.getContent() != null) {
					setFont(tab.getContent(), font);
				}
			}
		}
	}

	public static void setFont(Collection<? extends Node> nodeCollection, Font font) throws Exception {

		for (Node node : nodeCollection) {
			setFont(node, font);
		}
	}

	public static void setFont(FxNodeUnit nodeUnit, Font font) throws Exception {

		Node leftNode = nodeUnit.getLeftNode();

		if (leftNode != null) {
			setFont(leftNode, font);
		}

		for (int i = 0; i < nodeUnit.getRightNodeList().size(); i++) {

			Node rightNode = nodeUnit.getRightNodeList().get(i);
			setFont(rightNode, font);
		}
	}

	public static void setFont_NodeUnit(Collection<? extends FxNodeUnit> nodeUnitCollection, Font font) throws Exception {

		for (FxNodeUnit nodeUnit : nodeUnitCollection) {

			setFont(nodeUnit, font);
		}
	}

	public static void setLabelAlignment(Node node, Pos pos) {

		// Only Label is aligned here, not other Labeled types such as buttons as setAlignment
		// does.
		if (node instanceof Label) {

			Label label = (Label)node;

			label.setAlignment(pos);

		} else if (node instanceof Pane) {

			Pane pane = (Pane)node;

			setLabelAlignment(pane.getChildren(), pos);

		} else if (node instanceof ScrollPane) {

			ScrollPane scrollPane = (ScrollPane)node;

			// Content is passed on without a null check; a null content matches none of the
			// instanceof tests, so the call does nothing.
			setLabelAlignment(scrollPane.getContent(), pos);
		}
	}

	public static void setLabelAlignment(Collection<? extends Node> nodeCollection, Pos pos) {

		for (Node node : nodeCollection) {

			setLabelAlignment(node, pos);
		}
	}

	public static void setLine(javafx.scene.shape.Line line, double x1, double y1, double x2, double y2) {

		line.setStartX(x1);
		line.setStartY(y1);
		line.setEndX(x2);
		line.setEndY(y2);
	}

	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	// Window Configuration Utility
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * カスケードさせた場合の開始位置・大きさを計算する。
	 * @param visualBounds 画面サイズ
	 * @param minWidth 最小横幅
	 * @param minHilght 最小高さ
	 * @param maxWidth 最大横幅
	 * @param maxHilght 最大高さ
	 * @return カスケードさせた場合の座標領域
	 */
	public static Rectangle2D calcWindowSize(javafx.geometry.Rectangle2D visualBounds,
			double minWidth, double minHilght, double maxWidth, double maxHilght) {

		// The visual bounds are truncated to int, and only the screen's x and y reach
		// AwtUtil.calcCascadeRectangle along with the int-cast size limits; the screen's width and
		// height are not passed.
		Rectangle awtScreenRect = FxUtil.toAwtRectangle2D(visualBounds);

		Rectangle awtWindowRect = AwtUtil.calcCascadeRectangle(
				awtScreenRect.x, awtScreenRect.y,
				(int)minWidth, (int)minHilght, (int)maxWidth, (int)maxHilght);

		// The AWT result is widened back to double for JavaFX.
		Rectangle2D windowRect = FxUtil.toRectangle2D(awtWindowRect);

		return windowRect;
	}

	public static Window getWindow(Object uiObject) {

		Window window = null;

		// Returns null for null input, for an object that is neither Window nor Node, and for a
		// Node not yet in a Scene; a Scene not attached to a window also yields null.
		if (uiObject != null) {

			if (uiObject instanceof Window) {

				window = (Window)uiObject;

			} else if (uiObject instanceof Node) {

				Node node = (Node)uiObject;
				Scene scene = node.getScene();

				if (scene != null) {

					window = scene.getWindow();
				}
			}
		}

		return window;
	}

	/**
	 * コンポーネントからWindowを取得する。
	 * @param uiObject
	 * @return
	 */
	public static Object getWindow2(Object uiObject) throws Exception {

		// Unlike getWindow, this also accepts AWT Components through SwgUtil, and throws
		// IllegalArgumentException for anything else, including null, whose message then reads
		// uiObject=null.
		if (uiObject instanceof Node) {

			Node node = (Node)uiObject;
			return node.getScene().getWindow();

		} else if (uiObject instanceof Component) {

			Component component = (Component)uiObject;
			return SwgUtil.getWindow(component);

		} else {

			throw new IllegalArgumentException("uiObject=" + uiObject);
		}
	}

	/**
	 * ウィンドウの位置および大きさを設定する。
	 * @param window ウィンドウ
	 * @param x 左上x座標
	 * @param y 左上y座標
	 * @param width 横幅
	 * @param hilgh 高さ
	 */
	public static void setWindowLocation(Window window,
			double x, double y, double width, double hilgh) {

		// Position first, then size, each written straight to the window's properties.
		window.setX(x);
		window.setY(y);

		window.setWidth(width);
		window.setHeight(hilgh);
	}

	/**
	 * ウィンドウの位置および大きさを設定する。
	 * @param window ウィンドウ
	 * @param rectangle 位置および大きさ
	 */
	public static void setWindowLocation(Window window, Rectangle2D rectangle) {

		// Unpacks the rectangle's origin and extent into the four-value overload.
		setWindowLocation(window, rectangle.getMinX(), rectangle.getMinY(), rectangle.getWidth(), rectangle.getHeight());
	}

	/**
	 * ウィンドウの大きさを設定する。
	 * @param window ウィンドウ
	 * @param minWidth 横幅
	 * @param minHilght 高さ
	 * @param maxWidth 横幅
	 * @param maxHilght 高さ
	 * @return 設定後の領域
	 */
	public static Rectangle2D setWindowSize(Window window, double minWidth, double minHilght,
			double maxWidth, double maxHilght, boolean isCenter) {

		// Only the computed width and height are applied; the rectangle's x and y are returned but
		// not set, so placement is either centering or left to the caller.
		javafx.geometry.Rectangle2D visualBounds = Screen.getPrimary().getVisualBounds();
		Rectangle2D windowSize = calcWindowSize(visualBounds, minWidth, minHilght, maxWidth, maxHilght);

		window.setWidth(windowSize.getWidth());
		window.setHeight(windowSize.getHeight());

		if (isCenter) {
			window.centerOnScreen();
		}

		return windowSize;
	}

	/**
	 * ウィンドウの大きさを設定する。
	 * @param window ウィンドウ
	 * @param width 横幅
	 * @param hilght 高さ
	 * @return 設定後の領域
	 */
	public static Rectangle2D setWindowSize(Window window, double width, double hilght, boolean isCenter) {

		// Passes the same values as both minimum and maximum.
		return setWindowSize(window, width, hilght, width, hilght, isCenter);
	}

	/**
	 * ウィンドウをカスケードさせた場所に移動する。
	 * @param window 移動させるウィンドウ
	 * @param baseWindow 移動元のウィンドウ
	 * @param width 移動させるウィンドウの横幅
	 * @param height 移動させるウィンドウの高さ
	 */
	public static void setWindowCascade(Window window, Window baseWindow, double width, double height) {

		// Position and sizes are truncated to int before AwtUtil computes the cascaded rectangle
		// from baseWindow's position; the result sets both place and size of window.
		java.awt.Rectangle awtRectangle = AwtUtil.calcCascadeRectangle((int)baseWindow.getX(), (int)baseWindow.getY(),
				(int)width, (int)height);

		setWindowLocation(window, FxUtil.toRectangle2D(awtRectangle));
	}

	/**
	 * ウィンドウをカスケードさせた場所に移動する。
	 * @param window 移動させるウィンドウ
	 * @param baseWindow 移動元のウィンドウ
	 * @param ratio 移動させるウィンドウの横幅の比率
	 */
	public static void setWindowCascade(Window window, Window baseWindow, double ratio) {

		// The size comes from AwtUtil.calcDimensionByRatio and is then placed as a cascade of
		// baseWindow.
		java.awt.Dimension awtDimension = AwtUtil.calcDimensionByRatio(ratio);
		setWindowCascade(window, baseWindow, awtDimension.width, awtDimension.height);
	}

	/**
	 * ウィンドウを画面中央に移動する。
	 * @param window 移動させるウィンドウ
	 * @param xMargin 横幅の余白
	 * @param yMargin 縦幅の余白
	 */
	public static void setWindowCenter(Window window, double xMargin, double yMargin) {

		Rectangle2D screenSize = Screen.getPrimary().getVisualBounds();

		// The margin is taken off both sides: a 1920 x 1040 visual area with margins 100 and 50
		// gives 1720 x 940, then the window is centered.
		window.setWidth(screenSize.getWidth() - (xMargin * 2));
		window.setHeight(screenSize.getHeight() - (yMargin * 2));

		window.centerOnScreen();
	}

	/**
	 * ウィンドウを画面中央に移動する。
	 * @param window 移動させるウィンドウ
	 * @param ratio 画面の大きさに対する比率
	 */
	public static void setWindowCenter(Window window, double ratio) {

		Rectangle2D screenSize = Screen.getPrimary().getVisualBounds();

		// Ratio 0.8 on a 1920 x 1040 visual area gives 1536 x 832 before centering.
		window.setWidth(screenSize.getWidth() * ratio);
		window.setHeight(screenSize.getHeight() * ratio);

		window.centerOnScreen();
	}

	/**
	 * ウィンドウを画面いっぱいに移動する。
	 * @param window 移動させるウィンドウ
	 */
	public static void setWindowFull(Window window) {

		// Ratio 1 sizes the window to the whole visual area of the primary screen.
		setWindowCenter(window, 1);
	}

	/**
	 * ウィンドウを画面左下に移動する。
	 * @param window 移動させるウィンドウ
	 * @param margin 余白
	 */
	public static void setWindowLowerLeft(Window window, double margin) {

		Rectangle2D screenSize = Screen.getPrimary().getVisualBounds();

		// Uses the window's current height, so the window must be sized first; with a visual
		// height of 1040, a window height of 300 and margin 10, y is 730 and x is 10.
		double y = screenSize.getHeight() - window.getHeight() - margin;

		window.setX(margin);
		window.setY(y);
	}

	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	// Skin Utility
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * 標準スタイル。
	 * @param node コンポーネント
	 * @throws Exception
	 */
	public static void defaultInitialize(Node node) throws Exception {

		// 推薦サイズの設定
		setPrefSize(node);

		// スキンのスタイルを適用
		FxSkinDefault skin = FxSkinUtil.getSkin();
		// Pref sizes were computed just above from the node's inline style as it stood before this
		// call; the skin style is applied only afterwards.
		skin.setStyle(node);
	}

	/**
	 * 標準スタイル。
	 * @param nodeCollection コレクション
	 * @throws Exception
	 */
	public static void defaultInitialize(Collection<? extends Node> nodeCollection) throws Exception {

		for (Node node : nodeCollection) {
			defaultInitialize(node);
		}
	}

	/**
	 * 標準スタイル。
	 * @param nodeUnit ノードユニット
	 * @throws Exception
	 */
	public static void defaultInitialize(FxNodeUnit nodeUnit) throws Exception {

		Node leftNode = nodeUnit.getLeftNode();

		if (leftNode != null) {
			defaultInitialize(leftNode);
		}

		for (int i = 0; i < nodeUnit.getRightNodeList().size(); i++) {

			Node rightNode = nodeUnit.getRightNodeList().get(i);
			defaultInitialize(rightNode);
		}
	}

	/**
	 * 標準スタイル。
	 * @param nodeUnitCollection ノードユニットコレクション
	 * @throws Exception
	 */
	public static void defaultInitialize_NodeUnit(Collection<? extends FxNodeUnit> nodeUnitCollection) throws Exception {

		for (FxNodeUnit nodeUnit : nodeUnitCollection) {

			defaultInitialize(nodeUnit);
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	// File Utility
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * FileChooserにイニシャルフォルダ・ファイル名を設定する。
	 *
	 * @param fileChooser
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public static java.io.File initFileChooser(FileChooser fileChooser, java.io.File file) throws Exception {

		java.io.File fileWk = null;

		if (file != null) {
			// The file is resolved through BsFileUtil.findFile; a null input or a null result
			// falls back to BsRuntimeUtil.getUserHomeDir().
			fileWk = BsFileUtil.findFile(file);
		}
		if (fileWk == null) {
			fileWk = BsRuntimeUtil.getUserHomeDir();
		}

		// A directory becomes the initial directory with no initial name. Otherwise its parent is
		// the directory and its name the initial name: a resolved /work/a.txt gives directory
		// /work and name a.txt.
		if (fileWk.isDirectory()) {

			fileChooser.setInitialDirectory(fileWk);
			fileChooser.setInitialFileName(null);

		} else {

			java.io.File parentFile = fileWk.getParentFile();
			String fileName = fileWk.getName();

			if (parentFile == null) {
				// A path without a parent, such as a bare a.txt, is itself used as the directory
				// and no name is suggested.
				parentFile = fileWk;
				fileName = null;
			}
			fileChooser.setInitialDirectory(parentFile);
			fileChooser.setInitialFileName(fileName);
		}

		// Returns the resolved file, not the directory handed to the chooser.
		return fileWk;
	}

	/**
	 * FileChooserにイニシャルフォルダ・ファイル名を設定する。
	 *
	 * @param fileChooser
	 * @param filePath ファイルパス
	 * @return
	 * @throws Exception
	 */
	public static java.io.File initFileChooser(FileChooser fileChooser, String filePath) throws Exception {

		java.io.File file = null;

		// An empty path is treated like null, so the chooser opens at the fallback location.
		if (!BsStringUtil.isEmpty(filePath)) {

			file = new java.io.File(filePath);
		}

		return initFileChooser(fileChooser, file);
	}

	/**
	 * DirectoryChooserにイニシャルフォルダを設定する。
	 *
	 * @param directoryChooser
	 * @param file
	 * @return 設定されたファイル
	 * @throws Exception
	 */
	public static java.io.File initDirectoryChooser(DirectoryChooser directoryChooser, java.io.File file) throws Exception {

		java.io.File fileWk = null;

		if (file != null) {
			fileWk = BsFileUtil.findFile(file);
		}
		if (fileWk == null) {
			fileWk = BsRuntimeUtil.getUserHomeDir();
		}

		// Same resolution as initFileChooser, but a non-directory only supplies its parent
		// directory, or itself when it has no parent.
		if (fileWk.isDirectory()) {

			directoryChooser.setInitialDirectory(fileWk);

		} else {

			java.io.File parentFile = fileWk.getParentFile();
			if (parentFile == null) {
				parentFile = fileWk;
			}
			directoryChooser.setInitialDirectory(parentFile);
		}

		return fileWk;
	}

	/**
	 * DirectoryChooserにイニシャルフォルダを設定する。
	 *
	 * @param directoryChooser
	 * @param filePath パス
	 * @return 設定されたファイル
	 * @throws Exception
	 */
	public static java.io.File initDirectoryChooser(DirectoryChooser directoryChooser, String filePath) throws Exception {

		java.io.File file = null;

		if (!BsStringUtil.isEmpty(filePath)) {

			file = new java.io.File(filePath);
		}

		return initDirectoryChooser(directoryChooser, file);
	}

	/**
	 * AWT用の画像をFX用の画像に変換する。
	 *
	 * @param awtImage
	 * @return
	 * @throws Exception
	 */
	public static Image convImage(java.awt.Image awtImage) throws Exception {

		BufferedImage bufImage = AwtImageUtil.toBufferedImage(awtImage);
		// Passing null lets SwingFXUtils allocate a new WritableImage instead of writing into an
		// existing one.
		Image image = SwingFXUtils.toFXImage(bufImage, null);

		return image;
	}

	/**
	 * タブ名からタブを検索する。
	 * @param tabPane
	 * @param name
	 * @return
	 * @throws Exception
	 */
	public static Tab findTabByName(TabPane tabPane, String name) throws Exception {

		ObservableList<Tab> tabList = tabPane.getTabs();

		// Returns the first tab whose text matches name through BsStringUtil.equals, or null when
		// none does; later tabs with the same text are never returned.
		for (int i = 0; i < tabList.size(); i++) {

			Tab tab = tabList.get(i);

			if (BsStringUtil.equals(tab.getText(), name)) {

				return tab;
			}
		}

		return null;
	}

	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	// Arrangement Utility
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * コンポーネント配置指針Bean作成
	 *
	 * @param font フォント
	 * @return コンポーネント配置情報Bean
	 * @throws Exception
	 */
	public static FxArrangementHint createArrangementHint(Font font) throws Exception {

		FxArrangementHint arrangementHint = new FxArrangementHint();

		arrangementHint.topMargin = 2;
		arrangementHint.leftMargin = 4;
		// If a one-column field measures 22 high and a 16-column field 200 wide, rowHeight is 22
		// and fieldX is 4 + 200 + 2 = 206; fieldWidth is the width of a 28-column field.
		arrangementHint.rowHeight = FxUtil.getTextFieldSize(font, 1).getHeight();
		arrangementHint.rowSpace = 2;
		arrangementHint.labelWidth = FxUtil.getTextFieldSize(font, 16).getWidth();
		arrangementHint.columnSpace = 2;
		arrangementHint.fieldX = arrangementHint.leftMargin + arrangementHint.labelWidth + arrangementHint.columnSpace;
		arrangementHint.fieldWidth = FxUtil.getTextFieldSize(font, 28).getWidth();

		return arrangementHint;
	}

	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	// Image Utility
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * イメージを指定のサイズに合わせるとする場合のサイズを返す。
	 * @param srcWidth
	 * @param srcHeight
	 * @param targetWidth
	 * @param targetHeight
	 * @return
	 */
	public static Rectangle2D calcToKeepScale(
			double srcWidth, double srcHeight,
			double targetWidth, double targetHeight) {

		// The ratio-keeping arithmetic is done by AwtImageUtil.calcKeepRatioSize and the result
		// converted to JavaFX.
		java.awt.geom.Rectangle2D.Double awtRectangle = AwtImageUtil.calcKeepRatioSize(
				srcWidth, srcHeight, targetWidth, targetHeight);

		return FxUtil.toRectangle2D(awtRectangle);
	}

	/**
	 * イメージを指定のサイズに合わせる。
	 * @param node
	 * @param width
	 * @param height
	 */
	public static void setKeepScaleSize(Node node, double width, double height) {

		if (node instanceof Region) {

			Region region = (Region)node;

			// A Region is scaled from its pref size and gets the result back as its new pref width
			// and height.
			Rectangle2D rectangle2D = calcToKeepScale(
					region.getPrefWidth(), region.getPrefHeight(), width, height);

			Dimension2D dimension2D = FxUtil.toDimension2D(rectangle2D);

			setPrefSize(region, dimension2D);

		} else if (node instanceof ImageView) {

			ImageView imageView = (ImageView)node;
			Image image = imageView.getImage();

			// Only fitWidth is set; preserveRatio makes the shown height follow the image's aspect
			// ratio.
			Rectangle2D rectangle2D = calcToKeepScale(
					image.getWidth(), image.getHeight(), width, height);

			imageView.setSmooth(true);
			imageView.setFitWidth(rectangle2D.getWidth());
			imageView.setPreserveRatio(true);

		} else if (node instanceof MediaView) {

			MediaView mediaView = (MediaView)node;

			// The MediaView's current fit width and height serve as the source size, not the
			// media's own dimensions.
			Rectangle2D rectangle2D = calcToKeepScale(
					mediaView.getFitWidth(), mediaView.getFitHeight(), width, height);

			mediaView.setSmooth(true);
			mediaView.setFitWidth(rectangle2D.getWidth());
			mediaView.setPreserveRatio(true);
		}
	}

	/**
	 * イメージを指定のサイズに合わせる。
	 * @param nodeCollection
	 * @param width
	 * @param height
	 * @throws Exception
	 */
	public static void setKeepScaleSize(Collection<? extends Node> nodeCollection,
			double width, double height) throws Exception {

		for (Node node : nodeCollection) {

			setKeepScaleSize(node, width, height);
		}
	}

	/**
	 * ノードのサイズを指定比率で拡大変換する。
	 * @param nodeCollection コンポーネントコレクション
	 * @param ratio 変換率
	 * @throws Exception
	 */
	public static void setZoomRatio(Collection<? extends Node> nodeCollection, double ratio) throws Exception {

		for (Node node: nodeCollection) {

			if (node instanceof Region) {

				Region region = (Region)node;

				// Regions scale from their current laid-out size, not their pref size: a 200 x 100
				// region with ratio 1.5 gets pref 300 x 150.
				region.setPrefSize(region.getWidth() * ratio, region.getHeight() * ratio);

			} else if (node instanceof ImageView) {

				ImageView imageView = (ImageView)node;
				Image image = imageView.getImage();

				// Only the scaled width is applied; with preserveRatio the height follows from the
				// image.
				double width = image.getWidth() * ratio;
				double height = image.getHeight() * ratio;

				imageView.setFitWidth(width);
				imageView.setPreserveRatio(true);
				imageView.setSmooth(true);
			}
		}
	}

	public static double computePrefWrapLength(FlowPane flowPane) throws Exception {

		double wrapLength = 0;
		int regionCount = 0;

		// Only Region children count; each adds the larger of its pref and actual width plus its
		// left and right FlowPane margins, and hgap is added once between neighbours. Three
		// regions of 100, 80 and 60 with hgap 5 give 240 + 10 = 250.
		for (Node node : flowPane.getChildren()) {

			if (node instanceof Region) {

				final Region region = (Region)node;

				regionCount++;

				wrapLength += Math.max(region.getPrefWidth(), region.getWidth());

				final Insets margin = FlowPane.getMargin(node);

				if (margin != null) {

					wrapLength += margin.getLeft();
					wrapLength += margin.getRight();
				}
			}
		}

		if (regionCount > 0) {

			wrapLength += flowPane.getHgap() * (regionCount - 1);
		}

		return wrapLength;
	}

	public static void setPrefWrapLength(FlowPane flowPane) throws Exception {

		double prefWrapLength = computePrefWrapLength(flowPane);
		// The wrap length is the unpadded content width; pref width then adds left and right
		// padding and a fixed 100 pixels, so a wrap length of 250 with padding 8 on each side
		// gives 366.
		flowPane.setPrefWrapLength(prefWrapLength);

		double prefWidth = prefWrapLength;

		// 余白加算
		final Insets insets = flowPane.getPadding();

		if (insets != null) {
			prefWidth += insets.getLeft();
			prefWidth += insets.getRight();
		}

		// 固定の余裕分を加算
		prefWidth += 100;

		flowPane.setPrefWidth(prefWidth);
	}

	public static void setEqualityGrid(GridPane gridPane, int columnCount, int rowCount) throws Exception {

		// Constraints are appended to any already present, so calling this twice on the same grid
		// doubles both constraint lists.
		for (int i = 0; i < columnCount; i++) {

			ColumnConstraints columnConstraints = new ColumnConstraints();
			columnConstraints.setPercentWidth(100);

			gridPane.getColumnConstraints().add(columnConstraints);
		}

		for (int i = 0; i < rowCount; i++) {

			RowConstraints rowConstraints = new RowConstraints();
			rowConstraints.setPercentHeight(100);

			gridPane.getRowConstraints().add(rowConstraints);
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	// Calc Utility
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * ユニット全体の横幅を算出する。
	 * @param nodeUnit
	 * @param leftRightSpace
	 * @param rightNodeSpace
	 * @return
	 */
	public static double computeNodeUnitWidth(FxNodeUnit nodeUnit, double leftRightSpace, double rightNodeSpace) throws Exception {

		// leftRightSpace is always added, even without a left node or right nodes; rightNodeSpace
		// goes only between non-null right nodes. Left 120, leftRightSpace 8, rights 100 and 60
		// with rightNodeSpace 4 give 120 + 8 + 100 + 4 + 60 = 292.
		double width = computeLeftWidth(nodeUnit);
		width += leftRightSpace;

		int rightNodeCnt = 0;

		for (int i = 0; i < nodeUnit.getRightNodeList().size(); i++) {

			Node rightNode = nodeUnit.getRightNodeList().get(i);

			if (rightNode != null) {

				// The pre-increment counts non-null nodes, so the first one adds no spacing.
				if (++rightNodeCnt > 1) {
					width += rightNodeSpace;
				}

				width += getPrefWidth(rightNode);
			}
		}

		return width;
	}

	/**
	 * ユニットの高さを算出する。
	 * @param nodeUnit
	 * @return
	 */
	public static double computeHeight(FxNodeUnit nodeUnit) throws Exception {

		// Starts at 0, so a unit with no nodes has height 0; CheckBoxes count as 22 through
		// getPrefHeight.
		double heightMax = 0;

		Node leftNode = nodeUnit.getLeftNode();

		if (leftNode != null) {

			heightMax = Math.max(heightMax, getPrefHeight(leftNode));
		}

		for (int i = 0; i < nodeUnit.getRightNodeList().size(); i++) {

			Node rightNode = nodeUnit.getRightNodeList().get(i);

			if (rightNode != null) {

				heightMax = Math.max(heightMax, getPrefHeight(rightNode));
			}
		}

		return heightMax;
	}

	/**
	 * 最大ユニット高さを取得する。
	 * @param nodeUnitCollection
	 * @return
	 */
	public static double computeHeightMax(Collection<FxNodeUnit> nodeUnitCollection) throws Exception {

		// An empty collection yields 0.
		double unitHeightMax = 0;

		for (FxNodeUnit nodeUnit : nodeUnitCollection) {

			double unitHeight = computeHeight(nodeUnit);
			unitHeightMax = Math.max(unitHeightMax, unitHeight);
		}

		return unitHeightMax;
	}

	/**
	 * 第1コンポーネントの横幅を算出する。
	 * @param nodeUnit ノードユニット
	 * @return 横幅
	 */
	public static double computeLeftWidth(FxNodeUnit nodeUnit) throws Exception {

		// The left width is the node's pref width through getPrefWidth: 0 when absent or not a
		// Region.
		double leftNodeWidth = 0;

		Node node = nodeUnit.getLeftNode();

		if (node != null) {

			leftNodeWidth = getPrefWidth(node);
		}

		return leftNodeWidth;
	}

	/**
	 * コンポーネントの横幅の最大値を算出する。
	 * @param nodeUnitCollection
	 * @return
	 */
	public static double computeLeftWidthMax(Collection<? extends FxNodeUnit> nodeUnitCollection) throws Exception {

		double widthMax = 0;

		for (FxNodeUnit nodeUnit : nodeUnitCollection) {

			// 左ノード扱いが1のユニットは対象外
			if (nodeUnit.leftNodeHandling == FxFlowPane.HANDLING_widthIgnore) {

				continue;
			}

			// Units marked FxFlowPane.HANDLING_widthIgnore were skipped above, so their left node
			// never raises the maximum.
			double width = computeLeftWidth(nodeUnit);
			widthMax = Math.max(widthMax, width);
		}

		return widthMax;
	}

	/**
	 * 2重のリストから、コンポーネントの横幅の最大値を算出する。
	 * @param nodeUnitListList
	 * @return
	 */
	public static double computeLeftWidthMax(List<? extends List<? extends FxNodeUnit>> nodeUnitListList) throws Exception {

		double widthMax = 0;

		for (List<? extends FxNodeUnit> nodeUnitList : nodeUnitListList) {

			// Only the first unit of each inner list is considered; a null result from
			// BsCollectionUtil.getFirst is skipped.
			FxNodeUnit nodeUnit = BsCollectionUtil.getFirst(nodeUnitList);

			if (nodeUnit == null) {

				continue;
			}

			// 左ノード扱いが1のユニットは対象外
			if (nodeUnit.leftNodeHandling == FxFlowPane.HANDLING_widthIgnore) {

				continue;
			}

			double width = computeLeftWidth(nodeUnit);
			widthMax = Math.max(widthMax, width);
		}

		return widthMax;
	}

	/**
	 * BorderLayoutの各領域に適切なインセットを設定する。
	 * @param borderPane
	 * @param insetsSize
	 */
	public static void setInsets(BorderPane borderPane, double insetsSize) throws Exception {

		// Outer edges get the full size and edges facing another region get half, so neighbours
		// are separated by two halves. With insetsSize 8, top gets (8,8,4,8), center (4,4,4,4),
		// and the gap between top and center is 4 + 4 = 8.
		double insetsSizeHalf = insetsSize / 2;

		Node topNode = borderPane.getTop();

		if (topNode != null) {

			Insets insets = new Insets(insetsSize, insetsSize, insetsSizeHalf, insetsSize);
			BorderPane.setMargin(topNode, insets);
		}

		Node rightNode = borderPane.getRight();

		if (rightNode != null) {

			Insets insets = new Insets(insetsSizeHalf, insetsSize, insetsSizeHalf, insetsSizeHalf);
			BorderPane.setMargin(rightNode, insets);
		}

		Node bottomNode = borderPane.getBottom();

		if (bottomNode != null) {

			Insets insets = new Insets(insetsSizeHalf, insetsSize, insetsSize, insetsSize);
			BorderPane.setMargin(bottomNode, insets);
		}

		Node leftNode = borderPane.getLeft();

		if (leftNode != null) {

			Insets insets = new Insets(insetsSizeHalf, insetsSizeHalf, insetsSizeHalf, insetsSize);
			BorderPane.setMargin(leftNode, insets);
		}

		Node centerNode = borderPane.getCenter();

		if (centerNode != null) {

			Insets insets = new Insets(insetsSizeHalf, insetsSizeHalf, insetsSizeHalf, insetsSizeHalf);
			BorderPane.setMargin(centerNode, insets);
		}
	}

	public static void showAndToFront(Stage stage) throws Exception {
		// show() is called only for a hidden stage; toFront runs either way so an already visible
		// stage is raised.
		if (!stage.isShowing()) {
			stage.show();
		}
		stage.toFront();
	}

	public static Pane createPane(double prefWidth, double prefHeight) throws Exception {

		// A negative size leaves that pref value at the Pane's default.
		Pane pane = new Pane();

		// 負数の場合は推薦サイズを設定しない
		if (prefWidth >= 0d) {
			pane.setPrefWidth(prefWidth);
		}
		if (prefHeight >= 0d) {
			pane.setPrefHeight(prefHeight);
		}

		return pane;
	}

	public static void resetChildren(Pane pane, Node... nodes) throws Exception {

		// Existing children are removed first; null arguments are dropped and the rest keep
		// argument order.
		pane.getChildren().clear();

		for (int i = 0; i < nodes.length; i++) {

			Node node = nodes[i];
			if (node != null) {
				pane.getChildren().add(node);
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	// TextField Utility
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * テキストフィールドの値からリストを作成する。
	 * @param textInputControlCollection テキストフィールドのコレクション
	 * @return リスト
	 */
	public static List<String> getValusList(Collection<? extends TextInputControl> textInputControlCollection)
			throws Exception {

		// One entry per control, in the collection's iteration order.
		List<String> valuseList = new ArrayList<>();

		for (TextInputControl textInputControl : textInputControlCollection) {

			valuseList.add(textInputControl.getText());
		}

		return valuseList;
	}

	/**
	 * テキストフィールドの値からリストを作成する。
	 * @param textInputControlCollection テキストフィールドのコレクション
	 * @param trim 値をトリムする場合はtrue
	 * @param removeEmpty 空のデータを取り除く場合はtrue
	 * @return リスト
	 */
	public static List<String> getValusList(Collection<? extends TextInputControl> textInputControlCollection,
			boolean trim, boolean removeEmpty) throws Exception {

		List<String> valuseList = getValusList(textInputControlCollection);
		return createNewList(valuseList, trim, removeEmpty);
	}

	/**
	 * テキストフィールドの値からリストを作成する。
	 * @param trim 値をトリムする場合はtrue
	 * @param removeEmpty 空のデータを取り除く場合はtrue
	 * @param textInputControls テキストフィールドのコレクション(可変)
	 * @return リスト
	 */
	public static List<String> getValusList(boolean trim, boolean removeEmpty, TextInputControl... textInputControls)
			throws Exception {

		// Arrays.asList wraps the varargs array as a fixed-size list view.
		List<TextInputControl> textInputControlList = Arrays.asList(textInputControls);
		return getValusList(textInputControlList, trim, removeEmpty);
	}

	/**
	 * 文字列コレクションからリストを作成する
	 * @param stringCollection 文字列コレクション
	 * @param trim 値をトリムする場合はtrue
	 * @param removeEmpty 空のデータを取り除く場合はtrue
	 * @return 新しいリスト
	 */
	public static List<String> createNewList(Collection<String> stringCollection, boolean trim, boolean removeEmpty) {

		List<String> newList = new ArrayList<String>();

		for (String string : stringCollection) {

			String value = string;

			if (trim) {
				// Emptiness is tested after the optional strip, so with both flags true a value
				// that strips to empty is removed; with trim false the value is tested as entered.
				value = BsStringUtil.strip(value);
			}

			if (removeEmpty && BsStringUtil.isEmpty(value)) {

				continue;
			}

			newList.add(value);
		}

		return newList;
	}

	/**
	 * マウスイベントが主ボタンのダブルクリックかを判断する.
	 * @param ev
	 * @return
	 * @throws Exception
	 */
	public static boolean isDoubleClicked(MouseEvent ev) throws Exception {
		boolean doubleClicked = false;
		// Only the primary button with a click count of exactly 2 counts; a triple click reports 3
		// and returns false.
		if (ev.getButton() == MouseButton.PRIMARY) {
			doubleClicked = ev.getClickCount() == 2;
		}
		return doubleClicked;
	}


	/** デフォルトの左右余白. */
	public static double insetDefault = 8.0;

	/**
	 * 設定した余白(Insets)を設定する.
	 *  上：4, 左右：デフォルト8, 下：4
	 *
	 * @param region
	 * @throws Exception
	 */
	public static void setPaddingDefault(Region region) throws Exception {
		// insetDefault is read at call time, so changing the public static field affects later
		// calls only; top and bottom stay 4.
		region.setPadding(new Insets(4,
				insetDefault,
				4,
				insetDefault));
	}

	public static void setOkButton(ButtonBase buttonBase, String buttonName, String toolTip) throws Exception {
		buttonBase.setText(buttonName);
		// The tooltip is created even when toolTip is null, which is what the no-argument
		// factories pass.
		buttonBase.setGraphic(FxImageHelper.createImageView_icon("check_64x64.png"));
		buttonBase.setTooltip(new Tooltip(toolTip));
	}

	public static FxButton createOkButton(String buttonName, String toolTip) throws Exception {

		FxButton button = new FxButton();
		setOkButton(button, buttonName, toolTip);

		return button;
	}

	public static FxButton createOkButton() throws Exception {
		// The label text comes from BsWords.getInstance(); no tooltip text is given.
		return createOkButton(BsWords.getInstance().ok, null);
	}

	public static FxButton createCompletionButton() throws Exception {
		// Same OK icon, with the completion word as label.
		return createOkButton(BsWords.getInstance().completion, null);
	}

	public static FxButton createCancelButton(String buttonName, String toolTip) throws Exception {
		FxButton button = new FxButton();
		button.setText(buttonName);
		button.setGraphic(FxImageHelper.createImageView_icon("cancel_64x64.png"));
		button.setTooltip(new Tooltip(toolTip));

		return button;
	}

	public static FxButton createCancelButton() throws Exception {
		return createCancelButton(BsWords.getInstance().cancel, null);
	}

	public static FxButton createCloseButton(String buttonName, String toolTip) throws Exception {
		// Close buttons are cancel buttons with different text and share the cancel icon.
		return createCancelButton(buttonName, toolTip);
	}

	public static FxButton createCloseButton() throws Exception {
		return createCloseButton(BsWords.getInstance().close, null);
	}

	public static FxButton createOpenButton(String buttonName, String toolTip) throws Exception {
		FxButton button = new FxButton();
		button.setText(buttonName);
		button.setGraphic(FxImageHelper.createImageView_icon("folder_opened_64x64.png"));
		button.setTooltip(new Tooltip(toolTip));

		return button;
	}

	public static FxButton createOpenButton() throws Exception {
		return createOpenButton(BsWords.getInstance().open, null);
	}

	public static FxButton createExecuteButton(String buttonName, String toolTip) throws Exception {
		FxButton button = new FxButton();
		button.setText(buttonName);
		button.setGraphic(FxImageHelper.createImageView_icon("bullet_triangle_blue_64x64.png"));
		button.setTooltip(new Tooltip(toolTip));

		return button;
	}

	public static FxButton createExecuteButton() throws Exception {
		return createExecuteButton(BsWords.getInstance().execute, null);
	}

	public static FxButton createBrowsButton(String buttonName, String toolTip) throws Exception {
		FxButton button = new FxButton();
		button.setText(buttonName);
		button.setGraphic(FxImageHelper.createImageView_icon("find_64x64.png"));
		button.setTooltip(new Tooltip(toolTip));

		return button;
	}

	public static FxButton createBrowsButton(String buttonName) throws Exception {

		return createBrowsButton(buttonName, null);
	}

	public static FxButton createSaveButton(String buttonName, String toolTip) throws Exception {
		FxButton button = new FxButton();
		button.setText(buttonName);
		button.setGraphic(FxImageHelper.createImageView_icon("floppy_disk_64x64.png"));
		button.setTooltip(new Tooltip(toolTip));

		return button;
	}

	public static FxButton createSaveButton() throws Exception {
		return createSaveButton(BsWords.getInstance().save, null);
	}

	public static FxButton createStartButton() throws Exception {
		// Start reuses the execute button and its icon with the start word as label.
		return createExecuteButton(BsWords.getInstance().start, null);
	}

	public static FxButton createStopButton() throws Exception {
		// Stop reuses the cancel button and its icon with the stop word as label.
		return createCancelButton(BsWords.getInstance().stop, null);
	}

	public static FxButton createAddButton(String buttonName, String toolTip) throws Exception {
		FxButton button = new FxButton();
		button.setText(buttonName);
		button.setGraphic(FxImageHelper.createImageView_icon("add_64x64.png"));
		button.setTooltip(new Tooltip(toolTip));

		return button;
	}

	public static FxButton createAddButton() throws Exception {
		return createAddButton(BsWords.getInstance().add, null);
	}

	public static FxButton createDeleteButton(String buttonName, String toolTip) throws Exception {
		FxButton button = new FxButton();
		button.setText(buttonName);
		// Delete uses the same icon as cancel.
		button.setGraphic(FxImageHelper.createImageView_icon("cancel_64x64.png"));
		button.setTooltip(new Tooltip(toolTip));

		return button;
	}

	public static FxButton createDeleteButton() throws Exception {
		return createDeleteButton(BsWords.getInstance().delete, null);
	}

	public static FxButton createOptionButton() throws Exception {

		FxButton button = new FxButton();
		button.setText("▼");
		// Shows the ▼ glyph in 6-point Arial, which keeps the button small next to a field.
		button.setFont(Font.font("Arial", 6));

		return button;
	}

	/** メインStage. */
	private static Stage mainStage = null;

	/**
	 * メインステージを設定する。
	 *
	 * @param primaryStage
	 *            the primaryStage to set
	 * @throws Exception
	 */
	public static void setMainStage(final Stage primaryStage) throws Exception {
		// Kept in a static field so any code can later reach the primary stage through
		// getMainStage.
		mainStage = primaryStage;
	}

	/**
	 * メインステージを取得する。
	 *
	 * @return the mainStage
	 * @throws Exception
	 */
	public static Stage getMainStage() throws Exception {
		// Returns null until setMainStage has been called.
		return mainStage;
	}
}
