/*
 * Renders a read-only confirmation table for any entity object by reflection over its fields.
 * create opens a table with class confirm_table, writes a header section and tbody, then emits one
 * row per field group from XwebUtil.createGroupList through create_L2. create_L2 calls create_L3
 * for each field of the group, which expands array fields element by element and calls create_L4
 * for every enabled entry. create_L4 writes a th holding the field's header text and a td holding
 * the escaped text from toStringValue. Every step reads the same htmlBuilder through
 * getHtmlBuilder, and the protected steps can be overridden to change filtering or markup.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.mmdx.MmdxFieldKeyCreator;
import jp.co.talrilia.mmdx.MmdxUtil;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xweb.common.XwebUtil;

public class Wbs1ConfirmTableCreator extends BsLoggableObject
{
    /**
     * All rendering steps read this through getHtmlBuilder, so overriding the getter changes the
     * markup source for every level at once.
     */
    private HtmlBuilder htmlBuilder;

    public Wbs1ConfirmTableCreator(HtmlBuilder htmlBuilder)
    {
        setHtmlBuilder(htmlBuilder);
    }

    public HtmlBuilder getHtmlBuilder()
    {
        return htmlBuilder;
    }

    public void setHtmlBuilder(HtmlBuilder htmlBuilder)
    {
        this.htmlBuilder = htmlBuilder;
    }

    /**
     * entityName and validationResult are passed unchanged through create_L2 and create_L3 down to
     * create_L4.
     */
    public StringBuilder create(Object entityObj, String entityName,
            XsysValidationResult validationResult) throws Exception
    {
        StringBuilder html = new StringBuilder();

        html.append(tableStart()); // table
        html.append(tableHeader()); // thead

        html.append(bodyStart()); // tbody

        // Each inner list becomes exactly one table row, and null groups are skipped below, so the
        // row count can be smaller than groupList.size().
        List<List<Map.Entry<Field, MmdField>>> groupList =
                XwebUtil.createGroupList(entityObj.getClass()); // Layer2のele
        for (int i = 0; i < groupList.size(); i++)
        {
            List<Map.Entry<Field, MmdField>> l2 = groupList.get(i);

            if (l2 != null)
            {
                StringBuilder primaryEntityEles =
                        create_L2(entityObj, entityName, validationResult, l2);
                html.append(primaryEntityEles);
            }
        }

        html.append(getHtmlBuilder().table_end());

        return html;
    }

    /**
     * Uses the simple class name as entityName; for example, an instance of Wbs1CouponDetail gets
     * the entityName Wbs1CouponDetail.
     */
    public StringBuilder create(Object fm, XsysValidationResult validationResult) throws Exception
    {
        String entityName = fm.getClass().getSimpleName();
        return create(fm, entityName, validationResult);
    }

    /**
     * Puts every field of one group in a single tr, so a group of three enabled scalar fields
     * gives three th/td pairs side by side in one row.
     */
    protected StringBuilder create_L2(Object entityObj, String entityName,
            XsysValidationResult validationResult,
            List<Map.Entry<Field, MmdField>> fieldMapEntryList) throws Exception
    {
        StringBuilder html = new StringBuilder();

        // tr
        html.append(rowStart());

        // Layer3のele
        for (int i = 0; i < fieldMapEntryList.size(); i++)
        {
            Map.Entry<Field, MmdField> fieldEntry = fieldMapEntryList.get(i);
            Field field = fieldEntry.getKey();
            MmdField mmdField = fieldEntry.getValue();

            StringBuilder l3Ele = create_L3(entityObj, entityName, validationResult, field, mmdField);
            html.append(l3Ele);
            html.append(getHtmlBuilder().lineSep);
        }

        html.append(getHtmlBuilder().tr_end());

        return html;
    }

    protected StringBuilder create_L3(Object entityObj, String entityName,
            XsysValidationResult validationResult, Field field, MmdField mmdField) throws Exception
    {
        StringBuilder html = new StringBuilder();

        Class fieldCl = field.getType();
        // For an array of length 3, isEnabled is asked about indices 0, 1 and 2, and each enabled
        // element adds its own th/td pair to the same row; an empty array adds nothing.
        if (fieldCl.isArray())
        {
            Object fieldValueObj = field.get(entityObj);
            // A null array writes no cells at all and only logs a warning naming the class and
            // field.
            if (fieldValueObj == null)
            {
                // 警告：　フィールドが配列型でNULLのため処理しません。
                BsLogUtil.warning("フィールドが配列型でNULLのため処理しません。フィールド="
                        + BsReflectUtil.toClassFieldName(field));
                return html;
            }

            int arrLength = Array.getLength(fieldValueObj);
            for (int i = 0; i < arrLength; i++)
            {
                if (isEnabled(field, mmdField, i) == true)
                {
                    // Layer4のele
                    StringBuilder l4Ele =
                            create_L4(entityObj, entityName, validationResult, field, mmdField, i);
                    html.append(l4Ele);
                    html.append(getHtmlBuilder().lineSep);
                }
            }
        }
        else
        {
            // Scalar fields use index -1, which toStringValue treats as reading the whole field
            // rather than an array element.
            if (isEnabled(field, mmdField, -1) == true)
            {
                // Layer4のele
                StringBuilder l4Ele =
                        create_L4(entityObj, entityName, validationResult, field, mmdField, -1);
                html.append(l4Ele);
                html.append(getHtmlBuilder().lineSep);
            }
        }

        return html;
    }

    /**
     * The default ignores the field and the index and returns the metadata flag, so every element
     * of an array is shown or none is; an override can filter per element.
     */
    protected boolean isEnabled(Field field, MmdField mmdField, int actualIndex) throws Exception
    {
        return mmdField.enabled;
    }

    protected StringBuilder create_L4(Object entityObj, String entityName,
            XsysValidationResult validationResult, Field field, MmdField mmdField, int actualIndex)
            throws Exception
    {
        StringBuilder html = new StringBuilder();

        html.append(getHtmlBuilder().th(null));
        // The header cell text comes from the field metadata through MmdxUtil, and the same header
        // repeats for each element of an array field.
        String headerText = MmdxUtil.getHeaderValueByString(mmdField);
        html.append(headerText);
        html.append(getHtmlBuilder().th_end());

        // The value cell is written from toStringValue with HTML special characters escaped, and a
        // null value appends the text "null".
        html.append(getHtmlBuilder().tableCell(1, 1, 2, 0, null));

        String strValue = toStringValue(entityObj, field, mmdField, actualIndex);
        html.append(XwebUtil.encodeText(strValue));

        html.append(getHtmlBuilder().td_end());

        return html;
    }

    /**
     * A non-negative actualIndex selects that element of the array field, and -1 reads the field
     * itself; a null value returns null before any type checks.
     */
    protected String toStringValue(Object entityObj, Field field, MmdField mmdField,
            int actualIndex) throws Exception
    {
        Object fieldValueObj = null;
        if (actualIndex >= 0)
        {
            Object fieldValueArrObj = field.get(entityObj);
            fieldValueObj = Array.get(fieldValueArrObj, actualIndex);
        }
        else
        {
            fieldValueObj = BsReflectUtil.getFieldValue(field, entityObj, true);
        }
        if (fieldValueObj == null)
        {
            return null;
        }

        String strValue = null;
        // For the date input type the field must be a primitive int holding a yyyyMMdd number,
        // which is formatted with dashes as yyyy-MM-dd.
        if (HtmlConstants.HtmlInputType.date.name().equalsIgnoreCase(mmdField.inputType) == true)
        {
            Class fieldCl = field.getType();
            if (fieldCl.equals(Integer.TYPE))
            {
                Integer yyyyMMdd = (Integer)fieldValueObj;
                strValue = BsTimeUtil.toString(yyyyMMdd, "yyyy-MM-dd");
            }
            else
            {
                // 対象外：　int以外の型
                throw new Exception("Not supported. type=" + fieldCl.getName());
            }
        }
        else
        {
            // Every input type other than date is converted through BsStringUtil.toString without
            // further formatting.
            strValue = BsStringUtil.toString(fieldValueObj);
        }

        return strValue;
    }

    /**
     * Starts from the provisional header value and appends the array index notation from
     * MmdxFieldKeyCreator only when actualIndex is 0 or more; with -1 the header alone is
     * returned.
     */
    protected String getLabelText(Object entityObj, Field field, MmdField mmdField, int actualIndex)
            throws Exception
    {
        StringBuilder labelText = new StringBuilder();
        labelText.append(MmdUtil.getProvisionalHeaderValue(mmdField));

        if (actualIndex >= 0)
        {
            labelText.append(MmdxFieldKeyCreator.getInstance().createArrayIndex(actualIndex));
        }

        return labelText.toString();
    }

    protected StringBuilder tableStart() throws Exception
    {
        StringBuilder html = new StringBuilder();

        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.clazz = "confirm_table";
        html.append(getHtmlBuilder().table_start(htmlGlobalAttribute, null, null, 0, 0, 0, null));

        return html;
    }

    /**
     * The thead holds a single empty row, so the visible column labels live in the th cells that
     * create_L4 writes inside each body row.
     */
    protected StringBuilder tableHeader() throws Exception
    {
        StringBuilder html = new StringBuilder();

        html.append(getHtmlBuilder().thead_start());

        html.append(getHtmlBuilder().tr_start());
        html.append(getHtmlBuilder().tr_end());

        html.append(getHtmlBuilder().thead_end());

        return html;
    }

    protected StringBuilder bodyStart() throws Exception
    {
        StringBuilder html = new StringBuilder();

        html.append(getHtmlBuilder().tbody_start());

        return html;
    }

    protected StringBuilder rowStart() throws Exception
    {
        StringBuilder html = new StringBuilder();

        String cssClzz = null;
        // Every body row is opened with a null CSS class argument.
        html.append(getHtmlBuilder().tr_start(cssClzz));

        return html;
    }
}
