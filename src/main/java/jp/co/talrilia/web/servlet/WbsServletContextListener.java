/*
 * Starts and stops the application and web container with the servlet context. On startup, if no
 * application directory is set yet, it is derived from the deployed context root or the appDir
 * init parameter, and the BOOT-CONFIG directory is stored in the resource holder. The application
 * is then started from that directory when appStart is true, and the web container is started
 * afterwards. On shutdown, the container is stopped first and then the application is sent a
 * shutdown event.
 */
package jp.co.talrilia.web.servlet;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbApplicationEvent;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.web.server.WbsResourceHolder;

/**
 * ServletContextのメイン処理
 */
public class WbsServletContextListener extends BsLoggableObject implements
		ServletContextListener {

	/** アプリ起動のスイッチ*/
	public boolean appStart = true;

	/**
	 * Constructor
	 */
	public WbsServletContextListener() {
	}

	/**
	 * Webコンテナの開始処理を行う
	 */
	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {

		this.getLogger().info("contextInitialized...");

		servletContextEvent.getServletContext();

		// Startup failures are only logged, not rethrown, so deployment continues even if the
		// application or container failed to start.
		try {
			contextInitializedL2(servletContextEvent);
		} catch (Exception ex) {
			getLogger().error(ex);
		}
	}

	/**
	 * Webコンテナの開始処理を行う
	 */
	private void contextInitializedL2(ServletContextEvent servletContextEvent)
			throws Exception {

		ServletContext servletContext = servletContextEvent
				.getServletContext();
		
		getLogger().info("ServletContextName=" + servletContext.getServletContextName());
		getLogger().info("AppDirectry=" + AfbApplication.getInstance().getAppDirectry());
		
		// The layout is derived only when no application directory is set; otherwise the holder's
		// bootConfigDir is left as it is.
		if (AfbApplication.getInstance().getAppDirectry() == null) {
		
			String contextRoot = servletContext.getRealPath("");
			
			getLogger().info("contextRoot=" + contextRoot);

			File contextRootDir = new File(contextRoot);
			
			getLogger().info("contextRootDir=" + contextRootDir.getPath());

			File bootConfigDir = new File(contextRootDir, "BOOT-CONFIG/");
			
			getLogger().info("bootConfigDir=" + bootConfigDir.getPath());
			
			// The container directory is two levels above the context root. For example,
			// /opt/srv/webapps/app gives /opt/srv, and the default application directory is then
			// /opt.
			File containerDir = contextRootDir.getParentFile()
					.getParentFile();

			getLogger().info("containerDir=" + containerDir.getPath());
			
			// A non-empty appDir init parameter overrides the application directory derived from
			// the layout.
			String appDirStr = servletContext.getInitParameter("appDir");
			
			File appDir = null;
			if (!BsStringUtil.isEmpty(appDirStr)) {
				appDir = new File(appDirStr);
			}
			
			if (appDir == null) {
				appDir = containerDir.getParentFile();
			}
			
			// init application root
			AfbApplication.getInstance().setAppDirectry(appDir);
	
			WbsResourceHolder.getInstance().bootConfigDir = bootConfigDir;	
		}
		
		// application start
		if (this.appStart) {
			AfbApplication application = AfbApplication.getInstance();
			
			application.startForServlet(WbsResourceHolder.getInstance().bootConfigDir);
		}
		
		// webContainer start
		WbsResourceHolder.getInstance().webContainer.startService();
	}

	/**
	 * Webコンテナの停止処理を行う
	 */
	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		
		this.getLogger().info("contextDestroyed...");

		// The container is stopped before the application is told that shutdown has started.
		WbsResourceHolder.getInstance().webContainer.endService();
		
		// アプリケーションにイベントを通知する
		AfbApplication application = AfbApplication.getInstance();
		
		application.fireEvent(new AfbApplicationEvent(this, AfbApplicationEvent.SHUTDON_STARTED));
	}
}
