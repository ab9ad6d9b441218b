/*
 * Manages the word master of a data source profile: importing it from CSV, exporting it to CSV,
 * listing stored words and replacing them in bulk. The handlers touch two stores: rows kept
 * through XdtsWordDAO under the profile id, and the word map and mmdFieldMap held by that
 * profile's session factory from XdtsSessionFactoryManager. Import and bulk replace change both,
 * export reads only the in-memory maps, and getWordList reads only stored rows. Because the maps
 * belong to the profile's factory, changes made here are seen by later calls on the same profile.
 */
package jp.co.talrilia.module.xdts.rmo;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.datasource.util.DtsWordManagerImpl;
import jp.co.talrilia.etc.model.EtcWord;
import jp.co.talrilia.etc.util.EtcWordUtil;
import jp.co.talrilia.module.xdts.common.XdtsWordUtil;
import jp.co.talrilia.module.xdts.dao.XdtsWordDAO;
import jp.co.talrilia.module.xdts.server.XdtsSessionFactoryManager;
import jp.co.talrilia.module.xdts.server.XdtsTempProc;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

/**
 * 単語管理RMO
 */
public class XdtsWordRMO extends RmiAbstractRMO {
	//------------------------------------------------------------
	// Method
	//------------------------------------------------------------
	/** RMIメソッド */
	public static enum Method implements RmiRemoteMethod {
		importCsv,
		exportCsv,
		getWordList,
		putWordCollection
		;
		@Override
		public String getMethodName() {
			// The remote name is the constant's own name, matching the handler method of the same
			// spelling.
			return name();
		}
	}

	//------------------------------------------------------------
	// importCsv
	//------------------------------------------------------------
	/**
	 * データソースに対し単語をCSVファイルから一括インポート
	 */
	public void importCsv(RmiRmoArgument rmoArg) throws Exception {
		long profileId = rmoArg.getRequest().getDataAsLong();
		String filePath = rmoArg.getRequest().getDataAsString();
		boolean dataClear = rmoArg.getRequest().getDataAsBoolean();
		getLogger().info("importCsv:dataSourceId=" + profileId + " filePath=" + filePath + " dataClear=" + dataClear);

		// インポートファイルパス
		File file = new File(filePath);

		// セッション
		DtsSession dtsSessionMain = rmoArg.getDtsSession(this);

		// SessionFactory取得
		DtsSessionFactory sessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(dtsSessionMain, profileId, false);
		// The cast to DtsWordManagerImpl is needed to reach its wordMap field, which the CSV
		// loader fills in place.
		DtsWordManagerImpl wordManager = (DtsWordManagerImpl)sessionFactory.wordManager;

		// データクリア確認
		if (dataClear) {
			// With dataClear both in-memory maps and the stored rows are emptied first; without
			// it, CSV entries are loaded on top of what the maps already hold.
			wordManager.wordMap.clear();
			sessionFactory.mmdFieldMap.clear();
			// 既存削除
			int deleteCnt = XdtsWordDAO.getInstance().deleteByProfileId(dtsSessionMain, profileId);
			getLogger().info("deleteCnt=" + deleteCnt);
		}

		// CSVからロード
		XdtsWordUtil.loadWordCsv(wordManager.wordMap, sessionFactory.mmdFieldMap, file);

		// EtcWordに変換
		XdtsTempProc tmpProc = new XdtsTempProc();
		// The list is built from the whole maps, not only the rows just read, so without dataClear
		// it also holds earlier words and the imported count reported below is that total.
		List<EtcWord> etcWordList = tmpProc.toEtcWordList(wordManager.wordMap, sessionFactory.mmdFieldMap, profileId);
		getLogger().debug("etcWordList.size()=" + etcWordList.size());

		// 永続化
		getLogger().info("Putting words...");
		XdtsWordDAO.getInstance().putEntityCollection(dtsSessionMain, etcWordList);
		// The commit is made here, after the optional delete and the insert on the same session.
		dtsSessionMain.commit();

		// 結果出力
		BsResult result = new BsResult();
		result.addInfo(String.format(BsWords.getInstance().$_items_imported, etcWordList.size()));
		rmoArg.getRespons().addData(result);
	}

	//------------------------------------------------------------
	// exportCsv
	//------------------------------------------------------------
	/**
	 * データソースの単語をCSVファイルへ一括エクスポート
	 */
	public void exportCsv(RmiRmoArgument rmoArg) throws Exception {
		long profileId = rmoArg.getRequest().getDataAsLong();
		String filePath = rmoArg.getRequest().getDataAsString();
		getLogger().info("exportCsv:dataSourceId=" + profileId + " filePath=" + filePath);

		// セッション
		DtsSession dtsSessionMain = rmoArg.getDtsSession(this);

		// SessionFactory取得
		DtsSessionFactory sessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(dtsSessionMain, profileId, false);
		DtsWordManagerImpl wordManager = (DtsWordManagerImpl)sessionFactory.wordManager;

		// 出力先ファイル
		File destFile = new File(filePath);

		// Export is built from the factory's in-memory maps rather than stored rows, and the count
		// reported is the table's row count.
		BsTableModel tableModel = XdtsWordUtil.createTable(wordManager.wordMap, sessionFactory.mmdFieldMap);
		XdtsTempProc tmpProc = new XdtsTempProc();
		tmpProc.createCsvFile(tableModel, destFile);

		// 結果出力
		BsResult result = new BsResult();
		result.addInfo(String.format(BsWords.getInstance().$_items_exported, tableModel.getRowCount()));
		rmoArg.getRespons().addData(result);
	}

	//------------------------------------------------------------
	// getWordList
	//------------------------------------------------------------
	/**
	 * データソースに紐づく単語マスタ一覧の取得
	 */
	public void getWordList(RmiRmoArgument rmoArg) throws Exception {
		long profileId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		List<EtcWord> wordList = XdtsWordDAO.getInstance().getListByProfileId(dtsSession, profileId);
		rmoArg.getRespons().addData(wordList);
	}

	//------------------------------------------------------------
	// putWordCollection
	//------------------------------------------------------------
	/**
	 * データソース紐付単語群の一括永続化
	 * <p>既存データは削除後に追加
	 */
	public void putWordCollection(RmiRmoArgument rmoArg) throws Exception {
		long profileId = rmoArg.getRequest().getDataAsLong();

		Collection<EtcWord> wordCollection = (Collection)rmoArg.getRequest().getData();
		Collection<MmdField> filedCollection = (Collection)rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);

		// 1 - 削除
		int cnt = XdtsWordDAO.getInstance().deleteByProfileId(dtsSession, profileId);
		BsLogUtil.debug("既存データ削除数=" + cnt);

		// 2 - 永続化
		XdtsWordDAO.getInstance().putEntityCollection(dtsSession, wordCollection);
		BsLogUtil.debug("永続化数=" + wordCollection.size());

		// 3 - 単語マップ更新
		DtsSessionFactory sessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(dtsSession, profileId, false);

		DtsWordManager wordManager = sessionFactory.wordManager;

		// The profile factory's word manager is reset from the same collection so the in-memory
		// words follow what was just stored.
		EtcWordUtil.setWordCollection(wordManager, wordCollection);

		// 4 - mmdfieldの構築
		Map<String, Map<String, MmdField>> mmdFieldMap = sessionFactory.mmdFieldMap;
		for(MmdField mmdfield : filedCollection) {
			// 5 - テーブル名、列名をすべて小文字に変換
			mmdfield.tableColumnName = mmdfield.tableColumnName.toLowerCase();

			// Each field gets its own one-entry map under its lowercased name, replacing any inner
			// map already held for that name, so two fields whose names differ only in case leave
			// just the later one.
			Map<String, MmdField> singleFieldMap = new HashMap<>();
			singleFieldMap.put("cccccccccccccccC", mmdfield);
			mmdFieldMap.put(mmdfield.tableColumnName, singleFieldMap);
		}
	}
}
