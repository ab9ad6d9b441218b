/*
 * Base for named components with children. childList starts as an empty ArrayList, so renderers
 * iterate it without null checks, and the type parameter restricts what children it can hold.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 親コンポーネント
 */
public abstract class WhcParent<T> extends WhcComponent implements Serializable {
	private static final long serialVersionUID = -7214476986591726352L;
	
	/** 子要素リスト （同一タイプ） */
	public List<T> childList;
	
	public String	name;
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcParent() {
		super();
		this.childList = new ArrayList<T>();
	}
}
