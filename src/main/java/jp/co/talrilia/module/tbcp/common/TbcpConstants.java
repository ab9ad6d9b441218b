package jp.co.talrilia.module.tbcp.common;

/**
 * 定数クラス
 */
public final class TbcpConstants {

	/**
	 * 各種引数 (コンソールモード)
	 */
	public enum AppArg {
		/** 入力ファイル1 */
		if1("-if1"),
		/** 入力ファイル2 */
		if2("-if2"),
		/** 差分CSV (後ろに出力ファイルを指定可) */
		csv("-csv"),
		/** ファイル1のワークブック (後ろに出力ファイルを指定可) */
		of1("-of1"),
		/** ファイル2のワークブック (後ろに出力ファイルを指定可) */
		of2("-of2"),
		/** 差分をコメント */
		comment("-comment");

		/**
		 * The command-line token, for example "-if1".
		 */
		public final String value;

		private AppArg(String value) {
			this.value = value;
		}
	}

	private TbcpConstants() {
	}

	/**
	 * 作成
	 * <p>
	 * For the desktop (and the web page) both workbooks are written, with comments, and the
	 * results are opened; for the console every output is off until an argument turns it on.
	 */
	public static TbcpCondition createCondition(boolean forDesktop) {
		TbcpCondition cdt = new TbcpCondition();

		// csv is not set here, so it stays false in both modes until it is turned on.
		cdt.workbook1 = forDesktop;
		cdt.workbook2 = forDesktop;
		cdt.comment = forDesktop;
		cdt.fileOpen = forDesktop;

		return cdt;
	}
}
