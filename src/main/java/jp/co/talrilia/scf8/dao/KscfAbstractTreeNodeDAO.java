/*
 * Stores tree nodes in a table, reads them back through a view, and keeps each node's code and
 * name paths and a separate ancestor table consistent with the parent links. Writes go through
 * putNode, which saves the row, checks that following parent links upward reaches a root without
 * looping, and then rewrites the paths of the node and its whole subtree. Reads build their SELECT
 * from the same column list the write side uses, so the order in getUpdateColumnList, toValueList
 * and the protected getNode must stay identical. makeTreePath rebuilds the ancestor table that
 * deleteNode uses to remove a subtree.
 */
package jp.co.talrilia.scf8.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.scf8.model.KscfGeneralTreeNode;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;

public class KscfAbstractTreeNodeDAO extends OrmAbstractDAO
{
	/**
	 * Table of ancestor-descendant pairs (start_id, end_id, path_length), filled by makeTreePath
	 * and read by deleteNode.
	 */
	public String treePathTableName;
	/**
	 * Separator placed between codes or short names when paths are built.
	 */
	public String sep = "/";

	//============================================================
	//============================================================
	public KscfAbstractTreeNodeDAO()
	{
	}

	//============================================================
	//============================================================
	protected List<String> getUpdateColumnList() throws Exception
	{
		// Built once and cached in the inherited updateColumnList field; later calls return the
		// same list.
		if(updateColumnList != null)
		{
			return updateColumnList;
		}

		updateColumnList = new ArrayList<String>();

		// Order matters: toValueList and the protected getNode read values in exactly this
		// sequence.
		updateColumnList.add("code");
		updateColumnList.add("name");
		updateColumnList.add("name_short");
		updateColumnList.add("code_path");
		updateColumnList.add("name_path");
		updateColumnList.add("import_id");
		updateColumnList.add("import_data_no");
		updateColumnList.add("note_");

		return updateColumnList;
	}

	//============================================================
	//============================================================
	protected List<Object> toValueList(Object entity) throws Exception
	{
  		List<Object> valueList = new ArrayList<Object>();

		// The entity must be a KscfGeneralTreeNode, or a ClassCastException is thrown. importId
		// and importDataNo are boxed because the list holds objects.
		KscfGeneralTreeNode treeNodeEntity = (KscfGeneralTreeNode)entity;

 		valueList.add(treeNodeEntity.code);
		valueList.add(treeNodeEntity.name);
		valueList.add(treeNodeEntity.nameShort);
		valueList.add(treeNodeEntity.codePath);
		valueList.add(treeNodeEntity.namePath);
		valueList.add(Integer.valueOf(treeNodeEntity.importId));
		valueList.add(Integer.valueOf(treeNodeEntity.importDataNo));
		valueList.add(treeNodeEntity.note);

		return valueList;
	}

	//============================================================
	//============================================================
	protected String getSelectColumns01(String tableAlias) throws Exception
	{
		String asTable = null;
		// With alias "t", each column is appended as ",t.code"; without an alias, as ",code".
		// These follow the common columns from the persistence proxy.
		if(BsStringUtil.isEmpty(tableAlias))
		{
			asTable = ",";
		}
		else
		{
			asTable = "," + tableAlias + ".";
		}

		StringBuilder sb = new StringBuilder();
		sb.append(getPersistenceProxy().createCommonSelectPhrase(KscfGeneralTreeNode.class, tableAlias));

		for(int i = 0; i < getUpdateColumnList().size(); i ++)
		{
			sb.append(asTable + getUpdateColumnList().get(i));
		}

		return sb.toString();
	}

	//============================================================
	//============================================================
	public void putNode(DtsSession dtsSession, KscfGeneralTreeNode treeNode) throws Exception
	{
		List<String> columnList = getUpdateColumnList();
   		List<Object> valueList = toValueList(treeNode);

   		// The row must be saved first, because updatePath reads this node back from the database
   		// to find its ancestors.
   		getPersistenceProxy().putEntity
		(
			  dtsSession
			, tableName
			, columnList
			, valueList
			, treeNode
		);

   		// The check walks ancestors starting from this node's in-memory parent id. updatePath then
   		// refreshes code_path and name_path for this node and every descendant.
   		checkTreeStruct(dtsSession, treeNode);

		updatePath(dtsSession, treeNode.getDataId());
	}

	//============================================================
	//============================================================
	public int deleteNode(DtsSession dtsSession, int treeNodeId) throws Exception
	{
		dtsSession.getSqlContext();

		int deletedCount = 0;

		// A node that is not found returns 0 without running the delete.
		KscfGeneralTreeNode treeNode = getNode(dtsSession, treeNodeId);
		if(treeNode == null)
		{
			return deletedCount;
		}

    	// Removes the node and every row listed as its descendant in the ancestor table.
    	// makeTreePath stores only paths of length 1 or more, so the node itself is matched by the
    	// separate id condition. The ancestor table must be current for the subtree to be
    	// complete.
    	String query = "DELETE "
		+ " FROM " + tableName
		+ " WHERE id IN ("
			+ " SELECT end_id"
			+ " FROM " + treePathTableName
			+ " WHERE start_id=" + treeNodeId
		+ " )"
		+ " OR id=" + treeNodeId;

    	SqlStatement stmt = dtsSession.getConnection().createStatement();
    	try
    	{
			deletedCount = stmt.executeUpdate(query);
    	}
    	catch(Exception ex)
    	{
    		throw ex;
    	}
    	finally
    	{
    		stmt.close();
    	}

		return deletedCount;
	}

	//============================================================
	//============================================================
	public void checkTreeStruct(DtsSession dtsSession, KscfGeneralTreeNode treeNode) throws Exception
	{
		// A node that names itself as parent is rejected before any query runs.
		if(treeNode.getDataId() == treeNode.getParentId())
		{
			throw new Exception("ノードIDと親ノードIDが同一値です。");
		}

		// The walk starts from a clone and then moves on to fetched parents; treeNode keeps the id
		// that each ancestor is compared against.
		KscfGeneralTreeNode treeNode1 = (KscfGeneralTreeNode)treeNode.clone();
		KscfGeneralTreeNode parentTreeNode;

 		// Walks up to the root, where a parent id of 0 or less ends the walk. It throws if the walk
 		// comes back to this node, as in a longer cycle such as A→B→A.
 		while(treeNode1.getParentId() > 0)
 		{
			// Each step costs one query, plus the child-count query inside getNode.
			parentTreeNode = getNode(dtsSession, treeNode1.getParentId());

			if(parentTreeNode == null)
			{
				throw new Exception("親ノード（id:" + treeNode1.getParentId() + "）が見つかりません。");
			}

			// Rejects a fetched row whose id differs from the parent id that was asked for.
			if(treeNode1.getParentId() != parentTreeNode.getDataId())
			{
				throw new Exception("ツリー構造が正しくありません。treeNode1.getParentDataId()=" + treeNode1.getParentId() + " parentTreeNode.getDataId()=" + parentTreeNode.getDataId());
			}

			if(parentTreeNode.getDataId() == treeNode.getDataId())
			{
				throw new Exception("ツリー構造が循環しています。id=" + treeNode.getDataId());
			}

			treeNode1 = parentTreeNode;
 		}
	}

	//============================================================
	//============================================================
	public KscfGeneralTreeNode getNode(DtsSession dtsSession, int nodeId, Class dataClass) throws Exception
	{
		dtsSession.getSqlContext();

		// The row comes from viewName, while writes go to tableName.
		String query = "SELECT " + getSelectColumns01(null)
			+ " FROM " + viewName
			+ " WHERE id=" + nodeId;

		KscfGeneralTreeNode treeNode = null;

    	SqlStatement stmt = dtsSession.getConnection().createStatement();
    	try
    	{
			SqlResultSet rs = stmt.executeQuery(query);
			// Only the first row is read; with no row the method returns null.
			if(rs.next())
			{
				BsInteger columnIndex = new BsInteger();
				// dataClass must be KscfGeneralTreeNode or a subclass, because the new instance is
				// cast to it.
				treeNode = (KscfGeneralTreeNode)BsReflectUtil.createInstance(dataClass);
				getNode(dtsSession, rs, columnIndex, treeNode);
			}

			rs.close();
    	}
    	catch(Exception ex)
    	{
    		throw ex;
    	}
    	finally
    	{
    		stmt.close();
    	}

		return treeNode;
	}

	//============================================================
	//============================================================
	public KscfGeneralTreeNode getNode(DtsSession dtsSession, int nodeId) throws Exception
	{
		return getNode(dtsSession, nodeId, KscfGeneralTreeNode.class);
	}

	//============================================================
	//============================================================
	protected void getNode(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex, KscfGeneralTreeNode treeNode) throws Exception
	{
		dtsSession.getSqlContext();

		// The common columns are read first, and the same columnIndex is passed to every read
		// below. These reads must therefore follow the order of getUpdateColumnList and
		// getSelectColumns01. childCount then costs one COUNT query per node read, including each
		// row of getChildNodeList.
		getPersistenceProxy().transResultset(dtsSession, rs, columnIndex, treeNode);

		treeNode.code = rs.getString(columnIndex);
		treeNode.name = rs.getString(columnIndex);
		treeNode.nameShort = rs.getString(columnIndex);
		treeNode.codePath = rs.getString(columnIndex);
		treeNode.namePath = rs.getString(columnIndex);
		treeNode.importId = rs.getInt(columnIndex);
		treeNode.importDataNo = rs.getInt(columnIndex);
		treeNode.note = rs.getString(columnIndex);

		//子ノード数をセット
		treeNode.childCount = getChildCount(dtsSession, treeNode.getDataId());
	}

	//============================================================
	//============================================================
	public KscfGeneralTreeNode getTreeNodeByCode(DtsSession dtsSession, int parentNodeId, String code, Class dataClass) throws Exception
	{
		SqlContext sqlContext = dtsSession.getSqlContext();

		int nodeId = -1;

		StringBuilder query = new StringBuilder(256);
		query.append
		(
			  "SELECT " + getSelectColumns01(null)
			+ " FROM " + viewName
			+ " WHERE code=" + sqlContext.toSet(code)
		);
		// The code goes through sqlContext.toSet before it is placed in the query. A negative
		// parentNodeId drops the parent condition, so the code is matched anywhere and the first
		// returned row wins; 0 or more restricts the match to children of that parent.
		if(parentNodeId >= 0)
		{
			query.append
			(
				  " AND parent_id=" + parentNodeId
			);
		}

		KscfGeneralTreeNode treeNode = null;

    	SqlStatement stmt = dtsSession.getConnection().createStatement();
    	try
    	{
			SqlResultSet rs = stmt.executeQuery(query.toString());
			if(rs.next())
			{
				BsInteger columnIndex = new BsInteger();
				treeNode = (KscfGeneralTreeNode)BsReflectUtil.createInstance(dataClass);
				getNode(dtsSession, rs, columnIndex, treeNode);
			}

			rs.close();
    	}
    	catch(Exception ex)
    	{
    		throw ex;
    	}
    	finally
    	{
    		stmt.close();
    	}

		return treeNode;
	}

	//============================================================
	//============================================================
	public List<KscfGeneralTreeNode> getTreePath(DtsSession dtsSession, int nodeId) throws Exception
	{
		List<KscfGeneralTreeNode> tmpList = new ArrayList<KscfGeneralTreeNode>();
		int tmpDataId = nodeId;

		KscfGeneralTreeNode treeNode;

		// Walks from the node up to the root and stops at a parent id of 0 or less; a nodeId of 0
		// or less gives an empty list. Example: node 7, whose parent is 3, whose parent is 0,
		// collects [7, 3], which is reversed to [3, 7], root first.
		while(tmpDataId > 0)
		{
			treeNode = getNode(dtsSession, tmpDataId);
			if(treeNode == null)
			{
				// A broken parent link stops the walk with an exception rather than returning a
				// partial path.
				throw new Exception("not found tmpDataId=" + tmpDataId);
			}

			tmpList.add(treeNode);
			tmpDataId = treeNode.getParentId();
		}

		List<KscfGeneralTreeNode> pathList = new ArrayList<KscfGeneralTreeNode>();
		BsCollectionUtil.reverse(tmpList, pathList);

		return pathList;
	}

	//============================================================
	//============================================================
	public List<KscfGeneralTreeNode> getChildNodeList(DtsSession dtsSession, int nodeId, Class dataClass) throws Exception
	{
		dtsSession.getSqlContext();

		StringBuilder query = new StringBuilder(256);
		// Children are returned sorted by code.
		query.append
		(
			  "SELECT " + getSelectColumns01(null)
			+ " FROM " + viewName
			+ " WHERE parent_id=" + nodeId
			+ " ORDER BY " + "code"
		);

		List<KscfGeneralTreeNode> treeNodeList = new ArrayList<KscfGeneralTreeNode>();

    	SqlStatement stmt = dtsSession.getConnection().createStatement();
    	try
    	{
			SqlResultSet rs = stmt.executeQuery(query.toString());
			BsInteger columnIndex = new BsInteger();
			while(rs.next())
			{
				// Reset for each row so that every row is read from its first column.
				columnIndex.value = 0;
				KscfGeneralTreeNode treeNode = (KscfGeneralTreeNode)BsReflectUtil.createInstance(dataClass);
				getNode(dtsSession, rs, columnIndex, treeNode);
				treeNodeList.add(treeNode);
			}

			rs.close();
    	}
    	catch(Exception ex)
    	{
    		throw ex;
    	}
    	finally
    	{
    		stmt.close();
    	}

    	return treeNodeList;
	}

	//============================================================
	//============================================================
	public int getChildCount(DtsSession dtsSession, int nodeId) throws Exception
	{
		dtsSession.getSqlContext();

		int resValue = 0;

		String query = "SELECT COUNT(*)"
			+ " FROM " + viewName
			+ " WHERE parent_id=" + nodeId;

    	SqlStatement stmt = dtsSession.getConnection().createStatement();
    	try
    	{
			SqlResultSet rs = stmt.executeQuery(query);
			if(rs.next())
			{
				// Stays 0 if the query returns no row.
				resValue = rs.getInt(1);
			}

			rs.close();
    	}
    	catch(Exception ex)
    	{
    		throw ex;
    	}
    	finally
    	{
    		stmt.close();
    	}

		return resValue;
	}

	//============================================================
	//============================================================
	public String createCodePath(List<KscfGeneralTreeNode> nodeList) throws Exception
	{
		StringBuilder sb = new StringBuilder(128);
		// Codes are joined with sep in list order: codes A, B, C give "A/B/C" with the default
		// separator. An empty list gives an empty string.
		for(int i = 0; i < nodeList.size(); i ++)
		{
			if(i > 0)
			{
				sb.append(sep);
			}

			KscfGeneralTreeNode treeNode = nodeList.get(i);
			sb.append(treeNode.code);
		}

		return sb.toString();
	}

	//============================================================
	//============================================================
	public String getCodePath(DtsSession dtsSession, int nodeId) throws Exception
	{
		List<KscfGeneralTreeNode> nodeList = getTreePath(dtsSession, nodeId);
		return createCodePath(nodeList);
	}

	//============================================================
	//============================================================
	public String createNamePath(List<KscfGeneralTreeNode> nodeList) throws Exception
	{
		StringBuilder sb = new StringBuilder(128);
		for(int i = 0; i < nodeList.size(); i ++)
		{
			if(i > 0)
			{
				sb.append(sep);
			}

			KscfGeneralTreeNode treeNode = nodeList.get(i);
			// Uses nameShort, not name, so name_path is built from short names.
			sb.append(treeNode.nameShort);
		}

		return sb.toString();
	}

	//============================================================
	//============================================================
	public String getNamePath(DtsSession dtsSession, int nodeId) throws Exception
	{
		List<KscfGeneralTreeNode> nodeList = getTreePath(dtsSession, nodeId);
		return createNamePath(nodeList);
	}

	//============================================================
	//============================================================
	public void updatePath(DtsSession dtsSession, int nodeId) throws Exception
	{
		SqlContext sqlContext = dtsSession.getSqlContext();

		//自分のパスを設定
		List<KscfGeneralTreeNode> nodeList = getTreePath(dtsSession, nodeId);
		// Ancestors are re-read from the database, so the stored rows of this node and its parents
		// must already be current.
		String codePath = createCodePath(nodeList);
		String namePath = createNamePath(nodeList);

		String query = "UPDATE " + tableName
			+ " SET"
			+ " code_path=" + sqlContext.toSet(codePath)
			+ ",name_path=" + sqlContext.toSet(namePath)
			+ " WHERE id=" + nodeId;

		int updateCount = 0;

    	SqlStatement stmt = dtsSession.getConnection().createStatement();
    	try
    	{
			updateCount = stmt.executeUpdate(query);
    	}
    	catch(Exception ex)
    	{
    		throw ex;
    	}
    	finally
    	{
    		stmt.close();
    	}

    	//子ノードのパスを再設定
    	List<KscfGeneralTreeNode> childNodeList = getChildNodeList(dtsSession, nodeId, KscfGeneralTreeNode.class);
    	// Recurses depth first through every descendant, and each one re-reads its full ancestor
    	// chain, so cost grows with subtree size times depth.
    	for(int i = 0; i < childNodeList.size(); i ++)
    	{
    		KscfGeneralTreeNode treeNode = childNodeList.get(i);

    		updatePath(dtsSession, treeNode.getDataId());
    	}
	}

	//============================================================
	//ツリーパスを作成する。
	//============================================================
	public void makeTreePath(DtsSession dtsSession) throws Exception
	{
		dtsSession.getSqlContext();

		String query;

    	SqlStatement stmt = dtsSession.getConnection().createStatement();
    	try
    	{
			// Rebuilds from scratch: the table is emptied first, so its contents are complete only
			// after the whole method finishes.
			query = " DELETE FROM " + treePathTableName;
		 	stmt.executeUpdate(query);

			//パス長が1のノードを生成
			query = " INSERT INTO " + treePathTableName + " (start_id, end_id, path_length)"
					+ " SELECT"
					+ " a.id"
					+ ",b.id"
					+ ",1"
			+ " FROM"
			+ " " + tableName + " AS a"
			+ "," + tableName + " AS b"
			+ " WHERE"
				+ " a.id = b.parent_id"
			;

			// Seeds one row of length 1 for every parent-child pair.
			stmt.executeUpdate(query);

			//パス長が1の上になるように生成
			query = " INSERT INTO " + treePathTableName + " (start_id, end_id, path_length)"
					+ " SELECT"
					+ " a.start_id"
					+ ",b.end_id"
					+ ",(A.path_length + 1)"
			+ " FROM"
			+ " " + treePathTableName + " AS a"
			+ "," + treePathTableName + " AS b"
			+ " WHERE"
				+ " a.end_id = b.start_id"
				+ " AND"
				+ " b.path_length = 1"
				+ " AND"
					+ " a.path_length = "
					+ "(SELECT MAX(path_length) FROM " + treePathTableName + ")"
			;

			// Each pass joins the longest paths found so far with one more parent-child edge,
			// adding paths one step longer, until a pass inserts nothing. Example: for 1→2→3 the
			// seed gives (1,2,1) and (2,3,1); the first pass adds (1,3,2); the second finds no
			// edge starting at 3 and ends the loop.
			while(true)
			{
				if(stmt.executeUpdate(query) == 0)
				{
					break;
				}
			}
    	}
    	catch(Exception ex)
    	{
    		throw ex;
    	}
    	finally
    	{
    		stmt.close();
    	}
	}
}
