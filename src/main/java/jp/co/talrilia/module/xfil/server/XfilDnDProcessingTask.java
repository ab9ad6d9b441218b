/*
 * Drains the shared crawl queue of XfilServerUtil, walks each queued entity's path and stores the
 * files it accepts. taskProcess polls until the queue is empty, guards each unit through
 * EtcLockManger and calls fileCrawl. The public session and DAO fields must be set before the task
 * runs; the task group sets them, and the session is closed here once the queue is empty.
 */
package jp.co.talrilia.module.xfil.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.Future;

import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.util.EtcLockManger;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.model.XfilFileCrawlUnit;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.task.TskAbstractCallable2;

public class XfilDnDProcessingTask extends TskAbstractCallable2 {

	public Future future; // taskGroup側で代入します。
	private BsLogger unhandlingedLogger; // 処理できなかったファイルを記録する為のロガー

	public DtsSession dtsSessionWk;
	public XfilUriEntityDAO uriEntityDao;
	XfilFileVisitor fileCrawlVisit;

	XfilFileCrawlUnit fileCrawlUnit;

	public XfilDnDProcessingTask(String taskName) throws Exception{
		setName(taskName);
		setLogger(XfilServerUtil.getInstance().createLogger(taskName));
		// 処理できなかったファイルを記録する為のロガー
		unhandlingedLogger = XfilServerUtil.getInstance().createLogger(taskName+"_unhandlinged");
	}

	@Override
	public Object taskProcess() throws Exception {
		fileCrawlVisit= new XfilFileVisitor();
		fileCrawlVisit.setLogger(getLogger());

		// A unit is crawled only when check returns null, and the finally block calls remove for
		// the same id even if fileCrawl throws. A unit whose check is non-null is taken off the
		// queue without being crawled.
		while(true) {
			XfilServerUtil serverUtil= XfilServerUtil.getInstance();
			XfilFileCrawlUnit u = serverUtil.crawlQueue.poll();
			if(u==null) {
				break;
			}
			Object preEntity= EtcLockManger.getInstance().check(u.uriEntity, u.uriEntity.id);
			if(preEntity==null) {
				try {
					fileCrawl(u);
				}catch(Exception e){
					getLogger().error(e);
				}finally {
					preEntity= EtcLockManger.getInstance().remove(u.uriEntity.getClass(), u.uriEntity.id, this);
				}
			}
			getLogger().info(null);
		}

		dtsSessionWk.close();
		dtsSessionWk= null;
		getLogger().debug(getName()+"finished.");
		return null;
	}

	protected void fileCrawl(XfilFileCrawlUnit u) throws Exception {
		fileCrawlUnit= u;

		Path dir= XfilUtil.toPath(u.uriEntity);

		// A path that is neither a directory nor existing goes to fileNotExists, and any entity it
		// returns is saved and committed. A regular file goes on to walkFileTree, which visits
		// just that one file.
		if(!Files.isDirectory(dir) && Files.notExists(dir)) {
			// 存在しない場合は fileNotExists の結果を保存して終了します。
			XfilUriEntity uriEntity= XfilServerUtil.getInstance().fileNotExists(dtsSessionWk, uriEntityDao, u.uriEntity);
			if(uriEntity!=null) {
				uriEntityDao.putEntity(dtsSessionWk, uriEntity);
				dtsSessionWk.commit();
			}
			return;
		}

		// allOf yields FOLLOW_LINKS, so symbolic links are followed, and Integer.MAX_VALUE removes
		// the depth limit.
		Set<FileVisitOption> op= EnumSet.allOf(FileVisitOption.class);
		Files.walkFileTree(dir, op, Integer.MAX_VALUE, fileVisitor);
	}

	FileVisitor<Path> fileVisitor= new SimpleFileVisitor<>() {
		@Override
		public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attr) throws IOException {
			File f= dir.toFile();
			if(f.getName().equalsIgnoreCase("$RECYCLE.BIN")) {
				return FileVisitResult.SKIP_SUBTREE;
			}

			FileVisitResult result= FileVisitResult.CONTINUE;
			return result;
		}
		@Override
		public FileVisitResult visitFileFailed(Path file, IOException ex) throws IOException {
			// Outside preVisitDirectory, SKIP_SUBTREE acts like CONTINUE, so an unreadable entry
			// is passed over and the walk goes on.
			return FileVisitResult.SKIP_SUBTREE;
		}
		@Override
		public FileVisitResult visitFile(Path p,BasicFileAttributes attr) throws IOException {
			FileVisitResult result= FileVisitResult.CONTINUE;

			try {
				XfilUriEntity uriEntity= XfilUtil.toUriEntity(p, true);

				XfilFileVisitor.VisitResult vsitResult= fileCrawlVisit.visitFile(dtsSessionWk, uriEntityDao, uriEntity, p, attr, fileCrawlUnit.crawler, fileCrawlUnit.crawl, null);

				// Each accepted file is stored and committed on its own, then a file-handling task
				// is requested; addTask returns null when no slot is free. Rejected files go to
				// the unhandled log with their reason. Exceptions are logged, so one bad file does
				// not end the walk.
				if(vsitResult.bool) {
					uriEntityDao.putEntity(dtsSessionWk, uriEntity);
					// *** commit
					dtsSessionWk.commit();
					XfilServerUtil.getInstance().fileHandleTaskGroup.addTask();
				}else {
					// 処理できなかったファイルを記録
					unhandlingedLogger.info(p.toString()+" -> "+vsitResult.reason);
				}
			}catch(Exception e) {
				getLogger().error(e);
			}

			return result;
		}
	};
}
