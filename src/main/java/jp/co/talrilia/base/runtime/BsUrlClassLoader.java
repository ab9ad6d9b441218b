package jp.co.talrilia.base.runtime;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * 指定した URL（jar ファイルなど）からクラスを読み込むクラスローダー
 */
public class BsUrlClassLoader extends URLClassLoader {

	/**
	 * @param urls 読み込み元の URL
	 */
	public BsUrlClassLoader(URL[] urls) {
		// The one-argument URLClassLoader constructor uses the system class loader as parent.
		super(urls);
	}
}
