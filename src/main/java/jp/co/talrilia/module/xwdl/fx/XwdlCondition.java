/*
 * Holds the shared work state for a two-stage job: pages queued for parsing and URLs queued for
 * download, plus settings such as task counts and wait intervals. Each stage has a FIFO wait queue
 * and a wait map keyed by URL. A finished element goes to a fix or error queue, and its URL goes
 * into a fix map. Together the two maps refuse a URL that is already waiting or finished.
 * Producers call addParceUrl or addDownloadUrl, consumers take elements with getNextParceUrl or
 * getNextDownload and report with addParceFix or addDownloadFix. All of these except setup and
 * addDownload take the same lock.
 */
package jp.co.talrilia.module.xwdl.fx;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;

public class XwdlCondition implements Serializable {

	private static final long serialVersionUID = 1749297203690942339L;

	/**
	 * Defaults are 1 parse task and 10 download tasks; the pane overwrites both before it creates
	 * any task.
	 */
	public int parseTaskMax = 1;
	public int loadTaskMax = 10;

	public int lebel = 0;

	/**
	 * Defaults of 10 seconds and 5 seconds, held as milliseconds.
	 */
	public int pollWaitMs = 10 * 1000;
	public int dowlloadWaitMs = 5 * 1000;

	/**
	 * The single monitor for every queue and map below, so a check-then-add on a map and its queue
	 * happens as one step.
	 */
	private final Object lock = new Object();

	/**
	 * Seed URLs that setup turns into level-0 parse elements.
	 */
	public List<String> list1 = new ArrayList<String>();
	private LinkedList<XwdlElemnt> parseWaitQueue = new LinkedList<XwdlElemnt>();
	private LinkedList<XwdlElemnt> parseFixQueue = new LinkedList<XwdlElemnt>();
	private LinkedList<XwdlElemnt> parseErrQueue = new LinkedList<XwdlElemnt>();

	/**
	 * A wait map entry is removed when its element is polled, and a fix map entry is added when it
	 * is reported. While an element is being processed, between poll and fix, its URL is in
	 * neither map.
	 */
	private Map<String, XwdlElemnt> parseWaitMap = new HashMap<String, XwdlElemnt>();
	private Map<String, XwdlElemnt> parseFixMap = new HashMap<String, XwdlElemnt>();

	private LinkedList<XwdlElemnt> dlWaitQueue = new LinkedList<XwdlElemnt>();
	private LinkedList<XwdlElemnt> dlFixQueue = new LinkedList<XwdlElemnt>();
	private LinkedList<XwdlElemnt> dlErrQueue = new LinkedList<XwdlElemnt>();

	private Map<String, XwdlElemnt> dlWaitMap = new HashMap<String, XwdlElemnt>();
	private Map<String, XwdlElemnt> dlFixMap = new HashMap<String, XwdlElemnt>();

	/** destDir */
	private File destDir;

	/**
	 *
	 * @return destDir
	 */
	public File getDestDir() {
		return destDir;
	}

	/**
	 *
	 * @param destDir
	 */
	public void setDestDir(File destDir) {
		this.destDir = destDir;
	}

	/**
	 * Setup
	 * @throws Exception
	 */
	public void setup() throws Exception {

		// Takes no lock and only fills the queue, without map entries or addTime; the pane calls
		// it before submitting any task.
		for (int i = 0; i < list1.size(); i++) {
			String usrStr = list1.get(i);
			if (!parseWaitQueue.contains(usrStr)) {
				XwdlElemnt xwdlElemnt = new XwdlElemnt();
				xwdlElemnt.url = usrStr;
				xwdlElemnt.lebel = 0;
				parseWaitQueue.add(xwdlElemnt);
			}
		}
	}

	/**
	 * パース対象URLを追加します。
	 * @return
	 */
	public XwdlElemnt addParceUrl(String url, int lebel, String indexName) {

		XwdlElemnt xwdlElemnt = null;

		// Returns null for a duplicate. For example, adding the same URL twice while it still
		// waits returns null the second time and leaves the queue size unchanged.
		synchronized (lock) {
			// すでにwait or fixテーブルに登録されていたら追加しない
			if (parseWaitMap.containsKey(url)) {
				return null;
			}
			if (parseFixMap.containsKey(url)) {
				return null;
			}

			xwdlElemnt = new XwdlElemnt();
			xwdlElemnt.addTime = BsTimeUtil.createCalendar();
			xwdlElemnt.url = url;
			xwdlElemnt.lebel = lebel;
			xwdlElemnt.indexName = indexName;

			parseWaitQueue.offer(xwdlElemnt);
			parseWaitMap.put(url, xwdlElemnt);

			BsLogUtil.info("解析URL追加:URL=" + url);
		}

		return xwdlElemnt;
	}

	/**
	 * パース完了URLを追加します。
	 * @param xwdlElemnt
	 * @param err
	 */
	public void addParceFix(XwdlElemnt xwdlElemnt, Object err) {
		// fixTime is set before the lock. A non-null err sends the element to the error queue, but
		// its URL still enters parseFixMap, so a failed URL is refused by addParceUrl as well.
		xwdlElemnt.fixTime = BsTimeUtil.createCalendar();
		synchronized (lock) {
			if (err != null) {
				xwdlElemnt.err = err;
				parseErrQueue.offer(xwdlElemnt);
			}
			else {
				parseFixQueue.offer(xwdlElemnt);
			}
			parseFixMap.put(xwdlElemnt.url, xwdlElemnt);
		}
	}

	/**
	 * パース対象URLを取得します。
	 * @return
	 */
	public XwdlElemnt getNextParceUrl() {

		XwdlElemnt xwdlElemnt = null;

		synchronized (lock) {
			// poll returns null on an empty queue instead of blocking, so callers must wait and
			// retry themselves.
			xwdlElemnt = parseWaitQueue.poll();
			if (xwdlElemnt != null) {
				parseWaitMap.remove(xwdlElemnt.url);
			}
		}

		return xwdlElemnt;
	}

	/**
	 * ダウンロードを追加します。
	 * @param url
	 */
	public XwdlElemnt addDownloadUrl(String url) {

		XwdlElemnt xwdlElemnt = null;

		synchronized (lock) {

			// すでにwait or fixテーブルに登録されていたら追加しない
			if (dlWaitMap.containsKey(url)) {
				return null;
			}
			if (dlFixMap.containsKey(url)) {
				return null;
			}

			xwdlElemnt = new XwdlElemnt();
			xwdlElemnt.addTime = BsTimeUtil.createCalendar();
			xwdlElemnt.url = url;
			// Runs addDownload inside this lock; download elements keep the default level and
			// indexName.
			this.addDownload(xwdlElemnt);

		}

		return xwdlElemnt;
	}

	/**
	 * ダウンロードを追加します。
	 * @param xwdlElemnt
	 */
	public void addDownload(XwdlElemnt xwdlElemnt) {

		// Takes no lock and skips the duplicate check, both of which happen only in
		// addDownloadUrl.
		BsLogUtil.info("ダウンロード追加:URL=" + xwdlElemnt.url);

		dlWaitQueue.offer(xwdlElemnt);
		dlWaitMap.put(xwdlElemnt.url, xwdlElemnt);
	}

	/**
	 * ダウンロードを取得します。
	 * @return
	 */
	public XwdlElemnt getNextDownload() {

		XwdlElemnt xwdlElemnt = null;

		synchronized (lock) {
			xwdlElemnt = dlWaitQueue.poll();
			if (xwdlElemnt != null) {
				dlWaitMap.remove(xwdlElemnt.url);
			}
		}

		return xwdlElemnt;
	}

	/**
	 * ダウンロード完了を追加します。
	 * @param xwdlElemnt
	 * @param err
	 */
	public void addDownloadFix(XwdlElemnt xwdlElemnt, Object err) {
		xwdlElemnt.fixTime = BsTimeUtil.createCalendar();
		synchronized (lock) {
			if (err != null) {
				xwdlElemnt.err = err;
				dlErrQueue.offer(xwdlElemnt);
			}
			else {
				dlFixQueue.offer(xwdlElemnt);
			}
			// As with parsing, a failed download still marks its URL as finished in dlFixMap.
			dlFixMap.put(xwdlElemnt.url, xwdlElemnt);
		}
	}

}
