/*
 * Looks up wbs1 workspaces by id and serves repeated requests from an in-memory cache held by a
 * singleton.
 */
package jp.co.talrilia.module.wbs1.server;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.dao.Wbs1WorkspaceDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Workspace;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * ワークスペースを取得し、キャッシュする
 *
 */
public class WorkspaceManager extends BsLoggableObject {


    private static final class SingletonHolder {
        private static final WorkspaceManager instance = new WorkspaceManager();
    }

    public static WorkspaceManager getInstance() {
        return SingletonHolder.instance;
    };

    /**
     * Concurrent map shared by all callers of the singleton. Entries are never removed, so
     * a cached workspace is not refreshed from the database.
     */
    private Map<Long,Wbs1Workspace> workspaceMap = new ConcurrentHashMap<>();

    public Wbs1Workspace getWorkspace(WbsSiteContext siteContext, long workspaceId) throws Exception {

        // A hit returns the cached object without touching the database.
        Wbs1Workspace workspace = workspaceMap.get(workspaceId);
        if (workspace == null) {
            // On a miss, a session is opened for the site and closed by try-with-resources right
            // after the single getById read.
            try (DtsSession dtsSession = XwebUtil.createDataSourceSession(siteContext, this)) {
                workspace = (Wbs1Workspace)Wbs1WorkspaceDAO.getInstance().getById(dtsSession, workspaceId);
            }
            // A missing workspace is not cached, so each request for an unknown id queries the
            // database again and returns null.
            if (workspace != null) {
                workspaceMap.put(workspace.id, workspace);
            }
        }
        return workspace;
    }
}
