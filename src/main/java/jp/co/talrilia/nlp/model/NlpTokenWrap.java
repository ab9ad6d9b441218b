/*
 * Serializable wrapper that adds integer index, posLevel, comma and usage values to a token; all
 * of them start at 0.
 */
package jp.co.talrilia.nlp.model;

import java.io.Serializable;

/**
 * TokenクラスをNlpElementに格納するために用いられるクラス。
 * トークンに加えて、その位置、品詞の階層、読点、用法の情報を保持する。
 */
public class NlpTokenWrap implements Serializable {
	private static final long serialVersionUID = -7012565743357041236L;

	public NlpToken token;

	public int index;

	public int posLevel;

	public int comma;

	public int usage;

}
