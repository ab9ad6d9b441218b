/*
 * Keeps the directories registered with one WatchService, mapping each WatchKey to the directory
 * it watches so that event paths can be resolved. The constructor registers a whole tree and
 * registerAll adds further subtrees. sweep, remove and isEmpty let the watch loop retire keys and
 * tell when nothing is left.
 */
package jp.co.talrilia.module.filewatch;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * Registerしているキーのリストです。<br>
 * 
 */
public class ExtWatchKeys {
	/** Watch Service */
	private final WatchService watchService;

	/** Key Managed */
	private final Map<WatchKey, Path> watchKeysMap = new HashMap<WatchKey, Path>();

	/**
	 * コンストラクタ
	 * 
	 * @param baseDir 監視対象ファイルを置くベースディレクトリ
	 * @param watchService WatchServiceオブジェクト
	 * @throws IOException I/O例外
	 */
	public ExtWatchKeys(Path baseDir, WatchService watchService) throws IOException {
		this.watchService = watchService;

		// Register Keys
		registerAll(baseDir);
	}

	/**
	 * ディレクトリとその下のディレクトリをすべて監視対象に
	 * 
	 * @param startDir 起点のディレクトリ
	 * @throws IOException I/O例外
	 */
	public void registerAll(Path startDir) throws IOException {
		// Only preVisitDirectory is overridden, so every directory of the tree, startDir included,
		// is registered and files are passed over; an entry that cannot be visited makes the walk
		// throw its IOException.
		Files.walkFileTree(startDir, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				register(dir);
				return FileVisitResult.CONTINUE;
			}
		});
	}

	/**
	 * ディレクトリを監視対象に
	 * 
	 * @param dir ディレクトリ
	 * @throws IOException I/O例外
	 */
	public void register(Path dir) throws IOException {
		BsLogUtil.debug("register:dir=" + dir);

		if (dir == null) {
			return;
		}

		// ディレクトリへの登録
		WatchKey watchKey = dir
				.register(this.watchService, StandardWatchEventKinds.ENTRY_CREATE,
						StandardWatchEventKinds.ENTRY_DELETE,
						StandardWatchEventKinds.ENTRY_MODIFY);

		// Registering a directory again yields its existing key, so the map entry is overwritten
		// rather than duplicated.
		this.watchKeysMap.put(watchKey, dir);
	}

	/**
	 * WatchKey内の監視対象ディレクトリの存在有無をチェックし、<br>
	 * ディレクトリが存在しないときキーを取り消します。<br>
	 */
	public void sweep() {
		Iterator<Map.Entry<WatchKey, Path>> it = this.watchKeysMap.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<WatchKey, Path> entry = it.next();
			Path path = entry.getValue();
			// A path whose existence cannot be determined is kept, since notExists then returns
			// false.
			if (Files.notExists(path, LinkOption.NOFOLLOW_LINKS)) {
				WatchKey key = entry.getKey();
				// Cancelling stops the service from queuing events for the key; removal goes
				// through the iterator so the map can change during the loop.
				key.cancel();
				it.remove();
			}
		}
	}

	/**
	 * WatchKeyがリストにあるかを判断します。<br>
	 * @return ない場合、true
	 */
	public boolean isEmpty() {
		return this.watchKeysMap.isEmpty();
	}

	/**
	 * WatchKeyをリストから削除します。<br>
	 * @param key リスト内に存在するWatchKeyオブジェクト
	 */
	public void remove(WatchKey key) {
		this.watchKeysMap.remove(key);
	}

	/**
	 * WatchKeyと関連づく監視ディレクトリパスを取得します。<br>
	 * @param key リスト内に存在するWatchKeyオブジェクト
	 * @return 監視ディレクトリパス
	 */
	public Path get(WatchKey key) {
		// Returns null for a key that is not in the map.
		return this.watchKeysMap.get(key);
	}
}
