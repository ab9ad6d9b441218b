/*
 * Proxy for URI entity records stored behind XfilUriEntityRMO. The batch calls putUriEntities,
 * getUriEntities and deleteEntities each send one request. The single-item helpers putUriEntity
 * and getUriEntity wrap one value in a list and reuse a batch call, so one entity still costs one
 * round trip. Unlike the other stubs, these requests take their method names from each Method
 * constant's name() rather than getMethodName(). deleteByIndexGroup breaks the direct-invoke
 * pattern by handing its request to an HswgProcessingPane.
 */
package jp.co.talrilia.module.xfil.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.rmo.XfilUriEntityRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;
import jp.co.talrilia.scf4.swg.HswgProcessingPane;

public class XfilUriEntityStub extends ScfAbstractStub<XfilUriEntity> {

	private static final class SingletonHolder {
		private static final XfilUriEntityStub instance = new XfilUriEntityStub();
	}

	private XfilUriEntityStub() {
	}

	public static XfilUriEntityStub getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * The collection is sent as a single request value, and the response is cast to a list of
	 * XfilUriEntity without checking its elements.
	 */
	@SuppressWarnings("unchecked")
	public List<XfilUriEntity> putUriEntities(Collection<XfilUriEntity> uriEntityCollection) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilUriEntityRMO.class.getName());
		rmiReq.setMethodName(XfilUriEntityRMO.Method.putUriEntities.name());
		rmiReq.addData(uriEntityCollection);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		List<XfilUriEntity> uriEntityList = (List<XfilUriEntity>) rmiRes.getData();
		return uriEntityList;
	}

	/**
	 * Wraps the entity in a one-element list and returns the first element of the batch result
	 * rather than the argument. Any fields filled in remotely therefore appear only on the
	 * returned object.
	 */
	public XfilUriEntity putUriEntity(XfilUriEntity uriEntity) throws Exception {
		List<XfilUriEntity> uriEntityList = new ArrayList<XfilUriEntity>();
		uriEntityList.add(uriEntity);
		List<XfilUriEntity> savedUriEntityList = putUriEntities(uriEntityList);
		return BsCollectionUtil.getFirst(savedUriEntityList);
	}

	@SuppressWarnings("unchecked")
	public Map<Long, XfilUriEntity> getUriEntities(Collection<Long> entityIdCollection) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilUriEntityRMO.class.getName());
		rmiReq.setMethodName(XfilUriEntityRMO.Method.getUriEntities.name());
		rmiReq.addData(entityIdCollection);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		Map<Long, XfilUriEntity> uriEntityIdMap = (Map<Long, XfilUriEntity>) rmiRes.getData();
		return uriEntityIdMap;
	}

	/**
	 * For id 42, this sends the list [42] and looks up key 42 in the returned map. The long is
	 * boxed to Long so it matches the map's Long keys, and an id absent from the map gives null.
	 */
	public XfilUriEntity getUriEntity(long uriEntityId) throws Exception {
		List<Long> uriEntityIdList = new ArrayList<Long>();
		uriEntityIdList.add(uriEntityId);
		Map<Long, XfilUriEntity> uriEntityIdMap = getUriEntities(uriEntityIdList);
		return uriEntityIdMap.get(uriEntityId);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getUriByPath(XfilUriEntity uriEntity) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilUriEntityRMO.class.getName());
		rmiReq.setMethodName(XfilUriEntityRMO.Method.getUriByPath.name());
		rmiReq.addData(uriEntity);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		List<T> entityList = (List<T>) rmiRes.getData();
		return entityList;
	}

	/**
	 * Two values travel in the request, the id first and then the tag; nothing comes back to the
	 * caller.
	 */
	public void update(long entityId, String tag) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilUriEntityRMO.class.getName());
		rmiReq.setMethodName(XfilUriEntityRMO.Method.update.name());
		rmiReq.addData(entityId);
		rmiReq.addData(tag);

		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

	/**
	 * The returned id list is taken from the response as is. Compare it with the input collection
	 * to see which of the requested ids it includes.
	 */
	@SuppressWarnings("unchecked")
	public List<Long> deleteEntities(Collection<Long> entityIdCollection) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilUriEntityRMO.class.getName());
		rmiReq.setMethodName(XfilUriEntityRMO.Method.deleteEntities.name());
		rmiReq.addData(entityIdCollection);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		List<Long> entityIdList = (List<Long>) rmiRes.getData();
		return entityIdList;
	}

	/**
	 * The request is not sent through the agent in this method. Instead it is given to an
	 * HswgProcessingPane through setRequest, and the pane is shown as a frame with the
	 * Deleting_index text.
	 */
	public void deleteByIndexGroup(long indexGroupId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilUriEntityRMO.class.getName());
		rmiReq.setMethodName(XfilUriEntityRMO.Method.deleteByIndexGroup.name());
		rmiReq.addData(indexGroupId);

		HswgProcessingPane processiongPane = new HswgProcessingPane();
		processiongPane.setRequest(rmiReq);
		processiongPane.showAsFrame(XfilWords.getInstance().Deleting_index);
	}
}
