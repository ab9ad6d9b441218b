/*
 * Contract for managing handles: starting the manager, generating unique ids through
 * craeteHandleId, and adding, removing or looking up handles by id or key. A lookup can take a
 * create flag. The contract also exposes the handle map and a validation call.
 */
package jp.co.talrilia.scf.common;

import java.util.Map;

/**
 * 
 * Swingフレームワークハンドルマネージャ
 */

public interface ScfHandleManager {
	public void start() throws Exception;
	//ユニークなhandle.idを生成する
	public String craeteHandleId() throws Exception;
	public void addHandle(ScfHandle handle) throws Exception;
	public ScfHandle removeHandle(Object idOrKey) throws Exception;
	public ScfHandle getHandle(Object idOrKey, boolean create) throws Exception;
	public ScfHandle getHandle(Object idOrKey) throws Exception;
	public Map<Object,ScfHandle> getHandleMap();
	public void validation() throws Exception;
}
