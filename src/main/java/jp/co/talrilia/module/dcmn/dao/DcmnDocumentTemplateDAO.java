/*
 * Stores document templates in the dcmn_document_template table and reads them back through the
 * dcmn_document_template__v1 view. A save pairs getUpdateColumnList with toValueList by position
 * and passes both to the persistence proxy's putEntity. A lookup builds a SELECT from
 * getSelectColumns01, runs it in the query-taking getDocumentTemplate and binds the first row with
 * the result-set overload. The update list, value list, select list and binding code share one
 * column order, so they must change together. A single instance is shared through getInstance.
 */
package jp.co.talrilia.module.dcmn.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.dcmn.model.DcmnDocumentTemplate;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;

public class DcmnDocumentTemplateDAO extends OrmAbstractDAO<DcmnDocumentTemplate>{

	/**
	 * Holder idiom: the JVM creates the instance when getInstance first touches this class, with
	 * no explicit locking.
	 */
	private static final class SingletonHolder {
		private static final DcmnDocumentTemplateDAO instance = new DcmnDocumentTemplateDAO();
	}
	/**
	 * The private constructor keeps getInstance the only access. Writes and deletes use the table
	 * name, and lookups select from the view.
	 */
	private DcmnDocumentTemplateDAO(){
		super(new DcmnDocumentTemplate[0]);
		setTableName("dcmn_document_template");
		setViewName("dcmn_document_template__v1");
	}
	public static DcmnDocumentTemplateDAO getInstance(){
		return SingletonHolder.instance;
	}
	//更新列リストの生成
	private List<String> getUpdateColumnList()throws Exception{
		// Built once and cached in the inherited field; later calls return the same list.
		if(updateColumnList != null) return updateColumnList;
		updateColumnList = new ArrayList<String>();
		updateColumnList.add("code");
		updateColumnList.add("name");
		updateColumnList.add("category_ids");
		updateColumnList.add("category_names");
		updateColumnList.add("note_");
		updateColumnList.add("file_resource_id");
		return updateColumnList;
	}
	/**
	 * Values must stay in the same order as getUpdateColumnList, because putEntity matches columns
	 * and values by position.
	 */
	public List<Object> toValueList(Object entity) throws Exception {
		List<Object> valueList = new ArrayList<Object>();
		DcmnDocumentTemplate documentTemplate = (DcmnDocumentTemplate)entity;
		valueList.add(documentTemplate.code);
		valueList.add(documentTemplate.name);
		valueList.add(documentTemplate.categoryIds);
		valueList.add(documentTemplate.categoryNames);
		valueList.add(documentTemplate.note);
		valueList.add(documentTemplate.fileResourceId);
		return valueList;
	}
	/**
	 * The ORM common columns come first, then the business columns in binding order. With alias
	 * "t" each column reads " ,t.code"; with an empty alias it is just " ,code".
	 */
	public String getSelectColumns01(String tableAlias)throws Exception{
		String columnSeparator = null;
		if(BsStringUtil.isEmpty(tableAlias)){
			columnSeparator = " ,";
		}
		else{
			columnSeparator = " ," + tableAlias + ".";
		}
		//ルート選択列文字列生成 (id)
		String selectColumns =
			getPersistenceProxy().createCommonSelectPhrase(getEntityClass(), tableAlias) +
			(columnSeparator + "code") +
			(columnSeparator + "name") +
			(columnSeparator + "category_ids") +
			(columnSeparator + "category_names") +
			(columnSeparator + "note_") +
			(columnSeparator + "file_resource_id");
		return selectColumns;
	}
	/**
	 *　更新処理
	 */
	public void putDocumentTemplate(DtsSession dtsSession, DcmnDocumentTemplate documentTemplate)throws Exception{
		List<String> columnList = getUpdateColumnList();
		List<Object> valueList = toValueList(documentTemplate);
		// The entity itself also goes to putEntity, together with the column and value lists.
		getPersistenceProxy().putEntity(dtsSession, getTableName(), columnList, valueList, documentTemplate);
	}
	/**
	 * 削除処理
	 */
	public int deleteDocumentTemplate(DtsSession dtsSession, int documentTemplateId) throws Exception {
		// The count from the proxy's delete is returned unchanged to the caller.
		return getPersistenceProxy().physicalDeleteByEntityId(dtsSession, getTableName(), documentTemplateId);
	}
	/**
	 * 結果セット値バインド
	 * */
	public void getDocumentTemplate(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, DcmnDocumentTemplate documentTemplate)throws Exception{
		SqlContext sqlContext = dtsSession.getSqlContext();
		/**
		 * ORMデータモデルバインド
		 */
		getPersistenceProxy().transResultset(dtsSession, rs, columnIndex, documentTemplate);
		/**
		 * 業務フィールドバインド
		 */
		documentTemplate.code = rs.getString(columnIndex);
		// These reads, starting with code on the line above, share one columnIndex after
		// transResultset's ORM fields, so their order must match getSelectColumns01.
		documentTemplate.name = rs.getString(columnIndex);
		documentTemplate.categoryIds = rs.getString(columnIndex);
		documentTemplate.categoryNames = rs.getString(columnIndex);
		documentTemplate.note = rs.getString(columnIndex);
		documentTemplate.fileResourceId = rs.getLong(columnIndex);
	}

	/**
	 * データ検索
	 *
	 */
	public DcmnDocumentTemplate getDocumentTemplate(DtsSession dtsSession, String query)throws Exception{
		// Stays null when the query returns no row, so callers must handle a null result.
		DcmnDocumentTemplate documentTemplate = null;
		//ステートメントを生成します
		SqlStatement stmt= dtsSession.getConnection().createStatement();
		try{
			//SQL検索実行
			SqlResultSet rs = stmt.executeQuery(query);

			//結果セットから値を取得します
			if(rs.next()){
				// Only the first row is bound, starting from a fresh column index; any further
				// rows are ignored.
				BsInteger columnIndex = new BsInteger();
				documentTemplate = new DcmnDocumentTemplate();
				getDocumentTemplate(dtsSession, rs, columnIndex, documentTemplate);
			}
			//結果セットを閉じます
			rs.close();
		}
		catch(Exception ex){
			throw ex;
		}
		finally{
			//ステートメントを閉じます
			stmt.close();
		}
		return documentTemplate;

	}
	/**
	 * 　データID検索
	 */
	public DcmnDocumentTemplate getDocumentTemplate(DtsSession dtsSession, int documentTemplateId)throws Exception{
		//SQL編集
		String query = "SELECT " + getSelectColumns01(null) +
			" FROM " + getViewName() +
			getPersistenceProxy().createDataIdWhereClause(documentTemplateId);
		// Selects all columns from the view, filtered by the proxy's data-ID where clause.
		return getDocumentTemplate(dtsSession, query);
	}
	/**
	 * 　コード検索
	 */
	public DcmnDocumentTemplate getDocumentTemplateByCode(DtsSession dtsSession, String documentTemplateCode)throws Exception{
		SqlContext sqlContext = dtsSession.getSqlContext();
		//SQL編集
		String query = "SELECT " + getSelectColumns01(null) +
			" FROM " + getViewName() +
			" WHERE code" + sqlContext.toCondition_string("=", documentTemplateCode);
		// The condition text comes from the session's SQL context, which builds the comparison for
		// the given code.
		return getDocumentTemplate(dtsSession, query);
	}


}
