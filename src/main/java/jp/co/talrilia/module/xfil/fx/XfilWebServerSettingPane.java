/*
 * Shows a settings form with four labelled check boxes and copies their states to and from a
 * site's property map. Each box is bound to one XfilConstants.SitePropertyKey entry: its
 * displayName labels the row, and its key names the map entry. The constructor builds the form.
 * setData then loads the map into the boxes, storeData writes the boxes back as "true" or "false"
 * strings, and validate reports on the input.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * Webサーバーの設定画面
 *
 */
class XfilWebServerSettingPane extends FxBorderPane {
	/**
	 * Holds the label and check box rows in the order they are added, and becomes the center of
	 * the border pane.
	 */
	FxFlowPane centerPane = new FxFlowPane(11);

	/**
	 * Each box pairs with one SitePropertyKey constant, so adding a setting means changing
	 * initComponant, storeData and setData together.
	 */
	FxCheckBox filePathDisplayCheckBox = new FxCheckBox();
	FxCheckBox videoFileLinkCheckBox = new FxCheckBox();
	FxCheckBox hlsSegmentFileCreationCheckBox = new FxCheckBox();
	FxCheckBox storageInformationDisplayCheckBox = new FxCheckBox();

	/**
	 * コンストラクタ
	 */
	public XfilWebServerSettingPane() throws Exception {
		// Builds the rows at construction, so the boxes exist before setData or storeData is
		// called.
		initComponant();
	}

	protected void initComponant() throws Exception {
		// The label text and the stored key come from the same enum constant, which keeps each row
		// matched to its property.
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XfilConstants.SitePropertyKey.filePathDisplay.displayName), filePathDisplayCheckBox);
		centerPane.addNodeUnit(nodeUnit);

		nodeUnit = new FxNodeUnit(new FxLabel(XfilConstants.SitePropertyKey.videoFileLink.displayName), videoFileLinkCheckBox);
		centerPane.addNodeUnit(nodeUnit);

		nodeUnit = new FxNodeUnit(new FxLabel(XfilConstants.SitePropertyKey.hlsSegmentFileCreation.displayName), hlsSegmentFileCreationCheckBox);
		centerPane.addNodeUnit(nodeUnit);

		nodeUnit = new FxNodeUnit(new FxLabel(XfilConstants.SitePropertyKey.storageInformationDisplay.displayName), storageInformationDisplayCheckBox);
		centerPane.addNodeUnit(nodeUnit);

		setCenter(centerPane);
	}

	/**
	 * 画面上のデータをサイトのプロパティに格納します。
	 */
	public void storeData(WbsSiteContext siteContext) throws Exception {
		// Boolean.toString writes exactly "true" or "false" and replaces any earlier value under
		// the key; other map entries are left alone.
		siteContext.propertyMap.put(XfilConstants.SitePropertyKey.filePathDisplay.key, Boolean.toString(filePathDisplayCheckBox.isSelected()));
		siteContext.propertyMap.put(XfilConstants.SitePropertyKey.videoFileLink.key, Boolean.toString(videoFileLinkCheckBox.isSelected()));
		siteContext.propertyMap.put(XfilConstants.SitePropertyKey.hlsSegmentFileCreation.key, Boolean.toString(hlsSegmentFileCreationCheckBox.isSelected()));
		siteContext.propertyMap.put(XfilConstants.SitePropertyKey.storageInformationDisplay.key, Boolean.toString(storageInformationDisplayCheckBox.isSelected()));
	}

	/**
	 * サイトのプロパティを画面に設定します。
	 */
	public void setData(WbsSiteContext siteContext) throws Exception {
		// Reverses storeData: a value stored as "true" selects the box again, so the two methods
		// round-trip.
		filePathDisplayCheckBox.setSelected(BsBooleanUtil.parseBoolean(siteContext.propertyMap.get(XfilConstants.SitePropertyKey.filePathDisplay.key)));
		videoFileLinkCheckBox.setSelected(BsBooleanUtil.parseBoolean(siteContext.propertyMap.get(XfilConstants.SitePropertyKey.videoFileLink.key)));
		hlsSegmentFileCreationCheckBox.setSelected(BsBooleanUtil.parseBoolean(siteContext.propertyMap.get(XfilConstants.SitePropertyKey.hlsSegmentFileCreation.key)));
		storageInformationDisplayCheckBox.setSelected(BsBooleanUtil.parseBoolean(siteContext.propertyMap.get(XfilConstants.SitePropertyKey.storageInformationDisplay.key)));
	}

	/**
	 * 入力チェックを行う。
	 * @return チェック結果（現在は常に空の結果）
	 */
	public BsResult validate() throws Exception {
		// Builds a new empty result on each call, so this pane adds no errors to a caller's check.
		return new BsResult();
	}
}
