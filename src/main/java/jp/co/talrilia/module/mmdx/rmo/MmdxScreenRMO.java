/*
 * Remote-callable operations for screens that handle data models. putDataModel casts the request
 * data to MmdxModel, stores it through MmdxServerUtil on the caller's session and returns the same
 * instance. getDataModel reads a schema ID and a model name and responds with the loaded model.
 * doUpdateQuery runs one update on a session's connection and returns the value given by
 * executeUpdate. test1 finds a profile by a fixed name, opens a working session from it, builds a
 * model for one table there, and stores it through the caller's session.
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

public class MmdxScreenRMO extends RmiAbstractRMO {

	/**
	 * @param rmoArg
	 * @throws Exception
	 */
	public void putDataModel(RmiRmoArgument rmoArg) throws Exception {
		MmdxModel mmdModel = (MmdxModel)rmoArg.getRequest().getData();

		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// putModel runs on the caller's session and logs to the default logger.
		MmdxServerUtil.getInstance().putModel(BsLogUtil.getDefaultLogger(), dtsSession, mmdModel);

		rmoArg.getRespons().addData(mmdModel);
	}

	/**
	 * @param rmoArg
	 * @throws Exception
	 */
	public void getDataModel(RmiRmoArgument rmoArg) throws Exception {
		// The integer becomes the schema ID and the string the model name given to getModel.
		int schemaId = rmoArg.getRequest().getDataAsInteger();
		String modelName = rmoArg.getRequest().getDataAsString();
		BsLogUtil.debug("getDataModel:schemaId=" + schemaId + " modelName=" + modelName);

		DtsSession dtsSession = rmoArg.getDtsSession(this);
		MmdxModel mmdModel = MmdxServerUtil.getInstance().getModel(dtsSession, schemaId, modelName);

		rmoArg.getRespons().addData(mmdModel);
	}

	/**
	 * <br>
	 *
	 * @param dtsSession
	 * @param query
	 * @return
	 * @throws Exception
	 */
	public int doUpdateQuery(DtsSession dtsSession, String query) throws Exception {
		BsLogUtil.debug("doUpdateQuery:query=" + query);

		int cnt = 0;
		// The statement is created before the try, so a failure in createStatement leaves nothing
		// to close.
		SqlStatement stmt = dtsSession.getConnection().createStatement();

		try {
			cnt = stmt.executeUpdate(query);
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			// Closing in finally releases the statement on both success and failure; the catch
			// only rethrows.
			stmt.close();
		}

		return cnt;
	}

	/**
	 * <br>
	 *
	 * @param rmoArg
	 * @throws Exception
	 */
	public void test1(RmiRmoArgument rmoArg) throws Exception {
		DtsSession dtsSession = rmoArg.getDtsSession(this);

		/////////////////////////////////////
		{
			String profileName = "nls-test";

			XdtsProfile xdtsProfile = (XdtsProfile)XdtsProfileDAO.getInstance().getByName(dtsSession, profileName);

			// The factory is chosen by the profile's entity ID with the flag true; the resulting
			// session is closed by try-with-resources after test1_L2.
			DtsSessionFactory dtsSessionFactoryWk = XdtsSessionFactoryManager.getInstance().getSessionFactory(dtsSession,
					xdtsProfile.getEntityId(), true);
			try (DtsSession dtsSessionWk = dtsSessionFactoryWk.createSession(this)) {
				test1_L2(dtsSession, dtsSessionWk);
			}
		}
		/////////////////////////////////////
	}

	/**
	 * <br>
	 *
	 * @param dtsSession
	 * @param dtsSessionWk
	 * @throws Exception
	 */
	public void test1_L2(DtsSession dtsSession, DtsSession dtsSessionWk) throws Exception {
		SqlContext sqlContext = dtsSessionWk.getSqlContext();

		String tableName = "psni_person_current";
		// Table metadata comes from the working session's connection and SQL context.
		MmdxModel mmdModel = MmdxServerUtil.getInstance().createXmmdModel(dtsSessionWk.getConnection(), tableName, true, sqlContext);
		// Sets the data source ID to 1 after building, replacing the value createXmmdModel gave.
		mmdModel.dataSourceId = 1;

		BsLogUtil.debug("mmdModel=" + mmdModel);

		// Saves through the caller's session, so the model read from the working source is stored
		// on the main one.
		MmdxServerUtil.getInstance().putModel(BsLogUtil.getDefaultLogger(), dtsSession, mmdModel);
	}
}
