/*
 * Remote-callable operations for data models. putDataModel takes a model from the request, stores
 * it through MmdxServerUtil on the caller's session and sends it back. getDataModel reads a schema
 * ID and a model name and returns the model that MmdxServerUtil loads. doUpdateSql runs one update
 * statement on a session. test1 opens a second session from a profile with a fixed name, builds a
 * model from one table's metadata on that session, and stores the model through the caller's
 * session.
 */
package jp.co.talrilia.module.mmdx.rmo;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.module.mmdx.server.MmdxServerUtil;
import jp.co.talrilia.module.xdts.dao.XdtsProfileDAO;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.server.XdtsSessionFactoryManager;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;

public class MmdxGeneralRMO extends RmiAbstractRMO {

	/**
	 * メソッド名。 <br>
	 */
	public static final String	METHOD_putDataModel		= "putDataModel";

	/**
	 * メソッド名。 <br>
	 */
	public static final String	METHOD_getDataModel		= "getDataModel";

	/**
	 * メソッド名。 <br>
	 */
	public static final String	METHOD_putFieldContext		= "putFieldContext";

	/**
	 * インストラクタ。 <br>
	 */
	public MmdxGeneralRMO() {
	}

	/**
	 * @param rmoArg
	 * @throws Exception
	 */
	public void putDataModel(RmiRmoArgument rmoArg) throws Exception {
		// The request data must be an MmdxModel, or the cast throws ClassCastException before
		// anything is stored.
		MmdxModel mmdModel = (MmdxModel)rmoArg.getRequest().getData();

		DtsSession dtsSession = rmoArg.getDtsSession(this);
		MmdxServerUtil.getInstance().putModel(BsLogUtil.getDefaultLogger(), dtsSession, mmdModel);

		// Responds with the same instance that was handed to putModel.
		rmoArg.getRespons().addData(mmdModel);
	}

	/**
	 * @param rmoArg
	 * @throws Exception
	 */
	public void getDataModel(RmiRmoArgument rmoArg) throws Exception {
		// The integer read is used as the schema ID and the string read as the model name passed
		// to getModel.
		int schemaId = rmoArg.getRequest().getDataAsInteger();
		String modelName = rmoArg.getRequest().getDataAsString();
		BsLogUtil.debug("getDataModel:schemaId=" + schemaId + " modelName=" + modelName);

		DtsSession dtsSession = rmoArg.getDtsSession(this);
		MmdxModel mmdModel = MmdxServerUtil.getInstance().getModel(dtsSession, schemaId, modelName);

		rmoArg.getRespons().addData(mmdModel);
	}

	/**
	 * @param dtsSession
	 * @param query
	 * @return
	 * @throws Exception
	 */
	public int doUpdateSql(DtsSession dtsSession, String query) throws Exception {
		BsLogUtil.debug("doUpdateSql:query=" + query);

		int cnt = 0;
		// The statement is closed in finally whether executeUpdate returns or throws. The caught
		// exception is rethrown unchanged, so callers see the original failure.
		SqlStatement stmt = dtsSession.getConnection().createStatement();
		try {
			cnt = stmt.executeUpdate(query);
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			stmt.close();
		}
		// Returns the value given by executeUpdate, which stays 0 only if that call returned 0.
		return cnt;
	}

	/**
	 * @param rmoArg
	 * @throws Exception
	 */
	public void test1(RmiRmoArgument rmoArg) throws Exception {
		DtsSession dtsSession = rmoArg.getDtsSession(this);

		/////////////////////////////////////
		{
			String profileName = "nls-test";

			// The profile is looked up by its fixed name through the caller's session, and its
			// entity ID then selects the session factory.
			XdtsProfile xdtsProfile = (XdtsProfile)XdtsProfileDAO.getInstance().getByName(dtsSession, profileName);

			DtsSessionFactory dtsSessionFactoryWk = XdtsSessionFactoryManager.getInstance().getSessionFactory(dtsSession,
					xdtsProfile.getEntityId(), true);
			// try-with-resources closes the working session after test1_L2, even when test1_L2
			// throws.
			try (DtsSession dtsSessionWk = dtsSessionFactoryWk.createSession(this)) {
				test1_L2(dtsSession, dtsSessionWk);
			}
		}
		/////////////////////////////////////
	}

	/**
	 * @param dtsSession
	 * @param dtsSessionWk
	 * @throws Exception
	 */
	public void test1_L2(DtsSession dtsSession, DtsSession dtsSessionWk) throws Exception {
		SqlContext sqlContext = dtsSessionWk.getSqlContext();

		String tableName = "psni_person_current";
		// The model is built from the working session's connection and SQL context, so it
		// describes the table in that data source.
		MmdxModel mmdModel = MmdxServerUtil.getInstance().createXmmdModel(dtsSessionWk.getConnection(), tableName, true, sqlContext);
		// The data source ID is forced to 1 before storing, replacing whatever createXmmdModel
		// set.
		mmdModel.dataSourceId = 1;

		BsLogUtil.debug("mmdModel=" + mmdModel);

		// Stored through the caller's session, not the working one: metadata is read from one
		// source and saved to another.
		MmdxServerUtil.getInstance().putModel(BsLogUtil.getDefaultLogger(), dtsSession, mmdModel);
	}
}
