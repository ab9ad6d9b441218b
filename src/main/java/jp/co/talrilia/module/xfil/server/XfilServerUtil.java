/*
 * Singleton server-side helper for the file-indexing module. It opens the work database session
 * and brings its schema up to date, and it starts a timer whose checks queue thumbnail and tag
 * tasks. It also deletes index groups with their entities, counts crawl results, registers crawls
 * and builds the crawl task for them, and feeds video entities to a segment-file task group that
 * it creates lazily. All state lives in the one instance and is shared by every caller: task
 * groups, queues, handler maps, noun finders, the work session factory, the index group map, the
 * error map and an entity cache. The first createDtsSession call bootstraps the work factory
 * through a temporary main session; later calls reuse that factory.
 */
package jp.co.talrilia.module.xfil.server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogHelper;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.ffmpeg.FfmpegHelper;
import jp.co.talrilia.module.ffmpeg.FfprobeHelper;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.server.XdtsSessionFactoryManager;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.dao.XfilCrawlDAO;
import jp.co.talrilia.module.xfil.dao.XfilCrawlerDAO;
import jp.co.talrilia.module.xfil.dao.XfilIndexGroupDAO;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityBDAO;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.filehandler.XfilFileHandler;
import jp.co.talrilia.module.xfil.filehandler.XfilHtmlHandler;
import jp.co.talrilia.module.xfil.filehandler.XfilImageFileHandler;
import jp.co.talrilia.module.xfil.filehandler.XfilMarkdownHandler;
import jp.co.talrilia.module.xfil.filehandler.XfilMsExcelHandler;
import jp.co.talrilia.module.xfil.filehandler.XfilMsPowerPointHandler;
import jp.co.talrilia.module.xfil.filehandler.XfilMsPublisherHandler;
import jp.co.talrilia.module.xfil.filehandler.XfilMsVisioHandler;
import jp.co.talrilia.module.xfil.filehandler.XfilMsWordHandler;
import jp.co.talrilia.module.xfil.filehandler.XfilPdfFileHandler;
import jp.co.talrilia.module.xfil.filehandler.XfilPlainFileHandler;
import jp.co.talrilia.module.xfil.filehandler.XfilTextFileHandler;
import jp.co.talrilia.module.xfil.filehandler.XfilTikaHandler;
import jp.co.talrilia.module.xfil.filehandler.XfilVideoFileHandler;
import jp.co.talrilia.module.xfil.model.XfilCrawl;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.module.xfil.model.XfilFileCrawlUnit;
import jp.co.talrilia.module.xfil.model.XfilIndexGroup;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.XfilUriEntityB;
import jp.co.talrilia.module.xsod.common.EtcObjectCash;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.server.XsysBasicTableCreator;
import jp.co.talrilia.module.xsys.server.XsysDataSourceUpdater;
import jp.co.talrilia.nlp.misc.NlpFinderBuilder_EN;
import jp.co.talrilia.nlp.misc.NlpFinderBuilder_JA;
import jp.co.talrilia.nlp.misc.NlpNounFinder_EN;
import jp.co.talrilia.nlp.misc.NlpNounFinder_JA;
import jp.co.talrilia.nlp.misc.NlpUtil;
import jp.co.talrilia.orm.dao.OrmSequenceDAO;
import jp.co.talrilia.scf5.dao.ScfAbstractIntPropertyDAO;
import jp.co.talrilia.scf5.dao.ScfSchemaVersionDAO;
import jp.co.talrilia.scf5.dao.ZScfPropertyDAOManager;
import jp.co.talrilia.scf5.model.ScfSchemaVersion;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * Its constructor is private and the single instance comes from getInstance, so every caller sees
 * the same queues, maps, caches and work session factory held in the fields below.
 */
public class XfilServerUtil extends BsLoggableObject {

    // タスクグループ
    public XfilFileHandleTaskGroup fileHandleTaskGroup = new XfilFileHandleTaskGroup();
    /**
     * varidate adds a task to this group each time a periodic check finds an entity needing tags,
     * just as it does to fileHandleTaskGroup above for thumbnails.
     */
    public XfilTagCreationTaskGroup tagCreateTaskGroup = new XfilTagCreationTaskGroup();
    public XfilFileExistenceCheckTaskGroup fileExistenceCheckTaskGroup = new XfilFileExistenceCheckTaskGroup();
    public XfilDnDProcessingTaskGroup dnDProcessingTaskGroup = new XfilDnDProcessingTaskGroup();

    // コレクション
    public ConcurrentLinkedQueue<XfilFileCrawlUnit> crawlQueue = new ConcurrentLinkedQueue<XfilFileCrawlUnit>();
    /**
     * A ConcurrentHashMap, so task threads can read and add handlers without outside locking.
     */
    public Map<String, XfilFileHandler> handlerMap = new ConcurrentHashMap<String, XfilFileHandler>();

    // 名詞句発見処理
    protected NlpNounFinder_JA nounFinderJA;
    /**
     * Built by getNounFinderEN on first request and kept for later calls; null until then.
     */
    protected NlpNounFinder_EN nounFinderEN;

    // インデックスDB
    private DtsSessionFactory dtsSessionFactoryWk;

    // セグメントファイル
    public ConcurrentLinkedQueue<XfilUriEntityB> segmentTargetQueue;
    /**
     * Created together with segmentTargetQueue on the first addSegmentTarget call; null before
     * that.
     */
    protected XfilSegmentFileCreationTaskGroup segmentFileCreationTaskGroup;
    /**
     * Built on demand by getIndexGroupMap under the instance lock; initForWeb sets it back to null
     * so the next read reloads it from the database.
     */
    private Map<Long, XfilIndexGroup> indexGroupMap;
    /**
     * Created lazily by getUriEntityErrorMap and keyed by entity id, so recording the same entity
     * twice keeps a single entry.
     */
    Map<Long, XfilUriEntityB> uriEntityErrorMap;
    /**
     * Maps a file handler code to a handler class name; filled once by getHandlerClassNameMap.
     */
    Map<String, String> handlerClassNameMap;

    // キャッシュ
    public EtcObjectCash<Long, XfilUriEntityB> uriEntityCash = new EtcObjectCash<Long, XfilUriEntityB>(2000);

    // /////////////////////////////////////////////////////////////////////////
    // コンストラクタ
    // /////////////////////////////////////////////////////////////////////////

    private XfilServerUtil() {
        // Do nothing.
    }

    /**
     * The holder class is loaded on the first call, and the JVM initializes it exactly once, so
     * the instance is created lazily and without explicit locking.
     */
    public static XfilServerUtil getInstance() {
        return SingletonHolder.instance;
    }

    // /////////////////////////////////////////////////////////////////////////
    // getter
    // /////////////////////////////////////////////////////////////////////////
    public NlpNounFinder_JA getNounFinderJA() throws Exception {

        // The first call builds the finder from the dictionary files; every later call returns
        // that same object.
        if (nounFinderJA == null) {
            nounFinderJA = createNounFinderJA();
        }

        return nounFinderJA;
    }

    public NlpNounFinder_JA createNounFinderJA() throws Exception {

        // 人名辞書
        File dir = new File(AfbApplication.getInstance().getAppDirectry(), "dictionary/ja/person_name");

        // Reads the Japanese person-name dictionary directory as one text block; if that text is
        // empty, bais stays null and the builder is called with no stream.
        StringBuilder sb = NlpUtil.readAsString(dir, BsConstants.charset, getLogger());
        ByteArrayInputStream bais = null;
        if (BsStringUtil.isEmpty(sb) == false) {
            // Encodes with the same charset that was used to read the text.
            bais = new ByteArrayInputStream(sb.toString().getBytes(BsConstants.charset));
        }
        NlpFinderBuilder_JA finderBuilder_JA = new NlpFinderBuilder_JA();
        finderBuilder_JA.setLogger(getLogger());
        // Each call of this method builds a new finder; only getNounFinderJA keeps one.
        NlpNounFinder_JA nounFinderJA = finderBuilder_JA.buildPersonNameFinder(bais);

        return nounFinderJA;
    }

    /**
     * getNounFinder.
     *
     * @return NounFinder
     */
    public NlpNounFinder_EN getNounFinderEN() throws Exception {
        // Same lazy pattern as getNounFinderJA: the first call builds, later calls reuse.
        if (nounFinderEN == null) {
            nounFinderEN = createNounFinderEN();
        }
        return nounFinderEN;
    }

    /**
     * createNounFinder.
     *
     * @return NounFinder
     */
    public NlpNounFinder_EN createNounFinderEN() throws Exception {

        // 人名辞書
        File dir = new File(AfbApplication.getInstance().getAppDirectry(), "dictionary/en/person_name");
        // Loads the English person-name dictionary the same way as the Japanese one, from the en
        // directory.
        StringBuilder sb = NlpUtil.readAsString(dir, BsConstants.charset, getLogger());
        ByteArrayInputStream bais = null;
        if (BsStringUtil.isEmpty(sb) == false) {
            bais = new ByteArrayInputStream(sb.toString().getBytes(BsConstants.charset));
        }
        NlpFinderBuilder_EN finderBuilder_EN = new NlpFinderBuilder_EN();
        NlpNounFinder_EN nounFinderEN = finderBuilder_EN.buildPersonNameFinder(bais);

        return nounFinderEN;

    }

    // /////////////////////////////////////////////////////////////////////////
    // module services
    // /////////////////////////////////////////////////////////////////////////

    /**
     * サービスを開始する。
     *
     * @param dtsSessionMain DTSセッション
     * @throws Exception 例外
     */
    public void startService1(DtsSession dtsSessionMain) throws Exception {

        // クロールキャンセルの後処理
        try (DtsSession dtsSessionWk = createDtsSession(this, -1)) {
            // Before anything else starts, runs the DAO's cancel follow-up on stored crawls in a
            // work session with lending timeout -1 and commits; the returned count is only logged.
            int cnt = XfilCrawlDAO.getInstance().updateCanceled(dtsSessionWk);
            getLogger().debug("Canceled crawl count=" + cnt);
            dtsSessionWk.commit();
        } catch (Exception ex) {
            // try-with-resources has already closed the work session when this rethrow runs.
            throw ex;
        }

        // ffmpegファイルのパスを取得する。
        validateCapturingCondition(dtsSessionMain);
        // Tool paths are set from the main session's properties first, then any errors the helpers
        // report are logged; the BsResult of validateCapturingCondition is not used here, so
        // startup continues even with bad paths.
        checkVideoCaptureTaskStarting(FfprobeHelper.getInstance(), FfmpegHelper.getInstance());

        // 定期チェックの開始
        ValidationTask validationTask = new ValidationTask();
        // The first check runs 2 seconds (2 * 1000 ms) after start, then every 20 seconds (20 *
        // 1000 ms).
        Timer timer = new Timer();
        timer.schedule(validationTask, 2 * 1000, 20 * 1000);

    }

    /**
     * ロガーを生成する。
     *
     * @param loggerName ロガー名
     * @return BsLogger
     * @throws Exception 例外
     */
    public BsLogger createLogger(String loggerName) throws Exception {

        // Returns an existing logger of that name if there is one; only otherwise creates one
        // writing to a file named after it, e.g. "crawl" gives crawl.log in the application log
        // directory.
        BsLogger logger = BsLogUtil.getLogger(loggerName);
        if (logger == null) {
            String fileName = loggerName + "." + BsLogUtil.FileExtention.log.name();
            File logFile = new File(AfbApplication.getInstance().getLogDir(), fileName);
            logger = BsLogUtil.createLogger(loggerName, false, true, logFile);
        }

        return logger;
    }

    /**
     * インデックスグループを削除する。
     *
     * @param dtsSessionWk WorkDTSセッション
     * @param indexGroup インデックスグループ
     * @param logger ロガー
     * @return リザルト
     * @throws Exception 例外
     */
    public BsResult deleteIndexGroup(DtsSession dtsSessionWk, XfilIndexGroup indexGroup, BsLogger logger) throws Exception {

        BsResult result = new BsResult();

        // Entities are removed only when the DAO reports at least one group row deleted; otherwise
        // the result gets a not-exists error and the entities stay. The BsResult from deleteIndex
        // is not checked.
        int cnt = XfilIndexGroupDAO.getInstance().deleteEntity(dtsSessionWk, indexGroup);
        if (cnt > 0) {
            deleteIndex(dtsSessionWk, indexGroup.id, logger);
        } else {
            result.addError(BsWords.getInstance().Target_object_does_not_exist);
        }
        return result;
    }

    /**
     * インデックスを削除する。
     *
     * @param dtsSessionWk WorkDTSセッション
     * @param indexGroupId インデックスグループＩＤ
     * @param logger ロガー
     * @return リザルト
     * @throws Exception 例外
     */
    public BsResult deleteIndex(DtsSession dtsSessionWk, long indexGroupId, BsLogger logger) throws Exception {

        // Goes through the singleton, so this uses the same DAO lookup as the rest of the class.
        XfilUriEntityDAO uriEntityDAO = getInstance().getUriEntityDAO();
        long crawlId = -1;
        Collection<String> extentions = null;
        boolean in = true;
        // Entities are fetched and deleted in pages of at most 1000.
        int rowLimit = 1000;
        String keyword = null;

        int deleteCnt = 0;

        // Each pass asks again for the first page of the group's entities; because every fetched
        // row is deleted and committed, the next pass gets the following rows, and the loop ends
        // when the query returns none.
        while (true) {

            List<XfilUriEntity> uriEntityList = uriEntityDAO.getList(dtsSessionWk, XfilUriEntityDAO.Mode.id, -1L, Arrays.asList(indexGroupId), crawlId, null, null, null,
                    extentions, in, null, rowLimit, false, keyword);

            if (BsCollectionUtil.isEmpty(uriEntityList)) {
                break;
            }

            for (int i = 0; i < uriEntityList.size(); i++) {
                XfilUriEntity uriEntity = uriEntityList.get(i);
                // Progress logging driven by the running delete count.
                BsLogHelper.percentLog(deleteCnt, 100, logger, BsLogConstants.LogLevel.INFO, "Deleting index... ");
                try {
                    // サムネイル削除
                    XfilUtil.deleteTthumbnail(uriEntity, logger);
                } catch (Exception ex) {
                    // サムネイルの削除ができなくても無視する。
                    logger.error(ex);
                }
                int updateCnt = uriEntityDAO.deleteById(dtsSessionWk, uriEntity.id);
                // Commits after every row, so if the loop stops partway, the rows already deleted
                // stay deleted.
                dtsSessionWk.commit();
                deleteCnt = deleteCnt + updateCnt;
            }
        }

        logger.info("deleteCnt=" + deleteCnt);

        // Always returns an empty BsResult; the delete count only goes to the log.
        return new BsResult();
    }

    /**
     * クローラーを削除する。
     *
     * @param dtsSessionWk WorkDTSセッション
     * @param crawler クローラー
     * @return リザルト
     * @throws Exception 例外
     */
    public BsResult deleteCrawler(DtsSession dtsSessionWk, XfilCrawler crawler) throws Exception {

        BsResult result = new BsResult();
        // The count returned by the DAO is ignored, so this result never carries an error.
        XfilCrawlerDAO.getInstance().deleteEntity(dtsSessionWk, crawler);

        return result;
    }

    /**
     * クロールのサマリーを設定する。
     *
     * @param dtsSession DTSセッション
     * @param crawl クロール
     * @throws Exception 例外
     */
    public void setSummary(DtsSession dtsSession, XfilCrawl crawl) throws Exception {

        XfilUriEntityDAO uriEntityDAO = getUriEntityDAO();
        Collection<String> extentions = null;
        boolean in = true;
        String keyword = null;
        // Queries the crawl's entities in a single call (rowLimit -1) with no index-group filter,
        // ordered by id.
        List<XfilUriEntity> uriEntityList = uriEntityDAO.getList(dtsSession, XfilUriEntityDAO.Mode.id, -1L, null, crawl.id, null, null, null, extentions, in, null, -1, false,
                keyword);

        // Counters are reset first, so calling this twice for one crawl does not double them.
        // Example: a directory, a present file and a missing file give directoryCount 1, fileCount
        // 2, missingCount 1.
        crawl.directoryCount = 0L;
        crawl.fileCount = 0L;
        crawl.missingCount = 0L;

        for (int i = 0; i < uriEntityList.size(); i++) {
            XfilUriEntity uriEntity = uriEntityList.get(i);
            // Every entity type other than directory is counted as a file.
            if (uriEntity.entityType == XfilConstants.FileType.directory.id) {
                crawl.directoryCount++;
            } else {
                crawl.fileCount++;
            }

            // Missing is counted separately from type, so a directory can be counted both as a
            // directory and as missing; any status other than Existence.True counts.
            if (uriEntity.inspectionStatus != BsConstants.Existence.True.value) {
                crawl.missingCount++;
            }
        }

        getLogger().debug("crawl.id=" + crawl.id + " directoryCount=" + crawl.directoryCount + " fileCount=" + crawl.fileCount + " missingCount=" + crawl.missingCount);
    }

    /**
     * DtsSessionを生成する。
     *
     * @param owner オーナー
     * @param lendingTimeout 貸出タイムアウト時間
     * @return DtsSession
     * @throws Exception 例外
     */
    public synchronized DtsSession createDtsSession(Object owner, long lendingTimeout) throws Exception {

        // Callers in this class pass -1 as the lending timeout; the session otherwise comes from
        // the one-argument overload.
        DtsSession dtsSessionWk = createDtsSession(owner);
        dtsSessionWk.getConnection().setLendingTimeout(lendingTimeout);
        return dtsSessionWk;
    }

    /**
     * DTSセッションを生成する。
     *
     * @param owner オーナー
     * @return DTSセッション
     * @throws Exception 例外
     */
    public synchronized DtsSession createDtsSession(Object owner) throws Exception {

        DtsSession dtsSessionWk = null;
        // The work factory does not exist yet on the first call; this method is synchronized, so
        // concurrent first callers cannot both bootstrap it.
        if (dtsSessionFactoryWk == null) {
            // アプリケーション初回のDTSセッション作成
            DtsSessionFactory dtsSessionFactoryMain = DtsSessionFactoryManager.getInstance().getSessionFactory("main");
            // The main session is only needed to build the work factory and is closed by
            // try-with-resources; the work session returned from inside stays open for the caller.
            try (DtsSession dtsSessionMain = dtsSessionFactoryMain.createSession(dtsSessionFactoryMain)) {
                dtsSessionWk = createDtsSession_L2(dtsSessionMain, owner);
            } catch (Exception ex) {
                throw ex;
            }
        } else {
            dtsSessionWk = dtsSessionFactoryWk.createSession(owner);
        }

        return dtsSessionWk;
    }

    /**
     * Builds the work factory from the main session, opens a work session on it, then brings the
     * work schema up to version 15 before returning that session.
     */
    protected synchronized DtsSession createDtsSession_L2(DtsSession dtsSessionMain, Object owner) throws Exception {

        DtsSessionFactory dtsSessionFactoryMain = dtsSessionMain.getSessionFactory();

        // 作業用DTSを生成する。
        XdtsSessionFactoryManager sessionFactoryManager = XdtsSessionFactoryManager.getInstance();
        DtsSessionFactory sessionFactory = sessionFactoryManager.getSessionFactory(dtsSessionMain,
                1L, true);
        // 作業用DTSにmain DTSのmapをセット
        sessionFactory.mmdFieldMap = dtsSessionFactoryMain.mmdFieldMap;
        // The work factory gets the main factory's field map and word manager by reference, so
        // both factories share those objects.
        sessionFactory.wordManager = dtsSessionFactoryMain.wordManager;

        // Stored before the schema steps below, so later createDtsSession calls use this factory
        // directly and do not run those steps again.
        dtsSessionFactoryWk = sessionFactory;
        DtsSession dtsSessionWk = dtsSessionFactoryWk.createSession(owner);

        // シーケンステーブルが無ければ基本テーブルを作成
        SqlContext sqlContextWk = dtsSessionWk.getSqlContext();
        // A missing sequence table marks a fresh work database: the basic tables are created and
        // schema version 3 is recorded with equal start and end timestamps.
        if (sqlContextWk.existTable(dtsSessionWk.getConnection(), OrmSequenceDAO.getInstance().getTableName()) == false) {
            XsysBasicTableCreator basicTableCreator = new XsysBasicTableCreator();
            basicTableCreator.update(dtsSessionWk, 1);
            ScfSchemaVersion schemaVersion = new ScfSchemaVersion();
            schemaVersion.versionId = 3;
            schemaVersion.updateStartTimestamp = BsTimeUtil.createCalendar();
            schemaVersion.updateEndTimestamp = schemaVersion.updateStartTimestamp;
            ScfSchemaVersionDAO.getInstance().putEntity(dtsSessionWk, schemaVersion);
            dtsSessionWk.commit();
        }
        ScfSchemaVersion schemaVersion = ScfSchemaVersionDAO.getInstance().getLatest(dtsSessionWk);
        // With no schema version row, version 4 is recorded, the sequence_name column is widened
        // to VARCHAR(255), a one-column table is created and all is committed; the update counts
        // are not used.
        if (schemaVersion == null) {
            getLogger().debug("schemaVersion is null.");
            schemaVersion = new ScfSchemaVersion();
            schemaVersion.versionId = 4;
            schemaVersion.updateStartTimestamp = BsTimeUtil.createCalendar();
            schemaVersion.updateEndTimestamp = schemaVersion.updateStartTimestamp;
            ScfSchemaVersionDAO.getInstance().putEntity(dtsSessionWk, schemaVersion);
            String query = "ALTER TABLE frwk_sequence_number ALTER COLUMN sequence_name VARCHAR(255)";
            getLogger().debug("query=" + query);
            int cnt = SqlUtil.executeUpdate(dtsSessionWk.getConnection(), query);
            query = "CREATE TABLE xfil____________________ (dumy VARCHAR(1))";
            cnt = SqlUtil.executeUpdate(dtsSessionWk.getConnection(), query);
            dtsSessionWk.commit();
        } else {
            getLogger().debug("#1:Wk_schemaVersion=" + schemaVersion.versionId);
        }

        // アプリケーション種別を取得する
        String appTypeCode = AfbApplication.getInstance().properties.getProperty("appType");
        // The application type from the "appType" property is passed to every updater step below.
        XsysConstants.AppType appType = XsysConstants.AppType.getByCode(appTypeCode);

        // データソースアップデート
        while (schemaVersion.versionId < 15) {
            schemaVersion.versionId++;
            getLogger().debug("#2:Wk_schemaVersion=" + schemaVersion.versionId);
            schemaVersion.updateStartTimestamp = BsTimeUtil.createCalendar();
            XsysDataSourceUpdater dataSourceUpdater = new XsysDataSourceUpdater();
            dataSourceUpdater.update(dtsSessionWk, schemaVersion.versionId, false, appType);
            schemaVersion.updateEndTimestamp = BsTimeUtil.createCalendar();
            ScfSchemaVersionDAO.getInstance().putEntity(dtsSessionWk, schemaVersion);
            dtsSessionWk.commit();
        }

        return dtsSessionWk;

    }

    public XfilUriEntityDAO getUriEntityDAO() {

        // Looks the DAO up by the entity table name on every call.
        XfilUriEntityDAO uriEntitydao = XfilUriEntityDAO.getInstance(XfilConstants.TableName.xfil_entity.name());

        return uriEntitydao;
    }

    /**
     * ffprobe・ffmpegのファイルパスを取得する。
     *
     * @throws Exception 例外
     */
    public BsResult validateCapturingCondition(DtsSession dtsSessionMain) throws Exception {

        BsResult result = new BsResult();

        // ffprobeのファイルパスを取得する。
        ScfAbstractIntPropertyDAO propertyDAO2 = ZScfPropertyDAOManager.getInstance().getDao(XdtsConstants.TableName.xdts_property_old.name());
        String value = propertyDAO2.getValue(dtsSessionMain, XdtsConstants.Property.ffprobeFilePath.id);
        String filePath = AfbApplication.getInstance().toReal(value);
        getLogger().info("ffprobeFilePath=" + filePath);
        FfprobeHelper.getInstance().setFfprobePath(filePath);

        // Errors from each helper are merged into one result; an ffprobe error does not stop the
        // ffmpeg path from being set.
        BsResult result2 = FfprobeHelper.getInstance().getResult();
        result.addResult(result2);

        // ffmpegのファイルパスを取得する。
        propertyDAO2 = ZScfPropertyDAOManager.getInstance().getDao(XdtsConstants.TableName.xdts_property_old.name());
        // Same lookup as for ffprobe, for the ffmpeg path property.
        value = propertyDAO2.getValue(dtsSessionMain, XdtsConstants.Property.ffmpegFilePath.id);
        filePath = AfbApplication.getInstance().toReal(value);
        getLogger().info("ffmpegFilePath=" + filePath);
        FfmpegHelper.getInstance().setFfmpegPath(filePath);

        result2 = FfmpegHelper.getInstance().getResult();
        result.addResult(result2);

        return result;
    }

    /**
     * ffprobe・ffmpegの実行結果にエラーがあればログに出力する。
     *
     * @param ffprobeHelper ffprobeヘルパー
     * @param ffmpegHelper ffmpegヘルパー
     * @throws Exception 例外
     */
    public void checkVideoCaptureTaskStarting(FfprobeHelper ffprobeHelper, FfmpegHelper ffmpegHelper) throws Exception {

        // ffprobe実行結果
        BsResult result1 = ffprobeHelper.getResult();
        // Errors are only logged, never thrown, so service startup proceeds either way.
        if (result1.hasError()) {
            getLogger().error(result1.getErrorList());
        }
        // ffmpeg実行結果
        BsResult result2 = ffmpegHelper.getResult();
        if (result2.hasError()) {
            getLogger().error(result2.getErrorList());
        }
    }

    /**
     * ファイルの存在チェックを行う。
     *
     * @param uriEntity entity
     * @param logger ロガー
     * @return {@code true} : 存在する, {@code false} : 存在しない
     * @throws Exception 例外
     */
    public boolean checkFileExists(XfilUriEntity uriEntity, BsLogger logger) throws Exception {

        // 検品
        uriEntity.inspectionTimestamp = BsTimeUtil.createCalendar();
        // The inspection time is stamped before the check, so every call records an inspection
        // whether or not the file exists; only the in-memory entity changes, and saving it is up
        // to the caller.
        Path path = XfilUtil.toPath(uriEntity);
        boolean fileExists = Files.exists(path);
        if (fileExists) {
            uriEntity.inspectionStatus = BsConstants.Existence.True.value;
        } else {
            uriEntity.inspectionStatus = BsConstants.Existence.False.value;
            logger.info("File does not exist. path=" + path);
        }

        return fileExists;
    }

    /**
     * 同じパスの既存entityが未検品であれば、存在しないものとして検品して返す。
     *
     * @param dtsSessionWk WorkDTSセッション
     * @param uriEntityDao DAO
     * @param uriEntity entity
     * @return 既存のentity（該当しない場合は null）
     * @throws Exception 例外
     */
    public XfilUriEntity fileNotExists(DtsSession dtsSessionWk, XfilUriEntityDAO uriEntityDao, XfilUriEntity uriEntity) throws Exception {

        // Looks for an entity with the same directory and name in the same index group and takes
        // the first match; only when that entity has never been inspected is it marked not
        // existing and returned. Otherwise the result is null, and nothing is saved here.
        List<XfilUriEntity> uriEntityList = uriEntityDao.getListByPath(dtsSessionWk, Arrays.asList(uriEntity.indexGroupId), uriEntity.directory, uriEntity.name);
        if (BsCollectionUtil.isEmpty(uriEntityList) == false) {
            XfilUriEntity existing = BsCollectionUtil.getFirst(uriEntityList);
            if (existing.inspectionTimestamp == null) {
                existing.inspectionTimestamp = BsTimeUtil.createCalendar();
                existing.inspectionStatus = BsConstants.Existence.False.value;
                return existing;
            }
        }

        return null;
    }

    /**
     * セグメントファイル作成対象に追加する。
     *
     * @param uriEntity URIエンティティ
     * @throws Exception 例外
     */
    public synchronized void addSegmentTarget(XfilUriEntityB uriEntity) throws Exception {
        // Synchronized so that the queue and its task group are created only once, even with
        // concurrent callers.
        getLogger().debug("addSegmentTarget:id=" + uriEntity.id + "  name=" + uriEntity.name);

        if (segmentTargetQueue == null) {
            segmentTargetQueue = new ConcurrentLinkedQueue<XfilUriEntityB>();
            segmentFileCreationTaskGroup = new XfilSegmentFileCreationTaskGroup();
            // The group is given a minimum of 1 and a maximum of 2 here.
            segmentFileCreationTaskGroup.setMin(1);
            segmentFileCreationTaskGroup.setMax(2);
        }

        // The entity is queued even when ffmpeg reports an error; in that case it is only recorded
        // in the error map and no task is added.
        segmentTargetQueue.offer(uriEntity);
        BsResult result = FfmpegHelper.getInstance().getResult();
        if (result.hasError()) {
            addUriEntityError(uriEntity);
        } else {
            // エラー除去（予防）
            remoeUriEntityError(uriEntity.id);
            // Any earlier error for this id is cleared before a task is added.
            segmentFileCreationTaskGroup.addTask();
        }
    }

    /**
     * Each element goes through the synchronized single-entity overload, in collection order.
     */
    public void addSegmentTarget(Collection<XfilUriEntityB> uriEntityCollection) throws Exception {

        for (XfilUriEntityB uriEntity : uriEntityCollection) {
            addSegmentTarget(uriEntity);
        }
    }

    /**
     * インデックスグループリストを取得する
     *
     * @param dtsSessionFiler filer DTS
     * @return インデックスグループリスト
     * @throws Exception 例外
     */
    public List<XfilIndexGroup> getIndexGroupList(DtsSession dtsSessionFiler) throws Exception {
        // The filter values are passed through unchanged to the DAO, with the list ordered by
        // name.
        long entityId = -1L;
        String name = null;
        Short status = null;
        int rowLimit = -1;
        boolean isFuzzy = false;
        List<XfilIndexGroup> entityList = null;
        // With a null session a filer session is opened here and closed afterwards; a session
        // given by the caller is used and left open.
        if (dtsSessionFiler == null) {
            try (DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSessionFiler(this)) {
                entityList = XfilIndexGroupDAO.getInstance().getList(dtsSession, XfilIndexGroupDAO.Mode.name, entityId, name, status, rowLimit, isFuzzy);
            } catch (Exception ex) {
                throw ex;
            }
        } else {
            entityList = XfilIndexGroupDAO.getInstance().getList(dtsSessionFiler, XfilIndexGroupDAO.Mode.name, entityId, name, status, rowLimit, isFuzzy);
        }
        return entityList;
    }

    /**
     * インデックスグループマップをクリアする。
     *
     * @throws Exception 例外
     */
    public void initForWeb() throws Exception {
        // Takes the same lock as getIndexGroupMap, so the next read reloads the groups from the
        // database.
        synchronized (this) {
            this.indexGroupMap = null;
        }
    }

    /**
     * インデックスグループマップを取得する
     *
     * @param dtsSessionFiler DTSセッション
     * @return インデックスグループマップ
     * @throws Exception 例外
     */
    public Map<Long, XfilIndexGroup> getIndexGroupMap(DtsSession dtsSessionFiler) throws Exception {

        synchronized (this) {

            // The map is built once under the instance lock from all index groups, keyed by id,
            // and the same shared map object is returned to every caller.
            if (indexGroupMap == null) {
                indexGroupMap = new HashMap<Long, XfilIndexGroup>();
                List<XfilIndexGroup> entityList = getIndexGroupList(dtsSessionFiler);
                for (XfilIndexGroup indexGroup : entityList) {
                    indexGroupMap.put(indexGroup.id, indexGroup);
                }
            }

            return indexGroupMap;
        }
    }

    /**
     * セグメントディレクトリを取得する
     *
     * @param indexGroupId インデックスグループ id
     * @param dtsSessionFiler DTSセッション
     * @return セグメントディレクトリ
     * @throws Exception 例外
     */
    public File getSegmentDir(long indexGroupId, DtsSession dtsSessionFiler) throws Exception {

        Map<Long, XfilIndexGroup> indexGroupMap = getIndexGroupMap(dtsSessionFiler);
        // Reads from the cached map, so a group added after the map was built is only found after
        // initForWeb clears it.
        XfilIndexGroup indexGroup = indexGroupMap.get(indexGroupId);
        // The group's segment directory is turned into a real path; mkdirs then creates it if it
        // is missing, on every call.
        File segmentDir = new File(AfbApplication.getInstance().toReal(indexGroup.segmentDirectory));

        BsFileUtil.mkdirs(segmentDir);
        return segmentDir;
    }

    /**
     * ファイル（m3u8）を取得する
     *
     * @param uriEntity ＵＲＩエンティティ
     * @param dtsSessionFiler DTSセッション
     * @return ファイル（m3u8）
     * @throws Exception 例外
     */
    public File getM3u8File(XfilUriEntityB uriEntity, DtsSession dtsSessionFiler) throws Exception {

        File segmentDir = getSegmentDir(uriEntity.indexGroupId, dtsSessionFiler);
        // The m3u8 file is located inside the entity's index group segment directory.
        File m3u8File = XfilUtil.getM3u8(uriEntity, segmentDir);

        return m3u8File;
    }

    /**
     * ＵＲＩエンティティを取得する
     *
     * @param entityId entity id
     * @return URIエンティティ
     * @throws Exception 例外
     */
    public XfilUriEntityB getUriEntity(long entityId) throws Exception {

        // エンティティ
        XfilUriEntityB uriEntity = null;
        // Opens its own filer session and reads the database on every call, without going through
        // uriEntityCash.
        try (DtsSession dtsSessionFiler = Wbs1ServerUtil.getInstance().createSessionFiler(this)) {
            XfilUriEntityBDAO dao = XfilUriEntityBDAO.getInstance(XfilConstants.TableName.xfil_entity.name());
            uriEntity = dao.getById(dtsSessionFiler, entityId);
        } catch (Exception ex) {
            throw ex;
        }

        return uriEntity;
    }

    /**
     * ルートのファイルリストを取得する
     * 各インデックスグループのセグメントディレクトリのルートの一覧を取得する。
     *
     * @param dtsSessionFiler DTSセッション
     * @return ルートのファイルリスト
     * @throws Exception 例外
     */
    public List<File> getRootFileList(DtsSession dtsSessionFiler) throws Exception {

        // Collects the distinct file system roots of all segment directories. Example: groups
        // under C:\a, C:\b and D:\c give [C:\, D:\]. getSegmentDir also creates any missing
        // segment directory along the way.
        Map<Long, XfilIndexGroup> indexGroupMap = getIndexGroupMap(dtsSessionFiler);
        List<String> pathList = new ArrayList<>();
        for (Map.Entry<Long, XfilIndexGroup> mapEntry : indexGroupMap.entrySet()) {
            XfilIndexGroup indexGroup = mapEntry.getValue();
            File segmentDir = getSegmentDir(indexGroup.id, dtsSessionFiler);
            Path root = segmentDir.toPath().getRoot();
            // Comparing root strings keeps one entry per root, in the order it was first seen.
            if (pathList.contains(root.toString()) == false) {
                pathList.add(root.toString());
            }
        }
        List<File> fileList = new ArrayList<>();
        for (String pathString : pathList) {
            Path path = Paths.get(pathString);
            fileList.add(path.toFile());
        }

        return fileList;
    }

    /**
     * ＵＲＩエンティティエラーマップを取得する。
     *
     * @return URIエンティティエラーマップ
     */
    public synchronized Map<Long, XfilUriEntityB> getUriEntityErrorMap() {

        // Created on first use; the method lock keeps two callers from creating separate maps.
        if (uriEntityErrorMap == null) {
            uriEntityErrorMap = new ConcurrentHashMap<Long, XfilUriEntityB>();
        }

        return uriEntityErrorMap;
    }

    /**
     * エラーを追加する。
     *
     * @param uriEntity URIエンティティ
     * @throws Exception 例外
     */
    public void addUriEntityError(XfilUriEntityB uriEntity) throws Exception {

        getLogger().debug("addError:id=" + uriEntity.id);

        Map<Long, XfilUriEntityB> uriEntityErrorMap = getUriEntityErrorMap();
        // put replaces any earlier entry for the same id.
        uriEntityErrorMap.put(uriEntity.id, uriEntity);
    }

    /**
     * エラーを取り除く。
     *
     * @param entityId entity id
     * @return oldValue
     * @throws Exception 例外
     */
    public XfilUriEntityB remoeUriEntityError(long entityId) throws Exception {

        Map<Long, XfilUriEntityB> uriEntityErrorMap = getUriEntityErrorMap();
        // Returns the removed entity, or null if none was recorded for that id.
        return uriEntityErrorMap.remove(entityId);
    }

    /**
     * 全エンティティのサムネイル作成日時をクリアする。
     *
     * @throws Exception 例外
     */
    public void clearThumbnailTimestamps() throws Exception {

        // One UPDATE statement sets thumbnail_timestamp to null on every row of the entity table,
        // run in its own work session and committed.
        String query = "UPDATE " + XfilConstants.TableName.xfil_entity.name() + " SET thumbnail_timestamp = null;";

        try (DtsSession dtsSessionWk = createDtsSession(this, -1L)) {
            SqlUtil.executeUpdate(dtsSessionWk.getConnection(), query, getLogger());
            dtsSessionWk.commit();
        }
    }

    /**
     * ハンドラークラスマップのゲッターです。
     *
     * @return ハンドラークラスマップ
     * @throws Exception 例外
     */
    public Map<String, String> getHandlerClassNameMap() throws Exception {

        // Built on the first call and reused afterwards.
        if (handlerClassNameMap == null) {
            handlerClassNameMap = createHandlerClassNameMap();
        }

        return handlerClassNameMap;
    }

    /**
     * ハンドラークラスマップを作成する。
     *
     * @return ハンドラークラスマップ
     * @throws Exception 例外
     */
    public Map<String, String> createHandlerClassNameMap() throws Exception {

        // A new map with 13 entries, one per handler code, each mapped to the handler class name.
        Map<String, String> map = new HashMap<String, String>();
        map.put(XfilConstants.FileHandlerDef.Video.code, XfilVideoFileHandler.class.getName());
        map.put(XfilConstants.FileHandlerDef.Image.code, XfilImageFileHandler.class.getName());
        map.put(XfilConstants.FileHandlerDef.Text.code, XfilTextFileHandler.class.getName());
        map.put(XfilConstants.FileHandlerDef.PDF.code, XfilPdfFileHandler.class.getName());
        map.put(XfilConstants.FileHandlerDef.MsExcel.code, XfilMsExcelHandler.class.getName());
        map.put(XfilConstants.FileHandlerDef.MsWord.code, XfilMsWordHandler.class.getName());
        map.put(XfilConstants.FileHandlerDef.MsPowerPoint.code, XfilMsPowerPointHandler.class.getName());
        map.put(XfilConstants.FileHandlerDef.MsPublisher.code, XfilMsPublisherHandler.class.getName());
        map.put(XfilConstants.FileHandlerDef.MsVisio.code, XfilMsVisioHandler.class.getName());
        map.put(XfilConstants.FileHandlerDef.HTML.code, XfilHtmlHandler.class.getName());
        map.put(XfilConstants.FileHandlerDef.Markdown.code, XfilMarkdownHandler.class.getName());
        map.put(XfilConstants.FileHandlerDef.Tika.code, XfilTikaHandler.class.getName());
        map.put(XfilConstants.FileHandlerDef.Plain.code, XfilPlainFileHandler.class.getName());

        return map;
    }

    /**
     * 表示順を表す定数をＤＡＯのモードに変換する。
     *
     * @param displayOrder 表示順を表す定数
     * @return ＤＡＯのモード
     * @throws Exception 例外
     */
    public XfilUriEntityDAO.Mode toDaoMode(XfilConstants.DisplayOrder displayOrder) throws Exception {

        XfilUriEntityDAO.Mode daoMode = null;

        // A null displayOrder throws NullPointerException at the switch; Name and any constant not
        // listed fall to the default, ascending by name.
        switch (displayOrder) {
        case ID:
            daoMode = XfilUriEntityDAO.Mode.id;
            break;
        case ID_DESC:
            daoMode = XfilUriEntityDAO.Mode.id_DESC;
            break;
        case Name_DESC:
            daoMode = XfilUriEntityDAO.Mode.name_DESC;
            break;
        case RegistrationDateTime:
            daoMode = XfilUriEntityDAO.Mode.registrationDateTime;
            break;
        case RegistrationDateTime_DESC:
            daoMode = XfilUriEntityDAO.Mode.registrationDateTime_DESC;
            break;
        case ModifiedDateTime:
            daoMode = XfilUriEntityDAO.Mode.lastModifiedDatetime;
            break;
        case ModifiedDateTime_DESC:
            daoMode = XfilUriEntityDAO.Mode.lastModifiedDatetime_DESC;
            break;
        case FileSize:
            daoMode = XfilUriEntityDAO.Mode.size;
            break;
        case FileSize_DESC:
            daoMode = XfilUriEntityDAO.Mode.size_DESC;
            break;
        default:
            daoMode = XfilUriEntityDAO.Mode.name;
            break;
        }

        return daoMode;
    }

    /**
     * entityを取得する。
     *
     * @param dtsSessionFiler filerDTS
     * @param entityId entity id
     * @return XfilUriEntityB
     * @throws Exception 例外
     */
    public XfilUriEntityB getUriEntity(DtsSession dtsSessionFiler, long entityId) throws Exception {
        // The cache is checked first; only non-null database results are stored, so an id that
        // does not exist goes to the database on every call.
        XfilUriEntityB uriEntity = uriEntityCash.get(entityId);
        if (uriEntity == null) {
            XfilUriEntityBDAO daoB = XfilUriEntityBDAO.getInstance(XfilConstants.TableName.xfil_entity.name());
            uriEntity = daoB.getById(dtsSessionFiler, entityId);
            if (uriEntity != null) {
                uriEntityCash.put(entityId, uriEntity);
            }
        }

        return uriEntity;
    }

    /**
     * クロールを登録し、クロールタスクを作成する。
     *
     * @param crawlerId クローラーID
     * @return BsResult
     * @throws Exception 例外
     */
    public BsResult fileCrawl(long crawlerId) throws Exception {

        getLogger().debug("fileCrawl:crawlerId=" + crawlerId);

        // Opened without try-with-resources because on success this session is handed to the crawl
        // task; every failure path below destroys it here.
        DtsSession dtsSessionWk = createDtsSession(this);
        dtsSessionWk.getConnection().setLendingTimeout(-1);

        XfilCrawler crawler = null;
        XfilCrawl crawl = null;
        BsResult result = new BsResult();

        // DB
        try {
            crawler = (XfilCrawler) XfilCrawlerDAO.getInstance().getById(dtsSessionWk, crawlerId, true);
            List<XfilCrawl> processingList = XfilCrawlDAO.getInstance().getList_processing(dtsSessionWk, crawler.id);
            // A new crawl is created only when none is processing for this crawler; otherwise the
            // result gets an is-running error.
            if (BsCollectionUtil.isEmpty(processingList)) {

                // クロール
                crawl = new XfilCrawl();
                crawl.crawlerId = crawler.id;
                // Saved and committed here; the crawl.id given to the task below is read from this
                // saved entity.
                XfilCrawlDAO.getInstance().putEntity(dtsSessionWk, crawl);
                dtsSessionWk.commit();
            } else {
                // 実行中です
                String msg = BsInputValidator.getInstance().$_is_running(XfilWords.getInstance().crawlerId + "=" + crawler.id);
                result.addError(msg);
            }
        } catch (Exception ex) {
            // On any exception the session is destroyed before rethrowing; if destroying fails,
            // that exception is thrown in place of the original.
            try {
                dtsSessionWk.desturuct();
            } catch (Exception ex2) {
                throw ex2;
            }
            throw ex;
        }

        // On the is-running error the session is destroyed and the result returned without a task.
        if (result.hasError()) {
            getLogger().error(result.getErrorList());
            dtsSessionWk.desturuct();
            return result;
        }

        // 非同期タスク
        XfilFileCrawlTask task = new XfilFileCrawlTask(crawl.id);
        task.targetPathList = BsStringUtil.lineSeparete(crawler.targetPath);
        task.exclusionPathList = BsStringUtil.lineSeparete(crawler.exclusionPath);
        task.dtsSessionWk = dtsSessionWk;
        task.uriEntityDao = XfilUriEntityDAO.getInstance(XfilConstants.TableName.xfil_entity.name());
        task.crawler = crawler;
        task.crawl = crawl;
        result.setUserObject(task);

        return result;
    }

    /**
     * 定期チェックします。
     *
     * @throws Exception 例外
     */
    protected void varidate() throws Exception {

        // Each check uses a fresh work session and adds at most one task per group, based only on
        // whether any candidate entity exists.
        try (DtsSession dtsSessionWk = createDtsSession(this, -1L)) {

            // サムネイル作成対象があればファイル処理タスクを追加
            XfilUriEntity uriEntity = (XfilUriEntity) getUriEntityDAO().getForThumbnail(dtsSessionWk, -1L);
            if (uriEntity != null) {
                fileHandleTaskGroup.addTask();
            }

            // タグ作成対象があればタグ作成タスクを追加
            uriEntity = (XfilUriEntity) getUriEntityDAO().getForTag(dtsSessionWk, -1L);
            if (uriEntity != null) {
                tagCreateTaskGroup.addTask();
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // StaticHolder
    // /////////////////////////////////////////////////////////////////////////
    private static final class SingletonHolder {

        /**
         * Created when SingletonHolder is first loaded, which happens on the first getInstance
         * call.
         */
        private static final XfilServerUtil instance = new XfilServerUtil();
    }

    // /////////////////////////////////////////////////////////////////////////
    // 内部クラス
    // /////////////////////////////////////////////////////////////////////////

    /**
     * 定期チェックするタスクです。
     */
    public class ValidationTask extends TimerTask {

        @Override
        public void run() {
            // Exceptions are caught and logged so the timer thread keeps running; an exception
            // escaping run would end the Timer and stop all later checks.
            try {
                varidate();
            } catch (Exception ex) {
                getLogger().error(ex);
            }
        }
    }

}
