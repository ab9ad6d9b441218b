/*
 * Keeps timestamped copies of one database file in a backup directory and restores or deletes them
 * on request. The history list is rebuilt from the directory listing on construction and after
 * each delete or new backup, so it matches the files on disk at those moments; restoring does not
 * change the list. Backup names carry the backup time in milliseconds, and that number, not the
 * file date, orders the list.
 */
package jp.co.talrilia.scf.datasource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * データベースファイルのバックアップ管理。<br>
 * バックアップはバックアップディレクトリに「対象ファイル名.バックアップ時刻(ミリ秒).bak」で置く。
 * 履歴（{@link #backupList}、新しい順）から選んだバックアップで対象ファイルを復元し、不要なバックアップを削除する
 * （画面は RpcsMeasurementModificationPane）。画面を閉じた後の処理（{@link #preprocessing_L2()}）で、
 * その時点の対象ファイルを新しいバックアップとして残す。
 */
public class Y_BackupManager {

	/** バックアップファイルの拡張子 */
	private static final String EXTENTION = ".bak";

	/** 対象ファイル */
	protected File targetFile;
	/** バックアップディレクトリ */
	protected File backupDir;

	/** バックアップの履歴（新しい順） */
	List<Y_BackupContext> backupList = new ArrayList<>();

	/**
	 * コンストラクタ。バックアップの履歴を読み込む。
	 * @param targetFile 対象ファイル（データベースファイル）
	 * @param backupDir バックアップディレクトリ
	 * @throws Exception 例外
	 */
	public Y_BackupManager(File targetFile, File backupDir) throws Exception {
		this.targetFile = targetFile;
		this.backupDir = backupDir;
		loadBackupList();
	}

	/**
	 * バックアップディレクトリから履歴を読み直す。
	 */
	protected void loadBackupList() throws Exception {
		List<Y_BackupContext> list = new ArrayList<>();
		// The dot in the prefix stops a target named data from picking up backups of data2. A file
		// like data.db.old.123.bak passes the name checks, but old.123 is not a number, so it is
		// skipped.
		String prefix = targetFile.getName() + ".";
		// listFiles returns null when the directory does not exist yet, which leaves an empty
		// history.
		File[] files = backupDir.listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (!file.isFile() || !name.startsWith(prefix) || !name.endsWith(EXTENTION)) {
					continue;
				}
				String timeStr = name.substring(prefix.length(), name.length() - EXTENTION.length());
				long backupTime;
				try {
					backupTime = Long.parseLong(timeStr);
				} catch (NumberFormatException ex) {
					continue;
				}
				Y_BackupContext backup = new Y_BackupContext();
				backup.fileName = name;
				backup.length = file.length();
				backup.lastModified = file.lastModified();
				backup.backupTime = backupTime;
				list.add(backup);
			}
		}
		// Largest backup time first, so index 0 is the newest backup.
		list.sort(Comparator.comparingLong((Y_BackupContext backup) -> backup.backupTime).reversed());
		backupList = list;
	}

	/**
	 * 選んだバックアップで対象ファイルを復元する。
	 * @param backup バックアップ
	 * @throws Exception 例外
	 */
	public void dataSelect(Y_BackupContext backup) throws Exception {
		File backupFile = new File(backupDir, backup.fileName);
		BsLogUtil.info("復元: " + backupFile.getPath() + " -> " + targetFile.getPath());
		Files.copy(backupFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * バックアップを削除し、履歴を読み直す。
	 * @param backup バックアップ
	 * @throws Exception 例外
	 */
	public void deleteData(Y_BackupContext backup) throws Exception {
		File backupFile = new File(backupDir, backup.fileName);
		BsLogUtil.info("バックアップ削除: " + backupFile.getPath());
		Files.deleteIfExists(backupFile.toPath());
		loadBackupList();
	}

	/**
	 * 画面を閉じた後の処理：対象ファイルがあれば新しいバックアップを作り、履歴を読み直す。
	 * @throws Exception 例外
	 */
	public void preprocessing_L2() throws Exception {
		if (targetFile.isFile()) {
			backupDir.mkdirs();
			// The name uses the current time in milliseconds, which loadBackupList parses back as
			// the backup time.
			File backupFile = new File(backupDir, targetFile.getName() + "." + System.currentTimeMillis() + EXTENTION);
			BsLogUtil.info("バックアップ: " + targetFile.getPath() + " -> " + backupFile.getPath());
			// COPY_ATTRIBUTES keeps the target's modification time on the copy. Without
			// REPLACE_EXISTING, the copy throws if a backup with the same millisecond name already
			// exists.
			Files.copy(targetFile.toPath(), backupFile.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		}
		loadBackupList();
	}
}
