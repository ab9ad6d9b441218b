/*
 * Null-aware ordering and equality for arbitrary objects. compare puts null first, orders
 * CharSequences with a shared Collator and other Comparables by compareTo, and falls back to
 * equals. equals hands CharSequences to BsStringUtil.equals and treats Comparables as equal when
 * compareTo returns zero. compareExistence records a BsDifference when exactly one of two key
 * values is null, and compareObject delegates whole-object comparison to the shared
 * BsObjectComparator.
 */
package jp.co.talrilia.base.util;

import java.text.Collator;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;

public final class BsCompareUtil {
    private BsCompareUtil() {
    }

    /**
     * Returns true only when both keys are non-null, meaning the caller may go on comparing. Two
     * nulls return false with nothing recorded. Exactly one null adds a BsDifference holding both
     * values plus the path and array info, then returns false.
     */
    public static boolean compareExistence(
            Object fileFath,
            Object arrayInfo,
            Object keyValue1,
            Object keyValue2,
            List<BsDifference> differenceList) {

        if (keyValue1 == null) {
            if (keyValue2 == null) {
                return false;
            }
            {
                differenceList.add(new BsDifference(
                        keyValue1,
                        keyValue2,
                        fileFath,
                        arrayInfo));

                return false;
            }
        }
        {
            if (keyValue2 == null) {
                differenceList.add(new BsDifference(
                        keyValue1,
                        keyValue2,
                        fileFath,
                        arrayInfo));

                return false;
            }
        }
        return true;
    }


    /**
     * Each constant's value is the sign compare returns: -1, 0 or 1.
     */
    public static enum Comparison {

        equals(0), small(-1), big(1);

        public final short value;

        Comparison(int value) {
            this.value = (short) value;
        }
    }

    /**
     * A default-locale Collator that is public and reassignable, so replacing it changes how
     * compare orders every string.
     */
    public static Collator collator = Collator.getInstance();

    @SuppressWarnings("unchecked")
    public static int compare(Object obj1, Object obj2) {

        if (obj1 == null) {
            if (obj2 == null) {
                return Comparison.equals.value;
            } else {
                return Comparison.small.value;
            }
        } else {
            if (obj2 == null) {
                return Comparison.big.value;
            }
        }

        Class dataType = obj1.getClass();

        if (CharSequence.class.isAssignableFrom(dataType)) {

            // Both sides go through toString, so a CharSequence obj1 can be compared with any
            // non-null obj2.
            return collator.compare(obj1.toString(), obj2.toString());
        }

        else if (Comparable.class.isAssignableFrom(dataType)) {

            Comparable comparable = (Comparable) obj1;
            return comparable.compareTo(obj2);
        }

        {
            if (BsCompareUtil.equals(obj1, obj2, true) == true) {
                return Comparison.equals.value;
            } else {
                return Comparison.small.value;
            }
        }
    }

    /**
     * Two nulls are equal. Otherwise the type comes from whichever argument is non-null.
     * Comparables count as equal when compareTo returns zero, so BigDecimal 1.0 and 1.00 are equal
     * here although BigDecimal.equals says they differ. With stringNullIgnore off, a CharSequence
     * that is also Comparable, such as String, goes through compareTo instead of
     * BsStringUtil.equals.
     */
    public static boolean equals(Object obj1, Object obj2, boolean stringNullIgnore) {

        Class dataType = null;
        if (obj1 == null) {
            if (obj2 == null) {
                return true;
            }
            dataType = obj2.getClass();
        } else {
            dataType = obj1.getClass();
        }

        if (stringNullIgnore && CharSequence.class.isAssignableFrom(dataType)) {
            CharSequence value1 = (CharSequence) obj1;
            CharSequence value2 = (CharSequence) obj2;
            return BsStringUtil.equals(value1, value2);
        }

        else if (Comparable.class.isAssignableFrom(dataType)) {
            Comparable<Object> value1 = (Comparable<Object>) obj1;
            Comparable<Object> value2 = (Comparable<Object>) obj2;
            if (value1 != null) {
                if (value2 != null) {
                    if (value1.compareTo(value2) == Comparison.equals.value) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                if (value2 != null) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        else {
            // Reached only when obj1's type is neither a CharSequence nor Comparable or
            // stringNullIgnore is off; if obj1 is null here, it is unequal to the non-null obj2.
            return obj1 != null && obj1.equals(obj2);
        }
    }

    public static boolean equals(Object obj1, Object obj2) {

        return equals(obj1, obj2, true);
    }

    public static final BsObjectComparator objectComparator = new BsObjectComparator();

    public static List<BsDifference> compareObject(
            Object obj1,
            Object obj2)
            throws Exception {

        // Returns whatever differences the shared objectComparator reports for the two objects.
        List<BsDifference> differenceList = objectComparator.compare(obj1, obj2);

        return differenceList;
    }

}
