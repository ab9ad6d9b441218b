/*
 * Decides whether a file found by a crawl should be registered in the index and, if so, fills in
 * the entity for it. The handler chosen by XfilFileHandlerManager must exist and allow index
 * registration. An existing entity with the same directory and name is only replaced when the
 * crawler forces overwrite, its inspection status is not True, or the two differ.
 */
package jp.co.talrilia.module.xfil.server;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.List;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.filehandler.XfilFileHandler;
import jp.co.talrilia.module.xfil.model.XfilCrawl;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;

public class XfilFileVisitor extends BsLoggableObject {

    /**
     * bool starts false, so every early return reports a skip together with reason; only a fully
     * prepared entity sets it true.
     */
    public class VisitResult {
        public boolean bool;
        public String reason;
    }

    public VisitResult visitFile(DtsSession dtsSessionWk, XfilUriEntityDAO uriEntityDao, XfilUriEntity uriEntity, Path path, BasicFileAttributes attrs, XfilCrawler crawler, XfilCrawl crawl, String note) throws Exception {

        VisitResult visitResult = new VisitResult();

        XfilFileHandler fileHandler = XfilFileHandlerManager.getInstance().getFileHandler(dtsSessionWk, uriEntity.name, uriEntity.size,
                                                                                          crawler.fileHandleConfigId, XfilServerUtil.getInstance().handlerMap
        );
        if (fileHandler == null) {
            visitResult.reason = "FileHandler N/A";
            return visitResult;
        }

        // The handler from the shared handlerMap holds the config of the unit matched for this
        // file.
        if (!fileHandler.getFileHandlerConfig().indexRegistration) {
            visitResult.reason = "indexRegistration=" + fileHandler.getFileHandlerConfig().indexRegistration;
            return visitResult;
        }

        // Searched within the crawler's single index group by directory and name; only the first
        // match is compared.
        List<XfilUriEntity> uriEntityList = uriEntityDao.getListByPath(dtsSessionWk, Arrays.asList(crawler.indexGroupId), uriEntity.directory, uriEntity.name);
        if (!BsCollectionUtil.isEmpty(uriEntityList)) {

            // 同じファイル名があった場合

            XfilUriEntity uriEntity2 = BsCollectionUtil.getFirst(uriEntityList);

            // 上書き指定、検査状態、差分のいずれかにより、再読み込みする。
            String msg = BsWords.getInstance().$_exists(BsStringUtil.singleQuotation(uriEntity.name));
            getLogger().debug(msg);
            // The three reload reasons are tried in order, each only while the earlier ones say
            // no, so the diff is computed only when the flag and the inspection status both allow
            // skipping.
            boolean overwrirte = crawler.overwrirte;
            if (!overwrirte) {
                // インスペクション状態が有効でなければ、再読み込み
                overwrirte = (uriEntity2.inspectionStatus != BsConstants.Existence.True.value);
            }

            if (!overwrirte) {
                List<String> diffList = XfilUtil.diff(uriEntity2, uriEntity);
                overwrirte = !BsCollectionUtil.isEmpty(diffList);
            }

            if (!overwrirte) {
                visitResult.reason = "overwrirte=" + overwrirte;
                return visitResult;
            }

            // Carrying over the stored id and addTimestamp makes the new entity stand for the
            // existing record instead of a second one with the same path.
            uriEntity.id = uriEntity2.id;
            uriEntity.addTimestamp = uriEntity2.addTimestamp;

        }

        // From here on the passed entity is changed in place; the caller reads these fields after
        // a true result.
        uriEntity.indexGroupId = crawler.indexGroupId;

        uriEntity.handleConfigId = crawler.fileHandleConfigId;

        uriEntity.crawlId = crawl.id;
        uriEntity.inspectionTimestamp = BsTimeUtil.createCalendar();
        uriEntity.inspectionStatus = BsConstants.Existence.True.value;
        uriEntity.text02 = note;

        visitResult.bool = true;
        return visitResult;
    }

}
