/*
 * Supplies one shared ScfMmdUtilImpl, created on the first getInstance call through a nested
 * holder class.
 */
package jp.co.talrilia.etc.sql;

public class ScfMmdUtilImpl implements ScfMmdUtlIF {

	private static final class SingletonHolder {
		private static final ScfMmdUtilImpl instance = new ScfMmdUtilImpl();
	}

	public static ScfMmdUtilImpl getInstance() {
		return SingletonHolder.instance;
	}

}
