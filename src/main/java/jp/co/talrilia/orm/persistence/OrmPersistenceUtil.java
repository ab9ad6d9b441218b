/*
 * Static helpers for a small ORM layer: they map entity fields to column names, build AND-joined
 * primary-key WHERE fragments, run queries that fill entity objects, flatten entity values into
 * parallel value and SQL-type lists, and assign sequence-generated ids before insert. Column
 * naming flows through isColumnNameConvert into toColumnName, and the WHERE builders use it for
 * each key field or method. The value-flattening methods share two mutable counters: typeIndex
 * walks sqlTypeList, and arrayIndex walks an annotation's columnName array. addValues and
 * getValueList_Array call each other for nested arrays, so both counters advance across the whole
 * recursion. putPreTrans writes sequence rows through insertNewRecord on the same session it is
 * given.
 */
package jp.co.talrilia.orm.persistence;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.common.OrmConstants;
import jp.co.talrilia.orm.dao.OrmSequenceDAO;
import jp.co.talrilia.orm.entity.OrmAddOnly;
import jp.co.talrilia.orm.entity.OrmAddition;
import jp.co.talrilia.orm.entity.OrmEntityId;
import jp.co.talrilia.orm.entity.OrmOverwrite;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * クエリ作成のためのutilityクラス。
 *
 */
public final class OrmPersistenceUtil {

    /**
     * constructor<br>
     */
    private OrmPersistenceUtil() {
    }

    /**
     * 永続化可能なフィールドか判定する
     *
     * @param clazz クラス
     * @return 永続化可能である場合true
     * @throws Exception シリアライズ処理で発生した例外
     */
    public static boolean isPersistence(Class clazz) throws Exception {
        // A class counts as a plain value only if it is primitive, a wrapper, a CharSequence, a
        // Calendar or a BigDecimal subtype; arrays and every other class return false, which
        // addValues takes as the sign of a nested entity.
        boolean result = false;
        if (clazz.isPrimitive() ||
            BsLangUtil.isWrapperClass(clazz)) {
            result = true;

        } else if (CharSequence.class.isAssignableFrom(clazz)) {
            result = true;

        } else if (Calendar.class.isAssignableFrom(clazz)) {
            result = true;

        } else if (BigDecimal.class.isAssignableFrom(clazz)) {
            result = true;
        }
        return result;
    }

    /**
     * 配列の要素の型を取得する。<br>
     *
     * @param array 配列
     * @return 型
     * @throws Exception シリアライズ処理で発生した例外
     */
    public static Class getComponentType(Class array) throws Exception {
        // Walks down nested array types until the element type is no longer an array, then returns
        // that innermost element type; for String[][] the loop stops at String[] and the result is
        // String.
        Class clazz = array;
        for(;;) {
            Class componentType = clazz.getComponentType();
            if (componentType.isArray() == false) {
                break;
            }
            clazz = componentType;
        }
        // clazz is now the deepest array type, so its component type is the innermost non-array
        // element.
        return clazz.getComponentType();
    }

    /**
     * 指定されたfieldが永続化対象かを判定する。<br>
     * final、transientのフィールドは処理対象外とみなす。<br>
     * {@link OrmPersistenceField}アノテーションが付与されたフィールドで<br>
     * enable = falseの場合は処理対象外とみなす。<br>
     *
     * @param field フィールド
     * @return true=永続化対象、false=永続化対象外
     * @throws Exception シリアライズ処理で発生した例外
     */
    public static boolean isPersistence(Field field) throws Exception {
        // Exclusion is checked in order: final, then transient, then an annotation with enable
        // false; a field with no annotation and neither modifier is persisted.
        int modifier = field.getModifiers();
        if (Modifier.isFinal(modifier)) {
            return false;
        }

        if (Modifier.isTransient(modifier)) {
            return false;
        }

        OrmPersistenceField persistenceField = field.getAnnotation(OrmPersistenceField.class);
        if ((persistenceField != null) && (persistenceField.enable() == false)) {
            return false;
        }
        return true;
    }

    /**
     * Java変数名をカラム名に変換する。<br>
     * 例：abcDefGhi → abc_def_ghi<br>
     *
     * @param src Java変数名
     * @return カラム名
     * @throws Exception 予期せぬ例外が発生
     */
    public static String toColumnName(String src) throws Exception {
        // The name is snake-cased first, and only then compared with the reserved list, so the
        // comparison sees the converted form.
        String newStr = BsStringUtil.toSnakeCase(src);
        // When the converted name matches any entry of RESERVE_COLUMN_NAMES ignoring case, the
        // BsUnicode.underScore string is appended once and the search stops; other names are
        // returned unchanged.
        for (int i = 0; i < OrmConstants.RESERVE_COLUMN_NAMES.length; i++) {
            if (BsStringUtil.equalsIgnoreCase(newStr,
                OrmConstants.RESERVE_COLUMN_NAMES[i])) {
                newStr += BsUnicode.underScore.string;
                break;
            }
        }
        return newStr;
    }

    /**
     * Java変数名をカラム名に変換する。<br>
     * 例：abcDefGhi → abc_def_ghi<br>
     *
     * @param field フィールド
     * @param prefix プレフィックス
     * @param isColumnNameConvert カラム名の自動補正が必要か
     * @return カラム名
     * @throws Exception 予期せぬ例外が発生
     */
    public static String toColumnName(Field field,String prefix,boolean isColumnNameConvert) throws Exception {
        // The column name is built as prefix plus one name part, chosen in this order: the first
        // annotated columnName if it is non-empty, otherwise the field name, converted or not
        // according to isColumnNameConvert.
        OrmPersistenceField persistenceField = field.getAnnotation(OrmPersistenceField.class);
        StringBuilder sb = new StringBuilder();

        // A null or empty prefix adds nothing, so callers may pass null, as the two-argument
        // overload does.
        if (BsStringUtil.isEmpty(prefix) == false) {
            sb.append(prefix);
        }

        if (persistenceField == null) {
            if (isColumnNameConvert) {
                sb.append(toColumnName(field.getName()));
            } else {
                sb.append(field.getName());
            }
        } else {
            String columnName = null;
            // Only the first columnName entry names the column here; later entries are consulted
            // per array position in isTarget.
            if (persistenceField.columnName().length > 0) {
                columnName = persistenceField.columnName()[0];
            }

            // An annotation whose first columnName is empty, or which lists none, falls back to
            // the same field-name rule as an unannotated field.
            if (BsStringUtil.isEmpty(columnName)) {
                if (isColumnNameConvert) {
                    sb.append(toColumnName(field.getName()));
                } else {
                    sb.append(field.getName());
                }
            } else {
                // A columnName equal to OrmConstants.NULL adds no name part, so the result is just
                // the prefix, or an empty string when no prefix was given.
                if (OrmConstants.NULL.equals(columnName) == false) {
                    sb.append(columnName);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Java変数名をカラム名に変換する。<br>
     * 例：abcDefGhi → abc_def_ghi<br>
     *
     * @param persistenceEntity エンティティ情報
     * @param field フィールド
     * @param prefix プレフィックス
     * @return カラム名
     * @throws Exception 予期せぬ例外が発生
     */
    public static String toColumnName(OrmPersistenceEntity persistenceEntity,
                                      Field field,
                                      String prefix) throws Exception {

        // Reads the entity-level switch, which defaults to true when persistenceEntity is null,
        // and delegates to the field-level overload.
        boolean isColumnNameConvert = OrmPersistenceUtil.isColumnNameConvert(persistenceEntity);

        return toColumnName(field, prefix,isColumnNameConvert);
    }

    /**
     * Java変数名をカラム名に変換する。<br>
     * 例：abcDefGhi → abc_def_ghi<br>
     *
     * @param persistenceEntity エンティティ情報
     * @param field フィールド
     * @return カラム名
     * @throws Exception 予期せぬ例外が発生
     */
    public static String toColumnName(OrmPersistenceEntity persistenceEntity,
                                      Field field) throws Exception {

        // Delegates with a null prefix, which the field-level overload treats as no prefix.
        return toColumnName(persistenceEntity, field, null);
    }

    /**
     * カラム名の自動補正の必要有無を判定する。<br>
     *
     * @param persistenceEntity エンティティ情報
     * @return 自動補正の必要有無（true=必要）
     * @throws Exception 予期せぬ例外が発生
     */
    public static boolean isColumnNameConvert(OrmPersistenceEntity persistenceEntity) throws Exception {
        // With no entity annotation, column names are converted by default.
        boolean isColumnNameConvert = true;
        if (persistenceEntity != null) {
            isColumnNameConvert = persistenceEntity.columnNameConvert();
        }
        return isColumnNameConvert;
    }

    /**
     * カラム名をJava変数名に変換する。<br>
     * "_"を除去し、その次の文字を大文字にする。<br>
     * 例：abc_def_ghi → abcDefGhi<br>
     *
     * @param columnName カラム名
     * @return Java変数名
     * @throws Exception 予期せぬ例外が発生
     */
    public static String toFieldName(String columnName) throws Exception {
        // Each underscore is dropped and the character after it is upper-cased; "a__b" gives "aB",
        // "_abc" gives "Abc", and a trailing underscore simply disappears.
        StringBuilder sb = new StringBuilder(columnName.length());
        char preChar = 0;
        // pos starts at -1 and is pre-incremented in the condition, so the body sees positions 0
        // through length-1.
        for (int pos = -1; ++pos < columnName.length();) {
            char currentChar = columnName.charAt(pos);
            if (currentChar != '_') {
                if (preChar == '_') {
                    sb.append(Character.toUpperCase(currentChar));
                } else {
                    sb.append(currentChar);
                }
            }
            // preChar is set after every character, including underscores, so a run of underscores
            // still upper-cases the next letter.
            preChar = currentChar;
        }
        return sb.toString();
    }

    /**
     * whereのリストを生成する。<br>
     * クラスに定義されたプライマリーキー(@{@link OrmPersistenceEntity})内で <br>
     * プライマリーキーを表すメソッド（メソッド名）をフィールドに変換し、<br>
     * フィールドのリストを生成する。<br>
     * <br>
     *
     * @param entityClass Entity class
     * @param persistenceEntity 永続化用モデル
     * @param entity Entity object (for PreparedStatement)
     * @return WHERE句リスト
     * @throws Exception 処理中に発生した例外
     */
    public static List<SqlWhereElement> createWhereClauseList(Class entityClass,
                                                              OrmPersistenceEntity persistenceEntity,
                                                              Object entity) throws Exception {
        // persistenceEntity must not be null here, because primaryKeyField and primaryKeyMethod
        // are read from it directly below.
        boolean isColumnNameConvert = isColumnNameConvert(persistenceEntity);

        List<SqlWhereElement> whereElementList = new ArrayList<SqlWhereElement>();
        // Field-based key elements are added before method-based ones; both kinds are AND-joined,
        // and either part is skipped when its name list is empty.
        if (BsStringUtil.isEmpty(persistenceEntity.primaryKeyField()) == false) {
            List<SqlWhereElement> elementList = createWhereClauseList_filed(entityClass,
                                                                            persistenceEntity.primaryKeyField(),
                                                                            null,
                                                                            isColumnNameConvert,
                                                                            entity);
            whereElementList.addAll(elementList);
        }

        // Method-based keys always produce a "?" placeholder formula, so the entity's values are
        // never read for them.
        if (BsStringUtil.isEmpty(persistenceEntity.primaryKeyMethod()) == false) {
            List<SqlWhereElement> elementList = createWhereClauseList_method(entityClass,
                                                                             persistenceEntity.primaryKeyMethod(),
                                                                             null,
                                                                             isColumnNameConvert);
            whereElementList.addAll(elementList);
        }
        return whereElementList;
    }

    /**
     * whereのリストを生成する。<br>
     * クラスに定義されたプライマリーキー（フィールド名）のフィールドから <br>
     * フィールドのリストを生成する。<br>
     *
     * @param entityClass Entity class
     * @param fieldNames フィールド名のリスト
     * @param prefix プレフィックス
     * @param isColumnNameConvert カラム名の自動補正が必要か
     * @param entity Entity object (for PreparedStatement)
     * @return WHERE句リスト
     * @throws Exception シリアライズ処理で発生した例外
     */
    public static List<SqlWhereElement> createWhereClauseList_filed(Class entityClass,
                                                                    String fieldNames,
                                                                    String prefix,
                                                                    boolean isColumnNameConvert,
                                                                    Object entity) throws Exception {
        List<SqlWhereElement> whereElementList = new ArrayList<SqlWhereElement>();
        // The field names arrive as one CSV row, for example "id,code", and each parsed name
        // yields one WHERE element in the same order.
        List<String> fieldNameList = BsCsvUtil.parseCsvRow(fieldNames, false);

        for (int i = 0; i < fieldNameList.size(); i++) {
            String fieldName = fieldNameList.get(i);
            // Class.getField finds only public fields, inherited ones included, and throws
            // NoSuchFieldException for any other name.
            Field field = entityClass.getField(fieldName);
            SqlWhereElement whereElement = createWhereClause(field,
                                                             prefix,
                                                             isColumnNameConvert,
                                                             entity);
            whereElementList.add(whereElement);
        }
        return whereElementList;
    }

    /**
     * WHERE句1つを作成する<br>
     *
     * @param field フィールド
     * @param prefix プレフィックス
     * @param isColumnNameConvert カラム名の自動補正が必要か
     * @param entity Entity object (for PreparedStatement)
     * @return WHERE句エレメント
     * @throws Exception シリアライズ処理で発生した例外
     */
    public static SqlWhereElement createWhereClause(Field field,
                                                    String prefix,
                                                    boolean isColumnNameConvert,
                                                    Object entity) throws Exception {
        // The value is rendered directly into the formula text: character values are quoted, other
        // values are concatenated through their string form, and a null value becomes the text
        // null.
        String columnName = toColumnName(field, prefix,isColumnNameConvert);
        Object value = getFieldValue(field, entity);
        // Quoting is skipped when entity is null, because the value is then the
        // BsStringUtil.QUESTION_STR constant from getFieldValue and must stay unquoted.
        if ((entity != null) && (value instanceof CharSequence)) {
            value = toStringLiteral(value.toString());
        }

        SqlWhereElement whereElement = new SqlWhereElement();
        whereElement.setLogical_AND();
        // For column code and value abc the formula becomes code = 'abc', marked as AND-joined.
        whereElement.setFormula(columnName + " = " +value);
        return whereElement;
    }

    /**
     * 文字列をSQLの文字列リテラルに変換する。<br>
     *
     * @param src 文字列
     * @return 文字列リテラル
     */
    private static String toStringLiteral(String src) {
        // Embedded single quotes are doubled, so it's becomes 'it''s'.
        return "'" + src.replace("'", "''") + "'";
    }

    /**
     * Entityオブジェクトから値を取得する
     *
     * @param field フィールド
     * @param entity エンティティ
     * @return 取得された値
     * @throws Exception シリアライズ処理で発生した例外
     */
    public static Object getFieldValue(Field field, Object entity) throws Exception {
        Object value = null;
        // A null entity means no values are read, so the QUESTION_STR constant is returned in
        // place of a field value.
        if (entity == null) {
            value = BsStringUtil.QUESTION_STR;
        } else {
            value = field.get(entity);
        }
        return value;
    }

    /**
     * whereのリストを生成する。<br>
     * クラスに定義されたプライマリーキー（メソッド）をFieldに変換し、<br>
     * フィールドのリストを生成する。<br>
     *
     * @param entityClass Entity class
     * @param methodNames プライマリーキーのメソッド名
     * @param prefix プレフィックス
     * @param isColumnNameConvert カラム名の自動補正が必要か
     * @return WHERE句リスト
     * @throws Exception シリアライズ処理で発生した例外
     */
    public static List<SqlWhereElement> createWhereClauseList_method(Class entityClass,
                                                                     String methodNames,
                                                                     String prefix,
                                                                     boolean isColumnNameConvert) throws Exception {
        List<SqlWhereElement> whereElementList = new ArrayList<SqlWhereElement>();
        // Method names are parsed from a CSV row the same way as the field names in
        // createWhereClauseList_filed.
        List<String> keyMethodNameList = BsCsvUtil.parseCsvRow(methodNames, false);

        for (int i = 0; i < keyMethodNameList.size(); i++) {
            String keyMethodName = keyMethodNameList.get(i);
            // A null parameter-types argument asks getMethod for the public method with no
            // parameters.
            Method method = entityClass.getMethod(keyMethodName, null);

            BsLogUtil.debug("keyMethodName=" + keyMethodName + " method=" + method);

            // Each key method must carry OrmPersistenceField with at least one columnName, because
            // the first entry is read without a null or length check.
            OrmPersistenceField persistenceField = method.getAnnotation(OrmPersistenceField.class);

            SqlWhereElement whereElement = new SqlWhereElement();
            whereElement.setLogical_AND();
            // The annotated name is used as written, without prefix or conversion, and always with
            // a ? placeholder.
            whereElement.setFormula(persistenceField.columnName()[0] + " = ?");
            whereElementList.add(whereElement);
        }
        return whereElementList;
    }

    /**
     * 検索行の情報をオブジェクトへ設定する。<br>
     *
     * @param persistenceProxy OrmPersistenceProxy object
     * @param dtsSession 検索実行したDtsSession object
     * @param rs 検索行のResultSet
     * @param entity 設定対象のオブジェクト
     * @throws Exception 処理中に発生した例外
     */
    public static void getEntity(OrmPersistenceProxy persistenceProxy,
        DtsSession dtsSession, SqlResultSet rs, Object entity)
        throws Exception {
        // Fills the given entity from the current row of rs; the proxy decides how columns map to
        // fields.
        persistenceProxy.getEntity(dtsSession, rs, entity);
    }

    /**
     * クエリを実行しオブジェクトへ設定する。<br>
     *
     * @param persistenceProxy OrmPersistenceProxy object
     * @param dtsSession DtsSession object
     * @param entityClass エンティティ
     * @param query 検索クエリ
     * @return 情報が設定されたオブジェクト
     * @throws Exception 処理中に発生した例外
     */
    public static Object getEntity(OrmPersistenceProxy persistenceProxy,
                                   DtsSession dtsSession, Class entityClass,
                                   String query) throws Exception {
        Object entity = null;
        // The statement is closed in finally on every path; the result set is closed only after
        // reading finishes.
        SqlStatement stmt = dtsSession.getConnection().createStatement();
        try {
            SqlResultSet rs = stmt.executeQuery(query);
            // Only the first row is read; the method returns null when the query yields no rows,
            // and entityClass needs a public no-argument constructor for newInstance.
            if (rs.next()) {
                entity = entityClass.newInstance();
                getEntity(persistenceProxy, dtsSession, rs, entity);
            }
            rs.close();
        } catch (Exception ex) {
            // Logs the failing query text before rethrowing the original exception unchanged.
            BsLogUtil.error("query=" + query);
            throw ex;
        } finally {
            stmt.close();
        }
        return entity;
    }

    /**
     * クエリを実行しオブジェクトに設定された情報を返す。<br>
     *
     * @param persistenceProxy OrmPersistenceProxy object
     * @param dtsSession DtsSession object
     * @param entityClass エンティティ
     * @param query 検索クエリ
     * @param entityCollection 返却値格納用のCollection
     * @throws Exception 処理中に発生した例外
     */
    @SuppressWarnings("unchecked")
    public static void getEntitys(OrmPersistenceProxy persistenceProxy,
                                  DtsSession dtsSession, Class entityClass,
                                  String query, Collection entityCollection)
                                  throws Exception {
        SqlStatement stmt = dtsSession.getConnection().createStatement();
        try {
            SqlResultSet rs = stmt.executeQuery(query);

            while (rs.next()) {
                // Each row gets a fresh instance, added to the caller's collection in result
                // order; existing contents of the collection are kept.
                Object entity = entityClass.newInstance();
                getEntity(persistenceProxy, dtsSession, rs, entity);
                entityCollection.add(entity);
            }
            rs.close();
        } catch (Exception ex) {
            BsLogUtil.error("error:query=" + query);
            throw ex;
        } finally {
            stmt.close();
        }
    }

    /**
     * クエリを実行しオブジェクトに設定された情報をハンドラに返す。<br>
     *
     * @param persistenceProxy OrmPersistenceProxy object
     * @param dtsSession DtsSession object
     * @param entityClass エンティティ
     * @param query 検索クエリ
     * @param acquisitionHandler ハンドラー
     * @throws Exception 処理中に発生した例外
     */
    @SuppressWarnings("unchecked")
    public static void getEntitys(OrmPersistenceProxy persistenceProxy,
                                  DtsSession dtsSession, Class entityClass,
                                  String query, OrmAcquisitionHandler acquisitionHandler)
                                  throws Exception {
        SqlStatement stmt = dtsSession.getConnection().createStatement();
        // The handler is told of each resource as it is created and again after it is closed,
        // giving this order: statementCreated, resultSetCreated, one entityAcquired per row,
        // entityAcquiredFinished, resultSetClosed, statementClosed.
        acquisitionHandler.statementCreated(dtsSession, stmt);
        try {
            SqlResultSet rs = stmt.executeQuery(query);
            acquisitionHandler.resultSetCreated(dtsSession, rs);

            // rowNumber is 1-based for the entities; with 3 rows entityAcquired sees 1, 2 and 3,
            // then entityAcquiredFinished receives 3, or 0 when no row matched.
            long rowNumber = 0L;
            while (rs.next()) {
                rowNumber++;
                Object entity = entityClass.newInstance();
                getEntity(persistenceProxy, dtsSession, rs, entity);
                // 設定値をハンドラーに通知します。
                acquisitionHandler.entityAcquired(dtsSession, rowNumber, entity);
            }
            acquisitionHandler.entityAcquiredFinished(dtsSession, rowNumber);
            rs.close();
            acquisitionHandler.resultSetClosed(dtsSession, rs);
        } catch (Exception ex) {
            throw ex;
        } finally {
            stmt.close();
            // statementClosed runs in finally after the close, so the handler hears of it on the
            // failure path too.
            acquisitionHandler.statementClosed(dtsSession, stmt);
        }
    }

    /**
     * 値リスト({@link List})へエンティティへの値を追加する。<br>
     *
     * @param entity Entity class
     * @param persistenceField 永続化設定
     * @param isPpst true=PreparedStatement利用の場合、<br>
     *               false=PreparedStatementを利用しない場合
     * @param sqlTypeList ベースとなる型リスト
     * @param targetSqlTypeList 取得された型リスト
     * @param typeIndex 参照しているsqlTypeList内の位置
     * @param valueCollection 取得された値リスト
     * @param arrayIndex 対象となる配列内の位置
     * @throws Exception シリアライズ処理で発生した例外
     */
    public static void addValues(Object entity,
                                 OrmPersistenceField persistenceField,
                                 boolean isPpst,
                                 List<Integer> sqlTypeList,
                                 List<Integer> targetSqlTypeList,
                                 BsInteger typeIndex,
                                 Collection<Object> valueCollection,
                                 BsInteger arrayIndex) throws Exception {

        List<Object> valueList = new ArrayList<Object>();

        // A skipped value still consumes its slot in sqlTypeList, which keeps typeIndex aligned
        // with the fields that follow.
        if (isAdd(persistenceField, isPpst) == false) {
            typeIndex.value++;
            return;
        }

        // A null value is added as null together with its SQL type when the current array position
        // is a target; when it is not, neither typeIndex nor targetSqlTypeList changes.
        if (entity == null) {
            if (isTarget(persistenceField, arrayIndex) == false) {
                return;
            }
            valueCollection.add(null);
            targetSqlTypeList.add(sqlTypeList.get(typeIndex.value));
            typeIndex.value++;
            return;
        }
        Class valueClass = entity.getClass();
        // Arrays recurse element by element through getValueList_Array, sharing typeIndex and
        // arrayIndex; for a field annotated columnName {"a","","c"} holding {"x","y","z"}, with
        // arrayIndex starting at 0, the values come out as [x, z] with the first two types from
        // sqlTypeList, because position 1 has an empty name.
        if (valueClass.isArray()) {
            List<Object> arrayValueList = getValueList_Array(entity,
                                                             persistenceField,
                                                             isPpst,
                                                             sqlTypeList,
                                                             targetSqlTypeList,
                                                             typeIndex,
                                                             arrayIndex);
            valueCollection.addAll(arrayValueList);
        } else if (isPersistence(valueClass) == false) {
            OrmEntityContext entityContext = OrmEntityContextManager.getInstance().getEntityContext(valueClass);
            List<Object> contextValueList = entityContext.createValueList(entity,
                                                                          isPpst,
                                                                          sqlTypeList,
                                                                          targetSqlTypeList,
                                                                          typeIndex,
                                                                          arrayIndex);
            valueCollection.addAll(contextValueList);

            // Values returned by the entity context's getter methods are appended after the
            // context's own values; these additions change neither targetSqlTypeList nor typeIndex
            // here.
            List<Method> methodList = entityContext.getGetterMethodList();
            for (int i = 0; i < methodList.size(); i++) {
                Method method = methodList.get(i);
                Object methodValue = method.invoke(entity);

                valueCollection.add(methodValue);
            }

        } else {
            // A plain value also consumes an array position through isTarget before being added.
            if (isTarget(persistenceField, arrayIndex) == false) {
                return;
            }

            valueCollection.add(entity);
            // The SQL type is taken at the current typeIndex, so each added value and its type
            // stay paired by position.
            targetSqlTypeList.add(sqlTypeList.get(typeIndex.value));
            typeIndex.value++;
        }
    }

    /**
     * 配列内で処理対象となる位置か判定する。<br>
     * 該当しない場合はtrue。<br>
     *
     * @param persistenceField 永続化設定
     * @param arrayIndex 配列内の位置
     * @return true=処理対象<br>
     *              false=対象外<br>
     * @throws Exception 処理中に発生した例外
     */
    public static boolean isTarget(OrmPersistenceField persistenceField,
                                   BsInteger arrayIndex) throws Exception {
        // No arrayIndex means there is no array context: the value is always a target and no
        // counter advances.
        if (arrayIndex == null) {
            // 配列指定なしなので対象とする
            return true;
        }

        boolean result = true;
        if (persistenceField != null) {
            // Positions beyond the length of columnName count as targets; only a listed but empty
            // name excludes a position.
            if (persistenceField.columnName().length > arrayIndex.value) {
                // columnNameの要素数内
                String columnName = persistenceField.columnName()[arrayIndex.value];
                if (BsStringUtil.isEmpty(columnName)) {
                    // 名称が設定されていない場合は対象外
                    result = false;
                }
            }
        }

        // 配列内の位置を更新。
        arrayIndex.value++;
        // The counter advances on both outcomes, so each call consumes exactly one array position.
        return result;
    }

    /**
     * 配列内から値リスト({@link List})へエンティティへの値を追加する。<br>
     *
     * @param entity 保存されている配列
     * @param persistenceField 永続化設定
     * @param isPpst true=PreparedStatement利用の場合、<br>
     *               false=PreparedStatementを利用しない場合
     * @param sqlTypeList ベースとなる型リスト
     * @param targetSqlTypeList 取得された型リスト
     * @param typeIndex 参照しているsqlTypeList内の位置
     * @param arrayIndex 対象となる配列内の位置
     * @return 取得された値リスト
     * @throws Exception シリアライズ処理で発生した例外
     */
    public static List<Object> getValueList_Array(Object entity,
                                                  OrmPersistenceField persistenceField,
                                                  boolean isPpst,
                                                  List<Integer> sqlTypeList,
                                                  List<Integer> targetSqlTypeList,
                                                  BsInteger typeIndex,
                                                  BsInteger arrayIndex) throws Exception {
        List<Object> valueList = new ArrayList<Object>();

        if (entity == null) {
            return valueList;
        }

        // A fresh counter is made when the caller passed none, so isTarget can still track
        // positions within this array.
        if (arrayIndex == null) {
            // 配列指定はあるがArrayIndexが設定されていない場合
            arrayIndex = new BsInteger();
        }

        int arrayLength = Array.getLength(entity);
        for (int i = 0; i < arrayLength; i++) {
            // Each element goes through addValues, which may recurse again for nested arrays and
            // appends into this method's own list.
            Object element = Array.get(entity, i);
            // 配列内で処理対象となる位置か確認
            // 確認する規準
            // @{@link OrmPersistenceField} パターン
            // @{@link OrmPersistenceField#columnName} のサイズとArrayIndexを比較

            addValues(element, persistenceField, isPpst, sqlTypeList, targetSqlTypeList, typeIndex, valueList, arrayIndex);
        }
        return valueList;
    }

    /**
     * 永続化対象か判定する。<br>
     *
     * @param persistenceField 永続化設定
     * @param isPpst true=PreparedStatement利用の場合、<br>
     *               false=PreparedStatementを利用しない場合
     * @return true=永続化対象<br>
     *              false=永続化対象外<br>
     * @throws Exception 処理中に発生した例外
     */
    public static boolean isAdd(OrmPersistenceField persistenceField, boolean isPpst) throws Exception {
        boolean isAdd = true;
        if (persistenceField != null) {
            // Only fields marked as timestamps are excluded, and only when a PreparedStatement is
            // used; every other case, including a missing annotation, is added.
            if ((isPpst) &&
                (persistenceField.isTimestamp())) {
                // PreparedStatement利用の場合Timestamp型は無視します。
                isAdd = false;
            }
        }
        return isAdd;
    }

    /**
     * 登録前にEntityのオプション情報設定を行う。<br>
     * 登録対象のEntityを参照しデフォルトの情報を設定します。 <br>
     * ・{@link OrmAddition}インターフェースを継承しているクラスの場合<br>
     * 　 登録時刻と、該当するテーブルの最新OIDを設定<br>
     * ・{@link OrmEntityId}インターフェースを継承しているクラスの場合<br>
     * 　 テーブルの最新IDを設定<br>
     *
     * @param dtsSession DtsSession object
     * @param entity エンティティ
     * @param tableName テーブル名
     * @throws Exception 処理中に発生した例外
     */
    public static void putPreTrans(DtsSession dtsSession, Object entity,String tableName) throws Exception {
        // The interface checks run in a fixed order; the OrmAddOnly and OrmOverwrite checks are
        // separate ifs, so a class implementing several of these interfaces passes through each
        // matching block.
        Class entityClass = entity.getClass();
        if (OrmAddition.class.isAssignableFrom(entityClass)) {
            OrmAddition etdmAddition = (OrmAddition) entity;
            // An addition entity always gets a new OID: it is drawn from the sequence named by
            // createTableColumnName(tableName, "sy_oid"), inserted as a row, recorded through
            // updateNextObjectId together with the previous object id, and then stored on the
            // entity.
            if (etdmAddition.isAddition()) {
                String dataName = MmdUtil.createTableColumnName(tableName, "sy_oid");
                // generate a new OID.
                long newOid = OrmSequenceDAO.getInstance().generateNumber(dtsSession, dataName);
                // SY_OID insert to database.
                insertNewRecord(dtsSession, tableName, "sy_oid", newOid);

                // 全テーブルの最後のオブジェクトIDを更新する。
                OrmPersistenceAddition.updateNextObjectId(dtsSession,
                                                          tableName,
                                                          etdmAddition.getObjectId(),
                                                          newOid);

                // OIDを更新(long型をint型にキャスティング)
                etdmAddition.setObjectId((int) newOid);
                // The noid is set to -1 wherever a new OID is assigned.
                etdmAddition.setNoid(-1L);
            } else if (etdmAddition.getObjectId() <= 0) {
                // A non-addition entity without a positive object id receives a new OID and a
                // sy_oid row, but updateNextObjectId is not called on this path.
                String dataName = MmdUtil.createTableColumnName(tableName, "sy_oid");
                // generate a new OID.
                long newOid = OrmSequenceDAO.getInstance().generateNumber(dtsSession, dataName);
                // SY_OID insert to database.
                insertNewRecord(dtsSession, tableName, "sy_oid", newOid);
                // setObjectId(long)
                etdmAddition.setObjectId(newOid);// OIDを更新
                etdmAddition.setNoid(-1L);
            }
            // The add timestamp is set for every OrmAddition entity, whichever OID path ran.
            etdmAddition.setAddTimestamp(BsTimeUtil.createCalendar());
            // An OrmAddition that is also an OrmEntityId is given a sequence id when its data id
            // is not positive; this branch does not insert an id row.
            if (OrmEntityId.class.isAssignableFrom(entityClass)) {
                OrmEntityId etdmDataId = (OrmEntityId) entity;
                if (etdmDataId.getDataId() <= 0) {
                    int newDataId = OrmSequenceDAO.getInstance().generateNumber_int(dtsSession, MmdUtil
                        .createTableColumnName(tableName, "id"));
                    etdmDataId.setEntityId(newDataId);
                }
            }
        } else if (OrmEntityId.class.isAssignableFrom(entityClass)) {
            // A plain OrmEntityId with no positive data id gets a new id from the tableName "id"
            // sequence, and a row holding that id is inserted.
            OrmEntityId etdmDataId = (OrmEntityId) entity;
            if (etdmDataId.getDataId() <= 0) {
                // generate a new ID.
                int newDataId = OrmSequenceDAO.getInstance().generateNumber_int(dtsSession, MmdUtil
                    .createTableColumnName(tableName, "id"));
                etdmDataId.setEntityId(newDataId);
                // ID insert to database.
                insertNewRecord(dtsSession, tableName, "id", newDataId);
            }
        }

        // Add-only entities receive a new id, an id row and an add timestamp only when their data
        // id is not positive.
        if (OrmAddOnly.class.isAssignableFrom(entityClass)) {
            OrmAddOnly etdmAddOnly = (OrmAddOnly) entity;
            if (etdmAddOnly.getDataId() <= 0) {
                // generate a new ID.
                int newDataId = OrmSequenceDAO.getInstance().generateNumber_int(dtsSession, MmdUtil
                    .createTableColumnName(tableName, "id"));
                etdmAddOnly.setEntityId(newDataId);
                // ID insert to database.
                insertNewRecord(dtsSession, tableName, "id", newDataId);
                etdmAddOnly.setAddTimestamp(BsTimeUtil.createCalendar());
            }
        }

        if (OrmOverwrite.class.isAssignableFrom(entityClass)) {
            OrmOverwrite etdmOverwrite = (OrmOverwrite) entity;
            // The update timestamp is set only for entities that already have a positive data id.
            if (etdmOverwrite.getDataId() > 0) {
                etdmOverwrite.setUpdateTimestamp(BsTimeUtil.createCalendar());
            }
        }
    }

    /**
     * 指定されたテーブルに新しいレコードを挿入します。<br>
     *
     * @param dtsSession セッションオブジェクト
     * @param tableName 挿入先テーブル
     * @param columnName 挿入先カラム
     * @param objectId 挿入データ
     * @return 処理結果
     * @throws Exception 挿入処理で発生した例外
     */
    public static int insertNewRecord(
        DtsSession dtsSession, String tableName, String columnName,
        long objectId) throws Exception {
        dtsSession.getSqlContext();

        // Builds a one-column insert with the number concatenated unquoted; table item, column id
        // and 42 give " INSERT INTO item (id) VALUES (42)".
        String query = " INSERT INTO " + tableName + " ("
            + columnName + ")" + " VALUES" + " (" + objectId
            + ")";

        // Returns whatever SqlUtil.executeUpdate reports for this statement on the session's
        // connection.
        return SqlUtil.executeUpdate(dtsSession.getConnection(), query);
    }
}
