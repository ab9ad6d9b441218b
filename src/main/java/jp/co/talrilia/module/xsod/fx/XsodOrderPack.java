/*
 * Serializable holder of two order lists, one for fixed orders and one for planned orders.
 */
package jp.co.talrilia.module.xsod.fx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.module.xsod.model.XsodOrder;

public class XsodOrderPack implements Serializable {
	private static final long serialVersionUID = -6298607162893588658L;

	/**
	 * 注文済のリスト
	 */
	List<XsodOrder> orderFixedList = new ArrayList<>();

	/**
	 * 注文予定のリスト
	 */
	List<XsodOrder> orderNewList = new ArrayList<>();

	public XsodOrderPack() {
		clear();
	}

	/**
	 * Only the fixed list is emptied; orderNewList keeps its contents.
	 */
	public void clear() {
		orderFixedList.clear();
	}

}
