/*
 * Turns JDT node collections into single strings for output. Each method filters or passes the raw
 * list elements and joins them through BsStringUtil.marge with a fixed separator.
 */
package jp.co.talrilia.sourceparser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;

import org.eclipse.jdt.core.dom.MarkerAnnotation;
import org.eclipse.jdt.core.dom.Modifier;

/**
 * 構文解析のユーティリティです。
 */
public final class JspParseUtil {

	/**
	 * コンストラクタ
	 */
	private JspParseUtil() {
	}

	/**
	 * 指定したModifierのコレクションから文字列を生成します。
	 * @param modifierCollection Modifierのコレクション
	 * @return 指定したModifierのコレクションから抽出した文字列
	 */
	public static String toModifiersText(Collection<?> modifierCollection) {
		List<Modifier> modifierList = new ArrayList<Modifier>();
		// A JDT modifiers list can hold both Modifier and annotation nodes; only the Modifier
		// nodes are kept, joined by a space.
		for (Object element : modifierCollection) {
			if (element instanceof Modifier) {
				modifierList.add((Modifier) element);
			}
		}
		return BsStringUtil.marge(modifierList, BsStringUtil.SPACE_STR).toString();
	}

	/**
	 * 指定したAnnotationsのコレクションから文字列を生成します。
	 * @param modifierCollection AnnotationsのCollection
	 * @return 指定したAnnotationsのコレクションから抽出した文字列
	 */
	public static String toAnnotationsText(Collection<?> modifierCollection) {
		List<MarkerAnnotation> annotationList = new ArrayList<MarkerAnnotation>();
		for (Object element : modifierCollection) {
			// Only MarkerAnnotation nodes are kept, so annotations that take arguments are left
			// out of the result.
			if (element instanceof MarkerAnnotation) {
				annotationList.add((MarkerAnnotation) element);
			}
		}
		return BsStringUtil.marge(annotationList, BsStringUtil.SPACE_STR).toString();
	}

	/**
	 * 指定したParameterのコレクションから文字列を生成します。
	 * @param parameterCollection ParameterのCollection
	 * @return ParameterのCollectionから抽出した文字列
	 */
	public static String toParametersText(Collection<?> parameterCollection) {
		// No filtering is done here; every element is joined with a comma and a space.
		return BsStringUtil.marge(parameterCollection, BsStringUtil.COMMA_STR + BsStringUtil.SPACE_STR).toString();
	}

}
