/*
 * Builds the web container at startup and publishes it through WbsResourceHolder. setup reads the
 * web server XML into a default site context, which also sets up the closure compiler and mail
 * delivery. It then stores the container and a new cmc manager in the holder and lets every
 * registered web module add its own settings. Only after that does it read each YAML file in the
 * site config folder into a site context of its own. The order matters: module setup reads the
 * container and cmc manager from the holder, and each site context is cloned from the default one.
 */
package jp.co.talrilia.module.xweb.web;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.base.yaml.BsYamlUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.maildistributor.MldbMailHelper;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.common.WbfwWebModule;
import jp.co.talrilia.module.xsys.common.XsysWebUtil;
import jp.co.talrilia.scf.common.ScfAbstractModule;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.dao.WbsvSitePropertyDAO;
import jp.co.talrilia.web.server.WbsContainer;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbsSiteContext;
import jp.co.talrilia.web.server.WbxxCmcManager;

import org.w3c.dom.Document;

public class XwebWebSetup extends BsLoggableObject {

	public void setup() throws Exception {
		getLogger().info("XwebWebSetup:strat...");

		// アプリケーション
		AfbApplication application = AfbApplication.getInstance();
		// webContainer作成
		WbsContainer webContainer = new WbsContainer();

		/**
		 * siteコンテクストインスタンス作成(defaultのみ)
		 */
		this.setup1(application, webContainer);
		// Publishing the container here, before the module loop, lets each setupWebModule and
		// setupSiteContext fetch it from the holder.
		WbsResourceHolder.getInstance().webContainer = webContainer;
		
		// 管理インスタンス作成
		WbxxCmcManager cmcManager = new WbxxCmcManager();
		WbsResourceHolder.getInstance().cmcManager = cmcManager;

		/* 各モジュールでcontextのロード // */
		ScfServerContainer serverContainer = ScfServerContainer.getInstance();
		for (int i = 0; i < serverContainer.tableModel.getRowCount(); i++) {
			ScfAbstractModule module = (ScfAbstractModule) serverContainer.tableModel.getValueAt(i, 0);
			// Only modules implementing WbfwWebModule are called, in table row order. The other
			// modules in the server container are skipped.
			if (WbfwWebModule.class.isAssignableFrom(module.getClass()) == true) {
				WbfwWebModule webModule = (WbfwWebModule) module;
				webModule.setupWebModule();
			}
		}

		/* site設定をsiteContextへparse */
		this.setupSiteContext();
	}

	protected void setup1(AfbApplication application, WbsContainer webContainer) throws Exception {
		String configPath = application.toReal(WbfwConstants.FP_web_server_xml);
		getLogger().debug("configPath=" + configPath);

		File file = new File(configPath);
		BsFileUtil.notEexistsException(file);

		Document webConfigDom = BsXmlUtil.createDocument(file);

		WbsSiteContext siteContext = new WbsSiteContext();
		webContainer.siteContextDefault = siteContext;

		String tmpStr;
		tmpStr = BsXmlUtil.getTextValue(webConfigDom, "sessionTimeout");
		siteContext.sessionTimeout = BsNumberUtil.parseInt(tmpStr, -1);

		tmpStr = BsXmlUtil.getTextValue(webConfigDom, "sessionValidationInterval");
		siteContext.sessionValidationInterval = BsNumberUtil.parseInt(tmpStr, -1);
		// The validation interval must be above zero. Zero or a negative value stops startup, with
		// the value in the exception message.
		if (0 < siteContext.sessionValidationInterval) {
			// to pass
		} else {
			throw new Exception("sessionValidationInterval=" + siteContext.sessionValidationInterval);
		}

		tmpStr = BsXmlUtil.getTextValue(webConfigDom, "closureCompile");
		// Boolean.parseBoolean yields true only for "true" in any letter case, so a missing or
		// misspelled closureCompile turns compilation off.
		SrpClosureCompiler.getInstance().setEnabled(Boolean.parseBoolean(tmpStr));

		this.mailDelivery(application, webContainer);
	}

	protected void setupSiteContext() throws Exception {
		AfbApplication application = AfbApplication.getInstance();
		WbsContainer webContainer = WbsResourceHolder.getInstance().webContainer;
		String dirStr = application.toReal(WbfwConstants.DIR_siteConfig);
		getLogger().info("setupSite:dirStr=" + dirStr);

		File dir = new File(dirStr);
		BsFileUtil.notEexistsException(dir);

		// File.listFiles gives no fixed order, so when two files claim the same server name, which
		// one wins can vary. Files that are not YAML are ignored.
		for (File file : dir.listFiles()) {
			if (BsYamlUtil.isYamlFile(file) == true) {
				this.parseSiteConfig(webContainer, file);
			}
		}
	}

	protected void parseSiteConfig(WbsContainer webContainer, File file) throws Exception {
				getLogger().info("");
				getLogger().info("file=" + file.getPath());

				Map rootMap = (Map) BsYamlUtil.load(file);
				// Each site starts as a clone of the default context, so it inherits the session
				// settings read in setup1.
				WbsSiteContext siteContext = BsCloneUtil.createClone(webContainer.siteContextDefault);
				// The cast requires siteId to load as an Integer. Any other type throws
				// ClassCastException.
				siteContext.siteId = (Integer) rootMap.get(XsysWebUtil.SitePropertyKey.siteId.key);
				// A missing dataSourceName becomes the text "null" through String.valueOf, not a
				// null reference.
				siteContext.dataSourceName = String.valueOf(rootMap.get(XsysWebUtil.SitePropertyKey.dataSourceName.key));
				getLogger().info("siteId=" + siteContext.siteId + " dataSourceName=" + siteContext.dataSourceName);

				// resourcePath must be a list. Each entry is turned into a real path by the
				// application and appended to the cloned directory list.
				List<String> resourcePathList = (List<String>) rootMap.get("resourcePath");
				for (String resourcePath : resourcePathList) {
					File resourceDir = new File(AfbApplication.getInstance().toReal(resourcePath));
					siteContext.resourceDirList.add(resourceDir);
				}

				// Site ids must be unique across all files. A file whose id has already been seen
				// stops setup.
				if (webContainer.siteIdMap.containsKey(siteContext.siteId)) {
					
					String msg = "サイトIDが重複しています。siteId=" + siteContext.siteId;
					throw new Exception(msg);
				}
				webContainer.siteIdMap.put(siteContext.siteId, siteContext);

				Object serverTmp = rootMap.get("server");
				List<String> serverList = new ArrayList<String>();
				// server may be one string or a list of strings. Any other value, or none at all,
				// maps this site to no server name.
				if (serverTmp instanceof String) {
					serverList.add((String) serverTmp);
				} else if (serverTmp instanceof List) {
					List<String> tempList = (List<String>) serverTmp;
					serverList.addAll(tempList);
				}
				for (String server : serverList) {
					getLogger().info("server=" + server);
					if (webContainer.serverNameMap.containsKey(server)) {
						
						getLogger().warning("上書きします。server=" + server);
					}
					// A server name that is already taken is overwritten by this site after a
					// warning, so the last file read wins.
					webContainer.serverNameMap.put(server, siteContext);
				}
				// The session on the main data source is closed by try-with-resources once the
				// site's property map is loaded.
				try (DtsSession dtsSession = DtsSessionFactoryManager.getInstance().createSession("main", this)) {
					//site properties
					siteContext.propertyMap = WbsvSitePropertyDAO.getInstance().getMap(dtsSession, siteContext.siteId);
				} catch (Exception ex) {
					throw ex;
				}
				XsysWebUtil.setPropertyMap(siteContext, siteContext.propertyMap);
			}

	protected void mailDelivery(AfbApplication application, WbsContainer webContainer) throws Exception {
		String configPath = application.toReal(WbfwConstants.FP_mail_delivery_xml);
		getLogger().debug("configPath=" + configPath);

		File file = new File(configPath);
		BsFileUtil.notEexistsException(file);

		Document webConfigDom = BsXmlUtil.createDocument(file);

		String tmpStr;
		// As with closureCompile, only "true" in any letter case enables mail delivery.
		tmpStr = BsXmlUtil.getTextValue(webConfigDom, "enabled");
		MldbMailHelper.getInstance().setEnabled(Boolean.parseBoolean(tmpStr));

	}

}
