/*
 * Plain holder pairing a class reference with a minimum and a maximum file size; it is not
 * Serializable.
 */
package jp.co.talrilia.module.xfil.model;

public class XfilHandleTemp {

	public Class	clazz;
	public long		fileSizeMin;
	public long		fileSizeMax;
}
