/*
 * Builds the input controls for video capture settings: resolution, capture width and height,
 * interval, head and tail margins, maximum capture count, and the elapsed-time overlay with its
 * position. They are grouped into public node units that a caller places in its own layout. The
 * constructor fills the controls from XfilVideoUtil.createVideoConfigDefault, setData loads an
 * XfilConfigVideo, storeData writes one back, and setConditionSet copies the current values from
 * another instance. A listener on the resolution combo box keeps width and height in step with the
 * chosen preset.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.util.EtcAbstractConditionSet;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xfil.common.XfilVideoUtil;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigVideo;

public class XfilCaptureConditionSet extends EtcAbstractConditionSet {

	// スクリーン解像度
	ScreenResolutionComboBox resolutionComboBox = new ScreenResolutionComboBox();
	/**
	 * Holds the label, the resolution combo box and a nested flow pane with the width and height
	 * fields; those two fields have no public unit of their own.
	 */
	public FxNodeUnit resolutionUnit;

	// キャプチャ画像幅
	FxNumberField capturingWidthField = new FxNumberField();
	// キャプチャ画像高さ
	FxNumberField capturingHeightField;
	// キャプチャ間隔
	FxNumberField intervalField;
	public FxNodeUnit intervalUnit;
	// 開始マージン
	FxNumberField headMarginField;
	public FxNodeUnit headMarginUnit;
	// 終了マージン
	FxNumberField tailMarginField;
	public FxNodeUnit tailMarginUnit;
	// 最大キャプチャ数
	FxNumberField capturingCountMaxField;
	public FxNodeUnit capturingCountMaxUnit;
	//　経過時間表示フラグ
	FxCheckBox elapsedTimeCheckBox;
	//　経過時間表示位置
	HorizontalPositionComboBox elapsedTimeHorizontalPositionComboBox;
	VerticalPositionComboBox elapsedTimeVerticalPositionComboBox;
	public FxNodeUnit elapsedTimeUnit;

	public XfilCaptureConditionSet() throws Exception {

		// スクリーン解像度
		{
			this.capturingWidthField.setPrefColumnCount(4);
			FxNodeUnit capturingWidthUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().width + "(px)"), this.capturingWidthField);

			FxNumberField capturingHeightField = new FxNumberField();
			// The local variable and the field name the same object, and the listener below
			// reaches it through the field.
			this.capturingHeightField = capturingHeightField;
			capturingHeightField.setPrefColumnCount(4);
			FxNodeUnit capturingHeightUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().height + "(px)"), capturingHeightField);

			FxFlowPane resolutionPane = new FxFlowPane(21);
			resolutionPane.topMargin = 0.0;
			resolutionPane.addNodeUnit(capturingWidthUnit);
			resolutionPane.addNodeUnit(capturingHeightUnit);
			resolutionPane.setPrefWidth(600);

			this.resolutionUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().resolution), this.resolutionComboBox, resolutionPane);

			this.resolutionComboBox.valueProperty().addListener(new ChangeListener<Object>() {
				@Override
				public void changed(ObservableValue ov, Object oldValue, Object newValue) {
					// Any value that is not an AwtUtil.ScreenResolution, including null or the
					// empty string that setData may select, leaves the fields editable for a
					// custom size. For example, a preset with width 1280 and height 720 writes
					// 1280 and 720 into the fields and makes both read-only.
					boolean editable = true;

					if (newValue instanceof AwtUtil.ScreenResolution) {
						AwtUtil.ScreenResolution resolution = (AwtUtil.ScreenResolution) newValue;
						XfilCaptureConditionSet.this.capturingWidthField.setValue(resolution.width);
						XfilCaptureConditionSet.this.capturingHeightField.setValue(resolution.height);
						editable = false;
					}

					XfilCaptureConditionSet.this.capturingWidthField.setEditable(editable);
					XfilCaptureConditionSet.this.capturingHeightField.setEditable(editable);
				}
			});
		}

		// キャプチャ間隔
		this.intervalField = new FxNumberField();
		this.intervalField.setPrefColumnCount(4);
		// The label is the interval word followed directly by the seconds unit word, with no
		// separator; the margin labels below are built the same way.
		this.intervalUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().captureInterval.toPlain() + BsWords.getInstance().sec_unit), this.intervalField);

		// 開始マージン
		this.headMarginField = new FxNumberField();
		this.headMarginField.setPrefColumnCount(4);
		this.headMarginUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().headMargin.toPlain() + BsWords.getInstance().sec_unit), this.headMarginField);

		// 終了マージン
		this.tailMarginField = new FxNumberField();
		this.tailMarginField.setPrefColumnCount(4);
		this.tailMarginUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().tailMargin.toPlain() + BsWords.getInstance().sec_unit), this.tailMarginField);

		// 最大キャプチャ数
		this.capturingCountMaxField = new FxNumberField();
		this.capturingCountMaxField.setPrefColumnCount(4);
		this.capturingCountMaxUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().maximum_number_of_captures.toPlain()), this.capturingCountMaxField);

		// 経過時間表示フラグ
		this.elapsedTimeCheckBox = new FxCheckBox();
		this.elapsedTimeHorizontalPositionComboBox = new HorizontalPositionComboBox();
		this.elapsedTimeVerticalPositionComboBox = new VerticalPositionComboBox();
		{
			FxNodeUnit node1 = new FxNodeUnit(new FxLabel(BsWords.getInstance().horizontalPosition), this.elapsedTimeHorizontalPositionComboBox);
			FxNodeUnit node2 = new FxNodeUnit(new FxLabel(BsWords.getInstance().verticalPosition), this.elapsedTimeVerticalPositionComboBox);

			FxFlowPane elapsedTimePane = new FxFlowPane(21);
			elapsedTimePane.topMargin = 0.0;
			elapsedTimePane.addNodeUnit(node1);
			elapsedTimePane.addNodeUnit(node2);
			elapsedTimePane.setPrefWidth(600);

			// The unit combines the on/off check box with a nested pane that holds the horizontal
			// and vertical position combo boxes.
			this.elapsedTimeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().elapsedTime), this.elapsedTimeCheckBox, elapsedTimePane);
		}

		// 初期化
		XfilConfigVideo videoCaptureCondition = XfilVideoUtil.createVideoConfigDefault();
		this.capturingWidthField.setValue(videoCaptureCondition.capturingWidth);
		this.capturingHeightField.setValue(videoCaptureCondition.capturingHeight);
		this.intervalField.setValue(videoCaptureCondition.intervalSec);
		this.headMarginField.setValue(videoCaptureCondition.headMarginSec);
		this.tailMarginField.setValue(videoCaptureCondition.tailMarginSec);
		this.capturingCountMaxField.setValue(videoCaptureCondition.capturingCountMax);
		this.elapsedTimeCheckBox.setSelected(videoCaptureCondition.elapsedTime);
		// The position combo boxes hold Integer ids (storeData unboxes their selection), so the
		// int id is boxed to select the equal item.
		this.elapsedTimeHorizontalPositionComboBox.getSelectionModel().select(Integer.valueOf(videoCaptureCondition.elapsedTimeHorizontalPositionId));
		this.elapsedTimeVerticalPositionComboBox.getSelectionModel().select(Integer.valueOf(videoCaptureCondition.elapsedTimeVerticalPositionId));
	}

	@Override
	public void clear() throws Exception {
	}

	/**
	 * The resolution is copied first, so its listener may rewrite width and height. The width and
	 * height copied right after then overwrite those fields with the source's values, so both end
	 * up matching the source.
	 */
	public void setConditionSet(XfilCaptureConditionSet conditionSet) throws Exception {
		// スクリーン解像度
		this.resolutionComboBox.getSelectionModel().select(conditionSet.resolutionComboBox.getSelectionModel().getSelectedItem());
		// 画像幅
		this.capturingWidthField.setValue(conditionSet.capturingWidthField.getBigDecimal());
		// 画像高さ
		this.capturingHeightField.setValue(conditionSet.capturingHeightField.getBigDecimal());
		// 取得間隔
		this.intervalField.setValue(conditionSet.intervalField.getBigDecimal());
		// 開始待ち時間
		this.headMarginField.setValue(conditionSet.headMarginField.getBigDecimal());
		// 終了待ち時間
		this.tailMarginField.setValue(conditionSet.tailMarginField.getBigDecimal());
		// 最大キャプチャ数
		this.capturingCountMaxField.setValue(conditionSet.capturingCountMaxField.getBigDecimal());
		// 経過時間表示フラグ
		this.elapsedTimeCheckBox.setSelected(conditionSet.elapsedTimeCheckBox.isSelected());
		// 経過時間 - 水平位置
		this.elapsedTimeHorizontalPositionComboBox.getSelectionModel().select(conditionSet.elapsedTimeHorizontalPositionComboBox.getSelectionModel().getSelectedItem());
		// 経過時間 - 垂直位置
		this.elapsedTimeVerticalPositionComboBox.getSelectionModel().select(conditionSet.elapsedTimeVerticalPositionComboBox.getSelectionModel().getSelectedItem());
	}

	public void setData(XfilConfigVideo config) throws Exception {

		// The two position ids are logged before they are used to select combo box items.
		BsLogUtil.debug("videoCaptureCondition.elapsedTimeHorizontalPositionId=" + config.elapsedTimeHorizontalPositionId);
		BsLogUtil.debug("videoCaptureCondition.elapsedTimeVerticalPositionId=" + config.elapsedTimeVerticalPositionId);

		// スクリーン解像度
		AwtUtil.ScreenResolution screenResolution = XfilVideoUtil.toScreenResolution(config.capturingWidth, config.capturingHeight);
		if (screenResolution != null) {
			this.resolutionComboBox.getSelectionModel().select(screenResolution);
		} else {
			this.resolutionComboBox.getSelectionModel().select("");
		}

		// 画像幅
		this.capturingWidthField.setValue(config.capturingWidth);
		// 画像高さ
		this.capturingHeightField.setValue(config.capturingHeight);
		// 取得間隔
		this.intervalField.setValue(config.intervalSec);
		// 開始待ち時間
		this.headMarginField.setValue(config.headMarginSec);
		// 終了待ち時間
		this.tailMarginField.setValue(config.tailMarginSec);
		// 最大キャプチャ数
		this.capturingCountMaxField.setValue(config.capturingCountMax);
		// 経過時間表示フラグ
		this.elapsedTimeCheckBox.setSelected(config.elapsedTime);
		// 経過時間 - 水平位置
		this.elapsedTimeHorizontalPositionComboBox.getSelectionModel().select(Integer.valueOf(config.elapsedTimeHorizontalPositionId));
		// 経過時間 - 垂直位置
		this.elapsedTimeVerticalPositionComboBox.getSelectionModel().select(Integer.valueOf(config.elapsedTimeVerticalPositionId));
	}

	public void storeData(XfilConfigVideo config) throws Exception {
		// スクリーン解像度
		Object value = this.resolutionComboBox.getSelectionModel().getSelectedItem();
		// A preset's own width and height take priority; the text fields are read only for a
		// custom selection. For example, selecting the 1280 by 720 preset stores 1280 and 720
		// whatever the fields show.
		if (value instanceof AwtUtil.ScreenResolution) {
			AwtUtil.ScreenResolution screenResolution = (AwtUtil.ScreenResolution) value;
			config.capturingWidth = screenResolution.width;
			config.capturingHeight = screenResolution.height;
		} else {

			// 画像幅
			config.capturingWidth = this.capturingWidthField.getBigDecimal().intValue();
			// 画像高さ
			config.capturingHeight = this.capturingHeightField.getBigDecimal().intValue();
		}

		// 取得間隔
		config.intervalSec = this.intervalField.getBigDecimal().intValue();
		// 開始待ち時間
		config.headMarginSec = this.headMarginField.getBigDecimal().intValue();
		// 終了待ち時間
		config.tailMarginSec = this.tailMarginField.getBigDecimal().intValue();
		// 最大キャプチャ数
		config.capturingCountMax = this.capturingCountMaxField.getBigDecimal().intValue();
		// 経過時間表示フラグ
		config.elapsedTime = this.elapsedTimeCheckBox.isSelected();
		// 経過時間表示の水平位置
		config.elapsedTimeHorizontalPositionId = this.elapsedTimeHorizontalPositionComboBox.getSelectionModel().getSelectedItem();
		// 経過時間表示の垂直位置
		config.elapsedTimeVerticalPositionId = this.elapsedTimeVerticalPositionComboBox.getSelectionModel().getSelectedItem();
	}

}
