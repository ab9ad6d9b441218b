/*
 * Gives one shared DAO bound to the wbs1_access table, built lazily through a holder class; it
 * declares no queries beyond those of OrmAbstractDAO.
 */
package jp.co.talrilia.module.wbs1.dao;

import jp.co.talrilia.module.wbs1.model.Wbs1Access;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;

public class Wbs1AccessDAO extends OrmAbstractDAO<Wbs1Access> {

    /**
     * シングルトン実装
     */
    private static final class SingletonHolder {
        private static final Wbs1AccessDAO instance = new Wbs1AccessDAO();
    }

    private Wbs1AccessDAO() {
        super(new Wbs1Access[0]);
        setTableName("wbs1_access");
    }

    public static Wbs1AccessDAO getInstance() {
        return Wbs1AccessDAO.SingletonHolder.instance;
    }

}
