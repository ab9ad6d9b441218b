/*
 * Builds UUIDs whose high bits are a per-load hash value and whose low bits are a millisecond
 * timestamp. createUUID holds a shared lock and waits until at least DELAY milliseconds have
 * passed since the last issued time, so timestamps from one class load rise strictly, at least 10
 * ms apart. The static block computes an MD5 digest of the local host address, or of process and
 * system details when that lookup fails.
 */
package jp.co.talrilia.base.util;

import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * UUID作成クラスです。
 *
 */
@SuppressWarnings("all")
public final class BsUuidUtil {

	private BsUuidUtil() {
		//ユーティリティ系クラスのデフォルトコンストラクタは解放しない
	}
	//ホスト固有値としてオブジェクトのハッシュ値を使用する。
	private static int hostUnique = new Object().hashCode();
	protected int unique;
	protected static Object mutex = new Object();

	protected long time;
	/**
	 * Starts at class-load time, so the first call can wait up to DELAY.
	 */
	protected static long lastTime = System.currentTimeMillis();
	protected static long DELAY = 10;
	protected static String address;

	static {
		try {
			// IP の取得
			String hostAddress = InetAddress.getLocalHost().getHostAddress();

			// MD5でダイジェスト
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(hostAddress.getBytes());
			byte[] hash = messageDigest.digest();
			address = new String(hash);

		} catch (Exception ex) {
			// ネットワーク接続がない場合の対応
			try {
				address = generateNoNetworkId();
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
	}

	/**
	 * UUID作成関数です
	 * @return UUID
	 */
	public static UUID createUUID() {
		long time = 0;
		synchronized (mutex) {
			boolean done = false;

			//★前回から10ミリ秒以上経過した時刻を取得する
			while (!done) {
				time = System.currentTimeMillis();

				// With lastTime 1000 and DELAY 10, a reading of 1004 sleeps and retries; a reading
				// of 1014 is accepted and becomes the new lastTime.
				if (time < lastTime + DELAY) {
					try {
						Thread.sleep(DELAY);
					} catch (InterruptedException ie) {
						//NOP;
					}
				} else {
					lastTime = time;
					done = true;
				}
			}
			//★その時のミリ秒を含めたUUIDを返す
			UUID uuid = new UUID(hostUnique, time);
			return uuid;
		}
	}

	/**
	 * ネットワーク接続がない場合のIDを作成します。
	 */
	private static String generateNoNetworkId() throws Exception {
		// Joins thread count, OS version, user name and Java version, then digests them with MD5.
		String nid = "";
		StringBuilder sbuilder = new StringBuilder(nid);

		sbuilder.append(Thread.activeCount());
		sbuilder.append(System.getProperty("os.version"));
		sbuilder.append(System.getProperty("user.name"));
		sbuilder.append(System.getProperty("java.version"));
		nid = sbuilder.toString();

		System.out.println(nid);
		InetAddress.getLocalHost().getHostAddress();

		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		messageDigest.update(nid.getBytes());
		byte[] hash = messageDigest.digest();
		return new String(hash);
	}
}
