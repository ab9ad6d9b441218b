package jp.co.talrilia.base.core;

/**
 * ユニコードで文字をいじるユーティリティです。
 *
 */
public final class BsUnicodeUtil {
	
	
	private BsUnicodeUtil() { // Utilクラスなのでインスタンス化させない
	}
	
	
	public interface CharacterConverter{
		/**
		 * 置換数を取得します。
		 * @return int
		 */
		int getCount();
		
		/**
		 * 変わりの文字を取得します。
		 * @param pos 配置位置
		 * @return Unicode
		 */
		BsUnicode getNewUnicode(final int pos);

		/**
		 * もとの文字列たちを取得します。
		 * @param pos 配置位置
		 * @return  BsUnicode[]
		 */
		BsUnicode[] getOldUnicodes(final int pos);
	}
	
	
	
	
	
	/** バックスペースです。 */
	public static final char BS = '\b';
	/** 水平タブです。 */
	public static final char HT = '\t';
	/** 全角スペースです。 */
	public static final char FULLWIDTH_SPACE = '\u3000';
	
	
	
	/**
	 * 文字の置換定義です。<br>
	 * 各定義のもとの文字たちを新しい文字に置き換えます。
	 */
	public enum Change implements CharacterConverter {
		/** スペース */
		SPACE(BsUnicode.space, BsUnicode.noBreakSpace),
		/** 波ダッシュ */
		WAVE_DASH( BsUnicode.WAVE_DASH,
			BsUnicode.ILDE_OPERATOR,
			BsUnicode.REVERSED_TILDE,
			BsUnicode.INVERTED_LAZY_S,
			BsUnicode.SIGN_WAVE,
			BsUnicode.FULLWIDTH_TILDE
		),	
		;
		
		
		public final BsUnicode newUnicode;
		public final BsUnicode[] oldUnicodes;
		
		Change(final BsUnicode newUnicode, final BsUnicode... oldUnicodes){
			this.newUnicode = newUnicode;
			this.oldUnicodes = oldUnicodes;
		}
		
		
		@Override
		public int getCount() {
			// This counts all constants regardless of which one is called. Passing any single
			// Change to replace therefore applies every rule, not just that one.
			return values().length;
		}
		
		@Override
		public BsUnicode getNewUnicode(final int pos) {
			// The position is used as an ordinal. replace passes 0 to getCount() - 1, which covers
			// each constant once.
			final Change eachEnum = BsLangUtil.getEnumByOrdinal(Change.class, pos);
			return eachEnum.newUnicode;
		}
		
		@Override
		public BsUnicode[] getOldUnicodes(final int pos) {
			final Change eachEnum = BsLangUtil.getEnumByOrdinal(Change.class, pos);
			return eachEnum.oldUnicodes;
		}
	}
	
	
	
	
	/**
	 * 文字を置換します。
	 * @param characterConverter 文字コンバーター
	 * @param string             対象文字列
	 * @return                   置換後文字列
	 * @throws Exception         例外
	 */
	public static String replace(final CharacterConverter characterConverter, final String string) throws Exception {
		// An empty input is returned unchanged, with no conversion attempted.
		if (BsStringUtil.isEmpty(string)) {
			return string;
		}

		String string$ = string;
		// Rules run in declaration order on the already-replaced text. A later rule's old
		// characters can therefore match output produced by an earlier rule. With Change, every
		// FULLWIDTH_TILDE becomes WAVE_DASH.
		for (int i = 0; i < characterConverter.getCount(); i++) {
			final BsUnicode newUnicode = characterConverter.getNewUnicode(i);
			final BsUnicode[] oldUnicodes = characterConverter.getOldUnicodes(i);
			for (int i2 = 0; i2 < oldUnicodes.length; i2++) {
				// This is a char-for-char replacement, so the string length never changes. Only
				// the single char_ of each constant is matched.
				string$ = string$.replace(oldUnicodes[i2].char_, newUnicode.char_);
			}
		}
		return string$;
	}
	
	
	/**
	 * ユニコード範囲内かチェックします。
	 * @param src			チェック対象文字列
	 * @param start		ユニコード範囲の始まり
	 * @param end			ユニコード範囲の終わり
	 * @return				true=範囲内（nullの場合もtrue）
	 */
	public static boolean withinRange(final String src, final int start, final int end){
		if( src == null ){
			return true;
		}else{
			// The check runs per UTF-16 char, not per code point. A surrogate pair is tested as
			// two surrogate values, which fall outside all three UnicodeRange ranges.
			for (int i = 0; i < src.length(); i++) {
				final char c = src.charAt(i);
				// Both bounds are inclusive. An empty string also returns true.
				if( c < start || c > end ){
					return false;
				}
			}
			return true;
		}
	}
	
	
	/** ユニコード範囲です。 */
	public enum UnicodeRange{
		/** ひらがな */
		ひらがな(null, 12352, 12447),
		/** カタカナ */
		カタカナ(null, 12448, 12543),
		/** 漢字 */
		漢字(null, 19968,40908),
		;
		
		public final String code;
		public final int start;
		public final int end;
		
		/**
		 * コンストラクタです。
		 * @param code	コードNAME（nullの場合は定数名）
		 * @param start	ユニコード範囲の始まり
		 * @param end		ユニコード範囲の終わり
		 */
		UnicodeRange(final String code, final int start, final int end){
			// A null code falls back to the constant name, so each constant here gets its Japanese
			// name, such as "ひらがな".
			if( code == null ){
				this.code = name();
			}else{
				this.code = code;
			}
			this.start = start;
			this.end = end;
		}
	}
	
	/**
	 * ユニコード範囲内かチェックします。<br>
	 * 「ひらがな」とか「カタカナ」とか
	 * @param src				チェック対象文字列
	 * @param unicodeRange	ユニコード範囲
	 * @return					true=範囲内
	 */
	public static boolean withinRange(final String src, final UnicodeRange unicodeRange){
		return BsUnicodeUtil.withinRange(src, unicodeRange.start, unicodeRange.end);
	}
}
