/*
 * Creates, caches and closes connection-pooled session factories for data sources described by
 * stored profiles. getSessionFactory looks a factory up by the name derived from the data source
 * id; when asked to create one, it loads the profile through a session on the main database,
 * builds the factory with createSessionFactory, loads the profile's word-conversion settings, and
 * registers it with the global DtsSessionFactoryManager so later lookups reuse it. disconnect
 * closes a registered factory and removes it from that manager's map. One eagerly created instance
 * is shared through getInstance.
 */
package jp.co.talrilia.module.xdts.server;

import java.io.File;
import java.io.StringReader;
import java.sql.Driver;
import java.util.List;
import java.util.Properties;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsConnectionManager;
import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.datasource.util.DtsWordManagerImpl;
import jp.co.talrilia.etc.model.EtcWord;
import jp.co.talrilia.module.xdts.dao.XdtsProfileDAO;
import jp.co.talrilia.module.xdts.dao.XdtsWordDAO;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.scf.datasource.ScfDatasourceConfigParser;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlUtil;

public class XdtsSessionFactoryManager extends BsLoggableObject {

    private static XdtsSessionFactoryManager instance = new XdtsSessionFactoryManager();

    private XdtsSessionFactoryManager() {

    }

    public static XdtsSessionFactoryManager getInstance() {
        return instance;
    }

    /**
     * Builds an unregistered factory from a profile: driver, URL, connection properties, pool
     * limits and a logger.
     */
    public DtsSessionFactory createSessionFactory(XdtsProfile profile) throws Exception {
        Driver driver = null;
        // Without a driver file the driver class is loaded by name; otherwise the path is resolved
        // through the application and the file must exist before the driver is loaded from it.
        if (BsStringUtil.isEmpty(profile.driverFilePath)) {
            driver = SqlUtil.createDriver(profile.driver);
        } else {
            String filePath = AfbApplication.getInstance().toReal(profile.driverFilePath);
            File file = new File(filePath);
            BsFileUtil.notEexistsException(file);
            driver = SqlUtil.createDriver(file, profile.driver);
        }
        String jdbcUrl = AfbApplication.getInstance().toReal(profile.url);
        Properties dtsProps = new Properties();
        // Parameters are parsed in Properties text format, for example the line "ssl=true" becomes
        // the property ssl.
        if (!BsStringUtil.isEmpty(profile.parameters)) {
            StringReader reader = new StringReader(profile.parameters);
            dtsProps.load(reader);
        }
        // Profile user and password override the same keys from parameters: with parameters
        // "user=a" and profile user "b" the result is b, and with an empty profile user any user
        // from parameters is removed.
        if (BsStringUtil.isEmpty(profile.user)) {
            dtsProps.remove(SqlConstants.DataSourceProperty.user.name());
        } else {
            dtsProps.setProperty(SqlConstants.DataSourceProperty.user.name(), profile.user);
        }
        if (BsStringUtil.isEmpty(profile.password)) {
            dtsProps.remove(SqlConstants.DataSourceProperty.password.name());
        } else {
            dtsProps.setProperty(SqlConstants.DataSourceProperty.password.name(), profile.password);
        }

        // All pool limits are set from the profile before setup creates the pool.
        DtsConnectionManager connectionManager = new DtsConnectionManagerImpl();
        connectionManager.setMinIdle(profile.minIdle);
        connectionManager.setMaxIdle(profile.maxIdle);
        connectionManager.setMaxConnection(profile.maxConnection);
        connectionManager.setMaxUsage(profile.maxUsage);
        connectionManager.setQueryTimeout(profile.queryTimeout);
        connectionManager.setLendingTimeout(profile.lendingTimeout);
        connectionManager.setQueryTimeoutForScroll(profile.queryTimeoutForScroll);
        connectionManager.setLendingTimeoutForScroll(profile.lendingTimeoutForScroll);
        
        connectionManager.setup(driver, jdbcUrl, dtsProps);

        // The name is derived from the entity id the same way getSessionFactory derives it from
        // dataSourceId, so lookups by id find this factory.
        String datasourceName = XsysConstants.createDatasourceName(profile.getEntityId());
        DtsSessionFactory dtsSessionFactory = new DtsSessionFactory(datasourceName, connectionManager);
        ScfDatasourceConfigParser.setupLogger(dtsSessionFactory, AfbApplication.getInstance().getLogDir());
        return dtsSessionFactory;
    }


    public DtsSessionFactory getSessionFactory(DtsSession dtsSession, long dataSourceId,
            boolean doCreate) throws Exception {
        String datasourceName = XsysConstants.createDatasourceName(dataSourceId);
        DtsSessionFactory dtsSessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactory(datasourceName);

        // A registered factory is returned without reading the profile or touching the word
        // settings.
        if (dtsSessionFactory != null) {
            getLogger().debug("getSessionFactory:" + "name=" + dtsSessionFactory.getName() +
                    " maxConnection=" + dtsSessionFactory.getConnectionManager().getMaxConnection() +
                    " connectionCount=" + dtsSessionFactory.getConnectionManager().getConnectionCount());

            return dtsSessionFactory;
        }

        // With doCreate false, a missing factory yields null rather than an exception.
        if (!doCreate) {
            return null;
        }

        // The profile is read through the caller's session.
        XdtsProfile profile = (XdtsProfile) XdtsProfileDAO.getInstance().getById(dtsSession, dataSourceId, true);

        dtsSessionFactory = createSessionFactory(profile);

        // 文字列変換設定を追加
        if (profile.getEntityId() > 0) {
            List<EtcWord> etcWordList = XdtsWordDAO.getInstance().getListByProfileId(dtsSession, profile.getEntityId());

            // The factory's word manager must be a DtsWordManagerImpl; the stored words fill its
            // word map and the factory's field map.
            DtsWordManagerImpl wordManager = (DtsWordManagerImpl) dtsSessionFactory.wordManager;
            XdtsTempProc tempProc = new XdtsTempProc();
            tempProc.setWords(etcWordList, wordManager.wordMap, dtsSessionFactory.mmdFieldMap);
        }

        ScfDatasourceConfigParser.setupLogger(dtsSessionFactory, AfbApplication.getInstance().getLogDir());
        // Registration makes every later lookup with this id return the same factory.
        DtsSessionFactoryManager.getInstance().addSessionFactory(dtsSessionFactory);

        getLogger().debug("getSessionFactory:" + "name=" + dtsSessionFactory.getName() +
                " maxConnection=" + dtsSessionFactory.getConnectionManager().getMaxConnection() +
                " connectionCount=" + dtsSessionFactory.getConnectionManager().getConnectionCount());

        return dtsSessionFactory;
    }

    public DtsSessionFactory getSessionFactory(long dataSourceId, boolean doCreate) throws Exception {
        // Opens a session on the "main" data source to read the profile and closes it once the
        // factory is returned.
        try (DtsSession dtsSessionMain = DtsSessionFactoryManager.getInstance().createSession("main", this)) {
            return getSessionFactory(dtsSessionMain, dataSourceId, doCreate);
        } catch (Exception e) {
            throw e;
        }
    }

    public void disconnect(long dataSourceId, boolean throwException) throws Exception {
        String datasourceName = XsysConstants.createDatasourceName(dataSourceId);
        DtsSessionFactory dtsSessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactory(datasourceName);
        String msg;


        // With no registered factory, throwException chooses between an exception and a silent
        // return.
        if (dtsSessionFactory == null) {
            if (throwException) {
                throw new Exception("SessionFactory is exits. dataSourceId=" + dataSourceId);
            } else {
                return;
            }
        }

        msg = String.format("Disconnecting... datasourceName=%s", dtsSessionFactory.getName());
        getLogger().info(msg);

        // The factory is closed before it is removed from the manager's map.
        dtsSessionFactory.close();
        DtsSessionFactory dtsSessionFactory2 = DtsSessionFactoryManager.getInstance().getSessionFactoryMap().remove(datasourceName);

        // If the entry is already gone from the map, an exception is thrown even though the
        // factory has been closed.
        if (dtsSessionFactory2 == null) {
            msg = String.format("Does not exist in map. datasourceName=%s", dtsSessionFactory.getName());
            throw new Exception(msg);
        }

        msg = String.format("Disconnected. datasourceName=%s", dtsSessionFactory.getName());
        getLogger().info(msg);
    }

}
