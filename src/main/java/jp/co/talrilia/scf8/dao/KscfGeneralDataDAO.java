/*
 * Builds and runs SQL for records whose columns come from an MmdModel rather than a fixed entity
 * class. Inserts pair each model field with the data object's value at the same index and hand the
 * SET pairs to the session's SqlContext, which renders the INSERT text. generalDataTransaction
 * updates a plain object's row matched on sy_oid and passes OrmGeneralData on to
 * generalDataTransaction2. That method takes a new sy_oid from a sequence, inserts a row holding
 * only that oid, and links the old oid to it. It then rewrites the object's system values and runs
 * an UPDATE built from the object. One shared instance is created lazily through a holder class.
 */
package jp.co.talrilia.scf8.dao;

import java.sql.Timestamp;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.common.OrmConstants;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.orm.dao.OrmSequenceDAO;
import jp.co.talrilia.orm.entity.OrmGeneralData;
import jp.co.talrilia.orm.persistence.OrmPersistenceAddition;
import jp.co.talrilia.orm.persistence.OrmPersistenceUtil;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSetClause;
import jp.co.talrilia.sql.model.SqlUpdateQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

/**
 * 汎用データDAOクラス
 * <p>
 * 通常のModelではなく、フレームワーク上でMMD（モデル定義情報）を元に、動的に取り扱うモデルのDAOオブジェクト
 *
 * @see jp.co.talrilia.base.mmd.MmdModel
 */
public class KscfGeneralDataDAO extends OrmAbstractDAO {

	/**
	 * コンストラクタ
	 */
	private KscfGeneralDataDAO(){
		super();
	}

	// シングルトンインスタンスを提供するクラス
	private static final class SingletonHolder {
		/**
		 * The JVM initializes this holder once, on first access from getInstance, so the DAO is
		 * not built until it is first requested.
		 */
		private static final KscfGeneralDataDAO instance = new KscfGeneralDataDAO();
	}

	/**
	 * シングルトンインスタンスの取得
	 *
	 * @return 本クラスのインスタンス
	 */
	public static KscfGeneralDataDAO getInstance() {
		return SingletonHolder.instance;
	}

	/** CRLF */
	protected String lineSep = BsStringUtil.CARRIAGE_RETURN_STR + BsStringUtil.LINE_FEED_STR;

	/**
	 * 新規登録SQL文を作成する。
	 *
	 * @param dtsSession DTSセッションオブジェクト
	 * @param mmdModel MMDモデルオブジェクト
	 * @param f_Object 汎用データオブジェクト
	 * @return SQL
	 * @throws Exception
	 */
	public String createInsertQuery(DtsSession dtsSession, MmdModel mmdModel, OrmGeneralData f_Object) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		SqlUpdateQuery updateQuery = new SqlUpdateQuery();
		updateQuery.tableName = mmdModel.tableName;

		/** SET句 */
		for(int i = 0; i < mmdModel.getFieldCount(); i ++) {
			MmdField mmdField = mmdModel.getField(i);
			Object value = f_Object.getValue(i);
			SqlSetClause setClause = new SqlSetClause(mmdField.columnName, value);
			updateQuery.addSetClause(setClause);
		}

		// Only the SQL text is returned; nothing is executed, which lets insert log the statement
		// before running it.
		return sqlContext.buildInsertQuery(updateQuery);
	}

	/**
	 * インサートを実行します。
	 *
	 * @param dtsSession DTSセッションオブジェクト
	 * @param mmdModel MMDモデルオブジェクト
	 * @param f_Object 汎用データオブジェクト
	 * @return INSERT件数
	 * @throws Exception
	 */
	public int insert(DtsSession dtsSession, MmdModel mmdModel, OrmGeneralData f_Object) throws Exception {
		String query = createInsertQuery(dtsSession, mmdModel, f_Object);

		BsLogUtil.debug("query=" + query);

		// The returned count is whatever the connection reports for the INSERT.
		int cnt = SqlUtil.executeUpdate(dtsSession.getConnection(), query);
		return cnt;
	}

	/**
	 * UPDATEは行いません。
	 *
	 * @see OrmAbstractDAO#update(DtsSession, Object)
	 */
	public void update(DtsSession dtsSession, Object obj) throws Exception {
	}

	/**
	 * 汎用データをトランザクションで更新します。
	 *
	 * @param dtsSession DTSセッションオブジェクト
	 * @param mmdModel MMDモデルオブジェクト
	 * @param obj 汎用データオブジェクト
	 * @throws Exception
	 */
	public void generalDataTransaction(DtsSession dtsSession, MmdModel mmdModel, Object obj) throws Exception {
		SqlUpdateQuery updateQuery = new SqlUpdateQuery();
		updateQuery.tableName = mmdModel.tableName;

		/** SET句 */
		if(obj instanceof OrmGeneralData == false) {
			getPersistenceProxy().createCommonSetPhrase(updateQuery, obj);
			for(int i = 0; i < mmdModel.getFieldCount(); i ++) {
				MmdField mmdField = mmdModel.getField(i);
				if(OrmConstants.isSystemColumn(mmdField.columnName) == false) {
					Object valueObject = MmdUtil.getValue(mmdField, obj);
					updateQuery.addSetClause( new SqlSetClause(mmdField.columnName, valueObject));
				}
			}
			// WHERE句
			MmdField oidField = mmdModel.getFieldByColumnName("sy_oid");
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			// SqlUtil.toWhere formats the operator and value according to the column's SQL type;
			// the result is appended directly after the column name.
			whereElement.setFormula("sy_oid" + SqlUtil.toWhere("=", MmdUtil.getValue(oidField, obj), oidField.sqlTypeId));
			updateQuery.addWhereElement(whereElement);
			String query = dtsSession.getSqlContext().buildUpdateQuery(updateQuery);
			BsLogUtil.debug("query=" + query);
			// The affected-row count is not returned on this path.
			SqlUtil.executeUpdate(dtsSession.getConnection(), query);
		}
		else {
			// OrmGeneralData carries its own model, so the mmdModel argument is not used on this
			// branch.
			OrmGeneralData orm = (OrmGeneralData)obj;
			generalDataTransaction2(dtsSession, orm);
		}
	}

	/**
	 * 汎用データをトランザクションで更新します。
	 *
	 * @param dtsSession DTSセッションオブジェクト
	 * @param f_Object 汎用データオブジェクト
	 * @throws Exception
	 */
	public void generalDataTransaction2(DtsSession dtsSession, OrmGeneralData f_Object) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		SqlUpdateQuery updateQuery = new SqlUpdateQuery();
		updateQuery.tableName = f_Object.getModel().tableName;

		// 新しいsyoidを取得する
		String dataName = MmdUtil.createTableColumnName( f_Object.getModel().tableName , "sy_oid" );
		// The old oid is read before it is overwritten below; it must be a non-null Number because
		// intValue is called on it.
		Number oid = (Number) f_Object.getValue("sy_oid");
		int newOid = OrmSequenceDAO.getInstance().generateNumber_int(dtsSession, dataName);

		// 新しいsyoidの仮登録をする
		OrmPersistenceUtil.insertNewRecord(dtsSession, f_Object.getModel().tableName, "sy_oid", newOid);

		// 取得したものはsyoidから辿れるようにしておく
		OrmPersistenceAddition.updateNextObjectId(dtsSession, f_Object.getModel().tableName, oid.intValue(), newOid);

		// 上書きする
		f_Object.setValue("sy_oid", newOid);
		// From here on the object refers to the new oid, and its sy_noid is set to -1.
		f_Object.setValue("sy_noid", -1);

		// システムカラムを直接設定する
		f_Object.setValue("sy_timestamp", new java.sql.Timestamp(BsTimeUtil.createCalendar().getTimeInMillis()));

		// 〔id〕が0以下の場合は採番して直接設定する
		if( f_Object.getModel().getFieldByColumnName("id") != null ){
			// The id value must be a non-null Number. For example, an id of 0 or -5 is replaced by
			// the next number from the table's id sequence, while an id of 12 is kept.
			Number dataId = (Number)f_Object.getValue( "id" );
			if(dataId.intValue() <= 0){
				int newDataId =
					OrmSequenceDAO.getInstance().generateNumber_int(dtsSession,
						MmdUtil.createTableColumnName(f_Object.getModel().tableName, "id")
					);
				f_Object.setValue("id", newDataId);
			}
		}

		// SET句
		getPersistenceProxy().createCommonSetPhrase(updateQuery, f_Object);
		for(int i = 0; i < f_Object.getModel().getFieldCount(); i ++) {
			MmdField mmdField = f_Object.getModel().getField(i);
			Object valueObject = f_Object.getValue(i);
			if(OrmConstants.isSystemColumn( mmdField.columnName ) == false){
				updateQuery.addSetClause( new SqlSetClause(mmdField.columnName, valueObject) );
			}
		}
		// WHERE句
		getPersistenceProxy().createWhereClause(f_Object, updateQuery);

		String query = sqlContext.buildUpdateQuery(updateQuery);

		BsLogUtil.debug("query=" + query);

		// The statement is closed in finally whether or not the update fails; any exception
		// propagates unchanged.
		SqlStatement stmt = dtsSession.getConnection().createStatement();
		try {
			stmt.executeUpdate(query);
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			stmt.close();
		}
	}

	/**
	 * WHERE句の文字列を作成します。（static版）
	 *
	 * @param compare 比較演算子
	 * @param model MMDモデルオブジェクト
	 * @param field MMDフィールドオブジェクト
	 * @param obj 汎用データオブジェクト
	 * @return WHERE句の文字列
	 * @throws Exception
	 */
	public static String toWhere(String compare, MmdModel model, MmdField field, OrmGeneralData obj) throws Exception {
		// The value is found by the field's position in the model and then formatted the same way
		// as in generalDataTransaction.
		Object value = getValueObject(model, field, obj);
		return SqlUtil.toWhere(compare, value, field.sqlTypeId);
	}

	/**
	 * 値を取得します。（static版）
	 *
	 * @param model MMDモデルオブジェクト
	 * @param field MMDフィールドオブジェクト
	 * @param obj 汎用データオブジェクト
	 * @return 値
	 * @throws Exception
	 */
	public static Object getValueObject(MmdModel model, MmdField field, OrmGeneralData obj) throws Exception {
		// The index is looked up by fieldName, not by column name, so obj must hold its values in
		// the model's field order.
		int index = model.getFieldIndexByName(field.fieldName);
		return obj.getValue(index);
	}
}
