/*
 * Comparator that passes every comparison to BsCompareUtil.compare. getInstance returns one shared
 * raw-typed instance, which the holder class creates on first use.
 */
package jp.co.talrilia.base.util;

import java.util.Comparator;

public class BsGeneralComparator<T> implements Comparator<T> {

  private static final class SingletonHolder {
    private static final BsGeneralComparator INSTANCE = new BsGeneralComparator();
  }

  public static BsGeneralComparator getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @Override
  public int compare(T o1, T o2) {
    return BsCompareUtil.compare(o1, o2);
  }

  @Override
  public boolean equals(Object obj) {
    if (this.hashCode() == obj.hashCode()) {
      return true;
    }
    return false;
  }

}
