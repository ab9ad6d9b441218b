/*
 * Watches a directory tree and passes each created or modified regular file to the registered
 * callbacks. The constructor registers the whole tree through ExtWatchKeys, so events queue from
 * then on. start() blocks on the WatchService, handles each signalled key, resets it and drops
 * keys for vanished directories, and registers new subdirectories as they appear. Watching ends on
 * interrupt or when no directory is left. The service is closed then, so start() can be used once
 * per instance.
 */
package jp.co.talrilia.module.filewatch;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * ディレクトリ・サブディレクトリなどの<br>
 * ファイルの変更を検知して各コールバックを呼び出します。
 */
public class ExtFileChangeWatcher extends BsLoggableObject {

	private final WatchService watchService;
	private final ExtWatchKeys watchKeys;

	private final List<Callback> callbackList = new ArrayList<Callback>();

	/**
	 * コンストラクタ
	 * @param dirPath ディレクトリパス
	 * @param cb コールバック
	 */
	public ExtFileChangeWatcher(Path dirPath, Callback... cb) {
		try {
			watchService = FileSystems.getDefault().newWatchService();
			watchKeys = new ExtWatchKeys(dirPath, watchService);

			callbackList.addAll(Arrays.asList(cb));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 監視開始
	 */
	public void start() {
		try (WatchService watchService = this.watchService) {
			while (true) {
				// キーの待機
				WatchKey key;
				try {
					BsLogUtil.debug("take...");
					// Blocks until a watched directory has events; an interrupt ends watching
					// without an exception and still closes the service.
					key = watchService.take();
					BsLogUtil.debug("key=" + key);
				} catch (InterruptedException e) {
					return;
				}

				hundleEvent(key);

				// reset() returns false once the key is invalid, for example because its directory
				// was deleted, and such a key is then forgotten.
				boolean valid = key.reset();
				if (!valid) {
					watchKeys.remove(key);
				}

				// Sweeping removes vanished directories even if their keys were not signalled; an
				// empty map ends the loop.
				watchKeys.sweep();
				if (watchKeys.isEmpty()) {
					break;
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 新規ファイル作成や既存ファイル更新ファイルに対して、<br>
	 * コールバックを呼び出します。
	 * 
	 * @param key
	 *            WatchKey
	 * @throws IOException
	 */
	private void hundleEvent(WatchKey key) throws IOException {
		for (WatchEvent<?> event : key.pollEvents()) {
			if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
				continue;
			}

			WatchEvent<Path> watchEvent = cast(event);
			// The event context is relative to the watched directory, so it is resolved against
			// the path stored for this key.
			Path path = watchKeys.get(key).resolve(watchEvent.context());


			// A deleted entry is neither a directory nor a regular file, so deletions never reach
			// callbacks; symbolic links are skipped because links are not followed.
			if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
				// 作成されたファイルがディレクトリの場合
				if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
					// New subdirectories and those nested below them are registered so their
					// contents are watched too; files created inside before registration are not
					// reported.
					watchKeys.registerAll(path);
				}
			} else if (Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) {
				// 作成や変更されたファイルのイベント
				for (Callback cb : callbackList) {
					cb.onCall(path, watchEvent);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> WatchEvent<T> cast(WatchEvent<?> event) {
		return (WatchEvent<T>) event;
	}

	/**
	 * コールバックインターフェース
	 * ファイルが変更されたときに
	 * コールバックメソッドを呼び出します。
	 */
	public interface Callback {
		/**
		 * ファイルが変更されたときに呼び出されます。
		 * @param path 対象ファイルのパス
		 * @param watchEvent イベントオブジェクト
		 */
		public void onCall(Path path, WatchEvent<Path> watchEvent);
	}
}
