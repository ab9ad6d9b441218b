/*
 * Repeatedly fetches the next entity due for thumbnail handling, skips it if another holder has it
 * locked, and runs the matching file handler on its own single-thread executor with an optional
 * timeout. The entity is then stamped and saved. When a fetch finds nothing, the loop sleeps 3
 * seconds once and stops when the next fetch is also empty. A per-entity trace file in the temp
 * directory keeps a handler's error text if a run does not reach its end, and the next attempt
 * copies that text onto the entity. Both sessions are closed when the task ends.
 */
package jp.co.talrilia.module.xfil.server;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.util.EtcLockManger;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.filehandler.XfilFileHandler;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.task.TskAbstractCallable;
import jp.co.talrilia.task.TskAbstractCallable2;

public class XfilFileHandleTask extends TskAbstractCallable2{


	public Future future;

	DtsSession dtsSessionMain;
	DtsSession dtsSessionWk;

	XfilUriEntityDAO uriEntityDao;

	/**
	 * Counts consecutive empty fetches; it is reset to 0 whenever an entity is found.
	 */
	int waitCnt = 0;

	@Override
    public Object taskProcess() throws Exception {

		try{
			taskProcess_L2();

		}catch(Exception ex){
			throw ex;

		}finally {
            try {
            	dtsSessionMain.close();
            	dtsSessionMain=null;
			} catch (Exception ex) {
			    getLogger().error(ex);
			}
            try {
            	dtsSessionWk.close();
            	dtsSessionWk=null;
			} catch (Exception ex) {
			    getLogger().error(ex);
			}
		}

        getLogger().debug(getName()+"finished.");

        return null;
	}

	protected void taskProcess_L2() throws Exception{

		long exceptEntityId =-1;


		while(true){

				// exceptEntityId holds a locked entity's id for the next fetch and goes back to -1
				// after each handled entity.
				XfilUriEntity entity  = uriEntityDao.getForThumbnail(dtsSessionWk,exceptEntityId);


				// Trace: first empty fetch gives waitCnt 1, a 3000 ms sleep and a retry; a second
				// empty fetch gives waitCnt 2, which is above 1 and ends the loop.
				if(entity==null){
					waitCnt++;
					if(waitCnt>1){//以降は次回起動時を気待する
						break;
					}
					Thread.sleep(3000);
					exceptEntityId =-1;
					continue;
				}
				waitCnt=0;

				// A non-null result means another holder has the entity; its id is passed to the
				// next fetch, and the finally below is not reached for it.
				XfilUriEntity lockedObj=EtcLockManger.getInstance().check(entity,entity.id);
				if(lockedObj!=null){
					exceptEntityId = lockedObj.id;
					continue;//別のスレッドに更新がかかっている。
				}

				try{
					fileHandling(entity);

				}catch(Exception ex){
					getLogger().error(ex);



					// On failure the error text is stored, existence is re-checked and the entity
					// saved; a failure while saving is only logged.
					entity.error1= ex.toString();
		    		try{

		    			XfilServerUtil.getInstance().checkFileExists(entity, getLogger());

		    			uriEntityDao.putEntity(dtsSessionWk, entity);
		    			dtsSessionWk.commit();
		    		}catch(Exception e){
					    getLogger().error(e);
		    		}

					exceptEntityId = entity.id;

				}finally {
    				// Removes the lock for this entity whether handling succeeded or failed.
    				EtcLockManger.getInstance().remove(entity.getClass(), entity.id,this);
				}


				exceptEntityId =-1;

		}

	 }



	protected void fileHandling(XfilUriEntity entity) throws Exception {

		Path file = XfilUtil.toPath(entity);

    	{
    		getLogger().info("fileHandling:path="+file);
    	}

		// The trace file is named by entity id, so error text left by an earlier run on the same
		// entity is copied into error1 before the file is deleted.
		File traceFile = new File(AfbApplication.getInstance().getTempDir(),"entity_"+entity.id+".trace");
		{
			if(traceFile.exists()){

				{
					String traceString = BsFileUtil.readAsString(traceFile);

					if(!BsStringUtil.isEmpty(traceString)){
						entity.error1=traceString;
					}
				}
				traceFile.delete();

			}
		}




    	// A missing file is saved without running a handler and without a thumbnail timestamp.
    	if(!XfilServerUtil.getInstance().checkFileExists(entity, getLogger())){

    		{
    			uriEntityDao.putEntity(dtsSessionWk, entity);
    			dtsSessionWk.commit();
    		}

    		return ;

    	}

		{

			// With no handler found, nothing runs, but the entity still gets a thumbnail timestamp
			// and is saved.
			XfilFileHandler fileHandler = XfilFileHandlerManager.getInstance().getFileHandler(dtsSessionWk, entity.name, entity.size,entity.handleConfigId, XfilServerUtil.getInstance().handlerMap);

			if(fileHandler!=null){

				InnerCallable callable = new InnerCallable();
				callable.setLogger(getLogger());

				callable.entity=entity;
				callable.file=file;
				callable.fileHandler=fileHandler;

				// The handler instance may be shared, so runs on it do not overlap.
				synchronized(fileHandler){
				// The monitor is locked here and unlocked only in InnerCallable's finally, which
				// pairs with the sync call after the wait.
				callable.monitor.lock();

	            ExecutorService executorService = Executors.newSingleThreadExecutor();
	            // The future is set before the task can run, since taskProcess hands it to the handler.
	            callable.future = new FutureTask<Object>(callable);
	            executorService.execute((FutureTask<?>) callable.future);
	            executorService.shutdown();

	            try {
	            	// A timeout of zero or less waits without limit. With 30, get waits 30
	            	// seconds, and the TimeoutException is handled in the catch below.
	            	if(fileHandler.getFileHandlerConfig().timeoutSec>0){
		            	callable.future.get(fileHandler.getFileHandlerConfig().timeoutSec,TimeUnit.SECONDS);
	            	}else{
		            	callable.future.get();
	            	}
	            } catch(Exception ex) {
					getLogger().error(ex);

					// The error text goes to the trace file and the entity. The file is deleted at
					// the end of this method, so it only remains if the run stops before then.
					BsFileUtil.makeParent(traceFile);
					BsFileUtil.save(traceFile, ex.toString());

					entity.error1=ex.toString();


	            } finally {
	                // cancel(true) interrupts the handler thread if it is still running, as after
	                // a timeout; it has no effect on a finished task.
	                callable.future.cancel(true);
	            }

				callable.monitor.sync();
				}


			}

    		entity.thumbnailTimestamp = BsTimeUtil.createCalendar();


    		uriEntityDao.putEntity(dtsSessionWk, entity);
    		dtsSessionWk.commit();


		}


		BsFileUtil.deleteIfExists(traceFile);

	}




	/**
	 * Runs the handler with the task's logger and hands it this callable's own future.
	 */
	class InnerCallable extends TskAbstractCallable{

		Future future;
		XfilUriEntity entity;
		Path file;
		XfilFileHandler fileHandler;
		BsMonitor monitor = new BsMonitor();


		@Override
	    protected Object taskProcess() throws Exception {


			try{

				fileHandler.setLogger(this.getLogger());
				fileHandler.setFuture(this.future);
				//エラー処理は個別ハンドラが持つ必要がある
		    	fileHandler.handle(entity,file);

			}catch(Exception ex){
                throw ex;

            }finally{

				// Unlocking in finally releases the waiting side even when the handler throws.
				monitor.unLock();

			}

	        return null;
		}


	}



}
