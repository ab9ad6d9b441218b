/*
 * Runs a worker loop that keeps fetching URI entities for tagging through the DAO, handles each
 * one under a lock from EtcLockManger, and stores the resulting tag string before committing. The
 * loop ends after two empty fetches in a row, with a 3-second sleep between them. For each entity,
 * its file handler's config decides the tag mode. Only Automatic mode extracts nouns from the
 * name, the directory and the full text, using the English or the Japanese finder for each.
 * dtsSessionWk and uriEntityDao must be set before the task runs, and the session is closed when
 * the loop ends.
 */
package jp.co.talrilia.module.xfil.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.util.EtcLockManger;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilTagUtil;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.filehandler.XfilFileHandler;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.v001.XfilAbstrractConfig;
import jp.co.talrilia.nlp.misc.NlpNounFinder_EN;
import jp.co.talrilia.nlp.misc.NlpNounFinder_JA;
import jp.co.talrilia.nlp.misc.NlpUtil;
import jp.co.talrilia.nlp.model.NlpNoun;
import jp.co.talrilia.task.TskAbstractCallable2;

public class XfilTagCreationTask extends TskAbstractCallable2 {

	//
	//スレッド
	//

	public Future future;

	//
	//作成(外部で作成してセット)
	//

	/**
	 * DTSセッション
	 */
	public DtsSession dtsSessionWk;

	/**
	 * XfilUriEntityDAO
	 */
	public XfilUriEntityDAO uriEntityDao;

	//
	//タスク
	//

	int waitCnt = 0;

	/**
	 * The session is closed in finally whatever the loop does, and a close failure is only logged,
	 * so an exception from the loop still propagates; the result is always null.
	 */
	@Override
	public Object taskProcess() throws Exception {

		try {

			taskProcess_L2();

		} catch (Exception ex) {
			throw ex;
		} finally {

			//DTSセッション
			try {
				dtsSessionWk.close();
				dtsSessionWk = null;
			} catch (Exception ex) {
				getLogger().error(ex);
			}

		}

		return null;

	}

	protected void taskProcess_L2() throws Exception {

		long exceptEntityId = -1;

		while (true) {

			//取得
			XfilUriEntity uriEntity = (XfilUriEntity) uriEntityDao.getForTag(dtsSessionWk, exceptEntityId);
			// waitCnt counts consecutive empty fetches: the first sleeps 3 s and retries with no
			// excluded id, the second ends the loop, so null then null exits after one wait.
			if (uriEntity == null) {
				waitCnt++;
				if (waitCnt > 1) {
					break;
				} else {
					Thread.sleep(3000);
					exceptEntityId = -1;
					continue;
				}
			}
			// Any found entity resets the count, so the loop ends only after two empty fetches
			// with nothing found between them.
			waitCnt = 0;

			//ロック確認＆ロック
			XfilUriEntity preEntity = EtcLockManger.getInstance().check(uriEntity, uriEntity.id);
			if (preEntity == null) {

				//「タグ」作成
				try {
					createTag(uriEntity);
				} catch (Exception ex) {
					// A failure on one entity is logged and the loop moves on; the lock entry is
					// still removed in finally.
					getLogger().error(ex);
				} finally {

					//アンロック
					EtcLockManger.getInstance().remove(uriEntity.getClass(), uriEntity.id, this);
				}

				exceptEntityId = -1;

			} else {
				// When check returns an entity, its id is passed to the next fetch as
				// exceptEntityId; it goes back to -1 after an entity is processed or after a
				// sleep.
				exceptEntityId = preEntity.id;
			}

		}

	}

	protected void createTag(XfilUriEntity uriEntity) throws Exception {

		getLogger().info("createTag:id=" + uriEntity.id + " name=" + uriEntity.name);

		//タグ・モード
		XfilFileHandler fileHandler = XfilFileHandlerManager.getInstance().getFileHandler(dtsSessionWk, uriEntity.name, uriEntity.size, uriEntity.handleConfigId, XfilServerUtil.getInstance().handlerMap);
		XfilConstants.TagMode tagMode = null;
		// With no handler, tagMode stays null, so nothing is extracted.
		if (fileHandler != null) {
			XfilAbstrractConfig fileHandlerConfig = fileHandler.getFileHandlerConfig();
			// An unknown tagMode id falls back to Off.
			tagMode = XfilConstants.TagMode.getById(fileHandlerConfig.tagMode, XfilConstants.TagMode.Off);
		}

		//タグ
		List<String> tagList = null;

		//タグ抽出
		if (tagMode == XfilConstants.TagMode.Automatic) {

			//タグ抽出
			List<NlpNoun> nounList = createTag_L2(uriEntity);
			tagList = NlpUtil.toStringList(nounList);

			//永続化前処理
			tagList = XfilTagUtil.persistencePre(tagList);

		}

		//タグ
		uriEntity.tag = XfilTagUtil.toPersistenceString(tagList);

		//更新
		XfilServerUtil.getInstance().checkFileExists(uriEntity, getLogger());
		// The tag field is written even when tagList is still null, and each entity is committed
		// on its own.
		uriEntityDao.putEntity(dtsSessionWk, uriEntity);
		dtsSessionWk.commit();

	}

	/**
	 * The name is always scanned, while the directory and the full text are scanned only when
	 * non-empty; nouns from all three are appended in that order, duplicates included.
	 */
	protected List<NlpNoun> createTag_L2(XfilUriEntity uriEntity) throws Exception {

		//NLP
		NlpNounFinder_JA nounFinderJA = XfilServerUtil.getInstance().getNounFinderJA();
		NlpNounFinder_EN nounFinderEN = XfilServerUtil.getInstance().getNounFinderEN();

		//タグ
		List<NlpNoun> nounList = new ArrayList<NlpNoun>();

		//名前
		if (isEnglish(uriEntity.name)) {
			nounList.addAll(nounFinderEN.find(uriEntity.name));
		} else {
			nounList.addAll(nounFinderJA.find(uriEntity.name));
		}

		//ディレクトリ
		if (!BsStringUtil.isEmpty(uriEntity.directory)) {
			if (isEnglish(uriEntity.directory)) {
				nounList.addAll(nounFinderEN.find(uriEntity.directory));
			} else {
				nounList.addAll(nounFinderJA.find(uriEntity.directory));
			}
		}

		//全テキスト
		if (!BsStringUtil.isEmpty(uriEntity.textFull)) {
			if (isEnglish(uriEntity.textFull)) {
				nounList.addAll(nounFinderEN.find(uriEntity.textFull));
			} else {
				nounList.addAll(nounFinderJA.find(uriEntity.textFull));
			}
		}

		return nounList;

	}

	/**
	 * 英数字・空白・記号のみで構成されているか
	 *
	 * @param str 対象文字列
	 * @return 英数字・空白・記号のみの場合true
	 */
	public static boolean isEnglish(String str) {
		// Only ASCII letters, digits, whitespace and ASCII punctuation match, so "report_2020.pdf"
		// is English and "報告書.pdf" is not; an empty string also matches, because * allows zero
		// characters.
		if (str.matches("^[a-zA-Z0-9\\s\\p{Punct}]*$")) {
			return true;
		} else {
			return false;
		}
	}

}
