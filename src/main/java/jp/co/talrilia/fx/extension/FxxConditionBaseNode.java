/*
 * Lets implementers expose and replace an untyped window object through getWindoObject and
 * setWindoObject.
 */
package jp.co.talrilia.fx.extension;

public interface FxxConditionBaseNode {


	public Object getWindoObject() throws Exception;

	public void setWindoObject(Object windoObject) throws Exception;

}
