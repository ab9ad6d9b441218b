package jp.co.talrilia.base.net;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * Extends URLStream handler factory.
 */
public class BsURLStreamHandlerFactory extends BsLoggableObject implements URLStreamHandlerFactory {

	/**
	 * Holder singleton object.
	 */
	private static final class SingletonHolder {

		/**
		 * Singleton object.
		 */
		private static final BsURLStreamHandlerFactory instance = new BsURLStreamHandlerFactory();

	}

	/**
	 * Map of protocol and URL stream handler.
	 */
	public final Map<String, URLStreamHandler> protocolMap = new HashMap<>();

	/**
	 * Instantiates this.<br>
	 */
	private BsURLStreamHandlerFactory() {
		// NOP.
	}

	/**
	 * Get singleton object.
	 * @return singleton object
	 */
	public static BsURLStreamHandlerFactory getInstance() {
		// Same instance is installed JVM-wide, so later protocolMap entries take effect for
		// protocols not yet resolved.
		return SingletonHolder.instance;
	}

	@Override
	public URLStreamHandler createURLStreamHandler(String protocol) {

		// Returning null for an unknown protocol lets URL fall back to the JDK's built-in
		// handlers.
		URLStreamHandler urlStreamHandler = this.protocolMap.get(protocol);

		return urlStreamHandler;
	}
}
