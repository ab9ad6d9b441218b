/*
 * Serves remote calls that store, look up, retag and delete URI entities, and that delete an index
 * group. Each handler casts the request data to what it expects and opens a DtsSession from
 * XfilServerUtil in try-with-resources, so the session is closed on every exit. It then works
 * through a DAO and adds its result to the response. Handlers that write call commit themselves;
 * the two lookup handlers never commit.
 */
package jp.co.talrilia.module.xfil.rmo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilIndexGroupDAO;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.model.XfilIndexGroup;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.server.XfilServerUtil;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf.server.ScfServerLogger;
import jp.co.talrilia.scf.server.ScfServerLoggerManager;

public class XfilUriEntityRMO extends RmiAbstractRMO {

	/**
	 * Each constant's name matches a public handler below, and getMethodName returns that name
	 * unchanged.
	 */
	public enum Method implements RmiRemoteMethod {
		putUriEntities,
		getUriEntities,
		getUriByPath,
		update,
		deleteEntities,
		deleteByIndexGroup,
		;
		@Override
		public String getMethodName() { return name(); };
	}

	public void putUriEntities(RmiRmoArgument arg) throws Exception {
		@SuppressWarnings("unchecked")
		Collection<XfilUriEntity> uriEntities = (Collection<XfilUriEntity>)arg.getRequest().getData();

		try ( DtsSession dtsSessionWk=XfilServerUtil.getInstance().createDtsSession(this) ; ) {
			XfilUriEntityDAO dao = XfilServerUtil.getInstance().getUriEntityDAO();
			// The same collection is put and then sent back, so the caller gets whatever state the
			// DAO leaves in those objects; commit comes after addData, and if it throws, the
			// exception leaves the method.
			dao.putEntityCollection(dtsSessionWk, uriEntities);
			arg.getRespons().addData(uriEntities);
			// *** commit
			dtsSessionWk.commit();
		}
	}

	public void getUriEntities(RmiRmoArgument arg) throws Exception {
		@SuppressWarnings("unchecked")
		Collection<Long> ids = (Collection<Long>)arg.getRequest().getData();
		try ( DtsSession dtsSessionWk=XfilServerUtil.getInstance().createDtsSession(this) ; ) {
			Map<Long, XfilUriEntity> uriEntities;
			XfilUriEntityDAO dao = XfilServerUtil.getInstance().getUriEntityDAO();
			// LinkedHashMap keeps the order of the requested ids. Ids with no stored entity are
			// skipped, and a repeated id keeps one entry, so an empty or all-missing request
			// returns an empty map.
			uriEntities = new LinkedHashMap<>();
			for (Long id: ids) {
				XfilUriEntity uriEntity= (XfilUriEntity)dao.getById(dtsSessionWk, id);
				if (uriEntity == null) {
					continue;
				}
				uriEntities.put(uriEntity.id, uriEntity);
			}
			arg.getRespons().addData(uriEntities);
		}
	}

	public void getUriByPath(RmiRmoArgument arg) throws Exception {
		XfilUriEntity wkEntity = (XfilUriEntity)arg.getRequest().getData();

		try ( DtsSession dtsSessionWk=XfilServerUtil.getInstance().createDtsSession(this) ; ) {
			XfilUriEntityDAO dao = XfilServerUtil.getInstance().getUriEntityDAO();
			// The request entity only carries query values: its indexGroupId, wrapped as a
			// one-element list, plus its directory and name select the matching entities.
			List<XfilUriEntity> uriEntityList = dao.getListByPath(dtsSessionWk, Arrays.asList(wkEntity.indexGroupId), wkEntity.directory, wkEntity.name);
			arg.getRespons().addData(uriEntityList);
		}
	}

	public void update(RmiRmoArgument arg) throws Exception {
		Long entityId = arg.getRequest().getDataAsLong();
		String tag = arg.getRequest().getDataAsString();

		try ( DtsSession dtsSessionWk=XfilServerUtil.getInstance().createDtsSession(this) ; ) {
			XfilUriEntityDAO dao = XfilServerUtil.getInstance().getUriEntityDAO();
			XfilUriEntity uriEntity= (XfilUriEntity)dao.getById(dtsSessionWk, entityId);
			// Only the tag changes; the entity is loaded and written back in the same session and
			// committed before the updated object is returned.
			uriEntity.tag = tag;

			dao.putEntity(dtsSessionWk, uriEntity);
			// *** commit
			dtsSessionWk.commit();

			arg.getRespons().addData(uriEntity);
		}
	}

	public void deleteEntities(RmiRmoArgument arg) throws Exception {
		@SuppressWarnings("unchecked")
		Collection<Long> iEntityIds = (Collection<Long>)arg.getRequest().getData();

		// 削除結果
		BsResult result = new BsResult();

		try ( DtsSession dtsSessionWk=XfilServerUtil.getInstance().createDtsSession(this) ; ) {
			XfilUriEntityDAO dao = XfilServerUtil.getInstance().getUriEntityDAO();

			List<Long> entityIdList = new ArrayList<>();

			for (Long entityId: iEntityIds) {
				XfilUriEntity uriEntity= (XfilUriEntity)dao.getById(dtsSessionWk, entityId);

				if (uriEntity == null) {
					String msg = BsWords.getInstance().Object_not_found("entityId="+entityId);
					getLogger().debug(msg);
					// A missing id does not stop the loop; its message is logged at debug and
					// recorded in result.
					result.addError(msg);
					continue;
				}

				int updateCnt= dao.deleteById(dtsSessionWk, uriEntity.id);
				getLogger().debug("uriEntity.id="+uriEntity.id+" updateCnt="+updateCnt);
				// Commit runs once per deleted id, so deletions made before a later failing id
				// stay committed. Only ids with a positive delete count reach the response, and a
				// thumbnail is removed only after its commit.
				if (updateCnt >0) {
					// *** put commit
					dtsSessionWk.commit();

					entityIdList.add(entityId);

					XfilUtil.deleteTthumbnail(uriEntity, getLogger());
				}
			}

			arg.getRespons().addData(entityIdList);
		}
	}

	public void deleteByIndexGroup(RmiRmoArgument arg) throws Exception {
		long id = (long)arg.getRequest().getDataAsLong();
		String lhId = (String)arg.getRequest().getObject("lhId");
		// lhId selects the ScfServerLogger that deleteIndex writes to.
		ScfServerLogger l = ScfServerLoggerManager.getInstance().getLogger(lhId);

		try ( DtsSession dtsSessionWk=XfilServerUtil.getInstance().createDtsSession(this) ; ) {
			// 戻り値結果
			BsResult result = new BsResult();

			XfilIndexGroup iIndexGroup = (XfilIndexGroup)XfilIndexGroupDAO.getInstance().getById(dtsSessionWk, id, true);

			result.setUserObject(result);
			// Either the deleteIndex result is merged into result or an error is recorded; in both
			// cases the BsResult itself is the response data.
			if (iIndexGroup != null) {
				// *** インデックス削除
				BsResult r = XfilServerUtil.getInstance().deleteIndex(dtsSessionWk, iIndexGroup.id, l);
				result.addResult(r);
			} else {
				// 対象のオブジェクトが存在しない
				result.addError(BsWords.getInstance().Target_object_does_not_exist);
			}

			arg.getRespons().addData(result);
		}
	}
}
