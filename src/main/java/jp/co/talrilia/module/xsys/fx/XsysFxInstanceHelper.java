/*
 * Singleton registry of open UI instances, held in a ConcurrentHashMap under string keys. Each key
 * is made by passing its parts and BsUnicode.hyphen.string to BsStringUtil.marge.
 */
package jp.co.talrilia.module.xsys.fx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCollectionUtil;

public class XsysFxInstanceHelper extends BsLoggableObject {

	private static final class SingletonHolder {
		private static final XsysFxInstanceHelper instance = new XsysFxInstanceHelper();
  	}

  	/**
  	 * コンストラクタ
  	 */
  	private XsysFxInstanceHelper() {
  	}

	public static XsysFxInstanceHelper getInstance() {
		return SingletonHolder.instance;
	}

	private Map<String, Object> instanceMap = new ConcurrentHashMap<>();

	public Map<String, Object> getInstanceMap() {
		return instanceMap;
	}

	public String createKey(Collection elementCollection) {
		return BsStringUtil.marge(elementCollection, BsUnicode.hyphen.string);
	}

	public String createKey(Object ... objects) {
		List elementList = BsCollectionUtil.toList(objects);
		return createKey(elementList);
	}

	/**
	 * The fully qualified class name comes first, then the other parts in order. For example,
	 * XsysTaskPane with id 5 gives a list of the class name followed by 5.
	 */
	public String createKey(Class clazz, Object ... objects) {
		List elementList = new ArrayList<>();
		elementList.add(clazz.getName());
		elementList.addAll(BsCollectionUtil.toList(objects));
		return createKey(elementList);
	}

	/**
	 * Callers must pass the same parts that were used when the instance was stored. The method
	 * returns null if nothing is stored under that key.
	 */
	public Object remove(Class clazz, Object ... objects) {
		String Key = createKey(clazz, objects);
		Object instance = instanceMap.remove(Key);
		return instance;
	}
}
