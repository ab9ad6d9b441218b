/*
 * Central helper for the wbs1 server side, reached through a lazily created singleton. Its factory
 * methods each open a DtsSession from DtsSessionFactoryManager for one named datasource and tag it
 * with the caller as owner; two overloads take the name from Wbs1Constants. It also resolves an
 * image directory under the application data directory once and caches it. It queues outgoing mail
 * by stamping a message and storing it in the mail message table through a session the caller
 * supplies.
 */
package jp.co.talrilia.module.wbs1.server;

import java.io.File;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionArgument;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.cmsv.common.CmsvConstants;
import jp.co.talrilia.module.cmsv.dao.CmsvMessageDAO;
import jp.co.talrilia.module.cmsv.model.CmsvMessage;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xsys.common.XsysConstants;

public class Wbs1ServerUtil {

    /**
     * Holder idiom: the JVM initialises this class, and so the instance, on the first getInstance
     * call, without explicit locking.
     */
    private static final class SingletonHolder{
        private static final Wbs1ServerUtil instance = new Wbs1ServerUtil();
    }

    public static Wbs1ServerUtil getInstance(){
        return SingletonHolder.instance;
    }

    private Wbs1ServerUtil(){}

    public DtsSession createSessionMain(Object owner) throws Exception {
        DtsSession dtsSession = DtsSessionFactoryManager.getInstance().createSession("main", owner);
        return dtsSession;
    }


    public DtsSession createSessionDbTool(Object owner) throws Exception {
        DtsSession dtsSession = DtsSessionFactoryManager.getInstance().createSession(XsysConstants.DTS_dbTool, owner);
        return dtsSession;
    }

    public DtsSession createSessionFiler(Object owner) throws Exception {
        DtsSession dtsSession = DtsSessionFactoryManager.getInstance().createSession(XfilConstants.DTS_filer, owner);
        return dtsSession;
    }

    public DtsSession createSession(DtsSessionArgument sessionArgument, Object owner) throws Exception {
        String datasourceName = Wbs1Constants.getDatasourceName();
        DtsSession dtsSession = DtsSessionFactoryManager.getInstance().createSession(datasourceName, owner);
        return dtsSession;
    }

    public DtsSession createSession(Object owner) throws Exception {
        String datasourceName = Wbs1Constants.getDatasourceName();
        DtsSession dtsSession = DtsSessionFactoryManager.getInstance().createSession(datasourceName, owner);
        return dtsSession;
    }

    public DtsSession createSession_imageeE01(Object owner) throws Exception {
        DtsSession dtsSession = DtsSessionFactoryManager.getInstance().createSession(XsysConstants.DTS_image_e01, owner);
        return dtsSession;
    }

    /**
     * Filled on the first call to getmMarchandiseIamgeDir and reused afterwards; null means it has
     * not been resolved yet.
     */
    File marchandiseIamgeDir = null;

    public File getmMarchandiseIamgeDir() throws Exception {
        if (marchandiseIamgeDir == null) {
              // The path is DIR_data with marchandise_iamge appended, mapped by the application to
              // a real file system path.
              String filepPath = AfbApplication.getInstance().toReal(AfbConstants.DIR_data + "marchandise_iamge");
            marchandiseIamgeDir = new File(filepPath);
        }
        return marchandiseIamgeDir;
    }

    /**
     * メールキューに追加する
     */
    public CmsvMessage addMailToQueue(DtsSession dtsSession, CmsvMessage wbs1Mail) throws Exception {

        // The copy timestamp is set to now before storing, overwriting any value the caller set;
        // the method calls no commit, so the caller's session decides when the row is committed.
        wbs1Mail.fairCopyDatetime = BsTimeUtil.createCalendar();
        CmsvMessageDAO mailDAO = CmsvMessageDAO.getInstance(CmsvConstants.MessageCategory.mail.tableName);
        mailDAO.putEntity(dtsSession, wbs1Mail);

        return wbs1Mail;
    }

}
