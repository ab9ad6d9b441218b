/*
 * Records point events for a person and keeps that person's running total in wbs1_point_header in
 * step with them. addPointDetail stores a new detail row built from a Wbs1Constants.PointEvent,
 * then loads or makes the header and adds or subtracts the event's value before saving it.
 * checkPoint tests whether the current total covers an event's value. The overloads that take an
 * account act only when the account's sex code is not female.
 */
package jp.co.talrilia.module.wbs1.dao;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1PointDetail;
import jp.co.talrilia.module.wbs1.model.Wbs1PointHeader;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.person.common.PsnPersonConstants;
import jp.co.talrilia.person.util.PsnPersonUtil;

/**
 * [DAO] ポイント明細
 */
public class Wbs1PointDetailDAO extends OrmAbstractDAO<Wbs1PointDetail> {
    //========================================================================
    // ■クラス

    // コンストラクタ
    private Wbs1PointDetailDAO() {
        // Sets the table name used by the base DAO for this entity.
        super(new Wbs1PointDetail[0]);
        setTableName("wbs1_point_detail");
    }

    /**
     * Lazy holder: the single instance is created once, on first use.
     */
    private static final class SingletonHolder {
        private static final Wbs1PointDetailDAO instance = new Wbs1PointDetailDAO();
    }

    public static Wbs1PointDetailDAO getInstance() {
        return SingletonHolder.instance;
    }

    //========================================================================
    // ■総合

    /**
     * ポイント明細作成
     * @param dtsSession
     * @param personId
     * @param type
     * @param value
     * @return
     * @throws Exception
     */
    public Wbs1PointDetail addPointDetail(DtsSession dtsSession,
            long personId, Wbs1Constants.PointEvent type, Object value) throws Exception {
        // The amount and its direction come from the event type, not from value; value is kept
        // only as text in eventValue.
        Wbs1PointDetail entity = new Wbs1PointDetail();
        entity.personId = personId;
        entity.value = type.value;
        entity.addition = type.addition;
        entity.eventTypeId = type.id;
        entity.eventValue = BsStringUtil.toString(value);

        // The detail is saved first, then the header is updated from this entity's value and
        // addition fields.
        putEntity(dtsSession, entity);

        // ポイントヘッダ更新
        Wbs1PointHeader header = Wbs1PointHeaderDAO.getInstance().getByPersonIdCreate(dtsSession, personId);
        // getByPersonIdCreate gives an unsaved header with personId set when none exists, so a
        // person's first event makes the header here. Example: total 10 and a subtracting event
        // worth 3 leaves 7.
        if (entity.addition) {
            header.total += entity.value;
        } else {
            header.total -= entity.value;
        }
        // The header is saved through its own DAO, which owns wbs1_point_header.
        Wbs1PointHeaderDAO.getInstance().putEntity(dtsSession, header);

        return entity;
    }

    /**
     * ポイント明細作成
     * @param dtsSession
     * @param loginAccount
     * @param type
     * @param value
     * @return
     * @throws Exception
     */
    public Wbs1PointDetail addPointDetail(DtsSession dtsSession, Wbs1Account loginAccount, Wbs1Constants.PointEvent type, Object value) throws Exception {
        // For accounts whose sex code is not female, the detail is added under
        // loginAccount.personId. For female accounts nothing is stored and null is returned, so
        // callers must accept a null result.
        if (!PsnPersonUtil.sexEquals(PsnPersonConstants.Sex.female, loginAccount.sexCode)) {
            return addPointDetail(dtsSession, loginAccount.personId, type, value);
        }
        return null;
    }

    /**
     * ポイント判定
     * @param dtsSession
     * @param personId
     * @param type
     * @return true:OK false:失格
     * @throws Exception
     */
    public boolean checkPoint(DtsSession dtsSession, long personId, Wbs1Constants.PointEvent type) throws Exception {
        // A missing header is made in memory only and not saved, so this check writes nothing.
        Wbs1PointHeader header = Wbs1PointHeaderDAO.getInstance().getByPersonIdCreate(dtsSession, personId);
        // Passes when the total covers the event's value: a total of 5 with value 5 gives 0, so
        // true; value 6 gives -1, so false. The event's addition flag is not consulted.
        int point = header.total - type.value;
        if (point >= 0) {
            return true;
        }
        return false;
    }

    /**
     * ポイント判定
     * @param dtsSession
     * @param loginAccount
     * @param type
     * @return true:OK false:失格
     * @throws Exception
     */
    public boolean checkPoint(DtsSession dtsSession, Wbs1Account loginAccount, Wbs1Constants.PointEvent type) throws Exception {
        // Female accounts always pass, which matches addPointDetail recording nothing for them.
        if (!PsnPersonUtil.sexEquals(PsnPersonConstants.Sex.female, loginAccount.sexCode)) {
            return checkPoint(dtsSession, loginAccount.personId, type);
        }
        return true;
    }
}
