/*
 * Manages the frwk_version table, which records schema versions, through one shared DAO instance.
 * Each row holds a version_id and the start and end timestamps of an update. getLatest returns the
 * row with the highest version_id. existTable and createTable let callers check for the table and
 * create it, with a primary index on version_id, before any version is read.
 */
package jp.co.talrilia.scf5.dao;

import java.sql.Types;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdIndex;
import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.scf5.model.ScfSchemaVersion;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

/**
 * フレームワーク(生成AP)用のスキーマバージョン管理DAO
 */
public class ScfSchemaVersionDAO extends OrmAbstractDAO<ScfSchemaVersion> {

	/**
	 * Holder idiom: the instance is created when SingletonHolder is first loaded, on the first
	 * getInstance call, and class initialisation makes that creation happen only once across
	 * threads.
	 */
	private static final class SingletonHolder {
		private static final ScfSchemaVersionDAO instance = new ScfSchemaVersionDAO();
	}

	/**
	 * Private, so the table name stays fixed to frwk_version and getInstance is the only way to
	 * obtain the DAO.
	 */
	private ScfSchemaVersionDAO() {
		super(new ScfSchemaVersion[0]);
		setTableName("frwk_version");
	}

	public static ScfSchemaVersionDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 最新のバージョンを返す。
	 */
	public ScfSchemaVersion getLatest(DtsSession dtsSession) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		selectQuery.getSelectColumnList().addAll(getColumnNameList(null));
		selectQuery.setFromClause(tableName);
		// Descending version_id combined with a one-row limit picks the highest version.
		selectQuery.getOrderByList().add("version_id DESC");
		selectQuery.rowLimit = 1L;
		String query = sqlContext.buildSelectQuery(selectQuery);
		return getEntity(dtsSession, query);
	}

	/**
	 * テーブルの存在チェックを行う。
	 */
	public boolean existTable(DtsSession dtsSession) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		return sqlContext.existTable(dtsSession.getConnection(),
				getTableName());
	}

	/**
	 * テーブルを作成する。
	 */
	public void createTable(SqlContext sqlContext, SqlConnection sqlConn)
			throws Exception {
		MmdModel mmdModel = new MmdModel();
		mmdModel.tableName = getTableName();

		MmdField mmdField = new MmdField();
		mmdField.columnName = "version_id";
		mmdField.sqlTypeId = Types.INTEGER;
		mmdModel.addField(mmdField);

		mmdField = new MmdField();
		mmdField.columnName = "update_start_timestamp";
		mmdField.sqlTypeId = Types.TIMESTAMP;
		mmdModel.addField(mmdField);

		mmdField = new MmdField();
		mmdField.columnName = "update_end_timestamp";
		mmdField.sqlTypeId = Types.TIMESTAMP;
		mmdModel.addField(mmdField);

		MmdIndex mmdIndex = new MmdIndex();
		// The index name is the table name plus "__k01", giving frwk_version__k01.
		mmdIndex.name = tableName + "__k01";

		MmdIndexElement indexElement = new MmdIndexElement(mmdModel
				.getField(0).columnName, 1, true);
		mmdIndex.indexElementList.add(indexElement);
		mmdModel.addIndex(mmdIndex);
		// The same index is marked as primary, which makes version_id the key.
		mmdModel.primaryIndexName = mmdIndex.name;

		sqlContext.createTable(sqlConn, mmdModel, true, SqlDefinitionCondition
				.createDefault(), getLogger());
		// The index is created after the table it belongs to.
		sqlContext.createIndex(sqlConn, mmdModel, getLogger());
	}

	/**
	 * テーブルを作成する。
	 */
	public void createTable(DtsSession dtsSession) throws Exception {
		createTable(dtsSession.getSqlContext(), dtsSession.getConnection());
	}
}
