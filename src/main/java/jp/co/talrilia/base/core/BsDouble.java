package jp.co.talrilia.base.core;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsCompareUtil;

public class BsDouble implements Serializable , Cloneable , Comparable<Number> {

	private static final long serialVersionUID = 6276234235701906921L;
	public double value;

	public BsDouble() {
		this.value = 0.0;
	}

	public BsDouble(double value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object anotherValue) {
		if(anotherValue instanceof BsDouble) {
			return this.value == ((BsDouble)anotherValue).value;
		}
		if(!(anotherValue instanceof Number)) {
			return false;
		}
		if(this.compareTo((Number)anotherValue) == BsCompareUtil.Comparison.equals.value) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int compareTo(Number anotherValue) {
		return BsNumberUtil.compareDouble(this.value, anotherValue);
	}

	@Override
	public String toString() {
		return Double.toString(this.value);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
