/*
 * Holds one served object's bare file name, its URL without the domain and its server-side File.
 * clear() sets all three to null so the instance can be reused.
 */
package jp.co.talrilia.module.wbfw.common;

import java.io.File;
import java.io.Serializable;

/**
 * 例えば、「私用ハードディスク」的なものも
 *
 */
public class WbfwHttpObjectUrl implements Serializable
{
	private static final long serialVersionUID = -6614591882757162722L;

	/**
	 * ファイル名だけ
	 */
	public String name;

	/**
	 * ドメインを除いたURL
	 */
	public String url;

	public File file;


	public void clear()
	{
		name = null;
		url = null;
		file = null;
	}

}
