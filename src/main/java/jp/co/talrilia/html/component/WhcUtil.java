/*
 * Static helpers for the Whc component tree. valueStore walks a table's rows and cells and copies
 * matching map entries into text fields by their name. The factory methods build month and hour
 * selects, class-tagged divs, and rows with one cell per argument. The convenience overloads of
 * each select kind all end in one int-based builder.
 */
package jp.co.talrilia.html.component;

import java.util.Map;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;

/**
 * WhcUtil
 * 
 * 
 */
public final class WhcUtil {

    private WhcUtil() {
    }
    
    /**
     * whcを走査して、dataMapのkey=name属性の値をセットする。
     * 
     * @param whc
     * @param dataMap
     * @throws Exception
     */
    public static void valueStore(WhcTable whc, Map dataMap) throws Exception{
        int rc = whc.getRowCount();
        for(int i=0; i<rc; i++){
            WhcTableRow row = whc.getRow(i);
            int count = row.valueList.size();
            for(int j=0; j<count; j++){
                Object obj = row.valueList.get(j);
                // For a WhcTableCell, each of its non-null children is filled; any other row entry
                // is treated as the field itself.
                if(WhcTableCell.class.isAssignableFrom(obj.getClass())){
                    WhcTableCell cell = (WhcTableCell) obj;
                    int count2 = cell.childList.size();
                    for(int k=0; k<count2; k++){
                        Object child = cell.childList.get(k);
                        if(child != null){
                            valueStore2(child, dataMap);
                        }
                    }
                }else{
                    valueStore2(obj, dataMap);
                }
            }
        }
    }
    
    /**
     * @param obj
     * @param dataMap
     * @throws Exception
     */
    protected static void valueStore2(Object obj, Map dataMap) throws Exception{
        // Only objects assignable to WhcAbstractTextField are filled; any other object is passed
        // over without a message.
        if(WhcAbstractTextField.class.isAssignableFrom(obj.getClass())){
            WhcAbstractTextField hcImput = (WhcAbstractTextField) obj;
            BsLogUtil.debug("valueStore2:hcImput.name=" + hcImput.name);
            if(!BsStringUtil.isEmpty(hcImput.name)){
                // The check uses containsKey, not a null result from get. So a key mapped to null
                // still overwrites the field's value with null, while a missing key leaves the
                // field unchanged.
                if(dataMap.containsKey(hcImput.name)){
                    Object val = dataMap.get(hcImput.name);
                    hcImput.setValue(val);
                    BsLogUtil.debug("valueStore2:imput.value=" + hcImput.getValue());
                }
            }
        }
    }

    /**
     * @param name
     * @param selectedValue
     * @return
     * @throws Exception
     */
    public static WhcSelect createMonthSelect(String name, int selectedValue) throws Exception {
        WhcSelect select = new WhcSelect(name);
        for (int i = 0; i < 12; i++) {
            String val = Integer.toString(i + 1);
            select.addOption(val, val);
        }
        // Only positive values are applied, so 0 or a negative number leaves nothing chosen; 13 is
        // still passed to setValue although no option carries it.
        if (selectedValue > 0) {
            select.setValue(Integer.toString(selectedValue));
        }
        return select;
    }

    /**
     * @param name
     * @param selectedValue
     * @return
     * @throws Exception
     */
    public static WhcSelect createMonthSelect(String name, String selectedValue) throws Exception{
        // BsNumberUtil.parseInteger turns the string into an int, which is then handled like the
        // int overload.
        return createMonthSelect(name, BsNumberUtil.parseInteger(selectedValue).intValue());
    }

    /**
     * @param name
     * @return
     */
    public static WhcSelect createMonthSelect(String name) throws Exception{
        // 0 is not positive, so no month is chosen.
        return createMonthSelect(name, 0);
    }

    /**
     * @param name
     * @param start
     * @param end
     * @param selectedValue
     * @return
     */
    public static WhcSelect createHourSelect(String name, int start, int end, int selectedValue) throws Exception{
        WhcSelect select = new WhcSelect(name);
        // Each option shows i, so the options cover the start..end range itself.
        for (int i = start; i <= end ; i++) {
            String val = Integer.toString(i);
            select.addOption(val, val);
        }
        // As with months, only values above 0 are applied, so hour "0" is listed but cannot be
        // preselected through this parameter.
        if (selectedValue > 0) {
            select.setValue(Integer.toString(selectedValue));
        }
        return select;
    }
    
    /**
     * @param name
     * @param selectedValue
     * @return
     */
    public static WhcSelect createHourSelect(String name, int selectedValue) throws Exception{
        // The range 0 to 24 inclusive gives 25 options, "0" through "24".
        return createHourSelect(name, 0, 24, selectedValue);
    }
    
    /**
     * @param name
     * @return
     */
    public static WhcSelect createHourSelect(String name) throws Exception{
        // -1 is not positive, so no hour is chosen.
        return createHourSelect(name, 0, 24, -1);
    }

    /**
     * @param name
     * @param selectedValue
     * @return
     */
    public static WhcSelect createHourSelect(String name, String selectedValue) throws Exception{
        // Parses the string as the month overload does, then uses the default 0 to 24 range.
        return createHourSelect(name, BsNumberUtil.parseInteger(selectedValue).intValue());
    }

    /**
     * @param class1
     * @return
     */
    public static WhcDiv createDiv(Object... class1) throws Exception{
        HtmlGlobalAttribute ga = new HtmlGlobalAttribute();
        // BsStringUtil.toSsv combines all arguments into the div's single class attribute.
        ga.clazz = BsStringUtil.toSsv(class1);
        WhcDiv div = new WhcDiv();
        div.setGlobalAttribute(ga);
        return div;
    }

    /**
     * @param objs
     * @return
     */
    public static WhcTableRow createTableRow(Object... objs) throws Exception{
        WhcTableRow row = new WhcTableRow();
        for(Object obj : objs){
            WhcTableCell cell = new WhcTableCell();
            // A null argument still adds an empty cell, so arguments (a, null, b) give three
            // cells, the middle one empty.
            if(obj != null){
                cell.childList.add(obj);
            }
            row.addCell(cell);
        }
        return row;
    }
    
}
