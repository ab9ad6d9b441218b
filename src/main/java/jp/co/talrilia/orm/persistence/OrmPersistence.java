package jp.co.talrilia.orm.persistence;

import java.sql.PreparedStatement;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.entity.OrmGeneralData;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlUpdateQuery;

/**
 * 永続化処理のインターフェースです。
 * 
 */
public interface OrmPersistence {

    /**
     * カラム名に対するUPDATE文のSET句を設定します。
     * 
     * @param sqlContext
     * @param columnNameList
     * @param value
     * @throws Exception
     */
    public void setSetClause(SqlContext sqlContext, List<String> columnNameList, Object value)
            throws Exception;

    /**
     * カラム名に対するUPDATE文のSET句を設定します。
     * 
     * @param updateQuery
     * @param value
     * @throws Exception
     */
    public void setSetClause(SqlUpdateQuery updateQuery, Object value) throws Exception;

    /**
     * カラム名に対するINSERT文のSET句を設定します。
     * 
     * @param columnNameList
     * @param entityClass
     * @throws Exception
     */
    public void setSetClause(List<String> columnNameList, Class entityClass) throws Exception;

    /**
     * 値を設定します。
     * 
     * @param valueList
     * @param entityClass
     * @throws Exception
     */
    public void setValueList(List<Object> valueList, Object entityClass) throws Exception;

    /**
     * タイプリストを取得します
     * 
     * @param sqlTypeList
     * @param entityClass
     * @throws Exception
     */
    public void getJdbcTypes(List<Integer> sqlTypeList, Class entityClass) throws Exception;

    /**
     * 値を設定します。
     * 
     * @param sqlContext
     * @param ppst
     * @param offset
     * @param value
     * @throws Exception
     */
    public void setPreStmtValue(SqlContext sqlContext, PreparedStatement ppst, BsInteger offset,
            Object value) throws Exception;

    /**
     * カラム名に対するUPDATE文のSET句を設定します。
     * 
     * @param updateQuery
     * @param generalData
     * @param entityClass
     * @throws Exception
     */
    public void setSetClause(SqlUpdateQuery updateQuery, OrmGeneralData generalData,
            Class entityClass) throws Exception;

    /**
     * SQL用のカラム名称を取得します。
     * 
     * @param columnNameList
     * @param tableAlias
     * @param entityClass
     * @throws Exception
     */
    public void getSelectColumnName(List<String> columnNameList, String tableAlias,
            Class entityClass) throws Exception;

    /**
     * 値を設定します。
     * 
     * @param dtsSession
     * @param rs
     * @param offset
     * @param value
     * @throws Exception
     */
    public void setResultSet(DtsSession dtsSession, SqlResultSet rs, BsInteger offset, Object value)
            throws Exception;
}
