/*
 * Null-tolerant helpers for lists, maps and arrays. They cover size and emptiness checks, element
 * access that returns null past the end unless told to throw, in-place resizing by padding or
 * trimming, reflective array-to-list conversion, array concatenation, shallow or clone-based
 * copying, de-duplication and entry removal from maps. Several helpers build on each other: fill
 * trims through setHeadSize, setElement grows through fill, the returning toList and asList
 * delegate to the appending toList, and toUniqueArray goes through toUniqueList. No state is
 * shared, and each method works only on its arguments.
 */
package jp.co.talrilia.base.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;

public final class BsCollectionUtil {
    private BsCollectionUtil() {
    }

    /**
     * A null collection counts as size zero, so callers need no null check; the Map overload below
     * follows the same rule.
     */
    public static int getSize(Collection<?> c) {

        if (c == null) {
            return 0;
        }
        int ret = c.size();
        return ret;
    }

    public static int getSize(Map<?, ?> m) {

        if (m == null) {
            return 0;
        }
        int ret = m.size();
        return ret;
    }

    /**
     * Both null and a zero size count as empty.
     */
    public static boolean isEmpty(Collection<?> c) {
        if (c == null) {
            return true;
        }
        if (c.size() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(Map<?, ?> m) {
        if (m == null) {
            return true;
        }
        if (m.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Uses java.lang.reflect.Array, so any array type passes, primitive ones included. Null counts
     * as empty. A non-array argument throws a checked Exception whose message includes the
     * argument's toString.
     */
    public static boolean isEmpty(Object array) throws Exception {

        if (array == null) {
            return true;
        }
        if (array.getClass().isArray()) {
            int arrayLength = Array.getLength(array);
            if (arrayLength == 0) {
                return true;
            }
            return false;

        } else {
            String msg = "引数が配列ではありません。array=" + array;
            throw new Exception(msg);
        }
    }


    /**
     * An index at or past the end yields null, or throws ArrayIndexOutOfBoundsException carrying
     * that index when exceptionEenable is set. For a 3-element list, index 3 gives null by
     * default. A null result cannot be told apart from a stored null element, and the list itself
     * must not be null.
     */
    public static <T> T getElement(List<T> list, int index, boolean exceptionEenable) {

        T value = null;

        if (index < list.size()) {
            value = list.get(index);

        } else {
            if (exceptionEenable) {
                throw new ArrayIndexOutOfBoundsException(index);
            }
        }
        return value;
    }

    public static <T> T getElement(List<T> list, int index) {
        return getElement(list, index, false);
    }

    /**
     * Reads through reflection, so primitive elements come back boxed: an int[] element is
     * returned as an Integer. The cast to T is unchecked, so a wrong T only fails where the caller
     * uses the value. A non-array argument throws IllegalArgumentException naming the class.
     */
    public static <T> T getElement(Object array, int index, boolean exceptionEenable) throws Exception {

        Class<? extends Object> clazz = array.getClass();

        if (!clazz.isArray()) {
            throw new IllegalArgumentException("Class '" + clazz.getName() + "' is not array.");
        }

        int arrayLength = Array.getLength(array);

        T value = null;

        if (index < Array.getLength(array)) {
            value = (T) Array.get(array, index);

        } else {
            if (exceptionEenable) {
                throw new ArrayIndexOutOfBoundsException(index);
            }
        }
        return value;
    }

    /**
     * Delegates with index 0, so an empty list gives null, or throws with index 0 when the flag is
     * set.
     */
    public static <T> T getFirst(List<T> list, boolean exceptionEenable) {
        return getElement(list, 0, exceptionEenable);
    }

    public static <T> T getFirst(List<T> list) {
        return getFirst(list, false);
    }

    /**
     * An empty list yields null, or with the flag an ArrayIndexOutOfBoundsException reporting -1,
     * since no valid index exists.
     */
    public static <T> T getLast(List<T> list, boolean exceptionEenable) {

        T value = null;
        if (list.size() > 0) {
            value = list.get(list.size() - 1);

        } else {
            if (exceptionEenable) {
                throw new ArrayIndexOutOfBoundsException(-1);
            }
        }
        return value;
    }

    public static <T> T getLast(List<T> list) {
        return getLast(list, false);
    }


    /**
     * Leaves the list exactly newSize long. A shorter list gains the same value reference
     * repeatedly, at the end or at the front when padToHead is set. A longer list loses elements
     * from the end through setHeadSize. For example, [a,b] with newSize 4 and padToHead becomes
     * [v,v,a,b], while [a,b,c] with newSize 1 becomes [a]. The list must accept add and remove.
     */
    @SuppressWarnings("unchecked")
    public static void fill(List list, int newSize, Object value, boolean padToHead) {

        if (list.size() < newSize) {
            int diff = newSize - list.size();
            for (int i = 0; i < diff; i++) {
                if (padToHead) {
                    // Each insert at index 0 shifts every existing element, so head padding costs
                    // more than appending on an ArrayList.
                    list.add(0, value);
                } else {
                    list.add(value);
                }
            }

        } else if (list.size() > newSize) {
            setHeadSize(list, newSize);
        }
    }

    public static void fill(List list, int newSize, Object value) {
        fill(list, newSize, value, false);
    }

    /**
     * Keeps the first size elements and returns list.size() minus size. A result of zero or less
     * means nothing was removed: 5 elements with size 3 removes 2 and returns 2, while 2 elements
     * with size 3 returns -1.
     */
    public static int setHeadSize(List<?> list, int size) {
        int diff = list.size() - size;
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                // Removing the last index means no remaining element has to shift.
                list.remove(list.size() - 1);
            }
            return diff;
        } else {
            return diff;
        }
    }

    /**
     * Keeps the last size elements by repeatedly removing index 0, with the same return convention
     * as setHeadSize. For example, [a,b,c,d] with size 1 leaves [d] and returns 3.
     */
    public static int setTailSize(List<?> list, int size) {
        int diff = list.size() - size;
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                list.remove(0);
            }
            return diff;
        } else {
            return diff;
        }
    }


    /**
     * Grows the list with nulls until index exists, then stores the element and returns the
     * previous occupant, which is null for a freshly padded slot. For example, a 2-element list
     * with index 4 is filled to size 5 with three nulls before set(4) runs.
     */
    public static Object setElement(List list, int index, Object element) {

        int size = list.size();
        if (size <= index) {
            fill(list, index + 1, null);
        }

        return list.set(index, element);
    }


    /**
     * Returns the first position whose element equals value, or -1 when nothing matches or the
     * varargs array is null. Each array element is the receiver of equals, so elements must be
     * non-null.
     */
    public static int getArrayIndex(Object value, Object... objects) {

        int index = -1;

        if (objects == null) {
            return index;
        }

        for (int i = 0; i < objects.length; i++) {
            if (objects[i].equals(value)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @SuppressWarnings("unchecked")
    public static void reverse(List<?> src, List dest) {

        for (int i = 0; i < src.size(); i++) {
            Object object = src.get(src.size() - 1 - i);
            dest.add(object);
        }
    }


    /**
     * Appends each array element to list in index order, boxed for primitive arrays, keeping the
     * list's existing contents. A non-array argument throws IllegalArgumentException.
     */
    public static <T> void toList(Object array, List<T> list) {

        Class<? extends Object> clazz = array.getClass();

        if (!clazz.isArray()) {
            throw new IllegalArgumentException("Class '" + clazz.getName() + "' is not array.");
        }

        int len = Array.getLength(array);

        for (int i = 0; i < len; i++) {

            T element = (T) Array.get(array, i);
            list.add(element);
        }
    }

    @SuppressWarnings("unchecked")
    public static List toList(Object array) {

        List list = new ArrayList();
        toList(array, list);
        return list;
    }

    /**
     * The varargs array goes through the reflective toList, so the result is a fresh modifiable
     * ArrayList, unlike the fixed-size list from Arrays.asList.
     */
    public static <T> List<T> asList(@SuppressWarnings("unchecked") T... array) {

        List<T> list = new ArrayList<T>();
        toList(array, list);
        return list;
    }


    /**
     * Returns a new array holding array1's elements followed by array2's, so {1,2} and {3} give
     * {1,2,3}, and neither input changes. The byte and String overloads below behave the same way.
     */
    public static int[] marge(int[] array1, int[] array2) {

        int resArray[] = new int[array1.length + array2.length];
        System.arraycopy(array1, 0, resArray, 0, array1.length);
        System.arraycopy(array2, 0, resArray, array1.length, array2.length);

        return resArray;
    }

    public static byte[] marge(byte[] array1, byte[] array2) {

        byte resArray[] = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, resArray, 0, array1.length);
        System.arraycopy(array2, 0, resArray, array1.length, array2.length);

        return resArray;
    }

    public static String[] marge(String[] array1, String[] array2) {

        String resArray[] = new String[array1.length + array2.length];
        System.arraycopy(array1, 0, resArray, 0, array1.length);
        System.arraycopy(array2, 0, resArray, array1.length, array2.length);

        return resArray;
    }


    @SuppressWarnings("unchecked")
    public static void copy(Collection src, Collection dst, boolean doClone) throws Exception {

        Iterator itor = src.iterator();
        while (itor.hasNext()) {
            Object obj1 = itor.next();
            Object obj2 = obj1;
            if (obj1 != null && doClone && Cloneable.class.isAssignableFrom(obj1.getClass())) {
                obj2 = BsReflectUtil.invokeCloneMethod(obj1);
            }
            dst.add(obj2);
        }
    }

    @SuppressWarnings("unchecked")
    public static void copy(Map src, Map dst, boolean doClone) throws Exception {

        Iterator itor = src.entrySet().iterator();
        while (itor.hasNext()) {
            Map.Entry me = (Map.Entry) itor.next();
            Object key1 = me.getKey();
            Object value1 = me.getValue();

            Object key2 = key1;
            Object value2 = value1;
            if (key1 != null && doClone && Cloneable.class.isAssignableFrom(key1.getClass())) {
                key2 = BsReflectUtil.invokeCloneMethod(key1);
            }
            if (value1 != null && doClone && Cloneable.class.isAssignableFrom(value1.getClass())) {
                value2 = BsReflectUtil.invokeCloneMethod(value1);
            }
            dst.put(key2, value2);
        }
    }


    @SuppressWarnings("unchecked")
    public static <T> List<T> toUniqueList(List<T> srcList) throws Exception {

        List newList = (List) srcList.getClass().newInstance();

        for (int i = 0; i < srcList.size(); i++) {

            Object obj = srcList.get(i);

            if (newList.indexOf(obj) < 0) {
                newList.add(obj);
            }
        }
        return newList;
    }

    /**
     * The ints are boxed by BsNumberUtil.toList and then de-duplicated by the generic
     * toUniqueList.
     */
    public static List<Integer> toUniqueList(int... array) throws Exception {

        List<Integer> newList = BsNumberUtil.toList(array);
        return toUniqueList(newList);
    }

    public static int[] toUniqueArray(int... array) throws Exception {

        List<Integer> newList = toUniqueList(array);
        int[] resArray = BsNumberUtil.toIntArray(newList);

        return resArray;
    }

    @SuppressWarnings("unchecked")
    public static <T> List toNotEmptyList(List<T> srcList) throws Exception {

        List newList = (List) srcList.getClass().newInstance();

        for (int i = 0; i < srcList.size(); i++) {

            Object obj = srcList.get(i);

            if (!BsStringUtil.isEmpty(obj)) {
                newList.add(obj);
            }
        }
        return newList;
    }


    @SuppressWarnings("unchecked")
    public static void removeByKeyCollection(Map map, Collection keyCollection) {
        for (Object object : keyCollection) {
            map.remove(object);
        }
    }

    /**
     * Drops from targetMap every entry whose key is absent from keyMap, ignoring keyMap's values,
     * and returns the dropped keys in iteration order.
     */
    public static List<Object> removeNotExistsKey(
            Map targetMap,
            Map keyMap) {

        List<Object> removeKeyList = new ArrayList<Object>();

        Iterator mapIte = targetMap.entrySet().iterator();
        while (mapIte.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) mapIte.next();

            if (keyMap.containsKey(mapEntry.getKey()) == false) {
                // Removing through the iterator lets the walk continue on standard maps; calling
                // targetMap.remove here would raise ConcurrentModificationException.
                mapIte.remove();
                removeKeyList.add(mapEntry.getKey());
            }
        }

        return removeKeyList;
    }

    /**
     * Removes every entry whose value equals value and returns the removed keys. Entries holding
     * null are never removed, even when value is null.
     */
    public static List<Object> removeByValue(
            Map<?, ?> map,
            Object value) {

        List<Object> removeKeyList = new ArrayList<Object>();
        Iterator mapIte = map.entrySet().iterator();
        Object object = null;
        while (mapIte.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) mapIte.next();
            object = mapEntry.getKey();
            if (mapEntry.getValue() != null && mapEntry.getValue().equals(value)) {
                mapIte.remove();
                removeKeyList.add(object);
            }
        }
        return removeKeyList;
    }

    /**
     * Returns {first, last}. A null or empty list gives two nulls, and a one-element list gives
     * that element twice.
     */
    public static Object[] toTopAndLast(List<?> list) {

        Object[] obj = new Object[2];

        if (list == null || list.size() == 0) {
            return obj;
        }

        obj[0] = list.get(0);
        obj[1] = list.get(list.size() - 1);
        return obj;
    }

    /**
     * Returns the elements of collection1 missing from collection2, followed by those of
     * collection2 missing from collection1. Duplicates within one side are kept, so [1,1,2] and
     * [2] give [1,1].
     */
    public static <T> List<T> toDifferentList(
            Collection<T> collection1,
            Collection<T> collection2) {

        List<T> list = new ArrayList<T>();

        Iterator<T> itor1 = collection1.iterator();
        while (itor1.hasNext()) {
            T obj = itor1.next();

            if (collection2.contains(obj) == false) {
                list.add(obj);
            }
        }
        Iterator<T> itor2 = collection2.iterator();
        while (itor2.hasNext()) {
            T obj = itor2.next();

            if (collection1.contains(obj) == false) {
                list.add(obj);
            }
        }
        return list;
    }


    /**
     * Writes one "key=K value=V" line per entry. The counter puts a newline before every entry
     * except the first, so there is no trailing newline, and an empty map gives an empty string.
     */
    public static String toString(Map<?, ?> map) throws Exception {

        int cnt = 0;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry mapEntry : map.entrySet()) {

            cnt++;
            if (cnt > 1) {
                sb.append("\n");
            }
            sb.append("key=" + mapEntry.getKey());
            sb.append(" ");
            sb.append("value=" + mapEntry.getValue());
        }
        return sb.toString();
    }

}
