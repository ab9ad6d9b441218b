/*
 * Acts as the web-side server module. init builds the web container through XwebWebSetup, creates
 * and initializes each server module named in classNames by reflection, and creates the mail timer
 * task. start and end then walk the same modules in list order and start or stop the timer last.
 * Both depend on init having run, because the module list and mailTimerTask are filled there.
 * setupWebModule, called during XwebWebSetup.setup, swaps in XwebMainServlet, adds a LOG alias and
 * registers a file manager method context.
 */
package jp.co.talrilia.module.xweb.web;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.util.BsConditionElement;
import jp.co.talrilia.base.util.BsRandamUtil;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.module.wbfw.common.WbfwWebModule;
import jp.co.talrilia.module.wbs1.server.WbsMailTimerTask;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.scf.server.ScfAbstractServerModule;
import jp.co.talrilia.scf.server.ScfServerModule;
import jp.co.talrilia.web.server.WbsContainer;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbsSiteContext;

public class XwebWebModule extends ScfAbstractServerModule implements WbfwWebModule {

	/* サーバモジュールのFQCN */
	String[] classNames = new String[] {
			"jp.co.talrilia.module.wbs1.server.Wbs1ServerModule" };
	List<ScfServerModule> serverModuleList = new ArrayList<ScfServerModule>();
	WbsMailTimerTask mailTimerTask;

	@Override
	public void init() throws Exception {
		/* site設定をsiteContextへparse */
		XwebWebSetup webSetup = new XwebWebSetup();
		// Setup runs first, so the web container, the cmc manager and the site contexts exist
		// before any server module's init.
		webSetup.setup();
		/* サーバモジュールの生成と初期化 */
		for (int i = 0; i < classNames.length; i++) {
			String className = classNames[i];
			Class clazz = BsLangUtil.classForName(className);
			// A class that is not an ScfServerModule fails this cast and stops init before the
			// remaining names are tried.
			ScfServerModule serverModule = (ScfServerModule) BsReflectUtil.createInstance(clazz);
			serverModuleList.add(serverModule);
			serverModule.init();
		}
		/* サーバ用メール送信タイマーインスタンス作成 */
		mailTimerTask = new WbsMailTimerTask();

	}

	@Override
	public void start() throws Exception {
		for (int i = 0; i < serverModuleList.size(); i++) {
			ScfServerModule serverModule = serverModuleList.get(i);
			serverModule.start();
		}
		mailTimerTask.start();
	}

	@Override
	public void end() throws Exception {
		for (int i = 0; i < serverModuleList.size(); i++) {
			ScfServerModule serverModule = serverModuleList.get(i);
			serverModule.end();
		}
		mailTimerTask.stop();
	}

	@Override
	public void setupWebModule() throws Exception {
		WbsContainer webContainer = WbsResourceHolder.getInstance().webContainer;
		// mainServletをXwebMainServletに差替え
		webContainer.mainServlet = new XwebMainServlet();

		WbsSiteContext siteContext = webContainer.getSiteContextDefault();
		// LOG maps to the log folder under the application directory, for example <appDir>/log.
		siteContext.addAlias(new BsConditionElement("LOG", AfbApplication.getInstance().getAppDirectry().getPath() + "/log"));

		// ファイルマネージャの更新（名前変更・削除・ディレクトリ作成のフォームがメソッドコード cmc で送る）
		RmiMethodContext fileManagerSubmit = new RmiMethodContext(XwebFileManagerWCB.class.getName(), "submit");
		// The id is a new 32-character code of digits and letters, made on each call, and the
		// context is registered with the cmc manager under it.
		fileManagerSubmit.id = BsRandamUtil.createCodeSecure(BsRandamUtil.NUM_AND_ALPHABET, 32);
		WbsResourceHolder.getInstance().cmcManager.addMethodContext(fileManagerSubmit);
	}

	@Override
	public void webServiceStartted() throws Exception {


	}

}
