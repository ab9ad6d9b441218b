package jp.co.talrilia.etc.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * EventHandlerの管理クラス.
 */
public class EtcEventHandlerManager extends BsLoggableObject {

	/**
	 * EtcEventHandlerManagerのholder.
	 */
	private static final class SingletonHolder {
		private static final EtcEventHandlerManager instance = new EtcEventHandlerManager();
	}

	/**
	 * EtcEventHandlerManagerの取得.
	 */
	public static EtcEventHandlerManager getInstance() {
		return SingletonHolder.instance;
	}
	
	/** ハンドルの排他ロック用 */
	private Semaphore semaphore = new Semaphore(1);
	
	/** クラスのマップ */
	@SuppressWarnings("rawtypes")
	private Map<Class, List<Object>> listMap = new HashMap<Class, List<Object>>();
	
	/**
	 * イベントハンドラのリストを取得.
	 * @param clazz 取得するクラス
	 * @param doCleate 存在しない場合の作成要否
	 * @return 同期リスト
	 */
	@SuppressWarnings("rawtypes")
	public List<Object> getEventHandlerList(
		final Class clazz,
		final boolean doCleate
	) throws Exception {
		this.semaphore.acquire();
		List<Object> list = null;
		try {
			list = this.listMap.get(clazz);
			// With doCleate false a missing class returns null; callers must check.
			if (list == null && doCleate) {
				// The list is synchronized because handlers are added and removed outside the
				// semaphore.
				list = Collections.<Object>synchronizedList(new ArrayList<Object>());
				this.listMap.put(clazz, list);
			}
		} catch (Exception ex) {
			BsLogUtil.error(ex);
			return list;
		} finally {
			this.semaphore.release();
		}
		return list;
	}
	
	/**
	 * イベントハンドラのリストを取得..
	 * @param clazz 取得するクラス
	 * @return 同期リスト
	 */
	@SuppressWarnings("rawtypes")
	public List<Object> getEventHandlerList(
		final Class clazz
	) throws Exception {
		return this.getEventHandlerList(clazz, true);
	}
	
	/**
	 * イベントハンドラのリストを削除.
	 * @param clazz 削除するクラス
	 * @return 削除したリスト
	 */
	@SuppressWarnings("rawtypes")
	public List<Object> removeEventHandlerList(
		final Class clazz
	) throws Exception {
		// Like the lookup, removal takes the semaphore on the plain HashMap.
		this.semaphore.acquire();
		try {
			return this.listMap.remove(clazz);
		} finally {
			this.semaphore.release();
		}
	}
	
	/**
	 * イベントハンドラを追加.
	 * @param clazz 対象のクラス
	 * @param eventHandler イベントハンドラ
	 * @return 追加の可否
	 */
	@SuppressWarnings("rawtypes")
	public boolean addEventHandler (
		final Class clazz,
		final Object eventHandler
	) throws Exception {
		List<Object> eventHandlerList = this.getEventHandlerList(clazz);
		return eventHandlerList.add(eventHandler);
	}

	/**
	 * イベントハンドラを削除.
	 * @param clazz 対象のクラス
	 * @param eventHandler 削除するイベントハンドラ
	 * @return 削除の可否
	 */
	@SuppressWarnings("rawtypes")
	public boolean removeEventHandler (
		final Class clazz,
		final Object eventHandler
	) throws Exception {
		// Removing from a class with no list first creates an empty one, then returns false.
		List<Object> eventHandlerList = this.getEventHandlerList(clazz);
		return eventHandlerList.remove(eventHandler);
	}

}
