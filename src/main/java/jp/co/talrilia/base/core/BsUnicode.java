/*
 * Defines a fixed set of characters, each with its code point, char and String forms, an optional
 * single-byte ASCII code, and a label. The constructor derives the char and String forms from the
 * code point alone. getByChar maps a char back to its constant by scanning the declared constants,
 * and toString yields the character itself rather than the constant name.
 */
package jp.co.talrilia.base.core;

/**
 * ユニコードの文字を定義したEnumです。
 *
 */
public enum BsUnicode {
	
	
	/**
	 * The code point and the ASCII code both come from the same BsAscii field.
	 */
	NULL (BsAscii.NULL.code, BsAscii.NULL.code, "NULL"),
	BEL (0x7, (byte)0x7, "ベル"),
	BS(0x8, (byte)0x8, "後退"),
	HT(0x9, (byte)0x9, "水平タブ"),
	LF(0xa, (byte)0xa, "改行"),
	FF(0xc, (byte)0xc, "改ページ"),
	CR(0xd, (byte)0xd, "復帰"),
	CAN(0x18, (byte)0x18, "EM"),
	EM(0x19, (byte)0x19, "EM"),
	SUB(0x1a, (byte)0x1a, "SUB"),
	ESC(0x1b, (byte)0x1b, "ESC"),
	
	space(BsAscii.space.code, BsAscii.space.code, BsAscii.space.note),
	
	exclamationMark(0x21, (byte)0x21, "感嘆符"),
	quotationMark(0x22, (byte)0x22, "ダブルクォーテーション"),
	numberSign(0x23, (byte)0x23, "シャープ"),
	dollarSign (0x24, (byte)0x24, "ダラー"),
	percentSign(0x25, (byte)0x25, "パーセント"),
	ampersand(0x26, (byte)0x26, "アンパサンド"),
	apostrophe(0x27, (byte)0x27, "シングルクォーテーション"),
	leftParenthesis(0x28, (byte)0x28, "小括弧開き"),
	rightParenthesis(0x29, (byte)0x29, "小括弧閉じ"),
	asterisk (0x2a, (byte)0x2a, "アスタリスク"),
	
	plusSign(0x2b, (byte)0x2b, "プラス"),
	comma(0x2c, (byte)0x2c, "カンマ"),
	hyphen(0x2d, (byte)0x2d, "ハイフン"),
	period(0x2e, (byte)0x2e, "ピリオド"),
	solidus(0x2f, (byte)0x2f, "スラッシュ"),
	DEL(0x7f, (byte)0x7f, "Delete"),
	
	number_0(0x30, (byte)0x30, "zero"),
	number_9(0x39, (byte)0x39, "nine"),
	colon(0x3a, (byte)0x3a, "コロン"),
	semiColon(0x3b, (byte)0x3b, "セミコロン"),
	lessThan(0x3c, (byte)0x3c, "小なり"),
	equalSsign(0x3d, (byte)0x3d, "イコール"),
	greaterThan(0x3e, (byte)0x3e, "大なり"),
	questionMark(0x3f, (byte)0x3f, "クエスチョン"),
	
	
	A(0x41, (byte)0x41, "A"),
	
	Z(0x5a, (byte)0x5a, "Z"),
	leftSquareBracket(0x5b, (byte)0x5b, "大括弧開き"),
	reverseSolidus(0x5c, (byte)0x5c, "バックスラッシュ"),
	rightSquareBracket(0x5d, (byte)0x5d, "大括弧閉じ"),
	caret(0x5e, (byte)0x5e, "キャレット"),
	underScore(BsAscii.underLine.code, BsAscii.underLine.code, "アンダースコア"),
	acuteAccent(0x60, (byte)0x60, "アキュート・アクセント"),
	
	a(0x61, (byte)0x61, "a"),
	
	z(0x7a, (byte)0x7a, "z"),
	leftCurlyBrace(0x7b, (byte)0x7b, "中括弧開き"),
	verticalBar (0x7c, (byte)0x7c, "パイプ"),
	rightCurlyBrace(0x7d, (byte)0x7d, "中括弧閉じ"),
	tilde(0x7e, (byte)0x7e, "チルダ"),
	
	
	/* マイナー文字 */
	noBreakSpace(0xa0, null, "&nbsp"),
	/**
	 * Like noBreakSpace above, this and every later constant pass null as the ASCII code, so
	 * asciiCode is null for all code points above 0x7f.
	 */
	MIDDLE_DOT(0xb7, null, "中黒"),
	FULLWIDTH_HYPHEN (0x2010, null, "全角ハイフン"),
	FULLWIDTH_NON_BREAKING_HYPHEN (0x2011, null, "全角BREAKINGハイフン"),
	FULLWIDTH_FIGURE_DASH(0x2012, null, "全角フィギュアダッシュ"),
	FULLWIDTH_EN_DASH(0x2013, null, "全角二分ダッシュ"),
	FULLWIDTH_EM_DASH(0x2014, null, "全角ダッシュ"),
	FULLWIDTH_HORIZONTAL_BAR(0x2015, null, "全角ホリゾンタルバー"),
	FULLWIDTH_MINUS_SIGN(0x2212, null, "全角マイナス"),
	ILDE_OPERATOR(0x223c, null, "チルド演算子"),
	REVERSED_TILDE(0x223d, null, "逆チルド"),
	/**
	 * The note may be null, as here and for hangulFiller, so readers of note must allow for null.
	 */
	INVERTED_LAZY_S(0x223e, null, null),
	SIGN_WAVE(0x223f, null, "正弦波"),
	
	
	OPEN_BOX(0x2423, null, "空白記号"),
	
	全角罫線1(0x2500, null, "全角罫線1"),
	全角罫線2(0x2501, null, "全角罫線2"),
	FULLWIDTH_SPACE(0x3000, null, "全角スペース"),
	IDEOGRAPHIC_COMMA(0x3001, null, "読点"),
	IDEOGRAPHIC_FULL_STOP(0x3002, null, "句点"),
	漢数字〇(0x3007, null, "漢数字〇"),
	WAVE_DASH(0x301c, null, "波ダッシュ"),
	
	FULLWIDTH_中黒点(0x30fb, null, "全角中黒"),
	
	
	KATAKANA_HIRAGANA_PROLONGED_SOUND_MARK(0x30fc, null, "全角長母音"),
	hangulFiller (0x3164, null, null),
	漢数字一(0x4e00, null, "漢数字一"),
	
	/* 全角約物 */
	
	FULLWIDTH_EXCLAMATION_MARK(0xff01, null, "全角感嘆符"),
	FULLWIDTH_HYPHEN_MINUS(0xff0d, null, "全角ハイフン"),
	fullwidthFullStop(0xff0e, null, "全角ピリオド"),
	FULLWIDTH_SOLIDUS(0xff0f, null, "全角斜線"),
	FULLWIDTH_COLON(0xff1a, null, "全角コロン"),
	FULLWIDTH_SEMICOLON(0xff1b, null, "全角セミコロン"),
	
	
	FULLWIDTH_TILDE(0xff5e, null, "全角チルド"),
	
	
	HALFWIDTH_KATAKANA_MIDDLE_DOT(0xff65, null, "中黒"),
	半角カナ長音符(0xff70, null, "半角カナ長音符"),
	;
	
	
	
	public final int				codePoint;
	/**
	 * Character.toChars returns two chars for code points above 0xffff, but every constant here is
	 * at most 0xff5e, so the array holds one element.
	 */
	public final char[]				chars;
	public final char 				char_;
	
	public final Byte				asciiCode;
	public final String 			string;
	public final String 			note;

	/**
	 * コンストラクタです。
	 * @param codePoint	コードポイント
	 * @param asciiCode	対応するASCIIコード
	 * @param note		備考
	 */
	private BsUnicode(final int codePoint, final Byte asciiCode, final String note) {
		this.codePoint = codePoint;
		this.chars = Character.toChars(codePoint);
		// The cast keeps only the low 16 bits. This matches chars[0] only while code points stay
		// within 0xffff.
		this.char_ = (char)codePoint;
		this.asciiCode = asciiCode;
		// The string is built from char_, not chars, so it would lose data for any code point
		// above 0xffff.
		this.string = String.valueOf(char_);
		this.note = note;
	}

	/**
	 * 文字に対応したUnicodeを取得します。
	 * @param c 文字
	 * @return   ユニコード（該当なしの場合はnull）
	 */
	public static BsUnicode getByChar(final char c){
		for(BsUnicode unicode : BsUnicode.values()){
			if(unicode.char_ == c){
				return unicode;
			}
		}
		// Any character without a constant yields null. For example, 'B' gives null, because only
		// A and Z are defined between them.
		return null;
	}

	/**
	 * Returns the character itself, e.g. "~" for tilde, so use name() to get the identifier.
	 */
	@Override
	public String toString() {
		return string;
	}
}
