/*
 * Runs application startup from a configuration node. It installs the exception handler and the
 * application event handlers named under that node, then fires INIT_STARTED. It then loads or
 * creates the general settings XML to set the log level, language and debug flag, and fills the
 * application's file alias map. If the application names a setup class, that instance's setup runs
 * before INIT_FINISHED and its start after it, and SERVICE_STARTED is fired last. The application
 * passed to start is kept in a field that every later step reads, so start must run before any of
 * them.
 */
package jp.co.talrilia.app.common;

import java.io.File;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsExceptionHandler;
import jp.co.talrilia.base.util.BsExceptionUtil;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * アプリケーションセットアップ プロキシクラス
 * <p>
 * アプリケーションを起動した際の独自拡張処理を実装する場合は、AfbApplicationSetup を継承して
 * setup / start を実装する。実装された処理は、本クラスから呼びだされる。
 */
public class AfbApplicationSetupProxy extends BsLoggableObject {

    /**
     * アプリケーション
     */
    protected AfbApplication application;

    // ////////////////////////////////////////////////////////////

    /**
     * コンストラクタ
     */
    public AfbApplicationSetupProxy() {
        // Holds no state of its own; the application field stays null until start assigns it.
        ;
    }

    // ////////////////////////////////////////////////////////////

    /**
     * アプリケーションセットアップ.
     * <p>
     * 例外ハンドラ・イベントハンドラ・一般設定・ファイルエイリアスを設定し、
     * AfbApplicationSetup が指定されていればそのセットアップと実行処理を呼びだす。
     *
     * @param application アプリケーション
     * @param baseNode 設定の基点ノード
     * @throws Exception
     */
    public void start(AfbApplication application, Node baseNode) throws Exception {
        // AfbApplication の保持
        this.application = application;
        getLogger().info("AfbApplicationSetupProxy.setup:baseDomNode=" + baseNode);

        // When baseNode is null, both handler steps are skipped, but the events, general settings
        // and file aliases are still processed.
        if (baseNode != null) {
            // 例外処理の設定
            exceptionHandlerSetting(baseNode);
        }

        // Event handlers are registered before the first event is fired, so handlers named in the
        // configuration are in place for INIT_STARTED.
        if (baseNode != null) {
            // イベントハンドラの設定
            eventHandlerSetting(baseNode);
        }
        application.fireEvent(new AfbApplicationEvent(this, AfbApplicationEvent.INIT_STARTED));

        // 一般設定のセットアップ.
        generalConfigSetup();
        // ファイルエイリアスマップ設定
        fileAliasMapSetup();

        // Stays null when no setup class is configured, which makes the later start call below
        // skip.
        AfbApplicationSetup applicationSetup = null;
        // AfbApplicationSetupオブジェクトの生成とセットアップ処理の呼びだし
        if (application.setupClass != null) {
            // The configured class is instantiated by reflection and cast, so it must be a subtype
            // of AfbApplicationSetup or a ClassCastException ends startup.
            applicationSetup = (AfbApplicationSetup) BsReflectUtil
                    .createInstance(application.setupClass);
            applicationSetup.setup(application);
        }

        // The completion banner is framed above and below by lines of 78 asterisks.
        getLogger().info(
                "\n" + BsStringUtil.fill("*", 78) + "\n" + AfbConstants.FRAMEWORK_NAME
                        + " setup completed." + "\n" + BsStringUtil.fill("*", 78));

        application.fireEvent(new AfbApplicationEvent(this, AfbApplicationEvent.INIT_FINISHED));

        // The application-specific start runs only after INIT_FINISHED is fired, and
        // SERVICE_STARTED follows only if it returns without throwing.
        if (applicationSetup != null) {
            // アプリケーションごとの実行処理
            applicationSetup.start(application);
        }

        // アプリケーション処理の終了
        application.fireEvent(new AfbApplicationEvent(this, AfbApplicationEvent.SERVICE_STARTED));
    }

    /**
     * 一般設定のセットアップ.
     *
     * @throws Exception
     */
    protected void generalConfigSetup() throws Exception {
        // The general.xml path is built from the application config directory placeholder and
        // resolved to a real path by the application.
        String filePath = application.toReal(AfbConstants.FP_generalConfig);
        File file = new File(filePath);
        Document generalConfig = null;
        // An existing file is parsed as it is; otherwise a document with a config root and a
        // logLevel element of INFO is built and written to that path, so the next start finds it.
        if (file.exists()) {
            generalConfig = BsXmlUtil.createDocument(file);

        }
        else {
            // ドキュメントビルダーファクトリの生成
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // ドキュメントビルダーの生成
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // ドキュメントオブジェクトの生成
            generalConfig = documentBuilder.newDocument();
            // ドキュメント要素の生成
            Element rootElem = generalConfig.createElement("config");
            generalConfig.appendChild(rootElem);

            BsXmlUtil.setTextValue(rootElem, "logLevel",
                    BsLogConstants.LogLevel.INFO.name());
            BsXmlUtil.output(generalConfig, file, true);
        }
        application.setGeneralConfig(generalConfig);

        // logLevel
        String tmpStr = BsXmlUtil.getTextValue(generalConfig,
                AfbConstants.LogAttribute.logLevel.name());
        // A missing or unparsable logLevel falls back to the library default level, and the result
        // is applied to the logger obtained with an empty name.
        BsLogConstants.LogLevel logLevel = BsLogUtil.parseLogLevel(tmpStr, BsLogUtil.logLevelDefault);
        BsLogger logger = BsLogUtil.getLogger("");
        logger.setLogLevel(logLevel);

        // langageCode
        tmpStr = BsXmlUtil.getTextValue(generalConfig, AfbConstants.langageCode);
        // The langageCode text is passed on as read, including when the element is absent; the
        // generated default file has no such element.
        BsLocaleUtil.setLangage(tmpStr);

        // debug
        tmpStr = BsXmlUtil.getTextValue(generalConfig, AfbConstants.debug);
        // The debug flag comes from the debug element's text, which the generated default file
        // also lacks.
        application.isDebug = BsBooleanUtil.parseBoolean(tmpStr);
        logger.debug("isDebug=" + application.isDebug);
    }

    /**
     * 例外処理ハンドラの構築
     *
     * @param baseNode 設定の基点ノード
     * @throws Exception
     */
    protected void exceptionHandlerSetting(Node baseNode) throws Exception {
        // Without an exceptionHandler element, no exception handler is set here.
        Node exceptionHandlerNode = BsXmlUtil.getNode(baseNode, "exceptionHandler");
        if (exceptionHandlerNode == null) {
            return;
        }
        // ドキュメント要素の子ノードの取得
        NodeList domNodeList = exceptionHandlerNode.getChildNodes();

        // Each class child is loaded and instantiated in document order and passed to the setter,
        // so with several entries the last one is the last handler set.
        for (int i = 0; i < domNodeList.getLength(); i++) {
            Node childNode = domNodeList.item(i);

            // ノード名の取得
            String tagName = childNode.getNodeName();
            // Only child nodes named class are used; text, comment and other element nodes are
            // skipped.
            if (tagName.equals("class")) {
                String className = BsXmlUtil.getTextValue(childNode, null);
                Class clazz = BsLangUtil.classForName(className);
                getLogger().info("exceptionHandler=" + className);
                BsExceptionHandler exceptionHandler = (BsExceptionHandler) BsReflectUtil
                        .createInstance(clazz);
                BsExceptionUtil.setExceptionHandler(exceptionHandler);
            }
        }
    }

    /**
     * イベントハンドラの構築
     *
     * @param baseNode 設定の基点ノード
     * @throws Exception
     */
    protected void eventHandlerSetting(Node baseNode) throws Exception {

        // Without an applicationEventHandler element, no handlers are added.
        Node exceptionHandlerNode = BsXmlUtil.getNode(baseNode, "applicationEventHandler");
        if (exceptionHandlerNode == null) {
            return;
        }
        // ドキュメント要素の子ノードの取得
        NodeList domNodeList = exceptionHandlerNode.getChildNodes();

        // Every class child is instantiated and passed to addApplicationEventHandler in document
        // order.
        for (int i = 0; i < domNodeList.getLength(); i++) {
            Node childNode = domNodeList.item(i);

            // ノード名の取得
            String tagName = childNode.getNodeName();
            if (tagName.equals("class")) {
                String className = BsXmlUtil.getTextValue(childNode, null);
                Class clazz = BsLangUtil.classForName(className);
                AfbApplicationEventHandler applicationEventHandler = (AfbApplicationEventHandler) BsReflectUtil
                        .createInstance(clazz);
                application.addApplicationEventHandler(applicationEventHandler);
            }
        }
    }

    /**
     * Reads file_alias.xml from the common config directory and puts each alias entry's name and
     * value into the map the application returns; a missing file leaves that map as it was.
     */
    public void fileAliasMapSetup() throws Exception {
        String filePath = application.toReal(AfbConstants.DIR_common_config + "file_alias.xml");
        File xmlFile = new File(filePath);
        if (!xmlFile.exists()) {
            return;
        }
        Document dom = BsXmlUtil.createDocument(xmlFile);
        Node documentElement = dom.getDocumentElement();

        NodeList nodeList = documentElement.getChildNodes();
        // Entries go straight into the returned map, so a name that repeats keeps the value of its
        // last entry.
        Map<String, String> fileAliasMap = application.getFileAliasMap();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            String tagName = node.getNodeName();
            // Only direct alias children of the root element are read; everything else is skipped.
            if (tagName.equals("alias")) {
                String name = BsXmlUtil.getTextValue(node, "name");
                String value = BsXmlUtil.getTextValue(node, "value");
                getLogger().debug("name=" + name + " value=" + value);
                fileAliasMap.put(name, value);
            }
        }
    }
}
