/*
 * Serves URL content from an in-memory map held by one shared instance: callers put byte arrays
 * into map under a URL path, and openConnection looks the path up and wraps those bytes in a
 * stream for a BsURLConnection.
 */
package jp.co.talrilia.base.net;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends URL stream handler.
 */
public class BsURLStreamHandler extends URLStreamHandler {

	/**
	 * Holder singleton object.
	 */
	private static final class SingletonHolder {

		/**
		 * Singleton object.
		 */
		private static final BsURLStreamHandler instance = new BsURLStreamHandler();

	}

	/**
	 * Resource Map.
	 */
	public final Map<String, Object> map = new HashMap<>();

	/**
	 * Instantiate this object.
	 */
	private BsURLStreamHandler() {
		// NOP.
	}

	/**
	 * Get singleton object.
	 * @return singleton object
	 */
	public static BsURLStreamHandler getInstance() {
		return SingletonHolder.instance;
	}

	@Override
	protected URLConnection openConnection(URL url) throws IOException {
		// Only the path is the key, so the host, query and fragment play no part in the lookup.
		String key = url.getPath();

		Object val = this.map.get(key);
		// A missing key and a value that is not a byte array both end as not found.
		if (val == null || !(val instanceof byte[])) {
			throw new FileNotFoundException(url.toString());
		}

		byte[] bytes = (byte[]) val;
		ByteArrayInputStream baos = new ByteArrayInputStream(bytes);

		return new BsURLConnection(url, baos);
	}
}
