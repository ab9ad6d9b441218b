package jp.co.talrilia.sql;

/**
 * SQLコメントの本文を "名前=値" として読むクラス。<br>
 * 例: "$TABLE_NAME = T_USER" は名前 "$TABLE_NAME"、値 "T_USER"。
 * 名前と値は前後の空白を削る。'=' が無いコメントは全体を名前とし、値は空になる。
 */
public class SqlCommentParser {

	/** 名前 */
	public StringBuilder nameBuf = new StringBuilder();

	/** 値 */
	public StringBuilder valueBuf = new StringBuilder();

	/**
	 * コメントを解析して nameBuf / valueBuf に設定する(前回の内容は消す)。
	 * @param comment コメントの本文
	 */
	public void parse(String comment) {
		nameBuf.setLength(0);
		valueBuf.setLength(0);
		if (comment == null) {
			return;
		}
		// Only the first '=' splits, so "a = b = c" gives name "a" and value "b = c".
		int idx = comment.indexOf('=');
		if (idx < 0) {
			nameBuf.append(comment.trim());
		} else {
			nameBuf.append(comment.substring(0, idx).trim());
			valueBuf.append(comment.substring(idx + 1).trim());
		}
	}
}
