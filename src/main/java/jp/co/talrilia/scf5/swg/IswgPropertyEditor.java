/*
 * Contract for a property page: a title, a component to show, a check that adds messages to a
 * list, and a step that stores the values.
 */
package jp.co.talrilia.scf5.swg;

import java.awt.Component;
import java.util.List;

public interface IswgPropertyEditor {

    public String getTitle();

    public void evaluateProperty(List<Object> msgList);

    public void storeProperty() throws Exception;

    public Component getComponent();

}
