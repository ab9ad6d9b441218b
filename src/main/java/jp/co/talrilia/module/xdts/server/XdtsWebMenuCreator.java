package jp.co.talrilia.module.xdts.server;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.dao.XdtsProfileDAO;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xsys.dao.XsysPropertyDAO;
import jp.co.talrilia.module.xsys.dao.XsysPropertyDAOManager;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.web.jquery.jstree.JsTreeItem;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * <pre>
 * Class for creating menus.
 * </pre>
 */
public class XdtsWebMenuCreator extends BsLoggableObject {

	/**
	 * <pre>
	 * SingletonHolder.
	 * </pre>
	 */
	private static final class SingletonHolder {

		/** Instance */
		private static final XdtsWebMenuCreator instance = new XdtsWebMenuCreator();

		/**
		 * <pre>
		 * private constructor.
		 * </pre>
		 */
		private SingletonHolder() {
			// no instance
		}
	}

	/**
	 * <pre>
	 * Obtain instance.
	 * </pre>
	 *
	 * @return instance
	 */
	public static XdtsWebMenuCreator getInstance() {
		// The holder class is loaded only on first call, which gives lazy, thread-safe creation
		// without locking.
		return SingletonHolder.instance;
	}

	/** Object for storing menu information for each user. */
	private XdtsUserMenu userMenu;

	/**
	 * <pre>
	 * 構築する。
	 * </pre>
	 *
	 * @param dtsSessionMain
	 *            Data source session
	 * @param siteContext
	 *            Site context
	 * @return User menu information
	 * @throws Exception
	 *             any exception
	 */
	public XdtsUserMenu createMenu(DtsSession dtsSessionMain, WbsSiteContext siteContext) throws Exception {
		getLogger().info("Building menu...");

		// User menu.
		XdtsUserMenu userMenu = new XdtsUserMenu();

		// Result timeout period
		String tmpStr = siteContext.propertyMap.get(XdtsConstants.SitePropertyKey.resultTimeout.key);
		// A missing or unparsable timeout becomes -1.
		userMenu.resultTimeout = BsNumberUtil.parseInteger(tmpStr, -1);
		getLogger().debug("userMenu.resultTimeout=" + userMenu.resultTimeout);

		// Menu tree builder.
		XdtsTreeCreator treeCreator = new XdtsTreeCreator();
		// The tree builder logs through this creator's logger rather than its own.
		treeCreator.setLogger(getLogger());

		// Expand the user's menu.
		userMenu.treeList = createTreeList(dtsSessionMain, siteContext, treeCreator, userMenu);
		// Only enabled data sources appear here, so this counts enabled roots, not all profiles.
		getLogger().info("Number of menu routes =" + userMenu.treeList.size());

		return userMenu;
	}

	/**
	 * <pre>
	 * Expand the user's menu.
	 * </pre>
	 *
	 * @param dtsSessionMain
	 *            Data source session
	 * @param siteContext
	 *            Site context
	 * @param treeCreator
	 *            Menu tree builder
	 * @param userMenu
	 *            User menu
	 * @return JsTreeItem tree
	 * @throws Exception
	 *             any exception
	 */
	protected List<JsTreeItem> createTreeList(DtsSession dtsSessionMain, WbsSiteContext siteContext,
			XdtsTreeCreator treeCreator, XdtsUserMenu userMenu) throws Exception {
		// The keys for every profile are gathered first so all settings come back from a single
		// property lookup.
		List<String> propertyKeyList = new ArrayList<String>();
		List<XdtsProfile> profileList = XdtsProfileDAO.getInstance().getList(dtsSessionMain,
				XdtsProfileDAO.Mode.group, null, null);
		for (int i = 0; i < profileList.size(); i++) {
			XdtsProfile profile = profileList.get(i);
			propertyKeyList.add(XdtsConstants.dts_enabled(profile.getDataId()));
			propertyKeyList.add(XdtsConstants.dts_table(profile.getDataId()));
			propertyKeyList.add(XdtsConstants.dts_view(profile.getDataId()));
			propertyKeyList.add(XdtsConstants.dts_sql(profile.getDataId()));
			propertyKeyList.add(XdtsConstants.dts_condition(profile.getDataId()));
		}
		XsysPropertyDAO dao = XsysPropertyDAOManager.getInstance()
				.getDao(XdtsConstants.TableName.xdts_property.name());
		// Keys with no stored value can be absent from the map, so later lookups may get null.
		Map<String, String> propertyMap = dao.getMap(dtsSessionMain, propertyKeyList);
		getLogger().info("propertyMap=" + propertyMap);

		// Generate a list of trees for each data source.
		List<JsTreeItem> treeList = new ArrayList<JsTreeItem>();
		for (int i = 0; i < profileList.size(); i++) {
			XdtsProfile profile = profileList.get(i);
			// A missing or null setting parses as false, so a data source stays hidden until it is
			// explicitly enabled.
			boolean enabled = Boolean.parseBoolean(propertyMap.get(XdtsConstants.dts_enabled(profile.getDataId())));
			getLogger().info("Data source:id=" + profile.getDataId() + " name=" + profile.name + " enabled=" + enabled);

			if (enabled) {
				// Menu definition for each data source.
				JsTreeItem rootTreeItem = new JsTreeItem();
				rootTreeItem.text = profile.name;
				rootTreeItem.note = profile.note;

				DtsSessionFactory dtsSessionFactoryWk = XdtsSessionFactoryManager.getInstance().getSessionFactory(dtsSessionMain,
						profile.getEntityId(), true);
				getLogger().info(String.format("Connecting to %s.", profile.name));
				// The connection is closed when the build ends, whether it succeeds or fails.
				try (SqlConnection sqlConWk = dtsSessionFactoryWk.getConnectionManager().getConnection(this)) {
					// Continue menu creation.
					treeCreator.createTree(dtsSessionMain, sqlConWk, profile, rootTreeItem, userMenu, propertyMap);
				} catch (SQLException e) {
					getLogger().error(e);
					rootTreeItem.error = e.getMessage();
				} catch (Exception e) {
					getLogger().error(e);
					rootTreeItem.error = e.getMessage();
				}
				// The root is added even after an error, possibly with only part of its children
				// built.
				treeList.add(rootTreeItem);
			}
		}
		return treeList;
	}

	/**
	 * <pre>
	 * ユーザ・メニューを返す。
	 * </pre>
	 *
	 * @return ユーザ・メニュー
	 */
	public XdtsUserMenu getUserMenu() {
		// This field is separate from the menu that createMenu returns; createMenu never sets it.
		return userMenu;
	}

	/**
	 * <pre>
	 * ユーザ・メニューを設定する。
	 * </pre>
	 *
	 * @param userMenu
	 *            ユーザ・メニュー
	 */
	public void setUserMenu(XdtsUserMenu userMenu) {
		this.userMenu = userMenu;
	}
}
