/*
 * Stores point tickets in wbs1_point_ticket, each identified by a random 8-character token, and
 * looks them up by that token. create draws tokens from a SecureRandom until a lookup finds no
 * ticket using it, then saves the ticket. getByTokn and create both go through getList and
 * createSelectQuery, which filter on the token and order by it. One instance, and so one Random,
 * serves all callers.
 */
package jp.co.talrilia.module.wbs1.dao;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsRandamUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.model.Wbs1PointTicket;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * [DAO] ポイントチケット
 */
public class Wbs1PointTicketDAO extends OrmAbstractDAO<Wbs1PointTicket> {
    //========================================================================
    // ■クラス

    /** Mode */
    public enum Mode {
        /**
         * The only ordering column offered; token lookups order by the token itself.
         */
        token("token"),
        ;

        private Mode(String orderBy) {
            this.orderBy = orderBy;
        }

        public final String orderBy;
    }

    // コンストラクタ(標準)
    private Wbs1PointTicketDAO() {
        // This name is what getTableName puts into FROM.
        super(new Wbs1PointTicket[0]);
        setTableName("wbs1_point_ticket");
    }

    /**
     * Lazy holder: the single instance, with its Random, is created once.
     */
    private static final class SingletonHolder {
        private static final Wbs1PointTicketDAO instance = new Wbs1PointTicketDAO();
    }

    /** インスタンス */
    public static Wbs1PointTicketDAO getInstance() {
        return SingletonHolder.instance;
    }

    //========================================================================
    // ■総合

    /** SELECTクエリ */
    public SqlSelectQuery createSelectQuery(SqlContext sqlContext, Mode mode, String alias
            , String token) throws Exception {
        // エイリアスあり
        String aliasWk = SqlUtil.tableAliasToNotNull(alias);

        // WHERE句
        SqlSelectQuery selectQuery = new SqlSelectQuery();
        // 条件：トークン
        if (!BsStringUtil.isEmpty(token)) {
            // A null or empty token adds no filter, so getList then returns every ticket;
            // getByTokn checks for that first. The token value is rendered by
            // sqlContext.toCondition with the = operator.
            SqlWhereElement elem = new SqlWhereElement();
            elem.setLogical_AND();
            elem.setFormula(aliasWk + "token " + sqlContext.toCondition("=", token));
            selectQuery.addWhereElement(elem);
        }

        // FROM
        selectQuery.setFromClause(getTableName() + " AS " + alias);
        // ORDER BY
        selectQuery.getOrderByList().add(aliasWk + mode.orderBy);
        // SELECT
        selectQuery.getSelectColumnList().addAll(getColumnNameList(alias));

        return selectQuery;
    }

    /**
     * ポイントチケット
     * @param dtsSession
     * @param mode
     * @param token
     * @return List<Wbs1PointTicket>
     * @throws Exception
     */
    public <T> List<T> getList(
            DtsSession dtsSession, Mode mode, String token) throws Exception {
        // The session's SqlContext renders the condition and the final SQL.
        SqlContext sqlContext = dtsSession.getSqlContext();
        String alias = "a";
        // SQL
        SqlSelectQuery selectQuery = createSelectQuery(sqlContext, mode, alias, token);
        String query = sqlContext.buildSelectQuery(selectQuery);
        // Logs the full SQL text, token included, at debug level.
        BsLogUtil.debug("query=" + query);

        // Unchecked cast; T is chosen by the caller.
        return (List<T>) getEntityList(dtsSession, query);
    }

    /**
     * 取得
     * @param dtsSession
     * @param token
     * @return
     */
    public <T> T getByTokn(DtsSession dtsSession, String token) throws Exception {
        // An empty token would remove the only filter, so null is returned without querying.
        if (BsStringUtil.isEmpty(token)) {
            return null;
        }
        List<T> list = getList(dtsSession, Mode.token, token);
        // create does not reuse a token already found in the table, so normally one row matches;
        // the first is returned.
        return BsCollectionUtil.getFirst(list);
    }

    /**
     * A SecureRandom makes the drawn tokens hard to predict; the field belongs to the single
     * shared instance, so every create call uses it.
     */
    Random random = new SecureRandom();

    /**
     * 作成
     *
     * @param dtsSession
     * @throws Exception
     */
    public <T> Wbs1PointTicket create(DtsSession dtsSession) throws Exception {
        // The token is the only field this method sets before saving; all others keep whatever
        // Wbs1PointTicket gives a new object.
        Wbs1PointTicket entity = new Wbs1PointTicket();

        // tokenを作成
        while (true) {
            // Draws 8 characters from BsRandamUtil.NUM_AND_ALPHABET using the shared SecureRandom.
            String token = BsRandamUtil.createCode(random, BsRandamUtil.NUM_AND_ALPHABET, 8);

            // 存在するか確認
            List<T> list = getList(dtsSession, Mode.token, token);
            // An empty result means no stored ticket has this token. Any match draws a new token,
            // and the loop has no retry limit.
            if (BsCollectionUtil.isEmpty(list)) {
                // 存在しない場合、確定
                entity.token = token;
                break;
            }
        }
        // The ticket is saved only after a free token has been set on it.
        putEntity(dtsSession, entity);
        return entity;
    }


}
