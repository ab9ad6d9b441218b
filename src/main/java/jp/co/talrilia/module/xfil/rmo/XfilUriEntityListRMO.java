/*
 * Answers a remote "list" request for entries of the xfil_entity table. It reads an
 * XfilAnalysisCondition from the request and fills one SqlSelectQuery with the WHERE conditions
 * and row limit, the FROM clause, the selected columns and the ORDER BY columns. It then has the
 * session's SqlContext render the SQL and passes the task to ScfSqlUtil.generalListNew. Every
 * builder qualifies columns with the shared tableNameAlias field. The crawler filter in
 * parseCondition and the join in getFromClause both depend on crawlerId > 0, so they appear
 * together.
 */
package jp.co.talrilia.module.xfil.rmo;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilTagUtil;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.server.XfilServerUtil;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf3.server.ScfSqlServerTask;
import jp.co.talrilia.sql.SqlConditionParser;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

public class XfilUriEntityListRMO extends RmiAbstractRMO {
	
	/**
	 * The single constant's name, returned by getMethodName, is the same as the name of the list
	 * method below.
	 */
	public enum Method implements RmiRemoteMethod {
		list;
		public String getMethodName() {
			return this.name();
		}
	}
	
	String tableName = XfilConstants.TableName.xfil_entity.name();
	/**
	 * The alias is the plain table name, so qualified columns read like xfil_entity.id.
	 * getFromClause declares no alias, so changing this value alone would give names the FROM
	 * clause cannot resolve.
	 */
	String tableNameAlias = tableName;
	
	public XfilUriEntityListRMO() {
	}
	
	public void list(RmiRmoArgument rmoArg) throws Exception {
		
		// The request data is cast directly, so any other payload type throws ClassCastException
		// before a session is created.
		XfilAnalysisCondition analysisCondition = (XfilAnalysisCondition)rmoArg.getRequest().getData();
		
		DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this);
		
		ScfSqlServerTask sqlServerTask = ScfSqlUtil.createSqlServerTask(rmoArg, dtsSessionWk);
		
		// SQLテーブル構造をもとにSQL組み立て用のfrom / where句を作成する
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		// The four builders all write into the same selectQuery, and the SQL is rendered only
		// after all of them have run.
		parseCondition(sqlServerTask.dtsSession, selectQuery, analysisCondition);
		getFromClause(selectQuery, analysisCondition, tableName);
		setColumnNameList(sqlServerTask.dtsSession.getSqlContext(), selectQuery, analysisCondition);
		setOrderByPhrase(sqlServerTask.dtsSession.getSqlContext(), selectQuery, analysisCondition);
		
		//SQL文を作成
		sqlServerTask.query = sqlServerTask.dtsSession.getSqlContext().buildSelectQuery(selectQuery);
		
		// The task gets the same column and condition lists the SQL was built from, so the listing
		// lines up with the query.
		sqlServerTask.tableColumnNameList = selectQuery.getSelectColumnList();
		sqlServerTask.tableContext.setConditionList(selectQuery.getConditionList());
		
		ScfSqlUtil.generalListNew(sqlServerTask, this);
	}
	
	/// 検索条件をもとにSQL組み立て用のwhere句を作成する
	public void parseCondition(DtsSession dtsSession, SqlSelectQuery selectQuery, XfilAnalysisCondition analysisCondition) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		SqlConditionParser conditionParser = XfilUtil.createConditionParser(sqlContext);
		
		//グループID
		if (analysisCondition.indexGroupId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(tableNameAlias + ".index_group_id = " + analysisCondition.indexGroupId);
			selectQuery.addWhereElement(whereElement);
		}
		//クローラID
		if (analysisCondition.crawlerId > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula("xfil_crawl.crawler_id = " + analysisCondition.crawlerId);
			selectQuery.addWhereElement(whereElement);
		}
		//登録日時
		if (analysisCondition.registrationPeriodStart > 0 || analysisCondition.registrationPeriodEnd > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(sqlContext.toCondition_period_date(tableName + ".add_timestamp", analysisCondition.registrationPeriodStart, analysisCondition.registrationPeriodEnd));
			selectQuery.addWhereElement(whereElement);
		}
		//拡張子
		if (!BsStringUtil.isEmpty(analysisCondition.fileExtention)) {
			// parseCondition1 may return null for input it turns into no condition, and in that
			// case the extension filter is left out.
			SqlWhereElement whereElement = conditionParser.parseCondition1(sqlContext, tableNameAlias + ".extention_", analysisCondition.fileExtention, null, false);
			if (whereElement != null) {
				whereElement.setLogical_AND();
				selectQuery.addWhereElement(whereElement);
			}
		}
		//キーワード
		if (!BsStringUtil.isEmpty(analysisCondition.keyword)) {
			SqlWhereElement keywordElement = new SqlWhereElement();
			keywordElement.setLogical_AND();
			//フォルダ
			SqlWhereElement whereElement = conditionParser.parseCondition1(sqlContext, tableNameAlias + ".directory_", analysisCondition.keyword, null, false);
			if (whereElement != null) {
				whereElement.setLogical_OR();
				keywordElement.whereElementList.add(whereElement);
			}
			//ファイル名
			whereElement = conditionParser.parseCondition1(sqlContext, tableNameAlias + ".name_", analysisCondition.keyword, null, false);
			if (whereElement != null) {
				whereElement.setLogical_OR();
				keywordElement.whereElementList.add(whereElement);
			}
			//フルテキスト
			whereElement = conditionParser.parseCondition1(sqlContext, tableNameAlias + ".text_full", analysisCondition.keyword, null, false);
			if (whereElement != null) {
				whereElement.setLogical_OR();
				keywordElement.whereElementList.add(whereElement);
			}
			//タグ
			StringBuilder sb = new StringBuilder();
			//タグはOR条件
			List<String> wordList = BsCsvUtil.parseCsvRow(analysisCondition.keyword, false);
			for (int i = 0; i < wordList.size(); i++) {
				String word = wordList.get(i);
				if (i > 0) {
					sb.append(" OR ");
				}
				sb.append(sqlContext.func_Lower(tableNameAlias + ".tag"));
				sb.append(sqlContext.toKeyword(XfilTagUtil.toKeyword(word)));
			}
			// The builder stays empty when the CSV parse gives no words, and then no tag condition
			// is added.
			if (!BsStringUtil.isEmpty(sb)) {
				whereElement = new SqlWhereElement();
				whereElement.setLogical_OR();
				whereElement.setFormula("(" + sb + ")");
				keywordElement.whereElementList.add(whereElement);
			}
			
			selectQuery.addWhereElement(keywordElement);
		}
		//ファイルのみ
		if (analysisCondition.isFile) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(tableNameAlias + ".child_count < 0");
			selectQuery.addWhereElement(whereElement);
		}
		//フォルダのみ
		if (analysisCondition.isDirectory) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(tableNameAlias + ".child_count >= 0");
			selectQuery.addWhereElement(whereElement);
		}
		
		//ファイル作成日時
		if (analysisCondition.fileCreationPeriodStart > 0 || analysisCondition.fileCreationPeriodEnd > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(sqlContext.toCondition_period_date(tableNameAlias + ".creation_timestamp", analysisCondition.fileCreationPeriodStart, analysisCondition.fileCreationPeriodEnd));
			selectQuery.addWhereElement(whereElement);
		}
		//ファイル更新日時
		if (analysisCondition.fileModifiedPeriodStart > 0 || analysisCondition.fileModifiedPeriodEnd > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(sqlContext.toCondition_period_date(tableNameAlias + ".last_modified_timestamp", analysisCondition.fileModifiedPeriodStart, analysisCondition.fileModifiedPeriodEnd));
			selectQuery.addWhereElement(whereElement);
		}
		//ファイルアクセス日時
		if (analysisCondition.fileAccessPeriodStart > 0 || analysisCondition.fileAccessPeriodEnd > 0) {
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			whereElement.setFormula(sqlContext.toCondition_period_date(tableNameAlias + ".last_access_timestamp", analysisCondition.fileAccessPeriodStart, analysisCondition.fileAccessPeriodEnd));
			selectQuery.addWhereElement(whereElement);
		}
		//存在しないもののみ
		if (analysisCondition.missingOnly) {
			//条件追加
			SqlWhereElement whereElement = new SqlWhereElement();
			whereElement.setLogical_AND();
			// Only rows whose inspection_status equals the Existence.False value are kept.
			whereElement.setFormula(tableNameAlias + ".inspection_status = " + BsConstants.Existence.False.value);
			selectQuery.addWhereElement(whereElement);

		}
		//上限件数
		if (analysisCondition.rowLimit > 0) {
			selectQuery.rowLimit = analysisCondition.rowLimit;
		}
	}
	
	//SELECT句
	public void setColumnNameList(SqlContext sqlContext, SqlSelectQuery selectQuery, XfilAnalysisCondition analysisCondition) throws Exception {
		// Columns are added in a fixed order, and optional ones are inserted in the middle. With
		// no flags set, tag is the 6th column. With fullTextColumnEnabled it moves to 7th, because
		// text_beginning comes after size_.
		List<String> selectColumnNameList = new ArrayList<String>();
		
		selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "id"));
		selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "index_group_id"));
		//フォルダフィールド名
		selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "directory_"));
		//ファイル名フィールド名
		selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "name_"));
		//ファイルサイズ
		selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "size_"));
		if (analysisCondition.fullTextColumnEnabled) {
			//フルテキスト
			selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "text_beginning"));
		}
		if (analysisCondition.resolutionColumn) {
			//解像度
			selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "width"));
			selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "height"));
		}
		if (analysisCondition.videoLengthColumn) {
			//再生時間
			selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "duration_millis"));
		}
		// The thumbnail count only decides whether the column is selected. Its value is not used
		// here.
		if (analysisCondition.thumbnailCnt > 0) {
			//サムネイル
			selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "thumbnail_files"));
		}
		//タグ
		selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "tag"));
		//検査状態
		selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "inspection_status"));
		//登録日時
		if (analysisCondition.registrationDateTimeColumn) {
			selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "add_timestamp"));
		}
		//ファイル属性
		if (analysisCondition.fileAttributeColumn) {
			selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "creation_datetime"));
			selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "last_modified_datetime"));
			selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "last_access_datetime"));
			selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "owner"));
		}
		// error_1 is always selected, and it is always the last column.
		selectColumnNameList.add(sqlContext.createTableColumnName(tableNameAlias, "error_1"));
		
		selectQuery.getSelectColumnList().addAll(selectColumnNameList);
	}
	
	//SQLテーブル構造をもとにSQL組み立て用のfrom句を作成する
	public void getFromClause(SqlSelectQuery selectQuery, XfilAnalysisCondition analysisCondition, String tableName) throws Exception {
		
		// The returned value is ignored, and setFromClause below replaces the FROM clause
		// completely.
		selectQuery.getFromClause();
		
		StringBuilder sb = new StringBuilder();
		sb.append(tableName);
		// The join is added only together with the crawler_id WHERE condition. That condition
		// still drops rows with no matching crawl, because a NULL crawler_id never equals the id.
		if (analysisCondition.crawlerId > 0) {
			sb.append(" LEFT JOIN xfil_crawl ON xfil_crawl.id = crawl_id");
		}
		
		selectQuery.setFromClause(sb.toString());
	}
	
	//SQLテーブル構造をもとにSQL組み立て用のorder by句を作成する
	public void setOrderByPhrase(SqlContext sqlContext, SqlSelectQuery selectQuery, XfilAnalysisCondition analysisCondition) throws Exception {
		// displayOrder is mapped to a DAO Mode, and each of its orderBy columns is qualified with
		// the alias and appended in the Mode's order.
		XfilUriEntityDAO.Mode daoMode = XfilServerUtil.getInstance().toDaoMode(analysisCondition.displayOrder);
		for (String columnName : daoMode.orderBy) {
			selectQuery.getOrderByList().add(sqlContext.createTableColumnName(tableNameAlias, columnName));
		}
	}
}
