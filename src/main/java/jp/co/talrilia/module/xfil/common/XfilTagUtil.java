/*
 * Converts tag lists to and from a single stored string, in which the tags are written as CSV and
 * bounded by comma delimiters. persistencePre normalizes user tags before toPersistenceString
 * writes them. srcToList reverses the format by stripping the outer delimiters and parsing the CSV
 * row, and toTagList and srcToTagList apply it to many values. An empty collection is stored as a
 * single comma, which srcToList reads back as null.
 */
package jp.co.talrilia.module.xfil.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;

public final class XfilTagUtil {
	private XfilTagUtil() {}

	public static final String delimiter = BsUnicode.comma.string;
	/**
	 * Same value as delimiter: a lone comma, which stripDelimiters reduces to an empty string.
	 */
	public static final String EMPTY = BsUnicode.comma.string;

	public static String toKeyword(CharSequence charSequence) throws Exception {
		// Prefixes the delimiter, so "x" becomes ",x", matching how a tag starts inside a stored
		// value.
		return delimiter + charSequence;
	}

	public static String stripDelimiters(String dbValue) throws Exception {
		if(BsStringUtil.isEmpty(dbValue)) {
			return null;
		}

		// Removes at most one delimiter from each end: ",a,b," becomes "a,b", and "," becomes ""
		// because the end check then sees an empty string.
		if(dbValue.startsWith(delimiter)) {
			dbValue = dbValue.substring(delimiter.length());
		}
		if(dbValue.endsWith(delimiter)) {
			dbValue = dbValue.substring(0, dbValue.length() - delimiter.length());
		}

		return dbValue;
	}

	public static List<String> srcToList(String src) throws Exception {
		src = stripDelimiters(src);

		if(BsStringUtil.isEmpty(src)) {
			return null;
		}

		List<String> valueList = BsCsvUtil.parseCsvRow(src, false);

		List<String> tagList = new ArrayList<String>();

		// Drops repeats while keeping the order in which tags were first seen.
		for(String val: valueList) {
			if(! tagList.contains(val)) {
				tagList.add(val);
			}
		}

		return tagList;
	}

	public static List<String> persistencePre(Collection<String> tagCollection) throws Exception {
		List<String> tagList = new ArrayList<>();

		// 空白を _ に変換
		// 禁止文字を除去
		// 重複なし

		for(String tag: tagCollection) {
			if(BsStringUtil.isEmpty(tag)) {
				continue;
			}

			// Spaces become underscores before the disallowed-character pass, so "my tag" enters
			// that pass as "my_tag".
			tag = tag.replace(BsUnicode.space.string, BsUnicode.underScore.string);

			tag = HashtagUtil.getInstance().removeNotAllowedCharacter(tag);

			// A tag made only of disallowed characters ends up empty and is skipped.
			if(BsStringUtil.isEmpty(tag)) {
				continue;
			}

			if(tagList.contains(tag)) {
				continue;
			}

			tagList.add(tag);
		}

		// Sort

		List<String> sortedList = tagList.stream().sorted(Comparator.naturalOrder()).collect(Collectors.toList());

		return sortedList;
	}

	public static String toPersistenceString(Collection<String> tagCollection) throws Exception {
		if(BsCollectionUtil.isEmpty(tagCollection)) {
			return EMPTY;
		}

		String csv = BsCsvUtil.toCsv(tagCollection);

		return BsStringUtil.sandwiche(csv, delimiter);
	}

	public static List<String> toTagList(Collection<XfilUriEntity> uriEntitCollection) throws Exception {
		List<String> tagList = new ArrayList<String>();

		// Tags are concatenated entity by entity without removing repeats across entities, so a
		// tag on two entities appears twice; entities with no tags add nothing.
		for(XfilUriEntity uriEntity: uriEntitCollection) {
			List<String> tagList2 = srcToList(uriEntity.tag);

			if(tagList2 == null) {
				continue;
			}

			tagList.addAll(tagList2);
		}

		return tagList;
	}

	public static List<String> srcToTagList(Collection<String> srcCollection) throws Exception {
		List<String> tagList = new ArrayList<String>();

		for(String scr: srcCollection) {
			List<String> tagList2 = srcToList(scr);

			if(tagList2 == null) {
				continue;
			}

			tagList.addAll(tagList2);
		}

		return tagList;
	}

}
