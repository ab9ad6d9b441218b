/*
 * Builds and runs SELECT queries over a message table, keeping one DAO per table name. getList
 * creates a query with createSelectQuery, renders it through the session's SqlContext and maps the
 * rows to entities; getById narrows that to one id. The filters come from a WbsMessageCondition,
 * whose status is turned into null and not-null checks on the message's fair copy, send end and
 * open timestamps, followed by the judgement filters added by Wbs1AnswerDAO.
 */
package jp.co.talrilia.module.cmsv.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.cmsv.common.CmsvConstants;
import jp.co.talrilia.module.cmsv.model.CmsvMessage;
import jp.co.talrilia.module.wbs1.dao.Wbs1AnswerDAO;
import jp.co.talrilia.module.wbs1.model.WbsJudgementCondition;
import jp.co.talrilia.module.wbs1.model.WbsMessageCondition;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class CmsvMessageDAO extends OrmAbstractDAO<CmsvMessage> {

    /**
     * Picks the ORDER BY column, which is appended after the alias prefix in createSelectQuery.
     */
    public enum Mode {
        id("id"),
        from("from_"),
        to("to_");

        public final String orderBy;

        private Mode(String orderBy) {
            this.orderBy = orderBy;
        }
    }

    /** インスタンスマップ */
    static Map<String, CmsvMessageDAO> instanceMap
            = new HashMap<String, CmsvMessageDAO>();

    /**
     * コンストラクタ
     */
    private CmsvMessageDAO() {

        // The constructor is private, so instances are only made and cached through getInstance.
        super(new CmsvMessage[] {});
    }

    /**
     * インスタンスを返す
     * 
     * @param tableName
     *            テーブル名
     * @return DAO
     */
    public static synchronized CmsvMessageDAO getInstance(String tableName) {

        // The method is synchronized because the static map is shared; the table name is set
        // before the DAO is stored, so a second call with the same name returns that same
        // configured instance.
        CmsvMessageDAO aDao = instanceMap.get(tableName);
        if (aDao == null) {
            aDao = new CmsvMessageDAO();
            aDao.setTableName(tableName);
            instanceMap.put(tableName, aDao);
        }
        return aDao;
    }

    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias,
            WbsMessageCondition messageCondition,
            WbsJudgementCondition judgementCondition) throws Exception {
        // Every column in the WHERE and ORDER BY clauses is prefixed with this value, built from
        // the alias by SqlUtil.
        String aliasWk = SqlUtil.tableAliasToNotNull(alias);
        SqlSelectQuery selectQuery = new SqlSelectQuery();
        {
            SqlWhereElement where;
            // Only ids above zero add a filter; 0 or -1 leave the id unrestricted.
            // messageCondition must not be null, since it is read here without a check.
            if (messageCondition.messageId > 0) {
                // メッセージID
                where = new SqlWhereElement();
                where.setLogical_AND();
                where.setFormula(aliasWk + "id =" + messageCondition.messageId);
                selectQuery.addWhereElement(where);
            }
            // Empty source or destination values add no filter, so passing neither matches every
            // sender and recipient.
            if (!BsStringUtil.isEmpty(messageCondition.source)) {
                // 送信元
                where = new SqlWhereElement();
                where.setLogical_AND();
                where.setFormula(aliasWk + "from_ "
                        + sqlContext.toCondition("=", messageCondition.source));
                selectQuery.addWhereElement(where);
            }
            if (!BsStringUtil.isEmpty(messageCondition.destination)) {
                // 送信先
                where = new SqlWhereElement();
                where.setLogical_AND();
                where.setFormula(aliasWk + "to_ "
                        + sqlContext.toCondition("=", messageCondition.destination));
                selectQuery.addWhereElement(where);
            }
            // Status maps to timestamp checks: Draft has no fair copy time; Unsent has a fair copy
            // but no send end; NotOpened was sent but not opened; Opened has an open time. Any
            // other status, such as NULL or Sent, adds no status filter.
            if (messageCondition.messageStatus == CmsvConstants.MessageStatus.Draft) {
                // 下書き
                where = new SqlWhereElement();
                where.setLogical_AND();
                where.setFormula(aliasWk + "fair_copy_datetime Is Null");
                selectQuery.addWhereElement(where);
            }
            else if (messageCondition.messageStatus == CmsvConstants.MessageStatus.Unsent) {
                // 未送信
                where = new SqlWhereElement();
                where.setLogical_AND();
                where.setFormula(aliasWk + "fair_copy_datetime Is Not Null");
                selectQuery.addWhereElement(where);

                where = new SqlWhereElement();
                where.setLogical_AND();
                where.setFormula(aliasWk + "send_end_datetime Is Null");
                selectQuery.addWhereElement(where);
            }
            else if (messageCondition.messageStatus == CmsvConstants.MessageStatus.NotOpened) {
                // 未読
                where = new SqlWhereElement();
                where.setLogical_AND();
                where.setFormula(aliasWk + "send_end_datetime Is Not Null");
                selectQuery.addWhereElement(where);

                where = new SqlWhereElement();
                where.setLogical_AND();
                where.setFormula(aliasWk + "open_datetime Is Null");
                selectQuery.addWhereElement(where);
            }
            else if (messageCondition.messageStatus == CmsvConstants.MessageStatus.Opened) {
                // 既読
                where = new SqlWhereElement();
                where.setLogical_AND();
                where.setFormula(aliasWk + "open_datetime Is Not Null");
                selectQuery.addWhereElement(where);
            }

            // 判定系のWHERE句追加
            Wbs1AnswerDAO.setJudgementCondition(selectQuery, aliasWk, judgementCondition);

        }

        // The FROM clause uses the table name set in getInstance with the raw alias.
        selectQuery.setFromClause(getTableName() + " AS " + alias);
        // For example Mode.to orders by the to_ column of this table.
        selectQuery.getOrderByList().add(aliasWk + mode.orderBy);
        // The column list is taken from the entity's column names for the same alias.
        selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

        return selectQuery;
    }

    /**
     * The cast is unchecked: the caller picks T, and it has to match the entity type getEntityList
     * produces or a ClassCastException appears later, when elements are read.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(DtsSession dtsSession, Mode mode, WbsMessageCondition messageCondition,
            WbsJudgementCondition judgementCondition) throws Exception {

        SqlContext sqlContext = dtsSession.getSqlContext();

        // getList always uses the fixed alias "a" for its query.
        String alias = "a";
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, messageCondition, judgementCondition);

        String query = sqlContext.buildSelectQuery(selectQuery);
        return (List<T>) getEntityList(dtsSession, query);
    }

    public <T> T getById(DtsSession dtsSession, long id) throws Exception {
        // Status NULL adds no status filter and Mode.id orders by id, so the query matches only on
        // the given id, with no judgement filter.
        WbsMessageCondition cond = new WbsMessageCondition();
        cond.messageId = id;
        cond.messageStatus = CmsvConstants.MessageStatus.NULL;
        List<T> list = getList(dtsSession, Mode.id, cond, null);
        // With an id filter at most one row is expected, and the first element of the list is
        // returned.
        return BsCollectionUtil.getFirst(list);
    }
}
