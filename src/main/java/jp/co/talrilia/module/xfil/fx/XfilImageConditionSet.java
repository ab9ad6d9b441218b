/*
 * Holds number fields for image capture settings: capture width and height in pixels, capture
 * interval, head and tail margin, and the maximum number of captures. The interval, margin and
 * count fields are each paired with a label in a public FxNodeUnit for a caller to place in its
 * own layout. setConditionSet copies all six values from another set. getCondition() creates a new
 * XfilFileHandleConfig and passes it to the overload that takes a config.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.util.EtcAbstractConditionSet;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.XfilFileHandleConfig;

public class XfilImageConditionSet  extends EtcAbstractConditionSet {

    /**
     * Width and height fields are built at declaration; the other four are built in the
     * constructor.
     */
    FxNumberField capturingWidthField   = new FxNumberField();
    FxNumberField capturingHeightField  = new FxNumberField();
    FxNumberField intervalField;
    public FxNodeUnit intervalUnit;
    FxNumberField headMarginField;
    public FxNodeUnit headMarginUnit;
    FxNumberField tailMarginField;
    public FxNodeUnit tailMarginUnit;
    FxNumberField capturingCountMaxField;
    public FxNodeUnit capturingCountMaxUnit;

    public XfilImageConditionSet() throws Exception {

        {
            // A preferred column count of 4 keeps each number field narrow; the width and height
            // labels add a "(px)" suffix.
            capturingWidthField.setPrefColumnCount(4);
            FxNodeUnit capturingWidthUnit = new FxNodeUnit(
                 new FxLabel(BsWords.getInstance().width + "(px)")
                ,capturingWidthField
            );
            capturingHeightField.setPrefColumnCount(4);
            FxNodeUnit capturingHeightUnit = new FxNodeUnit(
                 new FxLabel(BsWords.getInstance().height + "(px)")
                ,capturingHeightField
            );
            // The width and height units are laid out side by side in a flow pane with a preferred
            // width of 600, which is local to this block.
            FxFlowPane resolutionPane = new FxFlowPane(21);
            resolutionPane.topMargin = 0;
            resolutionPane.addNodeUnit(capturingWidthUnit);
            resolutionPane.addNodeUnit(capturingHeightUnit);
            resolutionPane.setPrefWidth(600);
        }
        intervalField   = new FxNumberField();
        intervalField.setPrefColumnCount(4);
        // The interval and both margin labels append BsWords's sec_unit text to the localized word
        // from XfilWords.
        intervalUnit    = new FxNodeUnit(
             new FxLabel(XfilWords.getInstance().captureInterval.toPlain() + BsWords.getInstance().sec_unit)
            ,intervalField
        );
        headMarginField     = new FxNumberField();
        headMarginField.setPrefColumnCount(4);
        headMarginUnit   = new FxNodeUnit(
             new FxLabel(XfilWords.getInstance().headMargin.toPlain() + BsWords.getInstance().sec_unit)
            ,headMarginField
        );
        tailMarginField     = new FxNumberField();
        tailMarginField.setPrefColumnCount(4);
        tailMarginUnit   = new FxNodeUnit(
             new FxLabel(XfilWords.getInstance().tailMargin.toPlain() + BsWords.getInstance().sec_unit)
            ,tailMarginField
        );
        capturingCountMaxField = new FxNumberField();
        capturingCountMaxField.setPrefColumnCount(4);
        capturingCountMaxUnit = new FxNodeUnit(
             new FxLabel(XfilWords.getInstance().maximum_number_of_captures.toPlain())
            ,capturingCountMaxField
        );
    }

    @Override
    public void clear() throws Exception {
    }

    /**
     * Values move one field at a time through getBigDecimal and setValue; conditionSet must not be
     * null, and its six fields must exist, as its constructor ensures.
     */
    public void setConditionSet(XfilImageConditionSet conditionSet) throws Exception {

        capturingWidthField.setValue(conditionSet.capturingWidthField.getBigDecimal());
        capturingHeightField.setValue(conditionSet.capturingHeightField.getBigDecimal());
        intervalField.setValue(conditionSet.intervalField.getBigDecimal());
        headMarginField.setValue(conditionSet.headMarginField.getBigDecimal());
        tailMarginField.setValue(conditionSet.tailMarginField.getBigDecimal());
        capturingCountMaxField.setValue(conditionSet.capturingCountMaxField.getBigDecimal());
    }

    public void getCondition(XfilFileHandleConfig videoCaptureCondition) throws Exception {
    }

    /**
     * The result is always a new config, filled by the getCondition overload that takes a config.
     */
    public XfilFileHandleConfig getCondition() throws Exception {

        XfilFileHandleConfig condition = new XfilFileHandleConfig();
        this.getCondition(condition);
        return condition;
    }
}
