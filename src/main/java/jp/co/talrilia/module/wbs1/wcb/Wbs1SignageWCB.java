/*
 * Serves JSON for signage and menu screens, built from merchandise and category records read
 * through one data source session per request. getSignageData builds its payload with
 * getSignage_L2, serializes it with Jackson, keeps a copy in the temp directory and then sends the
 * same JSON text. getMenuData puts every merchandise record into a pack keyed by code, loads the
 * categories of set 1, and lets XsodUtil.setupDataPack combine them before serializing. Each
 * handler opens its session in try-with-resources, so the session is closed after the output is
 * written or an exception is thrown.
 */
package jp.co.talrilia.module.wbs1.wcb;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsSortUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.dao.XsodCategoryDAO;
import jp.co.talrilia.module.xsod.dao.XsodMerchandiseDAO;
import jp.co.talrilia.module.xsod.model.XsodCategory;
import jp.co.talrilia.module.xsod.model.XsodMenuData;
import jp.co.talrilia.module.xsod.model.XsodMerchandise;
import jp.co.talrilia.module.xsod.model.XsodMerchandisePack;
import jp.co.talrilia.module.xsod.model.XsodSignageData;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.server.WbsArgument;

public class Wbs1SignageWCB extends Wbs1AbstractWCB {
	
	/**
	 * Each constant is named like the handler method it routes to, because getMethodName returns
	 * name(); the path is computed once, when the enum is initialized.
	 */
	public static enum Method implements WbxPath {
		getSignageData("getSignageData"),
		getMenuData("getMenuData"),
		;
		private final String path;
		Method(String name) {
			this.path = XwebUtil.createPath(this, name);
		}
		@Override
		public String getClassName() {
			return Wbs1SignageWCB.class.getName();
		}
		@Override
		public String getMethodName() {
			return name();
		}
		@Override
		public String getPath() {
			return path;
		}
	}
	
	// ------------------------------------------------------------------
	
	/** Signage 用の JSONデータ */
	public void getSignageData(WbsArgument wcbArg) throws Exception {
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {
			XsodSignageData signageData = getSignage_L2(dtsSession);
			ObjectMapper objectMapper = new ObjectMapper();
			String json = objectMapper.writeValueAsString(signageData);
			
			// The fixed file name signage.json is written before the response. The directory is
			// created first, so a missing temp directory is not an error, but a failed save throws
			// before anything is sent.
			File tmpDir = new File(AfbApplication.getInstance().toReal(AfbConstants.DIR_temp));
			BsFileUtil.mkdirs(tmpDir);
			File fle = new File(tmpDir, "signage.json");
			// The JSON string is stored as UTF-8 bytes.
			BsFileUtil.save(fle, json.getBytes(BsCharsetNames.UTF_8.value));
			
			WbfwUtil.outputHtml(wcbArg, json);
		}
	}
	/**
	 * Keeps only merchandise whose signage value is non-empty, sorts those by the signage field,
	 * and wraps each one in a pack with an image URL. Example: three records with signage "2", ""
	 * and "1" give two packs, ordered by the sort on "1" and "2".
	 */
	protected XsodSignageData getSignage_L2(DtsSession dtsSession) throws Exception {
		XsodSignageData signageData = new XsodSignageData();
		signageData.merchandisePackList = new ArrayList<>();
		
		List<XsodMerchandise> merchandiseList1 = XsodMerchandiseDAO.getInstance().getList(dtsSession, null);
		
		List<XsodMerchandise> merchandiseList2 = new ArrayList<>();
		for (int i=0; i<merchandiseList1.size(); i++) {
			XsodMerchandise merchandise = merchandiseList1.get(i);
			if ( ! BsStringUtil.isEmpty(merchandise.signage)) {
				merchandiseList2.add(merchandise);
			}
		}
		
		// サイネージの順序でソートする。
		BsSortUtil.sort(merchandiseList2, true, "signage");
		
		BsLogUtil.debug("merchandiseList2.size()=" + merchandiseList2.size());
		
		for (int i=0; i<merchandiseList2.size(); i++) {
			XsodMerchandise merchandise = merchandiseList2.get(i);
			if ( ! BsStringUtil.isEmpty(merchandise.signage)) {
				XsodMerchandisePack merchandisePack = new XsodMerchandisePack();
				merchandisePack.merchandise = merchandise;
				// A relative URL built by string concatenation; a null imageFileName becomes the
				// text "null" in the query.
				merchandisePack.imageUrl = "marchandiseImage?imageId=" + merchandise.imageFileName;
				
				signageData.merchandisePackList.add(merchandisePack);
			}
		}
		
		return signageData;
	}
	
	// ------------------------------------------------------------------
	
	/** メニュー用の JSONデータ */
	public void getMenuData(WbsArgument wcbArg) throws Exception {
		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this);) {
			XsodMenuData menuData = new XsodMenuData();
			// 商品
			List<XsodMerchandise> merchandiseList = XsodMerchandiseDAO.getInstance().getList(dtsSession, null);
			BsLogUtil.debug("merchandiseList.size()=" + merchandiseList.size());
			for (int i = 0; i < merchandiseList.size(); i++) {
				XsodMerchandise merchandse = merchandiseList.get(i);
				XsodMerchandisePack merchandisePack = createMerchandisePack(dtsSession, merchandse);
				// The key is the merchandise code, which setupDataPack can use to link categories
				// to their packs.
				menuData.merchandiseMap.put(merchandse.code, merchandisePack);
			}

			// カテゴリ
			int setId = 1;
			// Only categories of set id 1 are loaded; other sets never reach the menu.
			List<XsodCategory> categoryLisat = XsodCategoryDAO.getInstance().getList(dtsSession, setId, null);

			// カテゴリと商品を組み合わせる。
			XsodUtil.setupDataPack(menuData, categoryLisat);

			ObjectMapper objectMapper = new ObjectMapper();
			String json = objectMapper.writeValueAsString(menuData);

			WbfwUtil.outputHtml(wcbArg, json);
		}
	}
	/**
	 * Menu packs carry only the merchandise, and imageUrl is left unset, unlike signage packs. The
	 * method is protected, so a subclass can override it to enrich each pack.
	 */
	protected XsodMerchandisePack createMerchandisePack(DtsSession dtsSession, XsodMerchandise item) throws Exception {
		XsodMerchandisePack merchandisePack = new XsodMerchandisePack();
		merchandisePack.merchandise = item;
		
		return merchandisePack;
	}
	
}
