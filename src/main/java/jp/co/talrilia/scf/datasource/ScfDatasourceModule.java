/*
 * Server module that loads datasource settings at init and closes every session factory at end.
 * setModuleNode stores the boot schema version in a static field. setupDatasource picks the
 * configuration file, either from a main argument or from the default paths, checks that its root
 * element is datasources, and delegates the parsing to ScfDatasourceConfigParser, which registers
 * the resulting factories with the shared DtsSessionFactoryManager.
 */
package jp.co.talrilia.scf.datasource;

import java.io.File;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsArgumentUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf.server.ScfAbstractServerModule;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ScfDatasourceModule extends ScfAbstractServerModule {

	/*** モジュール設定で指定されたスキーマバージョン(Boot module)	 */
	public static int schemaVersionOfBoot;

	@Override
	public void setModuleNode(Node domNode) throws Exception {
		String tmpStr = BsXmlUtil.getTextValue(domNode, "schemaVersion");
		// Static, so the value is shared by all instances; -1 is the fallback passed to the
		// parser.
		ScfDatasourceModule.schemaVersionOfBoot = BsNumberUtil.parseInt(tmpStr, -1);
	}

	@Override
	public void init() throws Exception {
		// Superclass initialisation runs before any datasource is configured.
		super.init();
		this.setupDatasource();
	}

	@Override
	public void start() throws Exception {
		//処理なし
	}

	@Override
	public void end() throws Exception {
		//DtsSessionFactoryManagerをクローズします。
		DtsSessionFactoryManager.getInstance().close();
	}

	/**
	 * データベース接続、初期設定処理を行います。
	 * @throws Exception データベース接続、初期設定処理で何らかの例外が発生した場合。
	 */
	protected void setupDatasource()
	throws Exception {
		AfbApplication application = AfbApplication.getInstance();

		// An explicit path from the application arguments takes precedence over both default
		// locations.
		String vFilePath = BsArgumentUtil.getValue(application.getMainArguments(), ScfConstants.AppArg.datasourceConfig.value, "-");
		File file = null;
		if (BsStringUtil.isEmpty(vFilePath)) {
			String rFilePath = application.toReal(ScfDatasourceConstants.FP_datasource_02);
			file = new File(rFilePath);
			if (!file.exists()) {
				rFilePath = application.toReal(ScfDatasourceConstants.FP_datasource_01);
				file = new File(rFilePath);
			}
		}
		else {
			String rFilePath = application.toReal(vFilePath);
			file = new File(rFilePath);
		}

		// A missing file is only a warning, so the module starts with no datasources registered.
		if (! file.exists()) {
			BsLogUtil.warning("Not found datasource config.");
			return;
		}

		Document domDoc = BsXmlUtil.createDocument(file);
		// Any root element other than "datasources" raises an exception, which is thrown from
		// init().
		if (domDoc.getFirstChild().getNodeName().equals(ScfDatasourceConfigParser.TAG_datasource + "s")) {
			ScfDatasourceConfigParser datasourceConfigParser = new ScfDatasourceConfigParser();
			datasourceConfigParser.parseDatasourceConfig(domDoc, DtsSessionFactoryManager.getInstance());
		}
		else {
			throw new Exception("Not suported node. '" + domDoc.getFirstChild().getNodeName() + "'");
		}
		return;
	}
}
