/*
 * Event listener contract for a property removal, given a value and an attribute id.
 */
package jp.co.talrilia.scf5.dao;

import java.util.EventListener;

public interface ScfPropertyEventHandler
    extends EventListener{

public void propertyRemoved(int pValue, int pAttributeId)
    throws Exception;
}
