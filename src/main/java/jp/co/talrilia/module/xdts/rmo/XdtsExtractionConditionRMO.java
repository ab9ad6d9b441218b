/*
 * Serves remote calls that store, delete, fetch, copy and build extraction conditions. Each call
 * reads its inputs from the request of an RmiRmoArgument and adds its output to that argument's
 * response. Storage goes through the XdtsExtractionConditionDAO singleton using the caller's
 * DtsSession. put and copy both pass names through createName, which keeps names unique within one
 * data source. createBySql and createByTable return the built condition inside a BsResult, and
 * this class does not save it.
 */
package jp.co.talrilia.module.xdts.rmo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.etc.util.EtcEnumStrUtil;
import jp.co.talrilia.etc.util.EtcWordUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.dao.XdtsExtractionConditionDAO;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.server.XdtsServerUtil;
import jp.co.talrilia.module.xdts.server.XdtsSessionFactoryManager;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

public class XdtsExtractionConditionRMO extends RmiAbstractRMO {

	/**
	 * Each constant's name is also the name of a public method in this class, and getMethodName
	 * returns it unchanged, so renaming one side means renaming the other.
	 */
	public static enum Method implements RmiRemoteMethod {
		put, delete, getById, getList, copy, createBySql, createByTable,

		;

		public String getMethodName() {
			return name();
		}
	}

	/**
	 * The prefix for generated names is the word for extraction condition followed by a hyphen;
	 * put and copy pass it to createName.
	 */
	String namePrefix = BsWords.getInstance().extractionCondition + "-";

	/***
	 * 保存.
	 *
	 * @param rmoArg
	 *            Request : XdtsExtractionCondition<br/>
	 * 
	 *            Respons : 結果
	 * @throws Exception
	 */
	public void put(RmiRmoArgument rmoArg) throws Exception {

		XdtsExtractionCondition extractionCondition = (XdtsExtractionCondition) rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);

		// 保存
		extractionCondition.name = BsStringUtil.strip(extractionCondition.name);
		// The name is stripped and the group reformed before any save, so the stored row and
		// createName's duplicate check both see the cleaned values.
		extractionCondition.group = XdtsUtil.reformPath(extractionCondition.group);
		// This first save comes before naming so that createName gets the id this save leaves on
		// the entity. That id is used both for a generated name and to recognise the entity's own
		// row as no conflict.
		XdtsExtractionConditionDAO.getInstance().putEntity(dtsSession, extractionCondition);

		// 名前を自動生成・重複を回避
		extractionCondition.name = createName(dtsSession, extractionCondition.dataSourceId, extractionCondition.id, extractionCondition.name, this.namePrefix);

		// 名前込みの情報で保存
		XdtsExtractionConditionDAO.getInstance().putEntity(dtsSession, extractionCondition);

		getLogger().debug(XdtsUtil.createInfo(extractionCondition));

		rmoArg.getRespons().addData(extractionCondition);
	}

	/***
	 * 削除.
	 *
	 * @param rmoArg
	 *            Request : Collection<Long> entityIdCollection<br/>
	 * 
	 *            Respons : 結果
	 * @throws Exception
	 */
	public void delete(RmiRmoArgument rmoArg) throws Exception {
		@SuppressWarnings("unchecked")
		Collection<Long> entityIdCollection = (Collection<Long>) rmoArg.getRequest().getData();
		DtsSession dtsSession = rmoArg.getDtsSession(this);

		// One instance is reused for every id, and only its id field is set before each delete.
		XdtsExtractionCondition extractionCondition = new XdtsExtractionCondition();
		// cnt sums what deleteEntity returns for each id, so an empty collection yields 0.
		int cnt = 0;
		for (Long entityId : entityIdCollection) {
			extractionCondition.id = entityId;
			cnt += XdtsExtractionConditionDAO.getInstance().deleteEntity(dtsSession, extractionCondition);
		}

		rmoArg.getRespons().addData(cnt);
	}

	/***
	 * IDでエンティティの取得.
	 *
	 * @param rmoArg
	 *            Request : long entityId<br/>
	 * 
	 *            Respons : 結果
	 * @throws Exception
	 */
	public void getById(RmiRmoArgument rmoArg) throws Exception {
		long entityId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		XdtsExtractionCondition extractionCondition = XdtsExtractionConditionDAO.getInstance().getById(dtsSession, entityId);
		rmoArg.getRespons().addData(extractionCondition);
	}

	/***
	 * リストの取得.
	 *
	 * @param rmoArg
	 *            Request : long dataSourceId データソースID<br/>
	 * 
	 *            Respons : 結果
	 * @throws Exception
	 */
	public void getList(RmiRmoArgument rmoArg) throws Exception {
		long dataSourceId = rmoArg.getRequest().getDataAsLong();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		List<XdtsExtractionCondition> extractionConditionList = XdtsExtractionConditionDAO.getInstance().getList(dtsSession, dataSourceId);
		rmoArg.getRespons().addData(extractionConditionList);
	}

	/***
	 * コピー.
	 *
	 * @param rmoArg
	 *            Request : long dataSourceId データソースID<br/>
	 *            Request : Collection<Integer> extractionConditionIdCollection<br/>
	 *            Request : String group<br/>
	 * 
	 *            Respons : 結果
	 * @throws Exception
	 */
	public void copy(RmiRmoArgument rmoArg) throws Exception {
		// The three reads follow the order of the documented request items: data source id, then
		// the id collection, then the group.
		long dataSourceId = rmoArg.getRequest().getDataAsLong();
		@SuppressWarnings("unchecked")
		Collection<Integer> extractionConditionIdCollection = (Collection<Integer>) rmoArg.getRequest().getData();
		String group = rmoArg.getRequest().getDataAsString();
		DtsSession dtsSession = rmoArg.getDtsSession(this);

		List<XdtsExtractionCondition> extractionConditionList = new ArrayList<>();
		for (int extractionConditionId : extractionConditionIdCollection) {
			XdtsExtractionCondition extractionCondition = XdtsExtractionConditionDAO.getInstance().getById(dtsSession, extractionConditionId);

			// An id of -1 marks the copy as new, so createName treats an existing row with the
			// same name as a conflict unless that row's id is also -1.
			extractionCondition.id = -1;// new
			extractionCondition.dataSourceId = dataSourceId;
			extractionCondition.group = group;
			extractionCondition.name = createName(dtsSession, extractionCondition.dataSourceId, extractionCondition.id, extractionCondition.name, this.namePrefix);

			XdtsExtractionConditionDAO.getInstance().putEntity(dtsSession, extractionCondition);
			extractionConditionList.add(extractionCondition);
		}

		rmoArg.getRespons().addData(extractionConditionList);
	}

	/**
	 * Returns a name that is free within dataSourceId. An empty input becomes namePrefix plus
	 * entityId, so id 42 gives the prefix followed by 42. While a row with another id holds the
	 * candidate, the base name is taken from EtcWordUtil.getBaseName, or from the original name
	 * when that is empty. EtcEnumStrUtil.toElement(tryCnt) is then appended for tryCnt 1, 2, 3 and
	 * so on, until a lookup finds no other holder.
	 */
	public String createName(DtsSession dtsSession, long dataSourceId, long entityId, String origName, String namePrefix) throws Exception {
		// 名前が入力されていなければ自動的につける
		if (BsStringUtil.isEmpty(origName)) {
			origName = namePrefix + entityId;
		}
		String newName = BsStringUtil.toStringNotNull(origName);

		String baseName = null;
		int tryCnt = 0;
		while (true) {
			XdtsExtractionCondition extractionCondition = XdtsExtractionConditionDAO.getInstance().getByName(dtsSession, dataSourceId, newName);
			// A match with the same id is the entity itself, for example when it is re-saved with
			// an unchanged name, so it counts as no conflict.
			if (extractionCondition == null || extractionCondition.id == entityId) {
				return newName;
			}

			// The base name is computed once, from the original name rather than the last
			// candidate, so each suffix replaces the previous one instead of piling up.
			if (BsStringUtil.isEmpty(baseName)) {
				baseName = EtcWordUtil.getBaseName(origName);
				if (BsStringUtil.isEmpty(baseName)) {
					baseName = origName;
				}
			}
			tryCnt++;
			newName = baseName + EtcEnumStrUtil.toElement(tryCnt);
		}

	}

	/***
	 * SQLから作成.
	 *
	 * @param rmoArg
	 *            Request : long datasourceId<br/>
	 *            Request : String query<br/>
	 * 
	 *            Respons : BsResult userObject=XdtsExtractionCondition
	 * @throws Exception
	 */
	public void createBySql(RmiRmoArgument rmoArg) throws Exception {
		long dataSourceId = rmoArg.getRequest().getDataAsLong();
		String query = rmoArg.getRequest().getDataAsString();

		getLogger().debug("dataSourceId=" + dataSourceId + " query=" + query);

		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// The query runs against the data source named in the request. It uses a separate work
		// session, created from a factory looked up with the caller's session and closed by
		// try-with-resources.
		DtsSessionFactory dtsSessionFactory = XdtsSessionFactoryManager.getInstance().getSessionFactory(dtsSession, dataSourceId, false);
		try (DtsSession workSession = dtsSessionFactory.createSession(this)) {

			BsResult result = XdtsServerUtil.getInstance().createExtractionConditionBySql_L2(workSession, query, BsLogUtil.getDefaultLogger());
			// Only a successful result carries a condition, and it is stamped with the requested
			// data source id. An error result is still returned to the caller without throwing.
			if (result.hasError() == false) {
				XdtsExtractionCondition extractionCondition = (XdtsExtractionCondition) result.getUserObject();
				extractionCondition.dataSourceId = dataSourceId;
			}

			rmoArg.getRespons().addData(result);

		} catch (Exception e) {
			throw e;
		}
	}

	/***
	 * テーブルから作成.
	 *
	 * @param rmoArg
	 *            Request : long datasourceId<br/>
	 *            Request : String tableName<br/>
	 * 
	 *            Respons : BsResult userObject=XdtsExtractionCondition
	 * @throws Exception
	 */
	public void createByTable(RmiRmoArgument rmoArg) throws Exception {
		long dataSourceId = rmoArg.getRequest().getDataAsLong();
		String tableName = rmoArg.getRequest().getDataAsString();

		BsLogUtil.debug("dataSourceId=" + dataSourceId + " tableName=" + tableName);

		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// The condition is built for the named table with the caller's session, and the BsResult
		// goes back as is, errors included.
		BsResult result = XdtsServerUtil.getInstance().createExtractionConditionByTable(dtsSession, dataSourceId, tableName);
		rmoArg.getRespons().addData(result);
	}

}
