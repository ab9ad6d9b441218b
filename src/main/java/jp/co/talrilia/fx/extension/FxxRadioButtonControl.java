/*
 * Shows one radio button per key/label entry in a single toggle group, laid out as a row or a
 * column, and exposes the selection as a key string through EtcInputText. setData rebuilds the
 * buttons, storing each key as the button's user data and each label as its text. getInputText and
 * setInputText map between the selected button and that key. An extra unspecified button can join
 * the group through setUnspecified, which also recomputes the preferred size from the toggles
 * currently in the group.
 */
package jp.co.talrilia.fx.extension;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.geometry.Dimension2D;
import javafx.geometry.Pos;
import javafx.scene.control.Control;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.model.EtcInputText;
import jp.co.talrilia.fx.control.FxRadioButton;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * ラジオボタンコンポーネントを提供する。<br>
 * ラジオボタンの動的な追加
 * 
 *
 */
public class FxxRadioButtonControl extends FxBorderPane implements EtcInputText {

	/** ラジオボタンを配置出来る子Pane群 */
	Pane centerPane;

	/** ラジオボタンのグループ */
	public ToggleGroup toggleGroup = new ToggleGroup();
	/** ラジオボタンリスト */
	List<RadioButton> radioButtonList = new ArrayList<RadioButton>();
	/** 未指定ラジオボタン */
	FxRadioButton unspecifiedRadioButton = new FxRadioButton();
	/** ラジオボタン間スペース */
	double spacing = 8.0;

	/**
	 * コンストラクタ
	 * 水平：HBox, 垂直：VBox でボタン追加
	 * 
	 * @throws Exception
	 */
	public FxxRadioButtonControl(boolean isHBox) throws Exception {
		// True gives a left-aligned row and false a left-aligned column. Both use the 8.0 spacing
		// that compluteSize adds between buttons.
		if (isHBox) {
			HBox hBox = new HBox();
			hBox.setSpacing(spacing);
			hBox.setAlignment(Pos.CENTER_LEFT);
			this.centerPane = hBox;
		} else {
			VBox vBox = new VBox();
			vBox.setSpacing(spacing);
			vBox.setAlignment(Pos.CENTER_LEFT);
			this.centerPane = vBox;
		}

		//-------------------------
		// 配置
		//-------------------------

		// Center
		setCenter(centerPane);

	}

	/***********************************
	 * 
	 * EtcInputText
	 * 
	 ***********************************/

	/**
	 * ラジオボタン択一モデルから、選択されている内容を取得する。
	 * キーに用いるStringを取得する。
	 * 
	 */
	@Override
	public String getInputText() throws Exception {
		BsLogUtil.debug("getInputText():radioButtonList.size()=" + radioButtonList.size());
		// Scans in list order and returns the key of the selected data button. If no data button
		// is selected, including when the unspecified one is, the unspecified button's key is
		// returned. setData leaves that key null until setUnspecified is given one.
		for (int i = 0; i < radioButtonList.size(); i++) {
			RadioButton radioButton = radioButtonList.get(i);
			BsLogUtil.debug("radioButton.getText()=" + radioButton.getText() + " userData" + radioButton.getUserData());
			if (toggleGroup.getSelectedToggle() == radioButton) {
				BsLogUtil.debug(" #hit");
				return (String) radioButton.getUserData();
			}
		}
		//未指定
		return (String) this.unspecifiedRadioButton.getUserData();
	}

	@Override
	public void setInputText(String strValue) throws Exception {
		// 選択ラジオボタン設定
		for (int i = 0; i < radioButtonList.size(); i++) {
			RadioButton radioButton = radioButtonList.get(i);
			// Keys are compared as text, so the first button with a matching key wins. With no
			// match, the unspecified button is selected instead.
			if (BsStringUtil.equals(BsStringUtil.toString(radioButton.getUserData()), strValue)) {
				radioButton.setSelected(true);
				return;
			}
		}
		//無指定
		this.unspecifiedRadioButton.setSelected(true);

	}

	/**
	 * データ表示情報
	 * 
	 * @param entryCollection
	 * @throws Exception
	 */
	public void setData(Collection<? extends java.util.Map.Entry<String, String>> entryCollection) throws Exception {

		//----------------------------------------------------------------------------------
		//	最初にクリア
		//----------------------------------------------------------------------------------
		toggleGroup.getToggles().clear();
		centerPane.getChildren().clear();
		radioButtonList.clear();

		//----------------------------------------------------------------------------------
		//	ラジオボタン追加
		//----------------------------------------------------------------------------------
		for (Map.Entry<String, String> mapEntry : entryCollection) {
			FxRadioButton radioButton = new FxRadioButton(mapEntry.getValue());
			// Keeping the key in user data lets getInputText return it without a separate map.
			radioButton.setUserData(mapEntry.getKey());

			//----------------------------------------------------------------------------------
			//	サイズ調整
			//----------------------------------------------------------------------------------
			FxUtil.setPrefSize_RadioButton(radioButton);

			//----------------------------------------------------------------------------------
			//	追加
			//----------------------------------------------------------------------------------
			radioButton.setToggleGroup(toggleGroup);
			radioButtonList.add(radioButton);
			centerPane.getChildren().add(radioButton);
		}
		//----------------------------------------------------------------------------------
		//	無指定ボタン表示
		//----------------------------------------------------------------------------------
		setUnspecified(false, null, null);

	}

	/**
	 * データ表示情報
	 * 
	 * @param values
	 * @param keys
	 * @throws Exception
	 */
	public void setData(String[] keys, String[] values) throws Exception {
		List<Map.Entry<String, String>> entryList = new ArrayList<Map.Entry<String, String>>();
		// Keys and values are paired by index over keys.length. A shorter values array throws
		// ArrayIndexOutOfBoundsException, and extra values are ignored.
		for (int i = 0; i < keys.length; i++) {
			Map.Entry<String, String> mapEntry = new AbstractMap.SimpleEntry<String, String>(keys[i], values[i]);
			entryList.add(mapEntry);
		}
		setData(entryList);
	}

	/**
	 * データ表示情報
	 * 
	 * @param collection
	 * @throws Exception
	 */
	public void setData2(Collection<String> collection) throws Exception {
		List<Map.Entry<String, String>> entryList = new ArrayList<Map.Entry<String, String>>();
		for (String key : collection) {
			// Each string serves as both key and label.
			Map.Entry<String, String> mapEntry = new AbstractMap.SimpleEntry<String, String>(key, key);
			entryList.add(mapEntry);
		}
		setData(entryList);
	}

	/**
	 * 未指定ラジオボタン<br>
	 * 
	 * @param isUnspecified
	 * @throws Exception
	 */
	public void setUnspecified(boolean isUnspecified, String key, String label) throws Exception {
		// When enabled, the button joins the group, becomes selected and is appended after the
		// data buttons. When disabled, it leaves both the group and the pane.
		if (isUnspecified) {
			this.unspecifiedRadioButton.setToggleGroup(toggleGroup);
			this.unspecifiedRadioButton.setSelected(true);
			centerPane.getChildren().add(unspecifiedRadioButton);
		} else {
			this.unspecifiedRadioButton.setToggleGroup(null);
			centerPane.getChildren().remove(unspecifiedRadioButton);
		}

		// The key and text are set in both cases. Calling the one-argument overload therefore
		// always gives a null key and the default notSpecified text.
		unspecifiedRadioButton.setUserData(key);
		if (BsStringUtil.isEmpty(label)) {
			unspecifiedRadioButton.setText(BsWords.getInstance().notSpecified);
		} else {
			unspecifiedRadioButton.setText(label);
		}
		//----------------------------------------------------------------------------------
		//	サイズ調整
		//----------------------------------------------------------------------------------
		FxUtil.setPrefSize_RadioButton(this.unspecifiedRadioButton);

		// サイズ調整
		Dimension2D dim2d = compluteSize();
		FxUtil.setPrefSize(this, dim2d);

	}

	/**
	 * 未指定ラジオボタン<br>
	 * 
	 * @param isUnspecified
	 * @throws Exception
	 */
	public void setUnspecified(boolean isUnspecified) throws Exception {
		setUnspecified(isUnspecified, null, null);
	}

	/**
	 * 大きさを計算する
	 * 
	 * @throws Exception
	 */
	public Dimension2D compluteSize() throws Exception {
		//-------------------------------------------------------------------
		// ラベル＋テキストフィールドの領域確保。
		//-------------------------------------------------------------------
		Dimension2D dim2d;
		// Only the height of a one-line text field in the default font is kept; the width is
		// replaced below.
		dim2d = FxUtil.getTextFieldSize(FxFontUtil.getDefaultFont(), 1);	// コンポーネントをならべる場合の複数行文字数を指定
		//-------------------------------------------------------------------
		// ラジオボタン領域確保。
		//-------------------------------------------------------------------

		// 登録済ラジオボタンの横幅を加算していく
		double width = 0;
		ObservableList<Toggle> toggleList = toggleGroup.getToggles();
		// Sums the preferred widths of the toggles in the group, adding spacing before each one
		// after the first. Buttons of 40, 50 and 60 give 40 + 50 + 8 + 60 + 8 = 166. The same
		// horizontal sum is used for the column layout.
		for (int i = 0; i < toggleList.size(); i++) {
			Toggle toggle = toggleList.get(i);
			if (toggle instanceof Control) {
				Control node = (Control) toggle;
				width += node.getPrefWidth();
				// 1つめ以降はスペースを加算
				if (i > 0) {
					width += spacing;
				}
			}
		}
		dim2d = new Dimension2D(width, dim2d.getHeight());

		//-------------------------------------------------------------------
		// 領域確保
		//-------------------------------------------------------------------
		return dim2d;
	}

	/**
	 * 内部のデータをコピーする。
	 * 
	 * @param source コピー元
	 * @throws Exception
	 */
	public void setValue(FxxRadioButtonControl source) throws Exception {
		// Copies the selection by key, so a key missing from this control selects its unspecified
		// button.
		this.setInputText(source.getInputText());
	}

}
