/*
 * Builds and caches, for a single entity class, the reflection data and per-table SQL models the
 * ORM needs. Column names come from the class's annotated public fields, with array fields and
 * nested entity types expanded recursively through OrmEntityContextManager, followed by annotated
 * getters. The UPDATE/INSERT SET clauses, SELECT columns, SQL type lists and value lists all
 * follow that same column order, so bind positions line up across them. Every list and per-table
 * query is built on first request and then reused, and the caches are read and filled under the
 * instance lock. Primary-key binding and sequence numbering also read the class's
 * OrmPersistenceEntity annotation.
 */
package jp.co.talrilia.orm.persistence;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmSequenceDAO;
import jp.co.talrilia.orm.entity.OrmAddition;
import jp.co.talrilia.orm.entity.OrmAdditionAnnotation;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlPreparedStatement;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlSetClause;
import jp.co.talrilia.sql.model.SqlUpdateQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * エンティティクラスごとに取得した永続化関連の情報を保持するクラスです。
 * 
 */
public class OrmEntityContext extends BsLoggableObject {

    // エンティティクラス
    private Class entityClass;

    // エンティティの永続化対象フィールド一覧
    private List<Field> fieldList;

    // エンティティの永続化対象のgetterメソッド一覧
    private List<Method> getterMethodList;

    // エンティティの永続化対象のsetterメソッド一覧
    private List<Method> setterMethodList;

    // カラム名一覧
    private List<String> columnNameList;

    // プライマリキー一覧
    private List<Field> primaryKeyFieldList;

    /**
     * SQL type ids of the primary key fields, parallel by index to primaryKeyFieldList; both lists
     * are filled together in getPrimaryKeyFieldList.
     */
    private List<Integer> primaryKeySqlTypeIdList;

    /**
     * Getter methods named in the annotation's primaryKeyMethod, bound after the key fields in
     * setPrimaryKeyValue.
     */
    private List<Method> keyMethodList;

    /**
     * SQL type ids parallel by index to keyMethodList, filled in the same loop.
     */
    private List<Integer> keyMethodSqlTypeIdList;

    // ORMアノテーション
    private OrmPersistenceEntity persistenceEntity;

    // テーブルごとに取っておくString情報たち
    private Map<String, SqlUpdateQuery> updateQueryMap = new HashMap<String, SqlUpdateQuery>();

    /**
     * Prepared-statement UPDATE text per table name, rendered once from the matching
     * updateQueryMap entry.
     */
    private Map<String, String> updateQueryTextMap = new HashMap<String, String>();

    /**
     * For each table, holds the same SqlUpdateQuery object as updateQueryMap, because
     * getInsertQuery takes its value from getUpdateQuery.
     */
    private Map<String, SqlUpdateQuery> insertQueryMap = new HashMap<String, SqlUpdateQuery>();

    /**
     * INSERT text per table, rendered from that shared model by
     * buildInsertQueryForPrepareStatement.
     */
    private Map<String, String> insertQueryTextMap = new HashMap<String, String>();

    /**
     * SQL type ids per table, in the order of getColumnNameList(null), so index i gives the type
     * of column i.
     */
    private Map<String, List<Integer>> sqlTypeListMap = new HashMap<String, List<Integer>>();

    /**
     * Keyed by table alias. A null alias is a valid HashMap key and caches the unaliased phrase.
     */
    private Map<String, String> selectColumnPhraseMap = new HashMap<String, String>();

    /**
     * SELECT model per table name, holding every column and the WHERE elements.
     */
    private Map<String, SqlSelectQuery> selectQueryMap = new HashMap<String, SqlSelectQuery>();

    // ////////////////////////////////////////////////////////

    /**
     * 配列のインデックスのワイルドカード
     */
    protected static final char ARRAY_INDEX_WILDCARD = '?';

    // ////////////////////////////////////////////////////////
    // コンストラクタ
    // ////////////////////////////////////////////////////////
    /**
     * コンストラクタ
     * 
     * @param entityClass
     */
    public OrmEntityContext(Class entityClass) throws Exception {

        // Set before the annotation lookup so that every later lazy builder can reflect on the
        // class.
        this.entityClass = entityClass;
        // Searches the class and then its superclasses, taking the nearest OrmPersistenceEntity
        // found.
        persistenceEntity = getPersistenceEntityAnnotation(entityClass);

        // 通常のEntityクラスにはアノテーションがあるが、OrmAdditionにはアノテーションがないので、ダミーのアノテーションクラスを使う
        if (persistenceEntity == null) {
            // If no annotation is found and the class is not an OrmAddition, persistenceEntity
            // stays null.
            if (OrmAddition.class.isAssignableFrom(entityClass)) {
                persistenceEntity = new OrmAdditionAnnotation();
            }
        }
    }

    /**
     * エンティティのアノテーションをもつクラスを返します。
     * 
     * @param entityClass
     * @return
     * @throws Exception
     */
    public static OrmPersistenceEntity getPersistenceEntityAnnotation(Class entityClass)
            throws Exception {

        // Walks up the superclass chain and returns the annotation of the closest class that
        // carries one. Example: if entity A extends annotated B and A itself has no annotation,
        // the loop checks A, then returns B's annotation.
        Class currentClass = entityClass;
        OrmPersistenceEntity persistenceEntity = null;
        while (true) {

            persistenceEntity = (OrmPersistenceEntity) currentClass
                    .getAnnotation(OrmPersistenceEntity.class);
            if (persistenceEntity != null) {
                break;
            }

            // getSuperclass returns null past Object, which ends the loop with a null result when
            // no class in the chain is annotated.
            currentClass = currentClass.getSuperclass();
            if (currentClass == null) {
                break;
            }
        }

        return persistenceEntity;
    }

    // ////////////////////////////////////////////////////////
    // エンティティの情報
    // ////////////////////////////////////////////////////////
    /**
     * エンティティの永続化対象のフィールド一覧を返します。
     * 
     * @return
     * @throws Exception
     */
    public synchronized List<Field> getFieldList() throws Exception {

        // Built once. Later calls return the same list instance, and the synchronized method keeps
        // two threads from building it twice.
        if (fieldList != null) {
            return fieldList;
        }

        fieldList = new ArrayList<Field>();
        // getFields covers public fields only, including inherited ones. Non-public fields are
        // never persisted.
        Field[] fields = entityClass.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (OrmPersistenceUtil.isPersistence(field) == false) {
                continue;
            }
            fieldList.add(field);
        }

        return fieldList;
    }

    /**
     * エンティティの永続化対象のgetterメソッド一覧を返します。
     * 
     * @return
     * @throws Exception
     */
    public synchronized List<Method> getGetterMethodList() throws Exception {

        if (getterMethodList != null) {
            return getterMethodList;
        }

        getterMethodList = new ArrayList<Method>();
        // getMethods returns public methods, including inherited ones. Only getters that carry
        // OrmPersistenceField are kept, in reflection order.
        Method[] methods = entityClass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (BsReflectUtil.isGetterMethod(method) == false) {
                continue;
            }

            OrmPersistenceField persistenceField = method
                    .getAnnotation(OrmPersistenceField.class);
            if (persistenceField == null) {
                continue;
            }
            getterMethodList.add(method);
        }

        return getterMethodList;
    }

    /**
     * エンティティの永続化対象のsetterメソッド一覧を返します。
     * 
     * @return
     * @throws Exception
     */
    public synchronized List<Method> getSetterMethodList() throws Exception {

        if (setterMethodList != null) {
            return setterMethodList;
        }

        setterMethodList = new ArrayList<Method>();
        // Makes sure getterMethodList is populated, so setter i pairs with getter i.
        getGetterMethodList();
        for (int i = 0; i < getterMethodList.size(); i++) {

            Method getterMethod = getterMethodList.get(i);
            // Drops the first three characters of the getter name. Example: getUserName gives
            // UserName, which toSetterMethod turns into the setter name.
            String propertyName = getterMethod.getName().substring(3);
            String setterMethodName = BsReflectUtil.toSetterMethod(propertyName);

            // The setter must be public and must take exactly the getter's return type. Otherwise
            // getMethod throws NoSuchMethodException.
            Method setterMethod = entityClass.getMethod(setterMethodName,
                    new Class[] { getterMethod.getReturnType() });
            setterMethodList.add(setterMethod);
        }

        return setterMethodList;
    }

    // ////////////////////////////////////////////////////////
    // テーブル関連の情報
    // ////////////////////////////////////////////////////////
    /**
     * テーブル名から、UPDATEクエリを返します。
     * 
     * @param sqlContext
     * @param tableName
     * @return
     */
    public synchronized SqlUpdateQuery getUpdateQuery(SqlContext sqlContext, String tableName)
            throws Exception {

        // すでに作成済みならそれを使う
        SqlUpdateQuery updateQuery = updateQueryMap.get(tableName);
        // The cached object is returned as-is, so changes a caller makes to it are seen by every
        // later caller for that table, including getInsertQuery.
        if (updateQuery != null) {
            return updateQuery;
        }

        // UPDATEすべきテーブル名を設定
        updateQuery = new SqlUpdateQuery();
        updateQuery.tableName = tableName;

        // SETカラム
        List<String> columnNameList = getColumnNameList(null);
        // Adds one SET clause per column with a null value, in getColumnNameList order. That order
        // fixes the parameter positions later filled from createValueList.
        for (int i = 0; i < columnNameList.size(); i++) {

            String columnName = columnNameList.get(i);

            SqlSetClause setClause = new SqlSetClause(columnName, null);
            updateQuery.addSetClause(setClause);
        }

        // 条件カラム
        List<SqlWhereElement> whereElementList = OrmPersistenceUtil.createWhereClauseList(
                entityClass, persistenceEntity, null);
        // The WHERE elements come after the SET clauses, so key parameters are numbered after all
        // SET parameters. This matches the offset counting in setPrimaryKeyValue.
        updateQuery.getWhereElementList().addAll(whereElementList);

        // Applied before caching, so the stored model already carries the clock function on
        // timestamp columns.
        setTimeStampFunction(sqlContext, updateQuery);

        updateQueryMap.put(tableName, updateQuery);

        return updateQuery;
    }

    /**
     * テーブル名から、UPDATEクエリ文字列を返します。
     * 
     * @param sqlContext
     * @param tableName
     * @return
     */
    public synchronized String getUpdateQueryText(SqlContext sqlContext, String tableName)
            throws Exception {

        // すでに作成済みならそれを使う
        String query = updateQueryTextMap.get(tableName);
        if (query != null) {
            return query;
        }

        SqlUpdateQuery updateQuery = getUpdateQuery(sqlContext, tableName);

        // The SqlContext renders the text once per table. Later calls skip both building and
        // rendering.
        query = sqlContext.buildUpdateQueryForPrepareStatement(updateQuery);
        updateQueryTextMap.put(tableName, query);

        return query;
    }

    /**
     * テーブル名から、INSERTクエリを返します。
     * 
     * @param sqlContext
     * @param tableName
     * @return
     */
    public synchronized SqlUpdateQuery getInsertQuery(SqlContext sqlContext, String tableName)
            throws Exception {

        // すでに作成済みならそれを使う
        SqlUpdateQuery insertQuery = insertQueryMap.get(tableName);
        if (insertQuery != null) {
            return insertQuery;
        }

        // Reuses the UPDATE model, timestamp functions included, rather than building a separate
        // one. The two maps therefore share one object per table.
        insertQuery = getUpdateQuery(sqlContext, tableName);

        insertQueryMap.put(tableName, insertQuery);

        return insertQuery;
    }

    /**
     * テーブル名から、INSERTクエリ文字列を返します。
     * 
     * @param sqlContext
     * @param tableName
     * @return
     */
    public synchronized String getInsertQueryText(SqlContext sqlContext, String tableName)
            throws Exception {

        // すでに作成済みならそれを使う
        String query = insertQueryTextMap.get(tableName);
        if (query != null) {
            return query;
        }

        SqlUpdateQuery insertQuery = getInsertQuery(sqlContext, tableName);

        query = sqlContext.buildInsertQueryForPrepareStatement(insertQuery);
        insertQueryTextMap.put(tableName, query);

        return query;
    }

    /**
     * テーブルに対するSELECTクエリを返します。
     * 
     * @param sqlContext
     * @param tableName
     * @return
     * @throws Exception
     */
    public synchronized SqlSelectQuery getSelectQuery(SqlContext sqlContext, String tableName)
            throws Exception {

        // すでに作成済みならそれを使う
        SqlSelectQuery selectQuery = selectQueryMap.get(tableName);
        if (selectQuery != null) {
            return selectQuery;
        }

        selectQuery = new SqlSelectQuery();
        // Selects every persistent column of the entity, using the same WHERE elements as the
        // UPDATE model.
        selectQuery.setFromClause(tableName);

        // SELECTカラム
        List<String> columnNameList = getColumnNameList(null);
        selectQuery.getSelectColumnList().addAll(columnNameList);

        // Where句
        List<SqlWhereElement> whereElementList = OrmPersistenceUtil.createWhereClauseList(
                entityClass, persistenceEntity, null);
        selectQuery.getWhereElementList().addAll(whereElementList);

        selectQueryMap.put(tableName, selectQuery);

        return selectQuery;
    }

    /**
     * アノテーションに設定されているカラム名の配列を取得します。
     * 
     * @return
     */
    public List<String> getColumnNameList(String tableAlias) throws Exception {

        // Only the build of the shared unaliased list is locked. The aliasing below works on that
        // list after it exists.
        synchronized (this) {
            if (columnNameList == null) {
                // カラム名一覧
                columnNameList = cretaeColumnNameList(null);
            }
        }

        // 別名付きで返す
        List<String> aliasedColumnNameList;
        // With an alias, a new list is built on each call. Example: alias t and columns [ID, NAME]
        // give t + period_str + ID and t + period_str + NAME.
        if (BsStringUtil.isEmpty(tableAlias) == false) {
            aliasedColumnNameList = new ArrayList<String>();

            // テーブル別名があればつける。
            for (int i = 0; i < columnNameList.size(); i++) {
                String columnName = columnNameList.get(i);
                String aliasedColumnName = tableAlias + BsStringUtil.period_str + columnName;
                aliasedColumnNameList.add(aliasedColumnName);
            }
        } else {
            // A null or empty alias returns the cached list itself. A caller that modifies it
            // changes the columns seen by every later query built from it.
            aliasedColumnNameList = columnNameList;
        }

        return aliasedColumnNameList;
    }

    /**
     * @param dtsSession
     * @param tableName
     * @return
     * @throws Exception
     */
    public synchronized List<Integer> getSqlTypeList(DtsSession dtsSession, String tableName)
            throws Exception {

        // すでに用意済みの場合
        List<Integer> sqlTypeList = sqlTypeListMap.get(tableName);
        // This cache and its map are read and written under the instance lock, like the other
        // per-table caches.
        if (sqlTypeList != null) {
            return sqlTypeList;
        }

        // SQL文から、SqlTypeの一覧を設定します。
        List<String> columnNameList = getColumnNameList(null);

        // The types are looked up on the session's connection for this table and column list.
        // Index i of the result corresponds to column i.
        SqlContext sqlContext = dtsSession.getSqlContext();
        sqlTypeList = sqlContext.getSqlTypeList(dtsSession.getConnection(), tableName,
                columnNameList);

        sqlTypeListMap.put(tableName, sqlTypeList);

        return sqlTypeList;
    }

    /**
     * SELECT用のSQL文のカラム部分を生成します。
     * 
     * @param tableAlias
     */
    public synchronized String getSelectColumnPhrase(String tableAlias) throws Exception {

        // すでに生成済みならそれを使う
        String phrase = selectColumnPhraseMap.get(tableAlias);
        if (phrase != null) {
            return phrase;
        }

        // Null and empty aliases both yield unaliased columns, but they are cached under separate
        // keys.
        List<String> columnNameList = getColumnNameList(tableAlias);

        StringBuilder sb = new StringBuilder();

        // 改行とカンマ区切りで連結する
        sb.append(BsStringUtil.marge(columnNameList, BsRuntimeUtil.lineSeparator
                + BsStringUtil.COMMA_STR + BsStringUtil.SPACE_STR));

        phrase = sb.toString();
        selectColumnPhraseMap.put(tableAlias, phrase);

        return phrase;
    }

    /**
     * プライマリキーのフィールド一覧を取得します。
     * 
     * @return
     */
    public synchronized List<Field> getPrimaryKeyFieldList(SqlConnection sqlConn, String tableName)
            throws Exception {

        // Built only on the first call. Later calls ignore sqlConn and tableName, so the key SQL
        // types always come from the table named in that first call.
        if (this.primaryKeyFieldList != null) {
            return this.primaryKeyFieldList;
        }

        this.primaryKeyFieldList = new ArrayList<Field>();
        this.primaryKeySqlTypeIdList = new ArrayList<Integer>();

        // primaryKeyField holds CSV field names. Example: a value naming two fields yields two key
        // fields, bound in that order. Each name must be a public field, or getField throws
        // NoSuchFieldException.
        if (BsStringUtil.isEmpty(persistenceEntity.primaryKeyField()) == false) {

            // プライマリキーがいる
            List<String> keyFieldNameList = BsCsvUtil.parseCsvRow(persistenceEntity
                    .primaryKeyField(), false);
            for (int i = 0; i < keyFieldNameList.size(); i++) {

                Field field = entityClass.getField(keyFieldNameList.get(i));
                primaryKeyFieldList.add(field);

                // SqlTypeを取得する
                int sqlTypeId = sqlConn.getSqlContext().getSqlType(sqlConn, tableName,
                        OrmPersistenceUtil.toColumnName(persistenceEntity, field));
                primaryKeySqlTypeIdList.add(sqlTypeId);
            }
        }

        return this.primaryKeyFieldList;
    }

    /**
     * プライマリキーのGetterメソッド一覧を取得します。
     * 
     * @return
     */
    public synchronized List<Method> getPrimaryKeyMethodList(SqlConnection sqlConn, String tableName)
            throws Exception {

        if (this.keyMethodList != null) {
            return this.keyMethodList;
        }

        this.keyMethodList = new ArrayList<Method>();
        this.keyMethodSqlTypeIdList = new ArrayList<Integer>();

        // primaryKeyMethod holds CSV names of public no-argument methods. The null parameter-type
        // array in getMethod selects the no-argument overload.
        if (BsStringUtil.isEmpty(persistenceEntity.primaryKeyMethod()) == false) {

            // プライマリキーがいる
            List<String> keyMethodNameList = BsCsvUtil.parseCsvRow(persistenceEntity
                    .primaryKeyMethod(), false);
            for (int i = 0; i < keyMethodNameList.size(); i++) {

                String methodName = keyMethodNameList.get(i);
                Method method = entityClass.getMethod(methodName, null);
                keyMethodList.add(method);

                // SqlTypeを取得する
                OrmPersistenceField persistenceField = method
                        .getAnnotation(OrmPersistenceField.class);

                // Each key method must carry OrmPersistenceField. Its first columnName entry is
                // the column whose SQL type is fetched.
                int sqlTypeId = sqlConn.getSqlContext().getSqlType(sqlConn, tableName,
                        persistenceField.columnName()[0]);
                keyMethodSqlTypeIdList.add(sqlTypeId);
            }
        }

        return this.keyMethodList;
    }

    /**
     * プライマリキーの値を設定します。
     * 
     * @param dtsSession
     * @param ppst
     * @param tableName
     * @param primaryKeyOffset
     * @param entity
     * @throws Exception
     */
    public void setPrimaryKeyValue(DtsSession dtsSession, SqlPreparedStatement ppst,
            String tableName, BsInteger primaryKeyOffset, Object entity) throws Exception {

        // Binds key fields first and key methods second. Each value raises the shared offset
        // before it is set, so binding starts at the caller's offset plus one. Example: an offset
        // of 3 after three SET parameters, with two key fields, binds parameters 4 and 5 and
        // leaves the offset at 5.
        SqlContext sqlContext = dtsSession.getSqlContext();

        // プライマリキーのフィールド
        List<Field> primaryKeyFieldList = getPrimaryKeyFieldList(dtsSession.getConnection(),
                tableName);
        for (int i = 0; i < primaryKeyFieldList.size(); i++) {
            Field field = primaryKeyFieldList.get(i);
            Object value = field.get(entity);

            // 値を設定
            primaryKeyOffset.value += 1;
            // Reads the type list that getPrimaryKeyFieldList filled in the call above, at the
            // same index as the field.
            int sqlTypeId = primaryKeySqlTypeIdList.get(i);
            sqlContext.setPreStmtValue(ppst, primaryKeyOffset.value, sqlTypeId, value);
        }

        // プライマリキーのメソッド
        List<Method> keyMethodList = getPrimaryKeyMethodList(dtsSession.getConnection(), tableName);
        for (int i = 0; i < keyMethodList.size(); i++) {
            Method method = keyMethodList.get(i);
            OrmPersistenceField persistenceField = method
                    .getAnnotation(OrmPersistenceField.class);
            Object value = method.invoke(entity);

            // 値を設定
            primaryKeyOffset.value += 1;
            // keyMethodSqlTypeIdList is filled by getPrimaryKeyMethodList in the call above,
            // parallel to keyMethodList.
            int sqlTypeId = keyMethodSqlTypeIdList.get(i);
            sqlContext.setPreStmtValue(ppst, primaryKeyOffset.value, sqlTypeId, value);
        }
    }

    /**
     * プライマリキーの値を設定します。
     * 
     * @param dtsSession
     * @param ppst
     * @param tableName
     * @param entity
     * @throws Exception
     */
    public void setPrimaryKeyValue(DtsSession dtsSession, SqlPreparedStatement ppst,
            String tableName, Object entity) throws Exception {

        // Delegates with a new counter object, so positions start from BsInteger's initial value
        // instead of continuing a caller's count.
        BsInteger primaryKeyOffset = new BsInteger();
        setPrimaryKeyValue(dtsSession, ppst, tableName, primaryKeyOffset, entity);
    }

    // ////////////////////////////////////////////////////////
    // シーケンス
    // ////////////////////////////////////////////////////////
    /**
     * 登録するエンティティで必要なフィールドに連番を設定する
     * 
     * @param entity 対象エンティティインスタンス
     * @throws Exception DBアクセスエラー
     */
    public void autoSequence(DtsSession dtsSession, String tableName, Object entity)
            throws Exception {

        // Only fields whose annotation has a second sequence element above zero are numbered. The
        // sequence array must have at least two elements.
        for (int i = 0; i < getFieldList().size(); i++) {
            Field field = getFieldList().get(i);
            OrmPersistenceField persistenceField = field
                    .getAnnotation(OrmPersistenceField.class);
            if (persistenceField == null) {
                continue;
            }

            long[] sequence = persistenceField.sequence();
            if (sequence[1] <= 0) {
                continue;
            }

            // The field must hold a Number. A null, zero or negative value triggers generation,
            // while a positive value is kept.
            Number id = (Number) BsReflectUtil.getFieldValue(field.getName(), entity, true);
            if (id != null && id.longValue() > 0L) {
                // すでに値が設定されていれば何もしない
                continue;
            }

            String columnName = OrmPersistenceUtil.toColumnName(persistenceEntity, field);
            // The sequence name is built from the table and column name, so each numbered column
            // has its own counter. One number is generated per entity and field.
            String sequenceName = MmdUtil.createTableColumnName(tableName, columnName);
            Number newId = OrmSequenceDAO.getInstance().generateNumber(dtsSession, sequenceName);

            // IDをインスタンスにセットする。
            if (field.getType().equals(Long.class) || field.getType().equals(Long.TYPE)) {
                BsReflectUtil.setFieldValue(field, entity, newId);
            } else if (field.getType().equals(Integer.class) || field.getType().equals(Integer.TYPE)) {
                BsReflectUtil.setFieldValue(field, entity, newId.intValue());
            } else if (field.getType().equals(Short.class) || field.getType().equals(Short.TYPE)) {
                BsReflectUtil.setFieldValue(field, entity, newId.shortValue());
            } else if (field.getType().equals(Byte.class) || field.getType().equals(Byte.TYPE)) {
                BsReflectUtil.setFieldValue(field, entity, newId.byteValue());
            }
        }
    }

    // ////////////////////////////////////////////////////////
    // タイムスタンプ
    // ////////////////////////////////////////////////////////

    /**
     * SET句にタイムスタンプを設定します。
     * 
     * @param sqlContext
     * @param updateQuery
     * @throws Exception
     */
    public void setTimeStampFunction(SqlContext sqlContext, SqlUpdateQuery updateQuery)
            throws Exception {

        // Only fields are scanned, so getter-based columns never receive the clock function.
        List<String> timeStampList = new ArrayList<String>();
        for (int i = 0; i < this.getFieldList().size(); i++) {
            Field field = this.getFieldList().get(i);
            OrmPersistenceField persistenceField = field
                    .getAnnotation(OrmPersistenceField.class);
            if (persistenceField == null) {
                continue;
            }

            // タイムスタンプ対象でなければ次へ
            if (persistenceField.isTimestamp() == false) {
                continue;
            }

            String columnName = OrmPersistenceUtil.toColumnName(persistenceEntity, field);
            timeStampList.add(columnName);
        }

        // Every SET clause whose column name exactly equals a timestamp column gets its function
        // replaced by func_clockTimestamp. Other clauses keep a null value for binding.
        for (int i = 0; i < updateQuery.getSetClauseList().size(); i++) {
            SqlSetClause setClause = updateQuery.getSetClauseList().get(i);

            for (int j = 0; j < timeStampList.size(); j++) {
                String columnName = timeStampList.get(j);

                if (setClause.columnName.equals(columnName)) {
                    setClause.function = sqlContext.func_clockTimestamp();
                }
            }
        }
    }

    // ////////////////////////////////////////////////////////
    // カラム一覧
    // ////////////////////////////////////////////////////////
    /**
     * エンティティクラスから、カラム一覧を作って返します。
     * 
     * @return
     * @throws Exception
     */
    public List<String> cretaeColumnNameList(String prefix) throws Exception {

        // prefix_ is used only for getter columns. Fields pass the raw prefix, possibly null, to
        // cretaeColumnNameList_Field, which hands it to toColumnName.
        String prefix_ = prefix != null ? prefix : "";

        List<String> columnNameList = new ArrayList<String>();
        for (int i = 0; i < getFieldList().size(); i++) {
            Field field = getFieldList().get(i);

            if (OrmPersistenceUtil.isPersistence(field) == false) {
                // 対象外
                continue;
            }

            // Field columns come first and getter columns after. createValueList produces values
            // in this same order, so the two must stay aligned.
            List<String> fieldColumnNameList = cretaeColumnNameList_Field(field, prefix);
            columnNameList.addAll(fieldColumnNameList);
        }

        for (int i = 0; i < getGetterMethodList().size(); i++) {
            Method method = getGetterMethodList().get(i);
            OrmPersistenceField persistenceFieldAnnotation = method
                    .getAnnotation(OrmPersistenceField.class);
            // Each getter maps to exactly one column: the prefix plus the first columnName entry.
            columnNameList.add(prefix_ + persistenceFieldAnnotation.columnName()[0]);
        }

        return columnNameList;
    }

    /**
     * エンティティクラスのフィールドから、カラム名リストを作って返します。
     * 
     * @param field
     * @param prefix
     * @return
     * @throws Exception
     */
    public List<String> cretaeColumnNameList_Field(Field field, String prefix) throws Exception {

        List<String> columnNameList = new ArrayList<String>();

        OrmPersistenceField persistenceField = field.getAnnotation(OrmPersistenceField.class);
        Class fieldType = field.getType();

        // 配列の場合
        if (fieldType.isArray() == true) {

            List<String> arrayColumnNameList = cretaeColumnNameList_ArrayField(field);
            columnNameList.addAll(arrayColumnNameList);

        } else {

            // 通常の場合
            OrmPersistenceEntity fieldPersistenceEntity = (OrmPersistenceEntity) fieldType
                    .getAnnotation(OrmPersistenceEntity.class);
            if (fieldPersistenceEntity == null) {
                // 通常フィールド
                String columnName = OrmPersistenceUtil.toColumnName(persistenceEntity, field,
                        prefix);
                columnNameList.add(columnName);
            } else {

                String prefix_ = null;
                if (persistenceField != null) {
                    if (persistenceField.columnName().length > 0) {
                        prefix_ = persistenceField.columnName()[0];
                    }
                }

                // エンティティクラス
                OrmEntityContext entityContext = OrmEntityContextManager.getInstance()
                        .getEntityContext(fieldType);
                List<String> entityColumnNameList = entityContext.cretaeColumnNameList(prefix_);
                columnNameList.addAll(entityColumnNameList);
            }
        }

        return columnNameList;
    }

    /**
     * エンティティクラスの配列フィールドから、カラム名リストを作って返します。
     * 
     * @param arrayField
     * @return
     * @throws Exception
     */
    public List<String> cretaeColumnNameList_ArrayField(Field arrayField) throws Exception {

        // getComponentType decides which class the array elements are treated as when checking for
        // a nested entity.
        Class componentType = OrmPersistenceUtil.getComponentType(arrayField.getType());

        OrmPersistenceField persistenceField = arrayField
                .getAnnotation(OrmPersistenceField.class);

        List<String> columnNameList = new ArrayList<String>();
        List<String> baseColumnNameList = new ArrayList<String>();

        // A single name is a pattern with a run of '?' that is filled with numbers. Example:
        // ITEM_?? with baseNumber 1 and arrayLength 3 finds a run of 2, pads 1 to 3 as 01, 02 and
        // 03, and yields ITEM_01, ITEM_02 and ITEM_03. A name without '?' makes indexOf return -1,
        // and substring then throws.
        if (persistenceField.columnName().length == 1) {

            // ベースとなるカラム名
            String columnName = persistenceField.columnName()[0];

            // ワイルドカードの位置と個数
            int wcIndex = columnName.indexOf(ARRAY_INDEX_WILDCARD);
            // Only the first run of '?' is measured. Its length sets both the zero-padding width
            // and the text that is replaced.
            String fromWildcard = columnName.substring(wcIndex);
            int wcLength = 0;
            for (int i = 0; i < fromWildcard.length(); i++) {
                if (fromWildcard.charAt(i) != ARRAY_INDEX_WILDCARD) {
                    break;
                }

                wcLength++;
            }

            // 表記をそろえる
            String wcStr = BsStringUtil.fill(ARRAY_INDEX_WILDCARD, wcLength);

            for (int i = 0; i < persistenceField.arrayLength(); i++) {

                int num = persistenceField.baseNumber() + i;
                String numStr = BsStringUtil.fillPrefix(Integer.toString(num), wcLength, '0');

                String convertedColumnName = BsStringUtil.replace(columnName, wcStr, numStr)
                        .toString();
                baseColumnNameList.add(convertedColumnName);
            }

        } else if (persistenceField.columnName().length > 1) {

            // With several names, they are used as given and arrayLength is ignored. The copy
            // makes the list mutable before empty names are removed.
            List<String> columnNameArrayList = Arrays.asList(persistenceField.columnName());
            columnNameArrayList = new ArrayList<String>(columnNameArrayList);

            // 空のカラム名はリストに追加しない
            columnNameArrayList = BsCollectionUtil.toNotEmptyList(columnNameArrayList);

            baseColumnNameList.addAll(columnNameArrayList);
        }

        // This local annotation shadows the field of the same name. It tells whether elements are
        // nested entities or plain values. An empty columnName array leaves the base list empty,
        // so no columns are produced.
        OrmPersistenceEntity persistenceEntity = (OrmPersistenceEntity) componentType
                .getAnnotation(OrmPersistenceEntity.class);
        if (persistenceEntity != null) {

            for (int i = 0; i < baseColumnNameList.size(); i++) {

                String columnName = baseColumnNameList.get(i);

                // エンティティクラス
                OrmEntityContext entityContext = OrmEntityContextManager.getInstance()
                        .getEntityContext(componentType);
                // Each base name becomes the prefix for all of the component entity's columns, so
                // n base names produce n copies of its column list.
                List<String> entityColumnNameList = entityContext.cretaeColumnNameList(columnName);
                columnNameList.addAll(entityColumnNameList);
            }
        } else {

            // 通常フィールド
            columnNameList.addAll(baseColumnNameList);
        }

        return columnNameList;
    }

    // ////////////////////////////////////////////////////////
    // 値
    // ////////////////////////////////////////////////////////
    /**
     * 値リストを返します。
     * 
     * @param entity
     * @param isPpst
     * @return
     * @throws Exception
     */
    public List<Object> createValueList(Object entity, boolean isPpst,
            List<Integer> sqlTypeList1, List<Integer> sqlTypeList2, BsInteger typeIndex,
            BsInteger arrayIndex) throws Exception {

        // sqlTypeList1 must hold the types in column order, as getSqlTypeList returns them.
        // typeIndex and arrayIndex are shared counters that advance across the field and getter
        // passes, and sqlTypeList2 receives the types of the values added.
        List<Object> valueList = new ArrayList<Object>();

        {
            List<Field> fieldList = getFieldList();
            for (int i = 0; i < fieldList.size(); i++) {

                Field field = fieldList.get(i);
                // Reads the public field directly, so entity must be an instance of entityClass.
                Object fieldValue = field.get(entity);

                OrmPersistenceField persistenceField = field
                        .getAnnotation(OrmPersistenceField.class);
                // OrmPersistenceUtil.addValues adds this field's value or values, and it receives
                // the type lists and both counters.
                OrmPersistenceUtil.addValues(fieldValue, persistenceField, isPpst, sqlTypeList1,
                        sqlTypeList2, typeIndex, valueList, arrayIndex);
            }
        }

        {
            List<java.lang.reflect.Method> methodList = getGetterMethodList();
            for (int i = 0; i < methodList.size(); i++) {

                java.lang.reflect.Method method = methodList.get(i);
                // Invokes the no-argument getter. Each getter adds exactly one value, matching its
                // single column.
                Object methodValue = method.invoke(entity);

                valueList.add(methodValue);
                // Copies the type at the current typeIndex. Example: if the field pass left
                // typeIndex at 4, the first getter takes sqlTypeList1.get(4) and moves the index
                // to 5. An index past the list's end throws.
                sqlTypeList2.add(sqlTypeList1.get(typeIndex.value));
                typeIndex.value++;
            }
        }
        
        return valueList;
    }
}
