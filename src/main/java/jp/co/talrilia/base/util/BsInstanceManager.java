/*
 * Process-wide registry that stores arbitrary objects under a string key formed from a class name
 * and a caller key, so different classes can use the same key without clashing. It is backed by a
 * ConcurrentHashMap, so concurrent puts and gets do not corrupt it, and a null object is rejected
 * by that map with NullPointerException.
 */
package jp.co.talrilia.base.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * Singleton 存在しないクラスのインスタンスため、getInstanceするキーを決めて、そのインスタンスを登録する
 */
public class BsInstanceManager extends BsLoggableObject {

  private static final class SingletonHolder {
    private static final BsInstanceManager instance = new BsInstanceManager();
  }

  public static BsInstanceManager getInstance() {
    return SingletonHolder.instance;
  }

  protected Map<String ,Object> instanceMap = new ConcurrentHashMap<String, Object>();

  public String createKey(Class cls, Object key) {
    // E.g. class com.x.Foo with key 1 gives "com.x.Foo:1"; keys with the same toString collide,
    // and a null key becomes "null".
    return cls.getName() + ":" + key;
  }
  public void put(Class cls, Object key, Object obj) {
    String instanceKey = this.createKey(cls, key);
    this.instanceMap.put(instanceKey, obj);
  }
  public void put(Object key, Object obj) {
    // Keys on the runtime class of obj, so a later get must pass that exact class, not a supertype
    // or interface.
    String instanceKey = this.createKey(obj.getClass(), key);
    this.instanceMap.put(instanceKey, obj);
  }

  public Object get(Class cls, Object key) {
    String instanceKey = this.createKey(cls, key);
    Object obj = this.instanceMap.get(instanceKey);
    return obj;
  }

  public Object remove(Class cls, Object key) {
    String instanceKey = this.createKey(cls, key);
    Object obj = this.instanceMap.remove(instanceKey);
    return obj;
  }
}
