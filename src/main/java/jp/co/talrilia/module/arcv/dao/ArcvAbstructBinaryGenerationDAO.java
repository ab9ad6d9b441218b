/*
 * Maps binary ids to generation records. Each record names a data source and a table and covers an
 * inclusive id range from binary_id_strat to binary_id_end. ArcvAbstractBinaryDAO calls
 * getByBinaryId_Cash before every read, write or delete to send the work to the right table.
 * geList returns all generations ordered by the start of their range.
 */
package jp.co.talrilia.module.arcv.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.arcv.model.ArcvBinaryGeneration;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;

/**
 * バイナリーデータ世代取得
 */
public class ArcvAbstructBinaryGenerationDAO extends OrmAbstractDAO<ArcvBinaryGeneration> {

	public ArcvAbstructBinaryGenerationDAO() {
		super(new ArcvBinaryGeneration[0]);
	}

	/** インデックスList */
	protected List<GenerationIndex> generationIndexList = new ArrayList<>();
	/**
	 * 対象テーブルの取得
	 * 
	 * @param dtsSession
	 * @param binaryId
	 * @return
	 * @throws Exception
	 */
	protected ArcvBinaryGeneration getByBinaryId(DtsSession dtsSession, long binaryId)
			throws Exception {

		// Both bounds are inclusive: with ranges 1 to 1000 and 1001 to 2000, id 1000 matches only
		// the first range.
		String query = "SELECT " + getPersistenceProxy().createSelectColumnPhrase(getEntityClass())
				+ " FROM " + getTableName()
				+ " WHERE binary_id_strat <= " + binaryId
				+ " AND binary_id_end >= " + binaryId;

		return getEntity(dtsSession, query);
	}

	public List<ArcvBinaryGeneration> geList(final DtsSession dtsSession) throws Exception {

		dtsSession.getSqlContext();

		String query = "SELECT " + getPersistenceProxy().createSelectColumnPhrase(getEntityClass())
				+ " FROM " + getTableName()
				+ " ORDER BY binary_id_strat";

		return getEntityList(dtsSession, query);
	}

	/**
	 * binaryId指定BINARY世代を取得-キャッシュ付き.<br>
	 * 対象BINARYに対応する世代管理レコードをIndexに取得します。<br>
	 * 
	 * @param dtsSession
	 * @param binaryId
	 * @param required:true で対象レコードが存在しない場合、例外
	 * @return
	 * @throws Exception
	 */
	public ArcvBinaryGeneration getByBinaryId_Cash(final DtsSession dtsSession, long binaryId, boolean required)
			throws Exception {

		// Queries the database on every call, even for an id that was looked up before.
		ArcvBinaryGeneration binaryGeneration = getByBinaryId(dtsSession, binaryId);
		if (binaryGeneration != null) {
			generationIndexList.add(new GenerationIndex(binaryGeneration));
		} else {
			// With required false, a missing range returns null and the caller must handle it;
			// ArcvAbstractBinaryDAO always passes true.
			if (required) {
				// 対象レコードは存在しません。
				String msg = BsWords.getInstance().$_does_not_exists(getTableName() + ":binaryId=" + binaryId);
				throw new Exception(msg);
			}
		}
		return binaryGeneration;
	}

	/**
	 * 世代管理キャッシュクラス.<br>
	 * 
	 */
	class GenerationIndex {
		public GenerationIndex(ArcvBinaryGeneration binaryGeneration) {
			this.binaryGeneration = binaryGeneration;
		}

		ArcvBinaryGeneration binaryGeneration;
	}

}
