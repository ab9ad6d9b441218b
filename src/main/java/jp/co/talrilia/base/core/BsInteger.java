package jp.co.talrilia.base.core;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsCompareUtil;

public class BsInteger implements Serializable , Cloneable , Comparable<Number> {
	private static final long serialVersionUID = 8828367982196944603L;
	public int value;



	public BsInteger() {
		this.value = 0;
	}

	public BsInteger(int value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object anotherValue) {
		if(anotherValue instanceof BsInteger) {
			return this.value == ((BsInteger)anotherValue).value;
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
		return BsNumberUtil.compareLong(this.value, anotherValue);
	}

	@Override
	public String toString() {
		return Integer.toString(this.value);
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
