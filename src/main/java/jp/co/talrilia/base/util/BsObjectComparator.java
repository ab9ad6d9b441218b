package jp.co.talrilia.base.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * Reflective deep comparison of two objects that gives a flat list of differences; it never stops
 * at the first mismatch.
 */
public class BsObjectComparator {

	/**
	 * Starts the recursion with no field and no array index; needsCompare is applied only to the
	 * fields walked below (before they are read), never to the top-level objects.
	 */
	public List<BsDifference> compare(Object obj1, Object obj2) throws Exception {
		List<BsDifference> differenceList = new ArrayList<BsDifference>();

		differenceList = compareField(null, null, obj1, obj2);
		return differenceList;
	}
	/**
	 * フィールドを再帰的に比較する。
	 *
	 * @param field
	 * @param arrayInfo
	 * @param obj1
	 * @param obj2
	 * @return
	 * @throws Exception
	 */
	protected List<BsDifference> compareField(Field field, Object arrayInfo, Object obj1, Object obj2)
			throws Exception {
		List<BsDifference> differenceList = new ArrayList<BsDifference>();

		// compareExistence handles the null cases: a difference it records ends the branch here,
		// and a false result with no difference means there is nothing more to compare.
		boolean existence = BsCompareUtil.compareExistence(field, arrayInfo, obj1, obj2, differenceList);
		if(!BsCollectionUtil.isEmpty(differenceList)){
			return differenceList;
		}
		if(!existence){
			return differenceList;
		}

		// Fresh list so that anything compareExistence put in the old one cannot leak into this
		// result.
		differenceList = new ArrayList<BsDifference>();

		Class dataType = obj1.getClass();

		// Must be able to conditional on Comparable
		if (Comparable.class.isAssignableFrom(dataType)) {
			Comparable comparable1 = (Comparable) obj1; // shorter alias
			// Two non-null values
			// Compare the two values
			if (comparable1.compareTo(obj2) != BsCompareUtil.Comparison.equals.value) {
				differenceList.add(new BsDifference(obj1, obj2, field, arrayInfo));
				return differenceList;
			}
		}

		// Arrays are compared element by element and are never walked as beans.
		if (dataType.isArray()) {
			List<BsDifference> differenceList2 = this.cmpareArray(field, arrayInfo, obj1, obj2);
			differenceList.addAll(differenceList2);
			return differenceList;
		}

		// Declared fields of the class and all its superclasses are walked; needsCompare makes
		// non-public ones accessible before they are read.
		List<Field> fieldList = new ArrayList<Field>();
		for (Class type = dataType; type != null; type = type.getSuperclass()) {
			fieldList.addAll(Arrays.asList(type.getDeclaredFields()));
		}
		Field[] fields = fieldList.toArray(new Field[0]);
		for (int i = 0; i < fields.length; i++) {
			Field field2 = fields[i];
			if (!this.needsCompare(field2)) {
				continue;
			}

			Object value1 = field2.get(obj1);
			Object value2 = field2.get(obj2);

			// The array path is passed on unchanged, so a difference inside an element's field
			// still reports which index it came from.
			List<BsDifference> differenceList2 = this.compareField(field2, arrayInfo, value1, value2);
			differenceList.addAll(differenceList2);
		}
		return differenceList;
	}

	/**
	 * 配列を比較する。
	 *
	 * @param field
	 * @param arrayInfo
	 * @param array1
	 * @param array2
	 * @return
	 * @throws Exception
	 */
	protected List<BsDifference> cmpareArray(Field field, Object arrayInfo, Object array1, Object array2) throws Exception {
		List<BsDifference> differenceList = new ArrayList<BsDifference>();

		boolean existence = BsCompareUtil.compareExistence(field, arrayInfo, array1, array2, differenceList);
		if(!BsCollectionUtil.isEmpty(differenceList)){
			return differenceList;
		}
		if(!existence){
			return differenceList;
		}

		// compareExistence above has already ruled out null arrays before their lengths are read.
		int array1Length = Array.getLength(array1);
		int array2Length = Array.getLength(array2);

		if (array1Length != array2Length) {
			// A length mismatch gives one difference with the index -1, and no elements are
			// compared.
			differenceList.add(new BsDifference("配列1長さ=" + array1Length, "配列2長さ=" + array2Length, field, -1));
			return differenceList;
		}

		for (int i = 0; i < array1Length; i++) {
			Object obj1 = Array.get(array1, i);
			Object obj2 = Array.get(array2, i);

			// Builds an index path, for example "[2]" nested under "[1]" gives "[1][2]".
			StringBuilder arrayInfo2 = new StringBuilder();
			if(arrayInfo != null){
				arrayInfo2.append(arrayInfo);
			}
			arrayInfo2.append("[" + i + "]");

			List<BsDifference> differenceList2 = this.compareField(field, arrayInfo2, obj1, obj2);
			differenceList.addAll(differenceList2);
		}

		return differenceList;
	}

	/**
	 * フィールドが比較の必要があるか判定する。
	 *
	 * 必要なら、フィールドを編集可能にする。
	 *
	 * @param field
	 * @return
	 * @throws Exception
	 */
	protected boolean needsCompare(Field field) throws Exception {
		if (Modifier.isStatic(field.getModifiers())) {
			return false;
		}

		if (Modifier.isTransient(field.getModifiers())) {
			return false;
		}

		if (field.isSynthetic()) {
			return false;
		}
		// Final primitive fields and fields named "hash" are skipped, as are static, transient and
		// synthetic ones.
		if (Modifier.isFinal(field.getModifiers()) && field.getType().isPrimitive()) {
			return false;
		}
		if (field.getName().equals("hash")) {
			return false;
		}

		if (!Modifier.isPublic(field.getModifiers()) && !field.isAccessible()) {
			try {
				// setAccessible has a side effect on the Field object that outlasts this check.
				// Fields of classes in modules that are not open (JDK classes) are skipped.
				if (!field.trySetAccessible()) {
					return false;
				}
			} catch (SecurityException ex) {
				// We ignore security exceptions and do not fail the equals test
				BsLogUtil.error(ex);

				return false;
			}
		}

		return true;
	}
}
