/*
 * Holds a multi-line input's name, value, column count and row count; the value goes through the
 * inherited setValue, and the rest is assigned as given.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

/**
 * テキストエリア
 * 
 */
public class WhcTextArea extends WhcInput implements Serializable {

    private static final long serialVersionUID = -7093287896226902961L;

    /** the number of columns */
    public int columnCount;
    
    /** the number of rows */
    public int rowCount;
    
    public WhcTextArea(String name, Object value, int columnCount, int rowCount) {
        this.name = name;
        setValue(value);
        this.columnCount = columnCount;
        this.rowCount = rowCount;
    }

    /**
     * columnCount and rowCount keep the int default of 0 here.
     */
    public WhcTextArea(String name, Object value) {
        this.name = name;
        setValue(value);
    }

}
