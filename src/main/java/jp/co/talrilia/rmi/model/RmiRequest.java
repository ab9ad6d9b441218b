/*
 * Request packet naming a target by class name, method name and alias, with parameter values and
 * their types. The constructor fixes the packet type, and the receiving agent dispatches on it.
 */
package jp.co.talrilia.rmi.model;

import java.io.Serializable;
import jp.co.talrilia.rmi.common.RmiConstants;

/**
 * 遠隔メソッド呼び出しの要求パケット
 */
public class RmiRequest extends RmiPacket implements Serializable, Cloneable {

	private static final long serialVersionUID = -3645667616757462532L;

	/**
	 * コントローラクラス名
	 */
	protected String className;

	/**
	 * 遠隔メソッド名
	 */
	protected String methodName;

	/**
	 * コントローラ別名
	 */
	protected String alias;

	/**
	 * 遠隔メソッドのパラメータ群
	 */
	protected Object[] methodParams;

	/**
	 * 遠隔メソッドのパラメータ型群
	 */
	protected Class[] methodParamTypes;

	public RmiRequest() {
		// Set at construction, so every instance reports the request type unless a subclass
		// changes it.
		setPacketType( RmiConstants.PTI_request );
	}

	@Override
	public void clear() {
		// The parameter arrays are left as they were by clear.
		super.clear();
		className = null;
		methodName = null;
		alias = null;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// アクセサ
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public String getClassName() {
		return className;
	}

	public void setClassName( String className ) {
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName( String methodName ) {
		this.methodName = methodName;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias( String alias ) {
		this.alias = alias;
	}

	public Object[] getMethodParameter() {
		return methodParams;
	}

	/**
	 * Varargs: setMethodParameter(a, b) stores {a, b}, and a call with no arguments stores an
	 * empty array. The array is kept by reference.
	 */
	public void setMethodParameter( Object... methodParams ) {
		this.methodParams = methodParams;
	}

	public Class[] getMethodParamTypes() {
		return methodParamTypes;
	}

	public void setMethodParamTypes( Class... methodParamTypes ) {
		this.methodParamTypes = methodParamTypes;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 実装
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The parameter arrays and name fields are shared with the copy. Only the data map is
		// newly built, by RmiPacket.clone.
		RmiRequest obj = (RmiRequest) super.clone();
		return obj;
	}
}
