/*
 * Builds a file search and analysis condition form: each input control is paired with its label in
 * an FxNodeUnit, which callers place in their layout. The constructor creates the fixed controls
 * and chooses default column options from the application's appType property. The index group,
 * crawler and file handler config combo boxes are created only by their init methods, so they stay
 * null until those are called, and the copying and reading code checks for that. getCondition
 * turns the controls into an XfilAnalysisCondition: period panes become yyyyMMdd strings, combo
 * text is parsed to integers, and absent combos give -1 ids. setConditionSet copies one form's
 * state into another.
 */
package jp.co.talrilia.module.xfil.fx;

import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.util.EtcAbstractConditionSet;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.extension.FxxGeneralControl;
import jp.co.talrilia.fx.extension.FxxPeriodPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.module.xfil.model.XfilFileHandleConfig;
import jp.co.talrilia.module.xfil.model.XfilIndexGroup;
import jp.co.talrilia.module.xfil.stub.XfilFileCrawlerStub;
import jp.co.talrilia.module.xfil.stub.XfilFileHandleConfigStub;
import jp.co.talrilia.module.xfil.stub.XfilIndexGroupStub;
import jp.co.talrilia.module.xsys.common.XsysConstants;

public class XfilFileConditionSet extends EtcAbstractConditionSet
{
	/**
	 * Each control is kept next to its unit. The public units are what a screen adds to its
	 * layout, while the controls are read by getCondition and setConditionSet.
	 */
	public FxCheckBox overWrirteCheckBox;
	public FxNodeUnit overWrirteUnit;

	XfilIFileExtentionComboBox fileExtentionComboBox;
	public FxNodeUnit fileExtentionUnit;

	FxxPeriodPane crawlStartPeriodControl;
	public FxNodeUnit crawlStartPeriodUnit;

	FxxGeneralControl keywordControl;
	public FxNodeUnit keywordUnit;

	public FxCheckBox fileCheckBox;
	public FxNodeUnit fileCheckBoxUnit;

	public FxCheckBox directoryCheckBox;
	public FxNodeUnit directoryCheckBoxUnit;

	FxxPeriodPane fileCreationPeriodControl;
	public FxNodeUnit fileCreationPeriodUnit;

	FxxPeriodPane fileModifiedPeriodControl;
	public FxNodeUnit fileModifiedPeriodUnit;

	FxxPeriodPane fileAccessPeriodControl;
	public FxNodeUnit fileAccessPeriodUnit;

	FxxPeriodPane registrationPeriodControl;
	public FxNodeUnit registrationPeriodUnit;

	public FxCheckBox missingOnlyCheckBox;
	public FxNodeUnit missingOnlyUnit;

	public FxCheckBox registrationDateTimeColumnCheckBox;
	public FxNodeUnit registrationDateTimeColumnUnit;

	public FxCheckBox fullTextColumnCheckBox;
	public FxNodeUnit fullTextColumnUnit;

	public XfilThumbnailCountComboBox thumbnailComboBox;
	public FxNodeUnit thumbnailCountUnit;

	public FxCheckBox resolutionColumnCheckBox;
	public FxNodeUnit resolutionColumnUnit;

	public FxCheckBox videoLengthColumnCheckBox;
	public FxNodeUnit videoLengthColumnUnit;

	public FxCheckBox fileAttributeColumnCheckBox;
	public FxNodeUnit fileAttributeColumnUnit;

	/**
	 * These three entity combo boxes and their units are null after construction.
	 * initIndexGroupUnit, initCrawlerUnit and initConfigUnit create them.
	 */
	public XfilIndexGroupComboBox indexGroupComboBox;
	public FxNodeUnit indexGroupUnit;

	public XfilCrawlerComboBox crawlerComboBox;
	public FxNodeUnit crawlerUnit;

	public XfilFileHandlerConfigComboBox fileHandlerConfigComboBox;
	public FxNodeUnit fileHandlerConfigUnit;

	public XfilDisplayOrderComboBox displayOrderComboBox;
	public FxNodeUnit displayOrderUnit;

	public XfilRowLimitComboBox rowLimitComboBox;
	public FxNodeUnit rowLimitUnit;

	/**
	 * Shared width in text columns. It is applied to the extension combo, the keyword control and
	 * the three entity combos so their widths match.
	 */
	int textColumnCount = 60;

	public XfilFileConditionSet() throws Exception
	{
		overWrirteCheckBox = new FxCheckBox();
		overWrirteUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().overWrirte.toPlain()), overWrirteCheckBox);

		fileExtentionComboBox = new XfilIFileExtentionComboBox();
		fileExtentionComboBox.columnCount.set(textColumnCount);
		fileExtentionUnit = new FxNodeUnit(new FxLabel(BsWords
				.getInstance().fileExtension.toPlain()), fileExtentionComboBox);

		keywordControl = new FxxGeneralControl();
		keywordControl.setControlSize(textColumnCount, 0);
		keywordUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().keyword), keywordControl);

		fileCheckBox = new FxCheckBox();
		fileCheckBoxUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().file), fileCheckBox);

		directoryCheckBox = new FxCheckBox();
		directoryCheckBoxUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().directory), directoryCheckBox);

		// Each of the five period panes is built with the same constructor argument. Each one
		// exposes dateTimePane1 as the start of the range and dateTimePane2 as the end, as
		// getCondition reads them.
		fileCreationPeriodControl = new FxxPeriodPane(1);
		fileCreationPeriodUnit = new FxNodeUnit(new FxLabel(BsWords
				.getInstance().fileCreationDate.toPlain()), fileCreationPeriodControl);

		fileModifiedPeriodControl = new FxxPeriodPane(1);
		fileModifiedPeriodUnit = new FxNodeUnit(new FxLabel(BsWords
				.getInstance().fileModifiedDate.toPlain()), fileModifiedPeriodControl);

		fileAccessPeriodControl = new FxxPeriodPane(1);
		fileAccessPeriodUnit = new FxNodeUnit(new FxLabel(BsWords
				.getInstance().fileAccessDate.toPlain()), fileAccessPeriodControl);

		registrationPeriodControl = new FxxPeriodPane(1);
		registrationPeriodUnit = new FxNodeUnit(new FxLabel(BsWords
				.getInstance().registrationDate.toPlain()), registrationPeriodControl);

		missingOnlyCheckBox = new FxCheckBox();
		missingOnlyUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().missingOnly.toPlain()), missingOnlyCheckBox);

		registrationDateTimeColumnCheckBox = new FxCheckBox();
		registrationDateTimeColumnUnit = new FxNodeUnit(new FxLabel(XfilWords
				.getInstance().registrationDateTimeColumn.toPlain()),
				registrationDateTimeColumnCheckBox);

		fullTextColumnCheckBox = new FxCheckBox();
		fullTextColumnUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().first_$_caracters.toPlain()), fullTextColumnCheckBox);

		thumbnailComboBox = new XfilThumbnailCountComboBox();
		thumbnailCountUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().thumbnailColumn.toPlain()), thumbnailComboBox);

		resolutionColumnCheckBox = new FxCheckBox();
		resolutionColumnUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().resolutionColumn.toPlain()), resolutionColumnCheckBox);

		videoLengthColumnCheckBox = new FxCheckBox();
		videoLengthColumnUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().videoLengthColumn.toPlain()), videoLengthColumnCheckBox);

		fileAttributeColumnCheckBox = new FxCheckBox();
		fileAttributeColumnUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().fileAttributeColumn.toPlain()), fileAttributeColumnCheckBox);

		crawlStartPeriodControl = new FxxPeriodPane(1);
		crawlStartPeriodUnit = new FxNodeUnit(new FxLabel(XfilWords.getInstance().crawlStartDatetime.toPlain()), crawlStartPeriodControl);

		displayOrderComboBox = new XfilDisplayOrderComboBox();
		displayOrderUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().displayOrder.toPlain()), displayOrderComboBox);

		rowLimitComboBox = new XfilRowLimitComboBox();
		rowLimitUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().rowLimit), rowLimitComboBox);

		// The code equals(appType) comparison returns false when the property is missing, so a
		// missing appType falls to the else branch.
		String appType = AfbApplication.getInstance().properties.getProperty("appType");

		// For the MediaFiler app type, the defaults are ten thumbnails plus the resolution and
		// video length columns. Any other type gets one thumbnail and the full text column.
		if(XsysConstants.AppType.MediaFiler.code.equals(appType))
		{
			// The thumbnail combo holds text, so the count is stored as a string here, for example
			// "10". getCondition parses it back to an integer.
			this.thumbnailComboBox.setValue(Integer.toString(XfilThumbnailCountComboBox.ten.intValue()));
			this.resolutionColumnCheckBox.setSelected(true);
			this.videoLengthColumnCheckBox.setSelected(true);
		}
		else
		{
			this.thumbnailComboBox.setValue(Integer.toString(XfilThumbnailCountComboBox.one.intValue()));
			this.fullTextColumnCheckBox.setSelected(true);
		}
	}

	/**
	 * Only the keyword text is reset. Check boxes, periods and combo selections keep their current
	 * values.
	 */
	@Override
	public void clear() throws Exception
	{
		keywordControl.setInputText(null);

	}

	/**
	 * Copies every control's state from another form into this one, period by period and start and
	 * end separately. The source must be a constructed form. The entity combos are copied only
	 * when both forms have called the matching init method, so either side may lack them without a
	 * NullPointerException.
	 */
	public void setConditionSet(XfilFileConditionSet fileConditionSet) throws Exception
	{
		overWrirteCheckBox.setSelected(fileConditionSet.overWrirteCheckBox.isSelected());
		fileExtentionComboBox.setValue(fileConditionSet.fileExtentionComboBox.getValue());
		crawlStartPeriodControl.dateTimePane1.setCalendar(fileConditionSet.crawlStartPeriodControl.dateTimePane1.getCalendar());
		crawlStartPeriodControl.dateTimePane2.setCalendar(fileConditionSet.crawlStartPeriodControl.dateTimePane2.getCalendar());
		// The keyword is passed as the whole source control rather than as its text.
		keywordControl.setValue(fileConditionSet.keywordControl);
		fileCheckBox.setSelected(fileConditionSet.fileCheckBox.isSelected());
		directoryCheckBox.setSelected(fileConditionSet.directoryCheckBox.isSelected());
		fileCreationPeriodControl.setValue(fileConditionSet.fileCreationPeriodControl);
		fileCreationPeriodControl.dateTimePane1.setCalendar(fileConditionSet.fileCreationPeriodControl.dateTimePane1.getCalendar());
		fileCreationPeriodControl.dateTimePane2.setCalendar(fileConditionSet.fileCreationPeriodControl.dateTimePane2.getCalendar());
		fileModifiedPeriodControl.dateTimePane1.setCalendar(fileConditionSet.fileModifiedPeriodControl.dateTimePane1.getCalendar());
		fileModifiedPeriodControl.dateTimePane2.setCalendar(fileConditionSet.fileModifiedPeriodControl.dateTimePane2.getCalendar());
		fileAccessPeriodControl.dateTimePane1.setCalendar(fileConditionSet.fileAccessPeriodControl.dateTimePane1.getCalendar());
		fileAccessPeriodControl.dateTimePane2.setCalendar(fileConditionSet.fileAccessPeriodControl.dateTimePane2.getCalendar());
		registrationPeriodControl.dateTimePane1.setCalendar(fileConditionSet.registrationPeriodControl.dateTimePane1.getCalendar());
		registrationPeriodControl.dateTimePane2.setCalendar(fileConditionSet.registrationPeriodControl.dateTimePane2.getCalendar());
		missingOnlyCheckBox.setSelected(fileConditionSet.missingOnlyCheckBox.isSelected());
		registrationDateTimeColumnCheckBox.setSelected(fileConditionSet.registrationDateTimeColumnCheckBox.isSelected());
		fullTextColumnCheckBox.setSelected(fileConditionSet.fullTextColumnCheckBox.isSelected());
		thumbnailComboBox.setValue(fileConditionSet.thumbnailComboBox.getValue());
		resolutionColumnCheckBox.setSelected(fileConditionSet.resolutionColumnCheckBox.isSelected());
		videoLengthColumnCheckBox.setSelected(fileConditionSet.videoLengthColumnCheckBox.isSelected());
		fileAttributeColumnCheckBox.setSelected(fileConditionSet.fileAttributeColumnCheckBox.isSelected());

		if (indexGroupComboBox != null && fileConditionSet.indexGroupComboBox != null) {
			indexGroupComboBox.setValue(fileConditionSet.indexGroupComboBox.getValue());
		}
		if (crawlerComboBox != null && fileConditionSet.crawlerComboBox != null) {
			crawlerComboBox.setValue(fileConditionSet.crawlerComboBox.getValue());
		}
		if (fileHandlerConfigComboBox != null && fileConditionSet.fileHandlerConfigComboBox != null) {
			fileHandlerConfigComboBox.setValue(fileConditionSet.fileHandlerConfigComboBox.getValue());
		}
		displayOrderComboBox.setValue(fileConditionSet.displayOrderComboBox.getValue());
		rowLimitComboBox.setValue(fileConditionSet.rowLimitComboBox.getValue());
	}

	/**
	 * Fills the given condition object from the current control state. Each period's start comes
	 * from dateTimePane1 and its end from dateTimePane2, both formatted by BsTimeUtil.toYyyyMMdd.
	 */
	public void getCondition(XfilAnalysisCondition condition)throws Exception
	{
		condition.overWrirte = overWrirteCheckBox.isSelected();
		condition.fileExtention = fileExtentionComboBox.getValue();
		condition.crawｌPeriodStart = BsTimeUtil.toYyyyMMdd(crawlStartPeriodControl.dateTimePane1.getCalendar());
		condition.crawｌPeriodEnd = BsTimeUtil.toYyyyMMdd(crawlStartPeriodControl.dateTimePane2.getCalendar());
        condition.keyword = keywordControl.getInputText();
        condition.isFile = fileCheckBox.isSelected();
        condition.isDirectory = directoryCheckBox.isSelected();
        condition.fileCreationPeriodStart = BsTimeUtil.toYyyyMMdd(fileCreationPeriodControl.dateTimePane1.getCalendar());
        condition.fileCreationPeriodEnd = BsTimeUtil.toYyyyMMdd(fileCreationPeriodControl.dateTimePane2.getCalendar());
        condition.fileModifiedPeriodStart = BsTimeUtil.toYyyyMMdd(fileModifiedPeriodControl.dateTimePane1.getCalendar());
        condition.fileModifiedPeriodEnd = BsTimeUtil.toYyyyMMdd(fileModifiedPeriodControl.dateTimePane2.getCalendar());
        condition.fileAccessPeriodStart = BsTimeUtil.toYyyyMMdd(fileAccessPeriodControl.dateTimePane1.getCalendar());
        condition.fileAccessPeriodEnd = BsTimeUtil.toYyyyMMdd(fileAccessPeriodControl.dateTimePane2.getCalendar());
        condition.registrationPeriodStart = BsTimeUtil.toYyyyMMdd(registrationPeriodControl.dateTimePane1.getCalendar());
        condition.registrationPeriodEnd = BsTimeUtil.toYyyyMMdd(registrationPeriodControl.dateTimePane2.getCalendar());
        condition.missingOnly = missingOnlyCheckBox.isSelected();
        condition.registrationDateTimeColumn = registrationDateTimeColumnCheckBox.isSelected();
        condition.fullTextColumnEnabled = fullTextColumnCheckBox.isSelected();
        // The combo text is parsed with -1 as the fallback. For example, "10" gives 10, and text
        // that does not parse gives -1.
        condition.thumbnailCnt = BsNumberUtil.parseInteger(thumbnailComboBox.getValue(), -1);
        condition.resolutionColumn = resolutionColumnCheckBox.isSelected();
        condition.videoLengthColumn = videoLengthColumnCheckBox.isSelected();
        condition.fileAttributeColumn = fileAttributeColumnCheckBox.isSelected();
        // Each entity id defaults to -1 and is replaced by the combo's entity id only when that
        // combo has been initialized. So a form without an index group combo reports indexGroupId
        // -1.
        condition.indexGroupId = -1;
		if (indexGroupComboBox != null) {
			condition.indexGroupId = indexGroupComboBox.getEntityId();
		}

        condition.crawlerId = -1;
		if (crawlerComboBox != null) {
			condition.crawlerId = crawlerComboBox.getEntityId();
		}

        condition.fileHandleConfigId = -1;
		if (fileHandlerConfigComboBox != null) {
			condition.fileHandleConfigId = fileHandlerConfigComboBox.getEntityId();
		}
        condition.displayOrder = displayOrderComboBox.getValue();
        // The row limit uses the same parse with a -1 fallback as the thumbnail count.
        condition.rowLimit = BsNumberUtil.parseInteger(rowLimitComboBox.getValue(), -1);
	}

	/**
	 * Creates a new condition and fills it through the overload above.
	 */
	public XfilAnalysisCondition getCondition()throws Exception
	{
		XfilAnalysisCondition condition = new XfilAnalysisCondition();
		getCondition(condition);
		return condition;
	}

	/**
	 * @param last
	 * @英 Initializes the index group unit.
	 * @日 インデックスグループユニットを初期化します。
	 * @throws Exception
	 */
	public void initIndexGroupUnit(boolean notSpecified, boolean last) throws Exception
	{
		// Loads the index groups from the stub and replaces any earlier combo and unit. A caller
		// that has already laid out indexGroupUnit must add the new unit again. notSpecified is
		// passed to the combo's constructor.
		List<XfilIndexGroup> enetityList = XfilIndexGroupStub.getInstance().getList();

		FxLabel label = new FxLabel(XfilWords.getInstance().indexGroup.toPlain());
		indexGroupComboBox = new XfilIndexGroupComboBox(enetityList, notSpecified);
		indexGroupComboBox.setEditable(false);
		indexGroupComboBox.columnCount.set(textColumnCount);
		indexGroupUnit = new FxNodeUnit(label, indexGroupComboBox);

		// When last is true, the final item is selected, at index size-1. For example, with 3
		// items, index 2 is selected. The size check skips an empty list, where size-1 would be
		// -1.
		if(last == true)
		{
			if(indexGroupComboBox.getItems().size() > 0)
			{
				indexGroupComboBox.getSelectionModel().select(indexGroupComboBox.getItems().size()-1);
			}
		}
	}

	public void initCrawlerUnit(boolean notSpecified, String labelText) throws Exception
	{
		// The crawler list comes from the stub. A null labelText falls back to the crawler word as
		// the label.
		List<XfilCrawler> enetityList = XfilFileCrawlerStub.getInstance().getList();

		if (labelText == null) {
			labelText = XfilWords.getInstance().crawler;
		}
		FxLabel label = new FxLabel(labelText);
		crawlerComboBox = new XfilCrawlerComboBox(enetityList, notSpecified);
		crawlerComboBox.setEditable(false);
		crawlerComboBox.columnCount.set(textColumnCount);
		crawlerUnit = new FxNodeUnit(label, crawlerComboBox);
	}

	/**
	 * Only works after initCrawlerUnit, because crawlerComboBox is null until then and this call
	 * would throw a NullPointerException.
	 */
	public void setCrawlerId(long crawlerId)
	{
		crawlerComboBox.setEntityId(crawlerId);
	}

	/**
	 * @param notSpecified
	 * @英 Initializes the config unit.
	 * @日 コンフィグユニットを初期化します。
	 * @throws Exception
	 */
	public void initConfigUnit(boolean notSpecified, boolean last) throws Exception
	{
		// Follows the same pattern as initIndexGroupUnit, using the file handle config list from
		// its stub. The new combo and unit replace any earlier ones.
		List<XfilFileHandleConfig> enetityList = XfilFileHandleConfigStub.getInstance().getList();

		FxLabel label = new FxLabel(XfilWords.getInstance().fileHandlerConfig.toPlain());
		fileHandlerConfigComboBox = new XfilFileHandlerConfigComboBox(enetityList, notSpecified);
		fileHandlerConfigComboBox.setEditable(false);
		fileHandlerConfigComboBox.columnCount.set(textColumnCount);
		fileHandlerConfigUnit = new FxNodeUnit(label, fileHandlerConfigComboBox);

		// With last true and a non-empty list, the final config is selected. An empty list leaves
		// the selection as the combo box set it.
		if(last == true)
		{
			if(fileHandlerConfigComboBox.getItems().size() > 0)
			{
				fileHandlerConfigComboBox.getSelectionModel().select(fileHandlerConfigComboBox.getItems().size()-1);
			}
		}
	}
}
