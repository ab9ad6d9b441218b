/*
 * Holds person constants: Sex lists exactly two values, male and female, each with a one-letter
 * code that identifies it plus a short and a long Japanese label.
 */
package jp.co.talrilia.person.common;

/**
 * 人物関連の定数。<br>
 * 
 *
 */
public final class PsnPersonConstants {

	/** 性別 */
	public static enum Sex {
		/*0*/ male  ("M", "男", "男性"),
		/*1*/ female("F", "女", "女性");
		
		public final String	code;
		public final String	nameJpnShort;
		public final String	nameJpnLong;
		
		private Sex(String code, String nameJpnShort, String nameJpnLong) {
			this.code			= code;
			this.nameJpnShort	= nameJpnShort;
			this.nameJpnLong	= nameJpnLong;
		}
	}

	/**
	 * コンストラクタ。<br>
	 */
	private PsnPersonConstants() {
		super();
	}

}
