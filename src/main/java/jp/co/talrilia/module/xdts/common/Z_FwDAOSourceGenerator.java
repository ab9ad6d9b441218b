/*
 * Generates Java source text for a serializable class whose public fields mirror the fields of an
 * MmdModel, in model order, and provides a helper that wraps text in double quotes.
 */
package jp.co.talrilia.module.xdts.common;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;

public class Z_FwDAOSourceGenerator {
    
    /**
     * Separator appended after each generated line, including the blank ones, so the output always
     * uses CRLF line endings.
     */
    public static String lineSep = "\r\n";
    
    public StringBuilder generateModelSource(MmdModel dataModel, String className) throws Exception {
        
        StringBuilder strbuf = new StringBuilder(2048);
        strbuf.append("import java.io.*;").append(lineSep).append(lineSep).append(lineSep);
        strbuf.append("public class ").append(className).append(" implements Serializable {").append(lineSep).append(lineSep).append(lineSep);
        
        for (int i=0; i<dataModel.getFieldCount(); i++) {
            MmdField mmdField = dataModel.getField(i);
            // For a field named id with data class Long, this emits "  public java.lang.Long id;"
            // because getName gives the fully qualified class name.
            strbuf.append("  public ").append(mmdField.dataClass.getName()).append(" ").append(mmdField.fieldName).append(";").append(lineSep);
        }
        
        strbuf.append(lineSep).append(lineSep).append("}").append(lineSep);
        return strbuf;
    }
    
    public static String addDQ(String text) {
        // Plain concatenation, so abc becomes "abc", embedded quotes are left as they are, and a
        // null argument yields "null" in quotes.
        return "\"" + text + "\"";
    }
}
