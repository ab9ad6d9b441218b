/*
 * Reads index records that describe stored binaries, looking them up by id or by binary name in
 * this DAO's table. ArcvAbstractBinaryDAO writes and deletes these rows using the same id as the
 * data row.
 */
package jp.co.talrilia.module.arcv.dao;

import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.arcv.model.ArcvBinaryIndex;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.context.SqlContext;

public class ArcvAbstractBinaryIndexDAO extends OrmAbstractDAO<ArcvBinaryIndex> {

	public ArcvAbstractBinaryIndexDAO() {
		super(new ArcvBinaryIndex[0]);
	}

	public ArcvBinaryIndex getById(DtsSession dtsSession, long binaryId) throws Exception {
		String query = "SELECT " + getPersistenceProxy().createSelectColumnPhrase(getEntityClass()) + " FROM "
				+ tableName + " WHERE id = " + binaryId;
		return getEntity(dtsSession, query);
	}

	public List<ArcvBinaryIndex> getListByBinalyName(final DtsSession dtsSession, String binalyName) throws Exception {

		SqlContext sqlContext = dtsSession.getSqlContext();

		// The name comparison text comes from the session's SQL context rather than plain
		// concatenation. Results are sorted by id, so several rows with the same name come back in
		// ascending id order.
		String query = "SELECT " + getPersistenceProxy().createSelectColumnPhrase(getEntityClass())
				+ " FROM " + tableName
				+ " WHERE binary_name " + sqlContext.toCondition_string("=", binalyName)
				+ " ORDER BY id";

		return getEntityList(dtsSession, query);
	}

}
