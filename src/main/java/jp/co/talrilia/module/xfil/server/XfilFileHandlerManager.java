/*
 * Picks the file handler for a crawled file and caches what that choice needs, as a process-wide
 * singleton. A handle config row becomes a pack of units, one per parsed handler config, each
 * holding the handler class and its filename globs. Packs are cached per config id and dropped by
 * update, so the next lookup rebuilds them. getFileHandler matches the name and size against a
 * pack's units and returns a handler instance kept in the caller's map. Crawl and crawler rows are
 * cached alongside, loaded on first request and replaced by their update overloads.
 */
package jp.co.talrilia.module.xfil.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsGlobUtil;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilFileHandlerConfigUtil;
import jp.co.talrilia.module.xfil.dao.XfilCrawlDAO;
import jp.co.talrilia.module.xfil.dao.XfilCrawlerDAO;
import jp.co.talrilia.module.xfil.dao.XfilFileHandleConfigDAO;
import jp.co.talrilia.module.xfil.filehandler.XfilFileHandler;
import jp.co.talrilia.module.xfil.model.XfilCrawl;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.module.xfil.model.XfilFileHandleConfig;
import jp.co.talrilia.module.xfil.model.v001.XfilAbstrractConfig;

public class XfilFileHandlerManager extends BsLoggableObject {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that happen once even under concurrent calls.
     */
    private static final class SingletonHolder {

        private static final XfilFileHandlerManager instance = new XfilFileHandlerManager();
    }

    private XfilFileHandlerManager() {
    }

    public static XfilFileHandlerManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * One handler choice: its parsed config, the handler class resolved from the config's handler
     * code, and the globs that select files for it.
     */
    public class FileHandlerUnit {
        XfilAbstrractConfig fileHandlerConfig;
        Class fileHandlerClass;
        List<GlobPack> globPackList = new ArrayList<>();
    }

    /**
     * All units built from one handle config row, in the order the parsed config list gave them;
     * that order decides which unit wins a match.
     */
    public class FileHandlerUnitPack {
        XfilFileHandleConfig fileHandleConfig;
        List<FileHandlerUnit> fileHandlerUnitList;
    }

    // Cache of handler unit packs, keyed by file handle config id
    private Map<Long, FileHandlerUnitPack> fileHandleConfigMap = new ConcurrentHashMap<>();

    /**
     * Looks the handler class name up by the config's handlerCode, loads that class, and splits
     * fileExtention as CSV into one GlobPack per entry; the patterns stay null until
     * getFileHandlerUnit compiles them on first use.
     */
    public FileHandlerUnit createFileHandlerUnit(XfilAbstrractConfig fileHandlerConfig) throws Exception {

        String handlerClassName = XfilServerUtil.getInstance().getHandlerClassNameMap().get(fileHandlerConfig.handlerCode);

        FileHandlerUnit fileHandlerPack = new FileHandlerUnit();
        fileHandlerPack.fileHandlerConfig = fileHandlerConfig;
        fileHandlerPack.fileHandlerClass = BsLangUtil.classForName(handlerClassName);

        List<String> globList = BsCsvUtil.parse(fileHandlerConfig.fileExtention, true, false, true);
        for (String glob : globList) {
            GlobPack globPack = new GlobPack();
            globPack.glob = glob;
            fileHandlerPack.globPackList.add(globPack);
        }
        getLogger().debug("created.handlerCode=" + fileHandlerConfig.handlerCode + " globCount=" + fileHandlerPack.globPackList.size());
        return fileHandlerPack;
    }

    /**
     * Returns null when no row has the id; an empty value gives a pack with no units, so every
     * file lookup against it finds no handler.
     */
    public FileHandlerUnitPack createFileHandlerConfigPack(DtsSession dtsSession, long fileHandleConfigId) throws Exception {

        XfilFileHandleConfig fileHandleConfig
                = (XfilFileHandleConfig) XfilFileHandleConfigDAO.getInstance().getById(dtsSession, fileHandleConfigId, false);
        if (fileHandleConfig == null) {
            return null;
        }

        List<XfilAbstrractConfig> fileHandlerConfigList = null;
        if (BsStringUtil.isEmpty(fileHandleConfig.value)) {
            fileHandlerConfigList = new ArrayList<>();
        } else {
            fileHandlerConfigList = XfilFileHandlerConfigUtil.parseJson_v001(fileHandleConfig.value);
        }

        List<FileHandlerUnit> fileHandlerUnitList = new ArrayList<>();
        for (XfilAbstrractConfig fileHandlingConfig : fileHandlerConfigList) {
            FileHandlerUnit handlerUnit = createFileHandlerUnit(fileHandlingConfig);
            
            fileHandlerUnitList.add(handlerUnit);
        }

        FileHandlerUnitPack fileHandleConfigPack = new FileHandlerUnitPack();
        fileHandleConfigPack.fileHandleConfig = fileHandleConfig;
        fileHandleConfigPack.fileHandlerUnitList = fileHandlerUnitList;

        getLogger().debug("created.fileHandleConfigId=" + fileHandleConfigId + " packCount=" + fileHandleConfigPack.fileHandlerUnitList.size());

        return fileHandleConfigPack;
    }

    /**
     * Synchronized so two threads asking for the same uncached id don't both build it. A null pack
     * is not stored, so an unknown id goes back to the DAO on every call.
     */
    public synchronized FileHandlerUnitPack getFileHandleConfigPack(DtsSession dtsSession, long fileHandleConfigId) throws Exception {
        FileHandlerUnitPack fileHandleConfigPack = fileHandleConfigMap.get(fileHandleConfigId);
        if (fileHandleConfigPack != null) {
            return fileHandleConfigPack;
        }

        fileHandleConfigPack = createFileHandlerConfigPack(dtsSession, fileHandleConfigId);

        if (fileHandleConfigPack != null) {
            fileHandleConfigMap.put(fileHandleConfigId, fileHandleConfigPack);
        }

        return fileHandleConfigPack;
    }

    /**
     * One filename glob and its compiled pattern, which stays null until the first match attempt.
     */
    public class GlobPack {
        String glob;
        Pattern pattern;
    }

    /**
     * Returns the first unit, in list order, that has a positive priority and a glob matching the
     * name with a size inside its limits; null if the pack is missing or nothing fits. Priority is
     * only tested for being above zero, not used for ordering.
     */
    public FileHandlerUnit getFileHandlerUnit(DtsSession dtsSession, String fileName, long fileSize, long fileHandleConfigId)
            throws Exception {

        FileHandlerUnitPack fileHandlerUnitPack = getFileHandleConfigPack(dtsSession, fileHandleConfigId);
        if (fileHandlerUnitPack == null) {
            return null;
        }

        FileHandlerUnit fileHandlerUnit = null;
        for (FileHandlerUnit fileHandlerUnitWk : fileHandlerUnitPack.fileHandlerUnitList) {
            if (fileHandlerUnitWk.fileHandlerConfig.priority <= 0) {
                continue;
            }
            for (GlobPack globPack : fileHandlerUnitWk.globPackList) {

                // The compiled pattern is stored on the GlobPack and reused by later calls; update
                // drops the whole pack, so a changed config or ignoreCase setting is compiled
                // afresh.
                if (globPack.pattern == null) {
                    String glob = globPack.glob;
                    if (fileHandlerUnitPack.fileHandleConfig.ignoreCase) {
                        glob = globPack.glob.toLowerCase();
                    }
                    globPack.pattern = BsGlobUtil.compile(glob);
                }

                String fileName2 = fileName;
                if (fileHandlerUnitPack.fileHandleConfig.ignoreCase) {
                    fileName2 = fileName2.toLowerCase();
                }

                // find() accepts a match anywhere in the name, not only a whole-name match. A name
                // that matches but fails the size check moves on to the unit's next glob, then to
                // the next unit.
                Matcher matcher = globPack.pattern.matcher(fileName2);
                boolean found = matcher.find();
                if (found) {
                    if (checkFileSize(fileSize, fileHandlerUnitWk.fileHandlerConfig)) {
                        fileHandlerUnit = fileHandlerUnitWk;
                        break;
                    }
                }

            }

            if (fileHandlerUnit != null) {
                break;
            }
        }
        return fileHandlerUnit;
    }

    /**
     * A limit of zero or below means no bound on that side; limits are compared with the size
     * divided by XfilConstants._1KiB. Example: min 0 and max 0 accept any size; min 10 with max 0
     * accepts anything at or above 10 of those units.
     */
    public boolean checkFileSize(long fileSize, XfilAbstrractConfig fileHandlingConfig) throws Exception {        
        
        double sizeKB = (fileSize / XfilConstants._1KiB);
        boolean minOk = (fileHandlingConfig.fileMinSize <= 0) ? true : sizeKB >= fileHandlingConfig.fileMinSize;
        boolean maxOk = (fileHandlingConfig.fileMaxSize <= 0) ? true : sizeKB <= fileHandlingConfig.fileMaxSize;
        boolean ok = (minOk && maxOk);
        return ok;
        
    }

    /**
     * One handler instance per unit is kept in the caller's map, keyed by its class name and its
     * config, and made with that unit's config; a pack rebuilt after a config update gets new ones.
     */
    public XfilFileHandler getFileHandler(DtsSession dtsSession, String fileName, long fileSize, long fileHandleConfigId, Map<String, XfilFileHandler> handlerMap) throws Exception {
        
        FileHandlerUnit fileHandlerUnit = getFileHandlerUnit(dtsSession, fileName, fileSize, fileHandleConfigId);

        XfilFileHandler fileHandler = null;
        if (fileHandlerUnit != null) {

            // Identity hash codes can be shared by different objects, so the key alone is not
            // trusted: the check below also compares the stored handler's config by reference and
            // replaces the handler on a mismatch.
            String handlerKey = fileHandlerUnit.fileHandlerClass.getName() + "@" + System.identityHashCode(fileHandlerUnit.fileHandlerConfig);
            fileHandler = handlerMap.get(handlerKey);
            if (fileHandler == null || fileHandler.getFileHandlerConfig() != fileHandlerUnit.fileHandlerConfig) {
                fileHandler = (XfilFileHandler) BsReflectUtil.createInstance(fileHandlerUnit.fileHandlerClass);
                fileHandler.setFileHandlerConfig(fileHandlerUnit.fileHandlerConfig);

                handlerMap.put(handlerKey, fileHandler);
            }

        }
        return fileHandler;
    }

    Map<Long, XfilCrawl> crawlMap = new ConcurrentHashMap<>();

    Map<Long, XfilCrawler> crawlerMap = new ConcurrentHashMap<>();

    /**
     * Loads on a miss and caches under the loaded row's id; a missing row throws instead of
     * caching, so the call keeps failing until the row exists.
     */
    public synchronized XfilCrawl getCrawl(DtsSession dtsSession, long crawlId) throws Exception {

        XfilCrawl crawl = crawlMap.get(crawlId);
        if (crawl == null) {
            crawl = (XfilCrawl) XfilCrawlDAO.getInstance().getById(dtsSession, crawlId, true);
            if (crawl == null) {
                throw new Exception(BsWords.getInstance().$_does_not_exists("crawlId=" + crawlId));
            }
            crawlMap.put(crawl.id, crawl);
        }
        return crawl;
    }

    /**
     * Same load-on-miss rule as getCrawl, for crawler rows.
     */
    public synchronized XfilCrawler getCrawler(DtsSession dtsSession, long crawlerId) throws Exception {

        XfilCrawler crawler = crawlerMap.get(crawlerId);
        if (crawler == null) {
            crawler = (XfilCrawler) XfilCrawlerDAO.getInstance().getById(dtsSession, crawlerId, true);
            if (crawler == null) {
                throw new Exception(BsWords.getInstance().$_does_not_exists("crawlerId=" + crawlerId));
            }
            crawlerMap.put(crawler.id, crawler);
        }
        return crawler;
    }

    /**
     * Only evicts; the pack is rebuilt from the DAO on the next lookup, and its new config objects
     * give new handler keys in getFileHandler.
     */
    public synchronized void update(XfilFileHandleConfig fileHandleConfig) throws Exception {

        fileHandleConfigMap.remove(fileHandleConfig.id);
    }

    /**
     * Replaces the cached crawl with the given object rather than evicting it, so later getCrawl
     * calls return this instance without a load.
     */
    public synchronized void update(XfilCrawl crawl) throws Exception {

        crawlMap.put(crawl.id, crawl);
    }

    public synchronized void update(XfilCrawler crawler) throws Exception {

        crawlerMap.put(crawler.id, crawler);
    }

}
