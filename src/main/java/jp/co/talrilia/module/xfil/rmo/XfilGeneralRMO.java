/*
 * Exposes two remote methods. settingValidation checks the capture settings in the caller's
 * session, adds the result to the response, and then checks whether the video capture task has
 * started, using the ffprobe and ffmpeg helpers. tagList opens its own work session and loads the
 * URI entities in name mode with no filter values set. It groups them under each tag into a sorted
 * map and returns that map as the response data.
 */
package jp.co.talrilia.module.xfil.rmo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.ffmpeg.FfmpegHelper;
import jp.co.talrilia.module.ffmpeg.FfprobeHelper;
import jp.co.talrilia.module.xfil.common.XfilTagUtil;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.server.XfilServerUtil;
import jp.co.talrilia.rmi.common.RmiRemoteMethod;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

public class XfilGeneralRMO extends RmiAbstractRMO {

    public enum Method implements RmiRemoteMethod {
        settingValidation,
        tagList,
        ;

        @Override
        public String getMethodName() {
            // Returns the constant's own name, which is spelled exactly like the public method it
            // stands for.
            return name();
        }
    }

    /** キャプチャ条件の設定値が妥当かどうか調べる */
    public void settingValidation(RmiRmoArgument rmoArg) throws Exception {
        DtsSession dtsSession = rmoArg.getDtsSession(this);
        // The result is placed in the response before the capture-task check runs, so it is added
        // even if that check then throws.
        BsResult result = XfilServerUtil.getInstance().validateCapturingCondition(dtsSession);
        rmoArg.getRespons().addData(result);

        // キャプチャタスクの起動状態を確認する
        XfilServerUtil.getInstance().checkVideoCaptureTaskStarting(FfprobeHelper.getInstance(),
                FfmpegHelper.getInstance());
    }

    /** [XfilGeneralRMO ] タグリストの取得(名称一覧) */
    public void tagList(RmiRmoArgument rmoArg) throws Exception {
        // The work session is closed on exit and is never committed, because this method only
        // reads.
        try (DtsSession dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this);) {

            // 全てのxfil.entityを取得
            XfilUriEntityDAO uriEntityDAO = XfilServerUtil.getInstance().getUriEntityDAO();
            long crawlId = -1L;
            Collection<String> extentions = null;
            boolean in = true;
            String keyword = null;
            // Crawl id -1, null extensions and a null keyword are handed to the DAO as they stand,
            // and in=true goes with the null extension collection.
            List<XfilUriEntity> uriEntityList = uriEntityDAO.getList(dtsSessionWk, XfilUriEntityDAO.Mode.name, -1L, null,
                    crawlId, null, null, null, extentions, in, null, -1,
                    false, keyword);

            getLogger().info("uriEntityList.size()=" + uriEntityList.size());
            // Each tag once, in sorted order, with the entities that carry it (in name order).
            Map<String, List<XfilUriEntity>> tagMap = new TreeMap<>();
            for (XfilUriEntity uriEntity : uriEntityList) {
                // toTagList takes a collection, so each entity is wrapped on its own to get just
                // its tags; an entity is added once for each time a tag appears in the returned
                // list.
                for (String tag : XfilTagUtil.toTagList(Arrays.asList(uriEntity))) {
                    // The first time a tag is seen, its list is created. For example, A with tags
                    // x,y and B with y give {x:[A], y:[A,B]}.
                    tagMap.computeIfAbsent(tag, k -> new ArrayList<>()).add(uriEntity);
                }
            }
            rmoArg.getRespons().addData(tagMap);
        }
    }
}
