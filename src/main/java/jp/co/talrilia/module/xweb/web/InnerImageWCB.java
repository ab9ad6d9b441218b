/*
 * Feeds the image list page from file entities stored in the database rather than from a
 * directory. getUriEntityCollection selects the entities. getImage and getThumbnail resolve each
 * entity to a file URI and fetch it through the inherited imageCash, keyed by the string from
 * getImageId.
 */
package jp.co.talrilia.module.xweb.web;

import java.awt.image.BufferedImage;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.wbs1.wcb.X_Wbs1ImageListWCB;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.web.server.WbsArgument;

class InnerImageWCB extends X_Wbs1ImageListWCB {

	@Override
	public Collection<XfilUriEntity> getUriEntityCollection(WbsArgument wcbArg) throws Exception {
		// The session is opened in try-with-resources, so it is closed after the list is read and
		// before the method returns.
		try (DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession_imageeE01(this)) {
			XfilConstants.UriStatus uriStatus = XfilConstants.UriStatus.exits;
			// Entities are filtered only by the exits status, with at most 2000 rows and no
			// properties loaded.
			List<XfilUriEntity> uriEntityList = XfilUriEntityDAO.getInstance(XfilConstants.TableName.xfil_entity.name()).getList(//
					dtsSession, //
					XfilUriEntityDAO.Mode.id, //
					-1L, //fileId
					null, //eid
					-1L, // parentEntityId
					null, //search
					null, //level
					null, //extention
					null, //extentions
					true, //in
					Short.valueOf(uriStatus.id), //uriStatus
					2000, //limit
					false, //プロパティ読み込み有無
					null //keyword
			);
			// The list is shuffled before setHeadSize with 400, so the order that limit works on
			// changes on every call.
			Collections.shuffle(uriEntityList);
			BsCollectionUtil.setHeadSize(uriEntityList, 400);
			return uriEntityList;
		}
	}

	@Override
	public String getImageId(XfilUriEntity uriEntity) throws Exception {
		// The decimal entity ID is the cache key, so getImage and getThumbnail for one entity
		// share it.
		return Long.toString(uriEntity.id);
	}

	@Override
	protected BufferedImage getImage(WbsArgument wcbArg, XfilUriEntity uriEntity) throws Exception {
		String imageId = getImageId(uriEntity);
		URI uri = XfilUtil.toFile(uriEntity).toURI();
		BufferedImage bufferedImage = imageCash.getImage(imageId, uri);
		return bufferedImage;
	}

	@Override
	protected BufferedImage getThumbnail(WbsArgument wcbArg, XfilUriEntity uriEntity) throws Exception {
		String imageId = getImageId(uriEntity);
		URI uri = XfilUtil.toFile(uriEntity).toURI();
		BufferedImage bufferedImage = imageCash.getThumbnail(imageId, uri);
		return bufferedImage;
	}
}
