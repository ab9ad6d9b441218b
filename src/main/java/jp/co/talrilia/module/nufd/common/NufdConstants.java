/*
 * Holds command-line argument spellings and a factory for NufdCondition whose Japanese and
 * file-open flags both follow the desktop switch.
 */
package jp.co.talrilia.module.nufd.common;

/**
 * 定数クラス
 */
public final class NufdConstants
{
	/**
	 * 各種引数
	 */
	public enum AppArg
	{
		lang_jp("-lang_jp"),
		lang_en("-lang_en"),
		if_("-if"),
		of("-of");

		public final String value;

		private AppArg(String value)
		{
			this.value = value;
		}
	}

	private NufdConstants(){}

	/**
	 * 作成
	 */
	public static NufdCondition createCondition(boolean forDesktop)
	{
		NufdCondition cdt = new NufdCondition();

		cdt.jp = forDesktop;
		cdt.fileOpen = forDesktop;

		return cdt;
	}
}
