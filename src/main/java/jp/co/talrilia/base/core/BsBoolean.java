package jp.co.talrilia.base.core;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsCompareUtil;

public class BsBoolean implements Serializable , Cloneable , Comparable<Boolean> {

	private static final long serialVersionUID = 1034472566209278104L;
	public Boolean value;

	public BsBoolean() {
		this.value = false;
	}

	public BsBoolean(Boolean value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object anotherValue) {
		if(anotherValue instanceof BsBoolean) {
			return this.compareTo(((BsBoolean)anotherValue).value) == BsCompareUtil.Comparison.equals.value;
		}
		if(!(anotherValue instanceof Boolean)) {
			return false;
		}
		if(this.compareTo((Boolean)anotherValue) == BsCompareUtil.Comparison.equals.value) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int compareTo(Boolean anotherValue) {
		return BsCompareUtil.compare(this.value, anotherValue);
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
