package jp.co.talrilia.web.session;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.scf.common.ScfHandleImpl;

/**
 * 属性保持ハンドル
 *
 */
public class WbxxAttributeHandle extends ScfHandleImpl implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = -1584762520868731674L;


	/** 属性Map */
	protected Map<Object, Object> attributeMap = new HashMap<>();


	/**
	 * クローズ
	 */
	@Override
	public void close() throws Exception {
		super.close();
		// After close the map is null, so any later set, get or remove throws
		// NullPointerException. The null check lets close be called twice.
		if (attributeMap != null) {
			this.attributeMap.clear();
			this.attributeMap = null;
		}
		return;
	}


	/**
	 * 属性設定
	 *
	 * @param name
	 * @param value
	 * @throws Exception
	 */
	public void setAttribute(Object name, Object value) throws Exception {

		attributeMap.put(name, value);
	}

	/**
	 * 属性削除
	 *
	 * @param name
	 * @throws Exception
	 */
	public Object removeAttribute(Object name) throws Exception {

		return attributeMap.remove(name);
	}

	/**
	 * 属性削除(全て)
	 *
	 * @throws Exception
	 */
	public void removeAttributeAll() throws Exception {
		attributeMap.clear();
	}

	/**
	 * 属性取得
	 *
	 * @param name
	 * @return
	 * @throws Exception
	 */
	public Object getAttribute(Object name) throws Exception {

		return attributeMap.get(name);
	}

	/**
	 * 属性取得(デフォルト指定あり)
	 *
	 * @param name
	 * @param def
	 * @return
	 * @throws Exception
	 */
	public Object getAttribute(Object name, Object def) throws Exception {

		// A stored null and a missing key both return the default. A value that is present but
		// null cannot be told apart from an absent one.
		Object value = getAttribute(name);
		if (value != null) {
			return value;
		}
		return def;
	}

	/**
	 * 属性マップ取得
	 *
	 * @return
	 * @throws Exception
	 */
	public Map getAttributeMap() throws Exception {

		// This returns the live map rather than a copy, so changes made by the caller change the
		// stored attributes.
		return attributeMap;
	}
}
