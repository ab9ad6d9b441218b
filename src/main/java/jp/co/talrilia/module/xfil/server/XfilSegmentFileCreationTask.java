/*
 * Worker that drains the shared segment target queue and builds an HLS playlist for each entity
 * with ffmpeg. Each entity is locked through EtcLockManger while it is processed and released
 * afterwards. Failures are logged and reported with addUriEntityError, and the task returns once
 * the queue is empty.
 */
package jp.co.talrilia.module.xfil.server;

import java.io.File;
import java.util.concurrent.Future;

import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.util.BsProcessExecutor;
import jp.co.talrilia.etc.util.EtcLockManger;
import jp.co.talrilia.module.ffmpeg.FfmpegHelper;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilIndexGroup;
import jp.co.talrilia.module.xfil.model.XfilUriEntityB;
import jp.co.talrilia.task.TskAbstractCallable2;

public class XfilSegmentFileCreationTask extends TskAbstractCallable2 {

    public Future future;

    @Override
    public Object taskProcess() throws Exception {

        long exceptEntityId = -1;

        while (true) {

            // poll() returns null on an empty queue, which ends the task; entities queued later
            // need another task run.
            XfilUriEntityB uriEntity = XfilServerUtil.getInstance().segmentTargetQueue.poll();
            if (uriEntity == null) {
                return null;
            }

            // A non-null result means the entity is already held elsewhere, so it is dropped here
            // without being requeued.
            XfilUriEntityB preEntity = EtcLockManger.getInstance().check(uriEntity, uriEntity.id);
            if (preEntity != null) {
                exceptEntityId = preEntity.id;
                continue;
            }

            try {

                createSegmentFile(uriEntity);

            } catch (Exception ex) {
                getLogger().error(ex);
                XfilServerUtil.getInstance().addUriEntityError(uriEntity);

            } finally {

                // In finally so the lock is released even when createSegmentFile throws.
                EtcLockManger.getInstance().remove(uriEntity.getClass(), uriEntity.id, this);
            }

            exceptEntityId = -1;
        }

    }

    protected void createSegmentFile(XfilUriEntityB uriEntity) throws Exception {

        File sourceFile = new File(uriEntity.directory, uriEntity.name);
        getLogger().info("createSegmentFile:uriEntity.name=" + uriEntity.name + " exists=" + sourceFile.exists());

        // A missing source or an ffmpeg helper error ends the work without recording an entity
        // error.
        if (!sourceFile.exists()) {
            getLogger().warning("Not exists.");
            return;
        }

        if (FfmpegHelper.getInstance().getResult().hasError()) {

            getLogger().error(FfmpegHelper.getInstance().getResult().getErrorList());
            return;
        }
        XfilIndexGroup indexGroup = XfilServerUtil.getInstance().getIndexGroupMap(null).get(uriEntity.indexGroupId);

        File segmentDir = XfilServerUtil.getInstance().getSegmentDir(uriEntity.indexGroupId, null);

        long total = segmentDir.getTotalSpace();
        long free = segmentDir.getUsableSpace();
        // Used space as a percentage of the volume; usage is a double so the division is not
        // truncated. Example: total 1000 and usable 250 give 750 used and a rate of 75, which a
        // storageUsageLimit of 75 rejects.
        double usage = total - free;
        double usageRate = (usage / total) * 100;

        if (indexGroup.storageUsageLimit != null && usageRate >= indexGroup.storageUsageLimit.doubleValue()) {
            getLogger().warning("usageRate=" + usageRate + " storageUsageLimit=" + indexGroup.storageUsageLimit);
            XfilServerUtil.getInstance().addUriEntityError(uriEntity);
            return;
        }

        File m3u8File = XfilUtil.getM3u8(uriEntity, segmentDir);
        getLogger().debug("m3u8File=" + m3u8File.getPath());

        // An existing playlist counts as already done, and nothing is rebuilt.
        if (!m3u8File.exists()) {

            // m3u8ファイルの作成
            BsProcessExecutor.BsProcessResult processResult = FfmpegHelper.getInstance().createHls(sourceFile, m3u8File);
            if (processResult.exitValue != AfbConstants.ExitCode.OK.code) {
                getLogger().error("createHls failed. exitValue=" + processResult.exitValue);
                // The partial playlist is deleted because its presence alone would make the next
                // attempt skip this entity.
                if (m3u8File.exists()) {
                    m3u8File.delete();
                }
                XfilServerUtil.getInstance().addUriEntityError(uriEntity);
            }
        }

    }

}
