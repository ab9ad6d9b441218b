/*
 * Holds one difference between two compared values, with optional context for where it was found,
 * and prints it on one line.
 */
package jp.co.talrilia.base.util;

import java.io.Serializable;
import java.lang.reflect.Field;

public class BsDifference implements Serializable {

  private static final long serialVersionUID = -3323481809117751060L;

  public Object value1 = null;
  public Object value2 = null;
  public Object source = null;
  public Object arrayInfo = null;

  public BsDifference(Object value1, Object value2, Object source, Object arrayInfo) {
    this.value1 = value1;
    this.value2 = value2;
    this.source = source;
    this.arrayInfo = arrayInfo;
  }

  public BsDifference(Object value1, Object value2) {
    this(value1, value2, null, null);
  }

  @Override
  public String toString() {
    StringBuilder buff = new StringBuilder();
    // A Field source prints as the declaring class name, a colon and the field name, and arrayInfo
    // follows with no separator. With neither set, values 1 and 2 give ' value1=1 value2=2',
    // including the leading space.
    if (source != null) {
      if (source instanceof Field) {
        Field f = (Field) source;
        buff.append(f.getDeclaringClass().getName());
        buff.append(":");
        buff.append(f.getName());
      } else {
        buff.append(source);
      }
    }

    if (arrayInfo != null) {
      buff.append(arrayInfo);
    }

    buff.append(" ");
    buff.append("value1=" + value1);

    buff.append(" ");
    buff.append("value2=" + value2);

    return buff.toString();
  }
}
