/*
 * Empty generic base that gives stubs a logger through BsLoggableObject.
 */
package jp.co.talrilia.scf.stub;

import jp.co.talrilia.base.log.BsLoggableObject;

public class ScfAbstractStub<T> extends BsLoggableObject{

}
