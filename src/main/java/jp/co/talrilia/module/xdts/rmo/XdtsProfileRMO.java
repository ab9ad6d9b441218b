/*
 * Serves remote calls for data source profiles: saving, deleting and looking them up, listing them
 * for a grid, opening a connection for a stored profile and reading the schema version of a target
 * database. Each handler reads its input from the RmiRmoArgument request, works on the session
 * that argument supplies and adds its result to the response. connectByProfileId and disconnect
 * both address XdtsSessionFactoryManager by profile id. putProfile also raises an ADD entity event
 * through ScfEventStub after answering.
 */
package jp.co.talrilia.module.xdts.rmo;

import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.event.BsEnetityEvent;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.dao.XdtsProfileDAO;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.server.XdtsSessionFactoryManager;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf.datasource.ScfDatasourceConfigParser;
import jp.co.talrilia.scf.rmo.ScfEventStub;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.scf5.dao.ScfSchemaVersionDAO;
import jp.co.talrilia.scf5.model.ScfSchemaVersion;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

public class XdtsProfileRMO extends RmiAbstractRMO {
	//------------------------------------------------------------
	// Method
	//------------------------------------------------------------
	/** RMIメソッド */
	public static enum Method implements RmiRemoteMethod {
		putProfile,
		deleteProfile,
		getProfileById,
		getProfileByName,
		getProfileList,
		profileList,
		connectByProfileId,
		disconnect,
		getSchemaVersion
		;
		@Override
		public String getMethodName() {
			// The remote name is the constant's own name, spelled the same as the handler method
			// in this class, so a constant and its method have to be renamed together.
			return name();
		}
	}

	//------------------------------------------------------------
	// putProfile
	//------------------------------------------------------------
	/**
	 * プロファイル登録
	 */
	public void putProfile(RmiRmoArgument rmoArg) throws Exception {
		XdtsProfile profile = (XdtsProfile)rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		BsResult result = new BsResult();
		// An empty name is rejected before any lookup, and the profile is still set as the user
		// object so the caller gets its input back with the error.
		if (BsStringUtil.isEmpty(profile.name) == false) {
			XdtsProfile existingProfile = XdtsProfileDAO.getInstance().getByName(dtsSession, profile.name);
			// A name clash counts only when the stored profile with that name has a different data
			// id, so re-saving a profile under its own name passes.
			if (existingProfile != null && profile.getDataId() != existingProfile.getDataId()) {
				String msg = String.format(XdtsWords.getInstance().データソース名_$_は登録済です, profile.name);
				result.addError(msg);
			}
			// putEntity runs only when no error was added, so a duplicate name leaves storage
			// untouched while the response still carries the profile.
			if (result.hasError() == false) {
				XdtsProfileDAO.getInstance().putEntity(dtsSession, profile);
			}
			result.setUserObject(profile);
		} else {
			String msg = String.format(XdtsWords.getInstance().データソース名が設定されていません);
			result.addError(msg);
			result.setUserObject(profile);
		}
		rmoArg.getRespons().addData(result);
		// The ADD event is sent in both branches, after the response, carrying profile.getDataId()
		// as it stands after putEntity.
		ScfEventStub.getInstance().notifyEvent(XdtsProfile.class, new BsEnetityEvent<Integer>(this.getClass().getName(), BsEnetityEvent.EventType.ADD, profile.getDataId()));
	}

	//------------------------------------------------------------
	// deleteProfile
	//------------------------------------------------------------
	/**
	 * プロファイル削除
	 */
	public void deleteProfile(RmiRmoArgument rmoArg) throws Exception {
		long profileId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// The profile is read before deletion so the deleted entity itself can be returned to the
		// caller.
		XdtsProfile profile = XdtsProfileDAO.getInstance().getById(dtsSession, profileId, true);
		XdtsProfileDAO.getInstance().deleteEntity(dtsSession, profile);
		rmoArg.getRespons().addData(profile);
	}

	//------------------------------------------------------------
	// getProfileById
	//------------------------------------------------------------
	public void getProfileById(RmiRmoArgument rmoArg) throws Exception {
		long profileId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		XdtsProfile profile = XdtsProfileDAO.getInstance().getById(dtsSession, profileId, true);
		rmoArg.getRespons().addData(profile);
	}

	//------------------------------------------------------------
	// getProfileByName
	//------------------------------------------------------------
	public void getProfileByName(RmiRmoArgument rmoArg) throws Exception {
		String dataSourceName = rmoArg.getRequest().getDataAsString();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		XdtsProfile profile = XdtsProfileDAO.getInstance().getByName(dtsSession, dataSourceName);
		rmoArg.getRespons().addData(profile);
	}

	//------------------------------------------------------------
	// getProfileList
	//------------------------------------------------------------
	public void getProfileList(RmiRmoArgument rmoArg) throws Exception {
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// Mode.group with null filters is the same mode that createSelectQuery uses for the paged
		// list.
		List<XdtsProfile> profileList = XdtsProfileDAO.getInstance().getList(dtsSession, XdtsProfileDAO.Mode.group, null, null);
		rmoArg.getRespons().addData(profileList);
	}

	//------------------------------------------------------------
	// connectByProfileId
	//------------------------------------------------------------
	/**
	 * プロファイルIDを使用して接続
	 */
	public void connectByProfileId(RmiRmoArgument rmoArg) throws Exception {
		long profileId = rmoArg.getRequest().getDataAsLong();
		getLogger().info("connectByProfileId:dataSourceId=" + profileId);

		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// The profile is loaded before connecting so its connection fields can be updated and
		// saved once the connection works.
		XdtsProfile profile = XdtsProfileDAO.getInstance().getById(dtsSession, profileId, true);
		try {
			// A failure while building the factory, setting up its logger or opening the probe
			// session is caught below, the half-made connection is dropped and the original
			// exception is rethrown.
			DtsSessionFactory sessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(dtsSession, profileId, true);
			ScfDatasourceConfigParser.setupLogger(sessionFactory, AfbApplication.getInstance().getLogDir());
			// 製品ID取得
			try (DtsSession ses = sessionFactory.createSession(this)) {
				// A short-lived session is opened only to read the database product id, and
				// try-with-resources closes it before the profile is updated.
				profile.productId = ses.getSqlContext().getDatabaseProduct().id;
			}
		} catch (Exception e) {
			// A failure inside disconnect is logged and not rethrown, so it cannot replace the
			// exception that made the connect fail.
			try {
				XdtsSessionFactoryManager.getInstance().disconnect(profileId, false);
			} catch (Exception e2) {
				getLogger().error(e2);
			}
			throw e;
		}
		// 接続カウントアップ
		profile.connectionTimestamp = BsTimeUtil.createCalendar();
		profile.connectionCount = BsNumberUtil.addMax(profile.connectionCount, 1);
		XdtsProfileDAO.getInstance().putEntity(dtsSession, profile);
		rmoArg.getRespons().addData(profile);
	}

	//------------------------------------------------------------
	// disconnect
	//------------------------------------------------------------
	/**
	 * 接続解除
	 */
	public void disconnect(RmiRmoArgument rmoArg) throws Exception {
		Long dataSourceId = rmoArg.getRequest().getDataAsLong();
		// This handler adds nothing to the response.
		XdtsSessionFactoryManager.getInstance().disconnect(dataSourceId, true);
	}

	//------------------------------------------------------------
	// getSchemaVersion
	//------------------------------------------------------------
	/**
	 * スキーマバージョン取得
	 */
	public void getSchemaVersion(RmiRmoArgument rmoArg) throws Exception {
		XdtsProfile mstDatasource = (XdtsProfile)rmoArg.getRequest().getData();

		// The factory is built from the profile object sent in the request, not looked up by a
		// stored profile id.
		DtsSessionFactory dtsFactory = XdtsSessionFactoryManager.getInstance().createSessionFactory(mstDatasource);
		try (DtsSession dtsSes = dtsFactory.createSession(this)) {
			// schemaVersion stays null when the version table does not exist, so the response then
			// carries null instead of an error.
			ScfSchemaVersion schemaVersion = null;
			// テーブル存在確認
			if (ScfSchemaVersionDAO.getInstance().existTable(dtsSes)) {
				// 最新バージョン取得
				schemaVersion = ScfSchemaVersionDAO.getInstance().getLatest(dtsSes);
			}
			rmoArg.getRespons().addData(schemaVersion);
		}
	}

	//------------------------------------------------------------
	// profileList
	//------------------------------------------------------------
	/**
	 * プロファイル一覧取得
	 */
	public void profileList(RmiRmoArgument rmoArg) throws Exception {
		// The task bundles the session, the built query text and the row limit, and generalListNew
		// runs it once all three are set.
		ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg, this);
		SqlSelectQuery selectQuery = createSelectQuery(sqlServerTask.dtsSession.getSqlContext());
		sqlServerTask.query = sqlServerTask.dtsSession.getSqlContext().buildSelectQuery(selectQuery);
		getLogger().debug("query=" + sqlServerTask.query);
		// Rows returned are capped at XdtsConstants.LIMIT_recordCount.
		sqlServerTask.rowLimit = XdtsConstants.LIMIT_recordCount;
		ScfSqlUtil.generalListNew(sqlServerTask, this);
	}

	//------------------------------------------------------------
	// createSelectQuery
	//------------------------------------------------------------
	/**
	 * プロファイル一覧取得用のSelectQueryを生成
	 */
	public SqlSelectQuery createSelectQuery(SqlContext sqlContext) throws Exception {
		// 共通クエリ生成
		SqlSelectQuery selectQuery = XdtsProfileDAO.getInstance().createSelectQuery(sqlContext, XdtsProfileDAO.Mode.group, null, null, null);
		// SELECT句追加
		selectQuery.getSelectColumnList().add(XdtsConstants.xdts_profile.id.tableColumnName());
		// The order of these additions sets the order of the selected columns.
		selectQuery.getSelectColumnList().add(XdtsConstants.xdts_profile.group_.tableColumnName());
		selectQuery.getSelectColumnList().add(XdtsConstants.xdts_profile.name_.tableColumnName());
		// From here most columns are literal table.column strings rather than XdtsConstants names,
		// so they have to follow the xdts_profile table by hand.
		selectQuery.getSelectColumnList().add("xdts_profile.url_");
		selectQuery.getSelectColumnList().add("xdts_profile.user_");
		selectQuery.getSelectColumnList().add("xdts_profile.driver");
		selectQuery.getSelectColumnList().add("xdts_profile.parameters_");
		selectQuery.getSelectColumnList().add(XdtsConstants.xdts_profile.product_id.tableColumnName());
		selectQuery.getSelectColumnList().add("xdts_profile.note_");
		selectQuery.getSelectColumnList().add("xdts_profile.connection_count");
		return selectQuery;
	}

}
