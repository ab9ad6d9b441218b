/*
 * A serializable JobRunr job request that carries a string id and an xsys job id, and names
 * XsysJobRequestHandler as the class that processes it.
 */
package jp.co.talrilia.module.xsys.server;

import java.io.Serializable;

import org.jobrunr.jobs.lambdas.JobRequest;

/**
 * ジョバーのリクエストクラス.
 */
public class JbrnJobRequest implements JobRequest, Serializable {

    private String id;
    
    public long xsysJobId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Class<XsysJobRequestHandler> getJobRequestHandler() {
        return XsysJobRequestHandler.class;
    }

}
