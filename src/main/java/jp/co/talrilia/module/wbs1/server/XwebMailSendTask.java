/*
 * Sends queued mail for the web container's sites. taskProcess walks every registered site context
 * and, for the site whose siteId is 2021, opens a session on that site's datasource. mailSend_L2
 * then reads the unsent messages from the mail table and sends them one at a time with the site's
 * SMTP settings and sender credentials. Each message is written back and committed on its own, so
 * a failure affects only that message.
 */
package jp.co.talrilia.module.wbs1.server;

import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.maildistributor.MldbMailHelper;
import jp.co.talrilia.module.cmsv.common.CmsvConstants;
import jp.co.talrilia.module.cmsv.dao.CmsvMessageDAO;
import jp.co.talrilia.module.cmsv.model.CmsvMessage;
import jp.co.talrilia.module.wbs1.model.WbsMessageCondition;
import jp.co.talrilia.task.TskAbstractCallable;
import jp.co.talrilia.web.server.WbsContainer;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbsSiteContext;

class XwebMailSendTask extends TskAbstractCallable {

    @Override
    public Object taskProcess() throws Exception {

        WbsContainer webContainer = WbsResourceHolder.getInstance().webContainer;

        for(Map.Entry<Integer, WbsSiteContext> mapEntry : webContainer.siteIdMap.entrySet()){

            WbsSiteContext siteContext = mapEntry.getValue();
            // Only siteId 2021 is handled; every other site falls through the switch and gets no
            // mail.
            switch (siteContext.siteId){
                case 2021:
                    mailSend(siteContext);
                    break;

            }
        }
        return null;
    }

    protected void mailSend(WbsSiteContext siteContext) throws Exception {

        // The session is closed when mailSend_L2 returns or throws.
        try (DtsSession dtsSessionSite = DtsSessionFactoryManager.getInstance().createSession(siteContext.getDataSourceName(), this)) {
            mailSend_L2(dtsSessionSite,siteContext);
        }
    }

    protected void mailSend_L2(DtsSession dtsSessionSite, WbsSiteContext siteContext) throws Exception {

        getLogger().info("未送信メールを抽出中...");

        CmsvMessageDAO mailDAO = CmsvMessageDAO.getInstance(CmsvConstants.MessageCategory.mail.tableName);
        WbsMessageCondition messageCondition = new WbsMessageCondition();
        messageCondition.messageStatus = CmsvConstants.MessageStatus.Unsent;
        List<CmsvMessage> mailList = mailDAO.getList(dtsSessionSite, CmsvMessageDAO.Mode.id, messageCondition, null);
        getLogger().info("未送信メール数=" + mailList.size());

        // An empty list returns before the mail helper is fetched.
        if (mailList.size() <= 0) {
            return;
        }
        MldbMailHelper mailHelper = MldbMailHelper.getInstance();

        for (int iCount=0;iCount<mailList.size();iCount++) {

            CmsvMessage cmsvMessage = mailList.get(iCount);
            try {
                // Start and end timestamps bracket the send call; the end time is set only if
                // sendMessage returns normally.
                cmsvMessage.sendStartDatetime = BsTimeUtil.createCalendar();
                mailHelper.sendMessage(siteContext.smptProperties, siteContext.mailSenderUserName,siteContext.mailSenderPassword, cmsvMessage);
                cmsvMessage.sendEndDatetime = BsTimeUtil.createCalendar();
                mailDAO.putEntity(dtsSessionSite, cmsvMessage);
                // Committing per message keeps earlier successful sends stored even if a later
                // message fails.
                dtsSessionSite.commit();

            } catch (Exception ex) {
                // 例外ログ
                getLogger().error(ex);
                try {
                    // On failure the exception message is saved in the log field and committed; if
                    // that write also fails, the second error is logged and the loop moves on to
                    // the next message.
                    cmsvMessage.log = ex.getMessage();
                    mailDAO.putEntity(dtsSessionSite, cmsvMessage);
                    dtsSessionSite.commit();
                } catch (Exception ex1) {
                    getLogger().error(ex1);
                }
            }
        }

    }

}
