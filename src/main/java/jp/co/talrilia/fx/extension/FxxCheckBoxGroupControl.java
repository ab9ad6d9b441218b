/*
 * Group of check boxes in a flow pane whose selection is read and written as a comma-separated
 * list of keys. setData builds one box for each key and label pair and stores the key as the box's
 * user data. getInputText collects the keys of the checked boxes in display order, and
 * setInputText checks exactly the boxes whose keys are listed. checkBoxList holds the same boxes
 * as flowPane, in the same order, and is the list the text methods walk.
 */
package jp.co.talrilia.fx.extension;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Tooltip;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.etc.model.EtcInputText;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;

public class FxxCheckBoxGroupControl extends FxBorderPane implements EtcInputText {

	protected FxFlowPane flowPane = new FxFlowPane();

	/**
	 * Mirrors the boxes added to flowPane, in the same order; setData clears and refills both
	 * together.
	 */
	protected List<CheckBox> checkBoxList = new ArrayList<CheckBox>();

	/**
	 * コンストラクタ。
	 *
	 * @param arrangement 表示配列。
	 * @throws Exception 例外。
	 */
	public FxxCheckBoxGroupControl(int arrangement) throws Exception {
		super();

		// arrangement is handed to the flow pane unchanged; margins and spacing are then set to
		// small fixed values.
		flowPane.setArrangement(arrangement);
		flowPane.topMargin = 4;
		flowPane.bottomMargin = 6;
		flowPane.leftMargin = 6;
		flowPane.leftRightSpace = 0;
		flowPane.rightNodeSpace = 0;
		flowPane.rowSpace = 0;

		setCenter(flowPane);
	}


	/**
	 * 入力された文字列を取得。
	 *
	 * @return 入力された文字列。
	 */
	@Override
	public String getInputText() throws Exception {

		List<String> keyList = new ArrayList<String>();

		for (int i = 0; i < checkBoxList.size(); i++) {

			CheckBox checkBox = checkBoxList.get(i);

			if (checkBox.isSelected()) {

				// User data is the key string that setData stored on the box.
				String key = (String)checkBox.getUserData();

				keyList.add(key);

			}
		}

		// Example: boxes keyed a, b and c with b and c checked give BsStringUtil.toCsv of [b, c];
		// with none checked the list passed is empty.
		return BsStringUtil.toCsv(keyList).toString();
	}

	/**
	 * 文字列を表示。
	 *
	 * @param strValue 表示する文字列。
	 * @throws Exception
	 */
	@Override
	public void setInputText(String strValue) throws Exception {
		// Each box is cleared before matching, so a box stays checked only if its key is listed;
		// keys that match no box are ignored, and two boxes sharing a key are checked together.
		List<String> keyList = BsStringUtil.tokenize(strValue, BsStringUtil.COMMA_STR, false, true);

		for (CheckBox checkBox : checkBoxList) {

			checkBox.setSelected(false);

			for (String key : keyList) {

				if (checkBox.getUserData().equals(key)) {

					checkBox.setSelected(true);
					break;
				}
			}
		}
	}


	/**
	 * チェックボックスを設定。
	 *
	 * @param mapEntryCollection キーと表示文字列。
	 * @param tooltipMap キーごとのツールチップ文字列。
	 * @throws Exception
	 */
	public void setData(Collection<Map.Entry<String, String>> mapEntryCollection, Map<String, String> tooltipMap) throws Exception {

		// Boxes from an earlier call are taken off the pane too.
		flowPane.removeAll();
		checkBoxList.clear();

		for (Map.Entry<String, String> mapEntry : mapEntryCollection) {

			FxCheckBox checkBox = new FxCheckBox(mapEntry.getValue());

			if (tooltipMap!= null) {
				String tooltipStr = tooltipMap.get(mapEntry.getKey());

				if (!BsStringUtil.isEmpty(tooltipStr)) {
					Tooltip tooltip = new Tooltip(tooltipStr);
					checkBox.setTooltip(tooltip);

				}

			}

			checkBoxList.add(checkBox);

			checkBox.setUserData(mapEntry.getKey());

			FxNodeUnit nodeUnit = new FxNodeUnit(checkBox);

			flowPane.addNodeUnit(nodeUnit);

		}

	}

	/**
	 * チェックボックスを設定。
	 *
	 * @param mapEntryCollection キーと表示文字列。
	 * @throws Exception
	 */
	public void setData(Collection<Map.Entry<String, String>> mapEntryCollection) throws Exception {
		setData(mapEntryCollection, null);
	}

	/**
	 * チェックボックスを設定。
	 *
	 * @param keys キー。
	 * @param texts 表示文字列。
	 * @throws Exception
	 */
	public void setData(String[] keys, String[] texts) throws Exception {

		// キー、表示文字列
		List<Map.Entry<String, String>> mapEntryList = new ArrayList<Map.Entry<String, String>>();

		for (int i = 0; i < keys.length; i++) {

			// keys and texts are paired by index up to keys.length, so texts must be at least as
			// long as keys; any extra texts are ignored.
			Map.Entry<String, String> mapEntry = new AbstractMap.SimpleEntry<String, String>(keys[i], texts[i]);

			mapEntryList.add(mapEntry);
		}

		setData(mapEntryList);
	}

	/**
	 * 他のコントロールの選択状態を設定。
	 *
	 * @param checkBoxControl 値の取得元。
	 * @throws Exception
	 */
	public void setValue(FxxCheckBoxGroupControl checkBoxControl) throws Exception {

		// Copies through the text form, so boxes are matched by key, not by position.
		setInputText(checkBoxControl.getInputText());
	}


}
