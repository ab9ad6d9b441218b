/*
 * Holds one shared set of word constants for the archive module, in which each public string field
 * holds its own field name as its text.
 */
package jp.co.talrilia.module.arcv.common;

import java.io.Serializable;

public class ArchWords implements Serializable
{
	private static final class SingletonHolder
	{
		private static final ArchWords instance = new ArchWords();
	}

	static private ArchWords instance = new ArchWords();

	public static ArchWords getInstance()
	{
		return SingletonHolder.instance;
	}

	public String バイナリテーブル = "バイナリテーブル";
	public String 世代管理 = "世代管理";
	public String 世代管理テーブル = "世代管理テーブル";

}
