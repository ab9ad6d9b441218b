/*
 * Singleton DAO for the rmix_redirect table that deletes a redirect by its entity id and looks up
 * one redirect by remote host address, optionally leaving out one redirect address and port pair.
 * Both methods run on the DtsSession the caller passes in, so the connection and its transaction
 * belong to the caller.
 */
package jp.co.talrilia.scf4.dao;

import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.scf4.model.ScfRedirect;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * RMIリダイレクト(rmix_redirect)DAOクラス
 *
 */
public class ScfRedirectDAO extends OrmAbstractDAO<ScfRedirect> {

    /**
     * The JVM initializes this holder, and so builds the one instance, only when getInstance first
     * reads this field.
     */
    private final static class SingletonHolder {
        private final static ScfRedirectDAO instance = new ScfRedirectDAO();
    }

    /**
     * コンストラクタ
     */
    private ScfRedirectDAO() {
        super(new ScfRedirect[0]);
        setTableName("rmix_redirect");
    }

    /**
     * インスタンス取得
     * @return インスタンス
     */
    public static ScfRedirectDAO getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * RMIリダイレクトを削除する。
     *
     * @param dtsSession セッション
     * @param rmiRedirectId RMIリダイレクトID
     * @return 削除件数
     * @throws Exception 例外
     */
    public int deleteRmiRedirect(
            DtsSession dtsSession,
            int rmiRedirectId)
    throws Exception {
        // Only the id is set on this model before it is passed to deleteEntity.
        ScfRedirect rmiRedirect = new ScfRedirect();
        rmiRedirect.setEntityId(rmiRedirectId);

        int deleteCount = getPersistenceProxy()
                .deleteEntity(dtsSession, tableName, rmiRedirect);
        return deleteCount;
    }

    /**
     * 指定した接続先アドレスのレコードを取得する。
     *
     * @param dtsSession セッション
     * @param remoteHostAddress 接続先アドレス
     * @param exclusionAddressPort 除外リダイレクトアドレス＆ポート（null可）
     * @return レコード
     * @throws Exception 例外
     */
    public ScfRedirect getRmiRedirectByRemoteAddress(
            DtsSession dtsSession,
            String remoteHostAddress,
            BsAddressPort exclusionAddressPort)
    throws Exception {
        SqlContext sqlContext = dtsSession.getSqlContext();

        StringBuilder query = new StringBuilder();
        // SQL文組み立て
        query.append(new StringBuilder(
                "SELECT ")
                .append(getPersistenceProxy().createSelectColumnPhrase(getEntityClass()))
                .append(" FROM ").append(tableName)
                .append(" WHERE remote_host_address")
                .append(sqlContext.toCondition_string("=", remoteHostAddress)).toString());
        // With an exclusion given, a row is dropped only when both its redirect address and port
        // match. For example, excluding address A with port 1099 drops a row redirecting to A:1099
        // but keeps one redirecting to A:2000. The port is appended as a bare number.
        if (exclusionAddressPort != null) {
            query.append(new StringBuilder(
                    " AND NOT (redirect_host_address")
                    .append(sqlContext.toCondition_string("=", exclusionAddressPort.address))
                    .append(" AND redirect_port = ")
                    .append(exclusionAddressPort.port)
                    .append(")").toString());
        }

        return getEntity(dtsSession, query.toString());
    }
}
