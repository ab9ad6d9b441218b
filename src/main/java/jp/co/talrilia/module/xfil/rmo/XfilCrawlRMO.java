/*
 * Remote-callable crawl operations: each public method takes an RmiRmoArgument, reads its request
 * data and writes its outcome to the response. fileCrawl starts a prepared crawl task on its own
 * thread and registers it with the task manager. The D&D pair hands out decreasing ids and queues
 * dropped files under a crawl record built in memory. deleteMissing removes missing-file rows and
 * their thumbnails one by one. list builds a SELECT over xfil_crawl joined to xfil_crawler and
 * hands it to the shared listing routine.
 */
package jp.co.talrilia.module.xfil.rmo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilCrawlDAO;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.model.XfilCrawl;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.module.xfil.model.XfilFileCrawlUnit;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.server.XfilFileCrawlTask;
import jp.co.talrilia.module.xfil.server.XfilFileHandlerManager;
import jp.co.talrilia.module.xfil.server.XfilServerUtil;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;
import jp.co.talrilia.task.TskCallableUnit;
import jp.co.talrilia.task.TskTaskManager;

public class XfilCrawlRMO extends RmiAbstractRMO {

	/**
	 * メソッドリスト
	 */
	public enum Method implements RmiRemoteMethod {
		/** ファイルクロール */
		fileCrawl,

		/** クロールIDの生成 */
		createCrawlerIdForDnD,

		/** ファイルクロール(D&D用) */
		fileCrawl_DnD,

		/** クロール対象となる所在不明データの削除 */
		deleteMissing,

		/** 一覧 */
		list;

		/**
		 * The remote name is the constant's own name, so each constant must be spelled exactly
		 * like the method it names, for example fileCrawl_DnD.
		 */
		@Override
		public String getMethodName() {
			return this.name();
		}
	}

	/**
	 * ファイルクロール
	 *
	 * @param rmoArg		引数
	 * @throws Exception	例外
	 */
	public void fileCrawl(RmiRmoArgument rmoArg) throws Exception {

		// 引数の読み取り
		long crawlerId = rmoArg.getRequest().getDataAsLong();

		// On success, the prepared crawl task comes back as the result's user object.
		BsResult result = XfilServerUtil.getInstance().fileCrawl(crawlerId);

		if (result.hasError() == false) {

			// The task is only read when the result has no error, and it is expected to be an
			// XfilFileCrawlTask.
			XfilFileCrawlTask task = (XfilFileCrawlTask) result.getUserObject();

			ExecutorService executorService = Executors.newCachedThreadPool();
			// The future is stored on the task so that the task and its future can be registered
			// together below.
			task.future = executorService.submit(task);
			// Shutting down right after submit lets the submitted crawl run to completion but
			// takes no new work, so the pool's threads end once the crawl finishes.
			executorService.shutdown();

			TskCallableUnit callableUnit = new TskCallableUnit(task, task.future);
			// Registration lets the task manager track the running crawl through its future.
			TskTaskManager.getInstance().addCallableUnit(callableUnit);

		}

		// The result is returned in both cases, so the caller must check hasError.
		rmoArg.getRespons().addData(result);
	}

	// クローリングの識別子(D&D用)
	long crawlerIdForDnD = 0;

	/**
	 * クロールIDの生成(D&D用)
	 *
	 * @param rmoArg		引数
	 * @throws Exception	例外
	 */
	public void createCrawlerIdForDnD(RmiRmoArgument rmoArg) throws Exception {
		// The counter starts at 0 and is decremented before use, so the first id handed out is -1,
		// then -2, and so on. These ids never collide with the positive ids that the crawlerId
		// filter in parseCondition matches.
		crawlerIdForDnD--;

		getLogger().debug("crawlerIdForDnD=" + crawlerIdForDnD);
		// The counter is an instance field, so the hash code is logged to show which RMO instance
		// issued the id.
		getLogger().debug("hashCode=" + this.hashCode());

		rmoArg.getRespons().addData(crawlerIdForDnD);

	}

	/**
	 * ファイルクロール(D&D用)
	 *
	 * <pre>
	 * [pramaters]
	 *    [request]
	 *       [0]    List<XfilUriEntity>  対象ファイル
	 *       [1]    XfilCrawler          パラメータ
	 *
	 * [response]
	 *
	 * </pre>
	 *
	 * @param rmoArg		引数
	 * @throws Exception	例外
	 */
	public void fileCrawl_DnD(RmiRmoArgument rmoArg) throws Exception {

		// 引数の読み取り
		@SuppressWarnings("unchecked")
		List<XfilUriEntity> uriEntityList = (List<XfilUriEntity>) rmoArg.getRequest().getData();

		XfilCrawler crawler = (XfilCrawler) rmoArg.getRequest().getData();

		// dummy Crawl
		XfilCrawl crawl = new XfilCrawl();
		// The crawl record takes the crawler's id both as its own id and as its crawlerId, tying
		// every queued unit to this crawler.
		crawl.id = crawler.id;
		crawl.crawlerId = crawler.id;

		// The crawler and the crawl are registered with the handler manager before any unit is
		// queued, so both are in place when the units are taken from the queue.
		XfilFileHandlerManager.getInstance().update(crawler);

		XfilFileHandlerManager.getInstance().update(crawl);

		// キューに追加
		for (int i = 0; i < uriEntityList.size(); i++) {

			XfilUriEntity uriEntity = uriEntityList.get(i);

			getLogger().info("uriEntity.name=" + uriEntity.name);

			XfilFileCrawlUnit crawlUnit = new XfilFileCrawlUnit();
			crawlUnit.crawler = crawler;
			crawlUnit.crawl = crawl;
			crawlUnit.uriEntity = uriEntity;

			// Each file becomes one unit, and all units share the same crawler and crawl objects.
			XfilServerUtil.getInstance().crawlQueue.offer(crawlUnit);

			// The group gets one task per drop, not one per file. An empty list queues nothing and
			// adds no task.
			if (i == 0) {
				XfilServerUtil.getInstance().dnDProcessingTaskGroup.addTask(); // D&Dの処理中を開始
			}
		}

	}

	/**
	 * クロール対象の所在不明レコードを[xfil_uri_entity]テーブルから削除する
	 *
	 * @param rmoArg
	 * @throws Exception
	 */
	public void deleteMissing(RmiRmoArgument rmoArg) throws Exception {

		// 削除対象のcrawlIdを受け取る
		long crawlId = rmoArg.getRequest().getDataAsLong();
		getLogger().info("deleteCrawl:.crawlId=" + crawlId);

		BsResult result = new BsResult();
		try (DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this);) {

			dtsSessionWk.getConnection().setLendingTimeout(-1);

			// A null result means no crawl has this id, which leads to the error branch.
			XfilCrawl crawl = (XfilCrawl) XfilCrawlDAO.getInstance().getById(dtsSessionWk, crawlId, true);

			if (null != crawl) {

				XfilUriEntityDAO uriEntityDAO = XfilServerUtil.getInstance().getUriEntityDAO();

				// クロール対象の所在不明のレコードを取得
				Collection<String> extentions = null;
				String keyword = null;
				// Fetches this crawl's rows in missing mode; the remaining filters are left empty
				// or at -1.
				List<XfilUriEntity> missingEntities = uriEntityDAO.getList(dtsSessionWk, XfilUriEntityDAO.Mode.missing, -1, null, crawl.id, null, null, null, extentions, true, null, -1, false, keyword);
				getLogger().info("所在不明数=" + missingEntities.size());

				// loopの中で 削除処理
				for (int i = 0; i < missingEntities.size(); i++) {

					XfilUriEntity uriEntity = missingEntities.get(i);

					// サムネ消す
					XfilUtil.deleteTthumbnail(uriEntity, getLogger());

					// 所在不明 削除
					int deleteCnt = uriEntityDAO.deleteByCrawlId(dtsSessionWk, crawl.id, uriEntity.id, true);
					// Committing after each row keeps the deletions already done if a later one
					// throws.
					dtsSessionWk.commit();

					getLogger().debug("deleteCnt=" + deleteCnt);

				}

				// This final commit also runs when no rows were missing.
				dtsSessionWk.commit();

			} else {

				// エラーメッセージを出す
				result.addError(BsWords.getInstance().Target_object_does_not_exist);
			}

			// The response gets the result in both branches, and it holds an error only when the
			// crawl was not found.
			rmoArg.getRespons().addData(result);
		}
	}

	/**
	 * Used to qualify every column and condition built below, for example xfil_crawl.id.
	 */
	String tableName = XfilConstants.TableName.xfil_crawl.name();

	/**
	 * 一覧
	 *
	 * @param rmoArg		引数
	 * @throws Exception	例外
	 */
	public void list(RmiRmoArgument rmoArg)
			throws Exception {

		XfilAnalysisCondition analysisCondition = (XfilAnalysisCondition) rmoArg.getRequest().getData();

		// The session is handed to the server task created next, and later steps reach it through
		// sqlServerTask.dtsSession.
		DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this);

		ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg, dtsSessionWk);

		SqlSelectQuery selectQuery = new SqlSelectQuery();

		// 検索条件をparseする
		parseCondition(sqlServerTask.dtsSession, selectQuery, analysisCondition);

		// FROM句を組み立てる
		getFromClause(selectQuery, analysisCondition, tableName);

		// 取得するカラム名のリストを設定する
		setColumnNameList(sqlServerTask.dtsSession.getSqlContext(), selectQuery, analysisCondition);

		// ORDER BY句を設定する
		setOrderByPhrase(selectQuery);

		// Builds the SQL only after the WHERE, FROM, column and ORDER BY parts have all been set
		// above.
		sqlServerTask.query = sqlServerTask.dtsSession.getSqlContext().buildSelectQuery(selectQuery);
		// note SELECT *FROM の*部分に使う
		sqlServerTask.tableColumnNameList = selectQuery.getSelectColumnList();

		// The same WHERE elements are also passed to the table context along with the built query.
		sqlServerTask.tableContext.setConditionList(selectQuery.getConditionList());

		ScfSqlUtil.generalListNew(sqlServerTask, this);
	}

	/**
	 * 検索条件からWHERE句を組み立てる
	 *
	 * @param dtsSession	処理中のセッション
	 * @param selectQuery	組み立て中のクエリ
	 * @param condition		今回の検索条件
	 * @throws Exception	例外
	 */
	public void parseCondition(DtsSession dtsSession, SqlSelectQuery selectQuery, XfilAnalysisCondition condition)
			throws Exception {

		SqlContext sqlContext = dtsSession.getSqlContext();

		// クローラーId
		if (condition.crawlerId > 0) {
			// Only a positive crawlerId adds a filter. For example, 5 yields
			// "xfil_crawl.crawler_id = 5", while 0 or any negative value lists every crawler.
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(tableName + ".crawler_id = " + condition.crawlerId);
			selectQuery.addWhereElement(whereElement);
		}

		// 登録日時
		if (0 < condition.registrationPeriodStart || 0 < condition.registrationPeriodEnd) {
			// Either bound being positive adds the filter, and both bounds are passed on even when
			// one of them is 0.
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(sqlContext.toCondition_period_date(tableName + ".add_date_time", condition.registrationPeriodStart, condition.registrationPeriodEnd));
			selectQuery.addWhereElement(whereElement);

		}

		// クロール日時
		if (0 < condition.crawｌPeriodStart || 0 < condition.crawｌPeriodEnd) {
			// Same rule as the registration period, applied here to start_timestamp.
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(sqlContext.toCondition_period_date(tableName + ".start_timestamp", condition.crawｌPeriodStart, condition.crawｌPeriodEnd));
			selectQuery.addWhereElement(whereElement);
		}

	}

	/**
	 * SELECT * FROMの*の部分に当たるものをセットする
	 * 画面一覧に表示したいカラムをセットしていく
	 *
	 * @param sqlContext	クエリbuild用クラス
	 * @param selectQuery	取得クエリクラス
	 * @param condition		アナライズ条件クラス
	 * @throws Exception	例外
	 */
	public void setColumnNameList(SqlContext sqlContext, SqlSelectQuery selectQuery, XfilAnalysisCondition condition) throws Exception {

		List<String> selectColumnNameList = new ArrayList<String>();
		// Six xfil_crawl columns, each qualified with the table name, are appended to whatever is
		// already in the select list.
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "id"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "crawler_id"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "start_timestamp"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "end_timestamp"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "status_id"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableName, "note_"));

		selectQuery.getSelectColumnList().addAll(selectColumnNameList);

	}

	/**
	 * FROM句の構築を行う
	 *
	 * @param selectQuery	取得クエリクラス
	 * @param condition		アナライズ条件クラス
	 * @param tableName		起点テーブルの名前
	 * @throws Exception	例外
	 */
	public void getFromClause(SqlSelectQuery selectQuery, XfilAnalysisCondition condition, String tableName) throws Exception {

		selectQuery.getFromClause();

		StringBuilder sb = new StringBuilder();
		sb.append(tableName);

		// The LEFT JOIN keeps crawls whose crawler row is missing. The result reads "xfil_crawl
		// LEFT JOIN xfil_crawler ON xfil_crawler.id = xfil_crawl.crawler_id".
		sb.append(" LEFT JOIN xfil_crawler ON xfil_crawler.id = " + tableName + ".crawler_id");

		selectQuery.setFromClause(sb.toString());

	}

	/**
	 * ORDER BY句を設定する(id順)
	 */
	public void setOrderByPhrase(SqlSelectQuery selectQuery) {

		// No direction is given, so SQL sorts by id ascending.
		selectQuery.getOrderByList().add(tableName + ".id");
	}
}
