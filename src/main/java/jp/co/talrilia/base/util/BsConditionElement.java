/*
 * A serializable name and value pair held in public fields; the constructors set only the name, or
 * both, leaving the rest null.
 */
package jp.co.talrilia.base.util;

import java.io.Serializable;

public class BsConditionElement implements Serializable {
    private static final long serialVersionUID = -2002526459348911077L;

    public String name;

    public String value;

    public BsConditionElement() {
    }

    public BsConditionElement(String name) {
        this.name = name;
    }

    public BsConditionElement(String name, String data) {
        this.name = name;
        this.value = data;
    }
}
