/*
 * Describes a single-line input whose inputType starts as text. Both constructors set the name,
 * pass the value through the inherited setValue and set size; the four-argument one also sets
 * style.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

import jp.co.talrilia.html.common.HtmlConstants;

/**
 * 一行テキスト
 * 
 * 
 */
public class WhcTextField extends WhcAbstractTextField implements Serializable {

    private static final long serialVersionUID = 6182410261963245850L;

    public HtmlConstants.HtmlInputType inputType = HtmlConstants.HtmlInputType.text;

    /**
     * @param name name属性
     * @param value value属性
     * @param size size属性
     * @param style style属性
     */
    public WhcTextField(String name, Object value, int size, String style) {
        this.name = name;
        this.setValue(value);
        this.size = size;
        this.style = style;
    }

    /**
     * This overload does not touch style.
     */
    public WhcTextField(String name, Object value, int size) {
        this.name = name;
        this.setValue(value);
        this.size = size;
    }

}
