/*
 * Base for typed DAOs. Each method forwards a CRUD call either to a persistence proxy or to
 * OrmPersistenceUtil. Writes and deletes pass the configured tableName, and reads pass the entity
 * class taken in the constructor together with a query supplied by the caller. The entity context
 * and the proxy are each created on first use under a lock on the DAO and then cached, so later
 * calls reuse them. A subclass must set tableName before it calls putEntity, putEntityCollection
 * or deleteEntity.
 */
package jp.co.talrilia.orm.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.persistence.OrmAcquisitionHandler;
import jp.co.talrilia.orm.persistence.OrmEntityContext;
import jp.co.talrilia.orm.persistence.OrmEntityContextManager;
import jp.co.talrilia.orm.persistence.OrmPersistenceProxy;
import jp.co.talrilia.orm.persistence.OrmPersistenceUtil;
import jp.co.talrilia.sql.SqlResultSet;

/**
 * CRUD処理の基本メソッドを提供する抽象DAOクラス。
 */
public abstract class OrmAbstractDAO<T> extends BsLoggableObject {

	private Class<T> entityClass;

	private OrmEntityContext entityContext;

	private OrmPersistenceProxy persistenceProxy;

	// ---------- Configurable field ----------.
	/** <p>テーブル名.</p> */
	protected String tableName;

	/** <p>ビュー名.</p> */
	protected String viewName;

	/** <p>更新する列名のリスト.</p> */
	protected List<String> updateColumnList;

	/**
	 * コンストラクタ。
	 * 可変長引数の配列の要素型からエンティティクラスを取得する。
	 */
	public OrmAbstractDAO(T... entityArray) {

		// The compiler builds the varargs array from the type known at the call site. A
		// no-argument super() from a subclass bound to Foo passes a Foo[0], which yields
		// Foo.class. A call where T is still a type variable yields the erasure, for example
		// Object.
		Class<T> classType = (Class<T>) entityArray.getClass().getComponentType();
		setEntityClass(classType);
	}

	// ----------------------------------------------------------------------
	// Accessors.
	// ----------------------------------------------------------------------
	public Class<T> getEntityClass() {
		return entityClass;
	}

	/**
	 * Takes a raw Class with no check, so a class that does not match T fails only later, at the
	 * unchecked casts.
	 */
	public void setEntityClass(Class entityClass) {
		this.entityClass = entityClass;
	}


	/**
	 * entityClass must already be set, because the context is looked up for it once and then
	 * cached for the life of this DAO.
	 */
	public OrmEntityContext getEntityContext() throws Exception {
		if (entityContext == null) {
			synchronized (this) {
				if (entityContext == null) {
					entityContext = OrmEntityContextManager.getInstance().getEntityContext(entityClass);
				}
			}
		}
		return entityContext;
	}

	/**
	 * Subclasses may override this to supply a different proxy. getPersistenceProxy calls it only
	 * once per DAO.
	 */
	public OrmPersistenceProxy createPersistenceProxy() throws Exception {
		return OrmPersistenceProxy.getInstance();
	}

	public OrmPersistenceProxy getPersistenceProxy() throws Exception {
		if (persistenceProxy == null) {
			synchronized (this) {
				if (persistenceProxy == null) {
					persistenceProxy = createPersistenceProxy();
				}
			}
		}
		return persistenceProxy;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	// ----------------------------------------------------------------------
	// Common Data operation method.
	// ----------------------------------------------------------------------
	/**
	 * エンティティを永続化する。
	 *
	 * @param dtsSession データソースのセッション。
	 * @param userId ユーザID。未設定の場合は、-1を設定する。
	 * @param entity エンティティ。
	 * @return 作用影響件数。
	 * @throws Exception 例外が発生した場合。
	 */
	public int putEntity(DtsSession dtsSession, int userId, T entity) throws Exception {
		// tableName is passed as it is, so if it was never set the proxy receives null.
		return getPersistenceProxy().putEntitys_2(dtsSession, userId, tableName, entity);
	}

	/**
	 * ユーザID -1 でエンティティを永続化する。
	 *
	 * @param dtsSession データソースのセッション。
	 * @param entity エンティティ。
	 * @return 作用影響件数。
	 * @throws Exception 例外が発生した場合。
	 */
	public int putEntity(DtsSession dtsSession, T entity) throws Exception {
		return putEntity(dtsSession, -1, entity);
	}

	/**
	 * ユーザID -1 でエンティティの集合を永続化する。
	 *
	 * @param dtsSession データソースのセッション。
	 * @param entityCollection エンティティの集合。
	 * @return 作用影響件数。
	 * @throws Exception 例外が発生した場合。
	 */
	public int putEntityCollection(DtsSession dtsSession, Collection<T> entityCollection)
			throws Exception {

		// Uses the same -1 user ID as the single-entity putEntity.
		int userId = -1;
		return getPersistenceProxy().putEntityCollection(dtsSession, userId, tableName, entityCollection);
	}

	/**
	 * 結果セットの現在行からエンティティに値を設定する.
	 */
	public void getEntity(DtsSession dtsSession, SqlResultSet rs, T entity)
			throws Exception {

		getPersistenceProxy().getEntity(dtsSession, rs, entity);
	}

	/**
	 * データベースから永続データを取得する.
	 *
	 * @param dtsSession データソースのセッション
	 * @param queryString クエリ文
	 * @return 永続データ
	 * @throws Exception 例外が発生した場合
	 */
	public T getEntity(DtsSession dtsSession, String queryString)
			throws Exception {

		// The cast is unchecked and relies on OrmPersistenceUtil returning an instance of
		// entityClass.
		return (T) OrmPersistenceUtil.getEntity(getPersistenceProxy(), dtsSession, entityClass, queryString);
	}

	/**
	 * Results are delivered into the collection the caller passes in, so the caller chooses the
	 * collection type and whether it already holds elements.
	 */
	public void getEntityList(DtsSession dtsSession, String queryString, Collection<T> entityCollection)
			throws Exception {

		OrmPersistenceUtil.getEntitys(getPersistenceProxy(), dtsSession, entityClass, queryString, entityCollection);
	}

	/**
	 * A new ArrayList is created on every call, so each result list is independent of earlier
	 * calls.
	 */
	public List<T> getEntityList(DtsSession dtsSession, String queryString)
			throws Exception {

		List<T> entityList = new ArrayList<T>();
		OrmPersistenceUtil.getEntitys(getPersistenceProxy(), dtsSession, entityClass, queryString, entityList);
		return entityList;
	}

	/**
	 * Passes each result to the handler instead of into a collection.
	 */
	public void getEntitys(DtsSession dtsSession, String queryString, OrmAcquisitionHandler acquisitionHandler)
			throws Exception {

		OrmPersistenceUtil.getEntitys(getPersistenceProxy(), dtsSession, entityClass, queryString, acquisitionHandler);
	}

	public int deleteEntity(DtsSession dtsSession, T entity)
			throws Exception {
		// Like the put methods, this depends on tableName being set.
		return getPersistenceProxy().deleteEntity(dtsSession, tableName, entity);
	}

	public List<String> getColumnNameList(String asTable) throws Exception {
		List<String> columnNameList = getEntityContext().getColumnNameList(asTable);
		return columnNameList;
	}

	public List<String> getColumnNameList() throws Exception {
		// Passing a null alias asks the entity context for the column names with no table prefix.
		return getColumnNameList(null);
	}

}
