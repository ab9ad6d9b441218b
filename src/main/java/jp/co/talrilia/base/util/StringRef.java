/*
 * Wraps one mutable string so it can be replaced through a shared reference.
 */
package jp.co.talrilia.base.util;

/**
 * 参照型
 *
 */
@SuppressWarnings("all")
class StringRef {

	String value;
}
