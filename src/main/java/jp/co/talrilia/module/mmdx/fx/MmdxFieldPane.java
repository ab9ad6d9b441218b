/*
 * Edit form for a single MmdxField. The constructor lays out label/control pairs once.
 * setXmmdField copies the field's values into the controls and keeps the object. storeData writes
 * the control values back into that same object, so setXmmdField must come first. Numeric values
 * go through BigDecimal and are narrowed to int on the way back.
 */
package jp.co.talrilia.module.mmdx.fx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.text.Font;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.mmdx.common.MmdxWords;
import jp.co.talrilia.module.mmdx.model.MmdxField;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.sql.SqlWords;

/**
 * MMDXの行データ詳細編集ペインです。
 */
public class MmdxFieldPane extends FxBorderPane
{
	/**
	 * Holds the label/control units in the order setComponant adds them, which is the order they
	 * appear on screen.
	 */
	FxFlowPane centerPane = new FxFlowPane(11);
	
	FxTextField columnNameField = new FxTextField();
	MmdxSqlTypeChoiceBox sqlTypeChoiceBox = new MmdxSqlTypeChoiceBox();
	FxNumberField dataSizeField = new FxNumberField();
	CheckBox nullableCheckBox = new CheckBox();
	FxNumberField decimalDigitField = new FxNumberField();
	FxNumberField roundingModeField = new FxNumberField();
	FxNumberField ordinalPositionField = new FxNumberField();
	FxNumberField columnSizeField = new FxNumberField();
	FxNumberField rowSizeField = new FxNumberField();
	FxNumberField horizonalAlignmentField = new FxNumberField();
	FxNumberField verticalAlignmentField = new FxNumberField();
	FxTextField formatField = new FxTextField();
	FxTextField displayJClassField = new FxTextField();
	FxTextField logicalNameField = new FxTextField();
	FxTextField wordCodeField = new FxTextField();
	FxTextField noteField = new FxTextField();
	
	/**
	 * The object being edited, kept by reference. It stays null until setXmmdField runs, so an
	 * earlier storeData throws NullPointerException.
	 */
	protected MmdxField mmdxField;
	
	/**
	 * インスタンスを構築します。
	 */
	public MmdxFieldPane() throws Exception
	{
		setCenter(centerPane);
		// setComponant is protected and runs from the constructor, so a subclass override executes
		// before that subclass's own field initializers have run.
		setComponant();
	}

	/**
	 * Each unit pairs a label with its control. Label texts come from the word singletons, and
	 * preferred column counts size the text-based inputs.
	 */
	protected void setComponant() throws Exception
	{
		columnNameField.setPrefColumnCount(40);
		FxNodeUnit nodeUnit = new FxNodeUnit(new Label(BsWords.getInstance().columnName), columnNameField);
		centerPane.addNodeUnit(nodeUnit);
		
		sqlTypeChoiceBox.setPrefSize(160,20);
		nodeUnit = new FxNodeUnit(new Label(SqlWords.getInstance().jdbcType), sqlTypeChoiceBox);
		centerPane.addNodeUnit(nodeUnit);
		
		dataSizeField.setPrefColumnCount(16);
		nodeUnit = new FxNodeUnit(new Label(BsWords.getInstance().size), dataSizeField);
		centerPane.addNodeUnit(nodeUnit);
		
		nodeUnit = new FxNodeUnit(new Label(BsWords.getInstance().nullable), nullableCheckBox);
		centerPane.addNodeUnit(nodeUnit);
		
		decimalDigitField.setPrefColumnCount(4);
		nodeUnit = new FxNodeUnit(new Label(BsWords.getInstance().decimalDigit.toPlain()), decimalDigitField);
		centerPane.addNodeUnit(nodeUnit);
		
		roundingModeField.setPrefColumnCount(4);
		nodeUnit = new FxNodeUnit(new Label(BsWords.getInstance().roundingMode), roundingModeField);
		centerPane.addNodeUnit(nodeUnit);
		
		ordinalPositionField.setPrefColumnCount(4);
		nodeUnit = new FxNodeUnit(new Label(BsWords.getInstance().ordinalPosition.toPlain()), ordinalPositionField);
		centerPane.addNodeUnit(nodeUnit);
		
		columnSizeField.setPrefColumnCount(4);
		nodeUnit = new FxNodeUnit(new Label(MmdxWords.getInstance().表示列数), columnSizeField);
		centerPane.addNodeUnit(nodeUnit);
		
		rowSizeField.setPrefColumnCount(4);
		nodeUnit = new FxNodeUnit(new Label(MmdxWords.getInstance().表示行数), rowSizeField);
		centerPane.addNodeUnit(nodeUnit);
		
		nodeUnit = new FxNodeUnit(new Label(BsWords.getInstance().horizonalAlignment), horizonalAlignmentField);
		centerPane.addNodeUnit(nodeUnit);
		
		nodeUnit = new FxNodeUnit(new Label(BsWords.getInstance().virticalAlignment), verticalAlignmentField);
		centerPane.addNodeUnit(nodeUnit);
		
		formatField.setPrefColumnCount(40);
		nodeUnit = new FxNodeUnit(new Label(MmdxWords.getInstance().フォーマット), formatField);
		centerPane.addNodeUnit(nodeUnit);
		
		nodeUnit = new FxNodeUnit(new Label(MmdxWords.getInstance().表示用Javaクラス), displayJClassField);
		centerPane.addNodeUnit(nodeUnit);
		
		logicalNameField.setPrefColumnCount(40);
		nodeUnit = new FxNodeUnit(new Label(BsWords.getInstance().logicalName), logicalNameField);
		centerPane.addNodeUnit(nodeUnit);
		
		wordCodeField.setPrefColumnCount(40);
		nodeUnit = new FxNodeUnit(new Label(XdtsWords.getInstance().wordCode), wordCodeField);
		centerPane.addNodeUnit(nodeUnit);
		
		noteField.setPrefColumnCount(60);
		nodeUnit = new FxNodeUnit(new Label(BsWords.getInstance().note), noteField);
		centerPane.addNodeUnit(nodeUnit);
		
		sqlTypeChoiceBox.valueProperty().addListener(new ChangeListener<String>()
		{
			@Override
			public void changed(ObservableValue ov, String t, String t1)
			{
			}
		});
		
		// The font is set last so it reaches every control added above, and the preferred size is
		// recomputed afterwards.
		setFont(FxFontUtil.font_12b);
	}
	
	/**
	 * Applies the font to this pane through FxUtil and then recalculates the pane's preferred
	 * size, so the layout follows the new text metrics.
	 */
	public void setFont(Font font) throws Exception
	{
		FxUtil.setFont(this, font);
		FxUtil.setPrefSize(this);
	}


	/**
	 * Keeps the given object itself, not a copy, so a later storeData changes the caller's
	 * instance.
	 */
	public void setXmmdField(MmdxField mmdxField) throws Exception
	{
		this.mmdxField = mmdxField;
		
		columnNameField.setText(mmdxField.columnName);
		sqlTypeChoiceBox.setSqlTypeId(mmdxField.sqlTypeId);
		
		dataSizeField.setValue(mmdxField.dataSize);
		// The box is checked only when nullable equals the True existence value; any other stored
		// value shows unchecked.
		nullableCheckBox.setSelected(mmdxField.nullable==BsConstants.Existence.True.value);
		decimalDigitField.setValue(mmdxField.decimalDigit);
		roundingModeField.setValue(mmdxField.roundingMode);
		ordinalPositionField.setValue(mmdxField.ordinalPosition);
		columnSizeField.setValue(mmdxField.columnCount);
		rowSizeField.setValue(mmdxField.rowCount);
		
		horizonalAlignmentField.setValue(mmdxField.horizonalAlignment);
		verticalAlignmentField.setValue(mmdxField.verticalAlignment);
		formatField.setText(mmdxField.format);
		displayJClassField.setText(mmdxField.displayClass);
		
		logicalNameField.setText(mmdxField.logicalName);
		
		noteField.setText(mmdxField.note);
	}

	/**
	 * Writes every control back into the object held from setXmmdField. Nothing is returned,
	 * because the caller's instance is changed in place.
	 */
	public void storeData() throws Exception
	{
		mmdxField.columnName = columnNameField.getText();
		mmdxField.sqlTypeId = sqlTypeChoiceBox.getSqlTypeId();
		// BigDecimal.intValue drops any fraction, so an entry of 12.7 is stored as 12. Values
		// beyond the int range keep only the low 32 bits.
		mmdxField.dataSize = dataSizeField.getBigDecimal().intValue();
		// Only two values are ever written, so a nullable value that was neither True nor False
		// becomes False after a load/store round trip.
		if( nullableCheckBox.isSelected() )
		{
			mmdxField.nullable = BsConstants.Existence.True.value;
		}
		else
		{
			mmdxField.nullable = BsConstants.Existence.False.value;
		}
		mmdxField.decimalDigit = decimalDigitField.getBigDecimal().intValue();
		mmdxField.roundingMode = roundingModeField.getBigDecimal().intValue();
		mmdxField.ordinalPosition = ordinalPositionField.getBigDecimal().intValue();
		mmdxField.columnCount = columnSizeField.getBigDecimal().intValue();
		mmdxField.rowCount = rowSizeField.getBigDecimal().intValue();
		
		mmdxField.horizonalAlignment = horizonalAlignmentField.getBigDecimal().intValue();
		mmdxField.verticalAlignment = verticalAlignmentField.getBigDecimal().intValue();
		mmdxField.format = formatField.getText();
		mmdxField.displayClass = displayJClassField.getText();
		
		mmdxField.logicalName = logicalNameField.getText();
		mmdxField.note = noteField.getText();
	}
}
