/*
 * Keeps an in-memory queue of file entities whose content has been downloaded and checked, each
 * with a thumbnail image held in a map keyed by the entity id as text. start() registers a timer
 * that every 30 minutes runs Wbs1UrlCheckingTask, which opens a session and calls taskProcess_L2.
 * That reads up to 1000 entities, fetches each one's URL and either queues it with a thumbnail or
 * marks it with short01 = -1, then writes all marked entities back in one batch. poll hands
 * callers a random sample with distinct URLs and runs a load first when the queue is empty.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.http.client.HtclContentLoader;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.scf.scheduler.ScfScheduler;
import jp.co.talrilia.scf.scheduler.ScfSchedulerConstants;
import jp.co.talrilia.scf.scheduler.ScfTimerContext;
import jp.co.talrilia.scf.scheduler.ScfTimerTask;

public class Wbs1UrlCash {
	private static final class SingletonHolder {
		private static final Wbs1UrlCash instance = new Wbs1UrlCash();
	}
	
	/**
	 * The queue that poll samples from, and also the lock taskProcess_L3_1 holds for its
	 * check-then-add.
	 */
	protected List<XfilUriEntity> uriEntityList1 = Collections.synchronizedList(new ArrayList<XfilUriEntity>()); 
	/**
	 * Holds one thumbnail per queued entity, so an id being present here means that entity is
	 * already queued.
	 */
	protected Map<String, BufferedImage> thumbnailMap = Collections.synchronizedMap(new HashMap<String, BufferedImage>()); 
	/**
	 * Caps the queue; entities that arrive once it is full are logged and dropped without being
	 * marked.
	 */
	int maxCnt = 10000;
	InnerTimerTask timerTask = new InnerTimerTask();
	Wbs1UrlCheckingTask urlCheckingTask;
	
	public Wbs1UrlCash() {
		this.urlCheckingTask = new Wbs1UrlCheckingTask(this);
	}
	
	public static Wbs1UrlCash getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * Set only after the timer is registered, so later calls to start() return without adding a
	 * second timer.
	 */
	boolean started = false;
	public void start() throws Exception {
		if(started == true) {
			return;
		}
		
		BsLogUtil.debug("UrlCash starting...");
		ScfTimerContext timerContext = new ScfTimerContext();
		// The millisecond trigger makes period a count of milliseconds: 1800 * 1000 = 1,800,000.
		timerContext.triggerId = ScfSchedulerConstants.TimerMode.milliSecond.id;
		timerContext.period = 1800 * 1000;	//1800秒　＝　30分
		ScfScheduler.getInstance().addTimer(timerContext, this.timerTask);

		started = true;
	}

	public class InnerTimerTask extends ScfTimerTask {
		@Override
		protected void run2() throws Exception {
			urlCheckingTask.taskProcess();
			return ;
		}
	}

	/**
	 * One loader is shared by every load pass.
	 */
	HtclContentLoader contentLoader = new HtclContentLoader();
	public void taskProcess_L2(DtsSession dtsSession) throws Exception {
		BsLogUtil.debug("taskProcess2..");
		XfilUriEntityDAO dao = XfilUriEntityDAO.getInstance(XfilConstants.TableName.xfil_entity.name());
		
		// Reads at most 1000 entities per pass.
		List<XfilUriEntity> uriEntityList2 = dao.getListByLimit(dtsSession, 1000);

		BsLogUtil.debug("uriEntityList2.size()=" + uriEntityList2.size());
		List<XfilUriEntity> uriEntityList3 = new ArrayList<XfilUriEntity>();
		for(int i = 0; i < uriEntityList2.size(); i++) {
			XfilUriEntity uriEntity = uriEntityList2.get(i);
			taskProcess_L3_1(uriEntity, uriEntityList3);
		}
		
		// The batch write is skipped when no entity was marked.
		if(uriEntityList3.size() > 0) {
			dao.putEntityCollection(dtsSession, uriEntityList3);
		}
	}
	
	protected void taskProcess_L3_1(XfilUriEntity uriEntity, List<XfilUriEntity> uriEntityList) throws Exception {
		// This conversion sits outside the try, so an exception here leaves taskProcess_L2 and
		// abandons the rest of the pass, including the batch write.
		URL url = XfilUtil.toUrl(uriEntity);
		
		try {
			ByteArrayOutputStream baos = contentLoader.getContent(url);
			
			byte[] bytes = baos.toByteArray();
			// A download whose byte count differs from the stored size is not queued; instead the
			// entity is collected for the batch write.
			if(bytes.length != uriEntity.size) {
				BsLogUtil.debug("コンテンツのサイズが異なるので無視:url=" + url + " uriEntity.size=" + uriEntity.size + " bytes.length=" + bytes.length);
				uriEntity.short01 = -1;	//削除損のステータスをセットする
				uriEntityList.add(uriEntity);
				return;
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			
			BufferedImage  bufferedImage = AwtImageUtil.loadImage(bais, uriEntity.extention);
			// Scales the decoded image to a width of 238 before it is stored.
			bufferedImage = AwtImageUtil.resizeImage(bufferedImage, 238, -1);
			// The lock keeps the duplicate check, the size check and both adds together against
			// other code synchronizing on the same list; writes always go to the getInstance()
			// collections, whichever instance runs the load.
			synchronized(Wbs1UrlCash.getInstance().uriEntityList1) {
			if(Wbs1UrlCash.getInstance().thumbnailMap.containsKey(Long.toString(uriEntity.id))) {
				BsLogUtil.debug("taskProcess_L3_1:already queued uriEntity.id=" + uriEntity.id);
			} else if(Wbs1UrlCash.getInstance().uriEntityList1.size() < Wbs1UrlCash.getInstance().maxCnt) {	//最大値未満の場合に登録する
				Wbs1UrlCash.getInstance().uriEntityList1.add(uriEntity);
				BsLogUtil.debug("taskProcess_L3_1:uriEntity.id=" + uriEntity.id);
				Wbs1UrlCash.getInstance().thumbnailMap.put(Long.toString(uriEntity.id), bufferedImage);
			} else {
				BsLogUtil.debug("URLキューが最大値を超過しているので処理しません。");
			}
			}
			
			
		} catch(Exception ex) {
			BsLogUtil.error(ex);
			BsLogUtil.debug("ERR:url=" + url);
			
			uriEntity.short01 = -1;	//削除損のステータスをセットする
			uriEntityList.add(uriEntity);
		}
	}
	
	/**
	 * Entries are copied into a new list and not removed from the queue, so repeated calls can
	 * return the same entities.
	 */
	public List<XfilUriEntity> poll(int reqCnt) throws Exception {
		//リストが空の場合はここでチェックしてからロードする
		if(uriEntityList1.size() <= 0) {
			// The load runs synchronously on the caller's thread.
			urlCheckingTask.taskProcess();
		}
		
		List<XfilUriEntity> uriEntityList2 = new ArrayList<XfilUriEntity>();
		// With reqCnt or fewer entries the whole queue is returned in order, duplicate URLs
		// included; e.g. 3 queued and reqCnt 5 returns those 3.
		if(uriEntityList1.size() <= reqCnt) {
			uriEntityList2.addAll(uriEntityList1);
			return uriEntityList2;
		}
		
		List<String> urlList = new ArrayList<>();
		Random random = new Random();
		int size = uriEntityList1.size();
		// Counts distinct indexes drawn; since random draws repeat, the loop can run more times
		// than size before it ends.
		Set<Integer> triedSet = new HashSet<>();
		do {
			// Picks random indexes and skips any whose URL was already taken, so uriEntityList2
			// holds reqCnt entries with distinct URLs. If uriEntityList1 has fewer than reqCnt
			// distinct URLs, the loop ends once every index has been tried.
			if(triedSet.size() >= size) {
				break;
			}
			int index = random.nextInt(size);
			triedSet.add(index);
			XfilUriEntity uriEntity = uriEntityList1.get(index);
			URL url = XfilUtil.toUrl(uriEntity);
			// URLs are compared by their string form.
			if(urlList.contains(url.toString())) {
				continue;
			}
			
			urlList.add(url.toString());
			uriEntityList2.add(uriEntity);
			if(uriEntityList2.size() >= reqCnt) {
				break;
			}
		} while(true);
		
		return uriEntityList2;
	}
	
}
