/*
 * Boots the server side of this module. init registers an H2 file database as the session factory
 * "main", then builds each sub-module named in classNames by reflection and initializes it, then
 * registers display labels for merchandise and sales columns. start and end pass the call on to
 * the sub-modules in the list, in the order they were created. init must run before start or end,
 * because the list stays empty until init fills it.
 */
package jp.co.talrilia.module.xsod.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.datasource.DtsConnectionManager;
import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.module.mmdx.server.MmdxServerModule;
import jp.co.talrilia.module.xdts.server.XdtsServerModule;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.scf.datasource.ScfDatasourceConfigParser;
import jp.co.talrilia.scf.server.ScfAbstractServerModule;
import jp.co.talrilia.scf.server.ScfServerModule;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext_H2;

public class XsodServerModule extends ScfAbstractServerModule {

	/** サーバーモジュールクラス名 */
	String[] classNames = new String[] { XdtsServerModule.class.getName(), MmdxServerModule.class.getName(), };
	/** ScfServerModuleリスト */
	List<ScfServerModule> serverModuleList = new ArrayList<ScfServerModule>();

	@Override
	public void init() throws Exception {
		//データベース設定
		setupDatasource();

		// サブモジュール初期化
		for (int i = 0; i < classNames.length; i++) {
			// クラス名からサーバーモジュールのインスタンスを生成
			String className = classNames[i];
			Class clazz = BsLangUtil.classForName(className);
			ScfServerModule serverModule = (ScfServerModule) BsReflectUtil.createInstance(clazz);

			// サブモジュール追加
			serverModuleList.add(serverModule);

			// 初期化
			serverModule.init();
		}

		// Labels are registered only after every sub-module has initialized without throwing.
		wordsSetting();
	}

	@Override
	public void start() throws Exception {
		// An exception from one sub-module's start stops the loop, so the later sub-modules are
		// not started.
		for (int i = 0; i < serverModuleList.size(); i++) {
			ScfServerModule serverModule = serverModuleList.get(i);
			serverModule.start();
		}
	}

	@Override
	public void end() throws Exception {
		// Modules end in the same order they started, not in reverse.
		for (int i = 0; i < serverModuleList.size(); i++) {
			ScfServerModule serverModule = serverModuleList.get(i);
			serverModule.end();
		}
	}

	/**
	 * データソース設定
	 */
	protected void setupDatasource() throws Exception {
		// The configured database path is resolved to a real path. The URL built from it uses H2's
		// file protocol, with the two boolean flags passed as they stand.
		String dbPath = AfbApplication.getInstance().toReal(XsysConstants.FP_dbPath);
		String driverClassName = "org.h2.Driver";
		String dbUrl = SqlContext_H2.cretaeUrl(SqlContext_H2.Protocol.file, dbPath, true, true);
		BsLogUtil.debug("dbUrl=" + dbUrl);

		Properties sqlConnProps = new Properties();
		// Credentials go into the connection properties under the DataSourceProperty enum names
		// user and password.
		sqlConnProps.setProperty(SqlConstants.DataSourceProperty.user.name(), "xsys_admin");
		sqlConnProps.setProperty(SqlConstants.DataSourceProperty.password.name(),
				"<db-password>");

		// H2データベースへのコネクションマネージャとセッションファクトリを登録
		DtsConnectionManager connectionManager = new DtsConnectionManagerImpl();
		connectionManager.setup(SqlUtil.createDriver(driverClassName), dbUrl, sqlConnProps);
		DtsSessionFactory dtsSessionFactory = new DtsSessionFactory("main", connectionManager);
		// The SQL logger writes under the application's log directory and is attached before the
		// factory is registered with the manager.
		ScfDatasourceConfigParser.setupLogger(dtsSessionFactory, AfbApplication.getInstance().getLogDir());
		DtsSessionFactoryManager.getInstance().addSessionFactory(dtsSessionFactory);
	}

	/** 単語登録 */
	protected void wordsSetting() throws Exception {
		// Each call maps a table.column key to a numeric argument and to the HTML form of a label
		// word. The two description columns reuse the same label.
		ScfMmdServerUtil.addColumnNameAndModel("xsod_merchandise.id", 8,
				XsodWords.getInstance().商品ID.toHtml());
		ScfMmdServerUtil.addColumnNameAndModel("xsod_merchandise.code", 12,
				XsodWords.getInstance().商品コード.toHtml());
		ScfMmdServerUtil.addColumnNameAndModel("xsod_merchandise.name_01", 40,
				XsodWords.getInstance().品名.toHtml());
		ScfMmdServerUtil.addColumnNameAndModel("xsod_merchandise.unit_amount", 10,
				XsodWords.getInstance().単価.toHtml());
		ScfMmdServerUtil.addColumnNameAndModel("xsod_merchandise.description_01", 20,
				XsodWords.getInstance().説明.toHtml());
		ScfMmdServerUtil.addColumnNameAndModel("xsod_merchandise.description_02", 20,
				XsodWords.getInstance().説明.toHtml());
		ScfMmdServerUtil.addColumnNameAndModel("xsod_merchandise.image_file_name", 40,
				XsodWords.getInstance().画像ファイル名.toHtml());

		// The sales table gets its own keys for id, amount and tax, each with its own label.
		ScfMmdServerUtil.addColumnNameAndModel("xsod_sales.id", 8,
				XsodWords.getInstance().売上ID.toHtml());
		ScfMmdServerUtil.addColumnNameAndModel("xsod_sales.amount", 8,
				XsodWords.getInstance().売上金額税抜.toHtml());
		ScfMmdServerUtil.addColumnNameAndModel("xsod_sales.tax", 8,
				XsodWords.getInstance().消費税.toHtml());
	}

}
