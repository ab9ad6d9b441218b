/*
 * Runs one crawl: it marks the crawl record as processing, walks the target paths through the
 * superclass, and hands each file to a visitor that decides whether the entity is saved or logged
 * as unhandled. Crawl rows with an id above zero are written and committed at the start and at
 * completion, with a summary set before the final write. dtsSessionWk, uriEntityDao, crawler and
 * crawl are dereferenced during the run, so they must be assigned before taskProcess is called.
 */
package jp.co.talrilia.module.xfil.server;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.sql.EtcSqlUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.dao.XfilCrawlDAO;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.model.XfilCrawl;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;

public class XfilFileCrawlTask extends XfilFileCrawlTask0 {

	private BsLogger unhandlingedLogger;

	public XfilFileCrawlTask(long crawlId) throws Exception {

		String name="FileCrawlTask-#"+crawlId;
		setName(name);
		setLogger(XfilServerUtil.getInstance().createLogger(name));

		// Separate log that receives one line per file the visitor declined, with the visitor's
		// reason.
		unhandlingedLogger = XfilServerUtil.getInstance().createLogger(name+"_unhandlinged");

	}

	public DtsSession dtsSessionWk;


	public XfilUriEntityDAO uriEntityDao;

	public XfilCrawler crawler;

	public XfilCrawl crawl;
	
	public String note=null;

	XfilFileVisitor fileCrawlVisit;




	@Override
	public Object taskProcess() throws Exception {

		try{
			taskProcess_L2();

		}catch(Exception ex){
			throw ex;

		}finally {

            try {
            	dtsSessionWk.close();
            	dtsSessionWk=null;
			} catch (Exception ex) {
			    getLogger().error(ex);
			}
		}

        return null;
	}

	protected void taskProcess_L2() throws Exception{

		fileCrawlVisit = new XfilFileVisitor();
		fileCrawlVisit.setLogger(getLogger());


		//処理中に設定
		try{

        	crawl.startTimestamp = BsTimeUtil.createCalendar();

        	crawl.statusId = XfilConstants.CrawlStatus.processing.id;
			// A crawl id of zero or less skips persistence: the walk still runs, and the status
			// and timestamps change only in memory.
			if(crawl.id>0){
	        	XfilCrawlDAO.getInstance().putEntity(dtsSessionWk, crawl);
	        	dtsSessionWk.commit();//update
			}


        	// Walks every target path; each accepted file arrives in visitFile_L2 below. If this
        	// throws, the completed status and end timestamp are never set.
        	super.taskProcess();

        	//完了に設定
        	crawl.endTimestamp = BsTimeUtil.createCalendar();
        	crawl.statusId = XfilConstants.CrawlStatus.completed.id;

        	if(crawl.id>0){
            	XfilServerUtil.getInstance().setSummary(dtsSessionWk, crawl);
	        	XfilCrawlDAO.getInstance().putEntity(dtsSessionWk, crawl);
	        	dtsSessionWk.commit();//update
        	}

		}catch(Exception ex){
			throw ex;

		}finally {
	 		EtcSqlUtil.closeSession(dtsSessionWk, getLogger());
		}

		getLogger().info(null);
	}



	/**
	 * Counts visited files so the configuration check runs once, after the first file. It is never
	 * reset, so a second run of the same instance skips the check.
	 */
	int cnt;


	@Override
	protected void visitFile_L2(XfilUriEntity entity, Path file,BasicFileAttributes attr) throws Exception {

		XfilFileVisitor.VisitResult vsitResult = fileCrawlVisit.visitFile(dtsSessionWk, uriEntityDao,entity, file, attr, crawler,crawl,note);

		// Accepted entities are saved and committed one file at a time, so files already stored
		// stay stored if a later file fails.
		if(vsitResult.bool){
			uriEntityDao.putEntity(dtsSessionWk, entity);
			dtsSessionWk.commit();
		}else{
			unhandlingedLogger.info(file.toString()+" -> "+vsitResult.reason);
		}

    	//最初のファイル処理の後に検証する。
		if(cnt==0){
			//構成の整合を検証する
			XfilServerUtil.getInstance().varidate();
		}
		cnt++;



	}




}
