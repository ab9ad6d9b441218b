/*
 * Extends BsSessionImpl with an attribute map. A null value removes the key. On invalidation,
 * every attribute that implements AutoCloseable is closed.
 */
package jp.co.talrilia.session;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内部MapによるBsAttributeAccessorの実装
 *
 * 更新系メソッドのthread safeは保証しない
 */
public class BsSessionImpl2 extends BsSessionImpl implements BsAttributeAccessor<String,Object>{

	/**
	 * ConcurrentHashMap rejects null keys and values, which is why setAttribute turns a null value
	 * into a removal.
	 */
	private Map<String,Object> attributeMap = new ConcurrentHashMap<>();
	
    @Override
    public Object getAttribute(String key) {
		return attributeMap.get(key);
	}

	@Override
	public Enumeration getAttributeNames() {
		// The enumeration reads a live key-set view of the map, not a copy.
		return Collections.enumeration(attributeMap.keySet());
	}

	@Override
	public void setAttribute(String key, Object value) {
		if( value == null ){
			attributeMap.remove(key);
			return;
		}
		attributeMap.put(key, value);
	}
	@Override
	public void removeAttribute(String key) {
		attributeMap.remove(key);
	}

	/**
	 * The base invalidation runs first, then each AutoCloseable attribute is closed. A failing
	 * close is logged and the loop continues. Attributes stay in the map afterwards.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		getLogger().debug("invalidate:this="+this+" attributeMapSize=" + getAttributeMap().size());
		for( Map.Entry<String,Object> mapEntry : getAttributeMap().entrySet() ){
		    getLogger().debug("key=" + mapEntry.getKey() + " value=" + mapEntry.getValue());
		    if( mapEntry.getValue() instanceof AutoCloseable ){
		        AutoCloseable autoCloseable = (AutoCloseable)mapEntry.getValue();
		        try {
		            autoCloseable.close();
                } catch (Exception e) {
                    getLogger().error(e);
                }
		    }
		}
	}

    @Override
    public Map<String, Object> getAttributeMap() {
        return attributeMap;
    }

    /**
     * Closing the session is the same as invalidating it, so try-with-resources closes its
     * attributes.
     */
    @Override
    public void close() throws Exception {
        invalidate();
    }

}
