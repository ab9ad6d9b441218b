/*
 * Contract for objects that report the name of a remote method.
 */
package jp.co.talrilia.rmi.common;

public interface RmiRemoteMethod {
	public String getMethodName();
}
