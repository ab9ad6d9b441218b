/*
 * Builds the HTML search form for an article condition from the three objects handed to the
 * constructor. getConditionHtml3 places the inner table from getConditionHtml3_col1 inside one
 * cell of an outer table. The inner table has two rows, registration date and keyword. Each row
 * has a label cell and a text field prefilled from eventCondition. Field element names come from
 * MmdxFieldKeyCreator, keyed on Wbs1ArticleCondition and the field names entryDate and keyword.
 */
package jp.co.talrilia.module.wbs1.wcb;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.css.common.CssUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.mmdx.MmdxFieldKeyCreator;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.model.Wbs1ArticleCondition;
import jp.co.talrilia.web.server.WbsArgument;

public class Wbs1ConditionFactory
{
    WbsArgument wcbArg;

    /**
     * Supplies the current entryDate and keyword that prefill the two text fields; both are read
     * directly, so it must be non-null before getConditionHtml3_col1 runs.
     */
    Wbs1ArticleCondition eventCondition;

    HtmlBuilder htmlBuilder;

    public Wbs1ConditionFactory(WbsArgument wcbArg, Wbs1ArticleCondition eventCondition,
            HtmlBuilder htmlBuilder)
    {
        this.wcbArg = wcbArg;
        this.eventCondition = eventCondition;
        this.htmlBuilder = htmlBuilder;
    }

    /**
     * Builds a new StringBuilder on every call, so repeated calls return independent copies of the
     * form.
     */
    public StringBuilder getConditionHtml3() throws Exception
    {
        StringBuilder sb = new StringBuilder();

        sb.append(htmlBuilder.table_start());
        sb.append(htmlBuilder.tr_start());

        // The whole inner form table is nested in this one cell, and td_end closes the cell before
        // the row and the outer table close.
        sb.append(htmlBuilder.tableCell(1, 1, 2, 1));
        sb.append(getConditionHtml3_col1());
        sb.append(htmlBuilder.td_end());

        sb.append(htmlBuilder.tr_end());
        sb.append(htmlBuilder.table_end());

        return sb;
    }

    protected StringBuilder getConditionHtml3_col1() throws Exception
    {
        StringBuilder sb = new StringBuilder();

        HtmlGlobalAttribute htmlGlobalAttribute = new HtmlGlobalAttribute();
        htmlGlobalAttribute.clazz = "form_01_table";
        // The inner table carries the class form_01_table; the item and value cells use
        // form_01_td_item and form_01_td_value.
        sb.append(htmlBuilder.table_start(htmlGlobalAttribute, null, null));

        // 登録日
        sb.append(htmlBuilder.tr_start());
        // item
        sb.append(htmlBuilder.tableCell(1, 1, "form_01_td_item"));
        // The label shows the expected input format as literal text, so users see that the date is
        // entered as eight digits: year, month, then day.
        sb.append(Wbs1Words.getInstance().登録日 + "(" + "yyyyMMdd" + ")");
        sb.append(htmlBuilder.td_end());
        // value
        sb.append(htmlBuilder.tableCell(1, 1, "form_01_td_value"));
        // The element name is derived from the model class plus the field name, and the keyword
        // row below reuses eleName for its own key.
        String eleName = MmdxFieldKeyCreator.getInstance()
                .createKey(Wbs1ArticleCondition.class, "entryDate");
        sb.append(htmlBuilder.textField(eleName, eventCondition.entryDate, 20, -1,
                CssUtil.getTextFieldClass(true), null));
        sb.append(htmlBuilder.td_end());
        sb.append(htmlBuilder.tr_end());

        // キーワード
        sb.append(htmlBuilder.tr_start());
        // item
        sb.append(htmlBuilder.tableCell(1, 1, "form_01_td_item"));
        sb.append(BsWords.getInstance().keyword);
        sb.append(htmlBuilder.td_end());
        // value
        sb.append(htmlBuilder.tableCell(1, 1, "form_01_td_value"));
        eleName = MmdxFieldKeyCreator.getInstance().createKey(Wbs1ArticleCondition.class, "keyword");
        CssUtil.createStyle(2, null, null);
        sb.append(htmlBuilder.textField(eleName, eventCondition.keyword, 20, -1,
                CssUtil.getTextFieldClass(true), null));
        sb.append(htmlBuilder.td_end());
        sb.append(htmlBuilder.tr_end());

        sb.append(htmlBuilder.table_end());

        return sb;
    }

    public void persCondition() throws Exception
    {
        BsLogUtil.debug("------------------- persCondition");
    }
}
