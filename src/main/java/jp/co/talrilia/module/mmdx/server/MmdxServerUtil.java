/*
 * Server-side helper that turns table metadata into an MmdxModel and then stores, loads and
 * deletes such models through the model, field, index and index-field DAOs, all inside the
 * caller's DtsSession. putModel writes the model row before its fields and indexes. getModel
 * rebuilds a model from those tables, keyed by data source id and logical name. deleteModel
 * removes rows child-first. A single shared instance is reached through getInstance.
 */
package jp.co.talrilia.module.mmdx.server;

import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.mmdx.common.MmdxUtil3;
import jp.co.talrilia.module.mmdx.dao.MmdxFieldDAO;
import jp.co.talrilia.module.mmdx.dao.MmdxIndexDAO;
import jp.co.talrilia.module.mmdx.dao.MmdxIndexFieldDAO;
import jp.co.talrilia.module.mmdx.dao.MmdxModelDAO;
import jp.co.talrilia.module.mmdx.model.MmdxField;
import jp.co.talrilia.module.mmdx.model.MmdxIndex;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.context.SqlContext;

public class MmdxServerUtil {
	/**
	 * Holder-class idiom: the instance is built on the first getInstance call, and class
	 * initialization guarantees it is built only once even when first calls arrive concurrently.
	 */
	private static final class SingletonHolder{
		private static final MmdxServerUtil instance = new MmdxServerUtil();
	}
	
	private MmdxServerUtil(){
	}
	
	public static MmdxServerUtil getInstance(){
		return SingletonHolder.instance;
	}
	
	/**
	 * MmdModelからMmdxModel作成。<br>
	 * @param sqlConn SqlConnectionインスタンス
	 * @param tableName テーブル名
	 * @param getPrimaryKey 主キー情報の取得フラグ
	 * @param sqlContext SqlContextインスタンス
	 * @return Xmmd
	 * @throws Exception
	 */
	public MmdxModel createXmmdModel(SqlConnection sqlConn, String tableName, boolean getPrimaryKey, SqlContext sqlContext) throws Exception{
		
		// MMDの作成
		MmdModel mmdModel = sqlContext.createModelMetaData(sqlConn, tableName, true);
		
		// Xmmdの作成
		return MmdxUtil3.toXmmdModel(mmdModel);
	}
	
	/**
	 * Writes the model row first and its children after it. Each field is stamped with the model's
	 * dataSourceId and logicalName before it is stored, so getModel can later find it by that
	 * pair.
	 */
	public void putModel(BsLogger logger, DtsSession dtsSession, MmdxModel mdx) throws Exception {

		MmdxModelDAO.getInstance().putEntity(dtsSession, mdx);
		
		// フィールド
		for (int i=0; i < mdx.fieldList.size(); i++) {
			MmdxField mmdxField = mdx.fieldList.get(i);
			mmdxField.dataSourceId = mdx.dataSourceId;
			// A field's tableName receives the model's logical name, not a physical table name;
			// getModel passes mdx.logicalName to the field DAO's getList.
			mmdxField.tableName = mdx.logicalName;
		}
		MmdxFieldDAO.getInstance().putEntityCollection(dtsSession, mdx.fieldList);
		
		// インデックス
		for (MmdxIndex mmdxIndex : mdx.indexNameMap.values()) {
			// Indexes are stamped only with the data source id, and the whole value collection of
			// indexNameMap is then stored in one call.
			mmdxIndex.dataSourceId = mdx.dataSourceId;
			
		}
		MmdxIndexDAO.getInstance().putEntityCollection(dtsSession, mdx.indexNameMap.values());
		
		// インデックスフィールド
		for (MmdxIndex index : mdx.indexNameMap.values()) {
			
		}
		
	}
	
	/**
	 * Loads the model row by data source id and name, then its fields and indexes. Those two
	 * lookups use the loaded model's dataSourceId and logicalName rather than the arguments.
	 */
	public MmdxModel getModel(DtsSession dtsSession, long dataSourceId, String modelName) throws Exception {

		// モデル
		MmdxModel mdx = MmdxModelDAO.getInstance().getByName(dtsSession, dataSourceId, modelName);
		
		// フィールド
		List<MmdxField> filedList = MmdxFieldDAO.getInstance().getList(dtsSession, mdx.dataSourceId, mdx.logicalName);
		for (int i=0; i < filedList.size(); i++) {
			MmdxField mmdxField = filedList.get(i);
			// Fields are added in the order the DAO list returns them.
			mdx.addField(mmdxField);
		}
		
		// インデックス
		List<MmdxIndex> indexList = MmdxIndexDAO.getInstance().getList(dtsSession, mdx.dataSourceId, mdx.logicalName);
		for (int i=0; i < indexList.size(); i++) {
			MmdxIndex mmdxIndex = indexList.get(i);
			
			mdx.addIndex(mmdxIndex);
		}

		return mdx;
		
	}
	
	/**
	 * Deletes children before parents: index fields for each index, then indexes, fields and
	 * finally the model row, with each count written to the debug log. The index list has to be
	 * read before the indexes are deleted, because it supplies the index names for the index-field
	 * deletes.
	 */
	public void deleteModel(BsLogger logger, DtsSession dtsSession, long dataSourceId, String modelName) throws Exception {
		
		// インデックスフィールド
		List<MmdxIndex> indexList = MmdxIndexDAO.getInstance().getList(dtsSession, dataSourceId, modelName);
		for (int i=0; i < indexList.size(); i++) {
			MmdxIndex mmdxIndex = indexList.get(i);
			
			MmdxIndexFieldDAO.getInstance().deleteByIndexName(dtsSession, mmdxIndex.dataSourceId, mmdxIndex.indexName);
		}
		
		// インデックス
		long cnt = MmdxIndexDAO.getInstance().deleteByModelName(dtsSession, dataSourceId, modelName);
		BsLogUtil.debug("インデックス削除数=" + cnt);
		
		// フィールド
		cnt = MmdxFieldDAO.getInstance().deleteByModelName(dtsSession, dataSourceId, modelName);
		BsLogUtil.debug("フィールド削除数=" + cnt);
		
		// モデル
		cnt = MmdxModelDAO.getInstance().deleteByModelName(dtsSession, dataSourceId, modelName);
		BsLogUtil.debug("モデル削除数=" + cnt);
		
	}
}
