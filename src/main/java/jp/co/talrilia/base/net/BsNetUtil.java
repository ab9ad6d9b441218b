package jp.co.talrilia.base.net;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLogUtil;

/**
 * Utility-class relate network.
 */
public class BsNetUtil {

	/**
	 * localhost.
	 */
	public static final String localhost = "localhost";

	/**
	 * Protocol (Scheme).<br>
	 * HTTP, etc.
	 */
	public enum Protocol {

		/**
		 * HTTP.
		 */
		http(80),

		/**
		 * HTTPS.
		 */

		https(443),
		/**
		 * FTP.
		 */

		ftp(-1),
		/**
		 * File.
		 */

		file(-1),
		/**
		 * Gopher.
		 */

		gopher(-1),
		/**
		 * Mailto.
		 */

		mailto(-1),
		/**
		 * News.
		 */

		news(-1),
		/**
		 * Nntp.
		 */

		nntp(-1),
		/**
		 * Telnet.
		 */

		telnet(-1),
		/**
		 * Prospero.
		 */

		prospero(-1),
		/**
		 * Wais.
		 */

		wais(-1),
		/**
		 * Internal.
		 */

		internal(-1),

		/**
		 * The trailing semicolon closes the constant list so the port field and constructor can
		 * follow.
		 */
		;

		/**
		 * Default port (-1 if none).
		 */
		public final int port;

		/**
		 * @param port Default port
		 */
		private Protocol(int port) {
			this.port = port;
		}
	}

	/**
	 * '[/][/]'.
	 */
	public static final String DOUBLE_SLASH = new StringBuilder()
			.append(BsUnicode.solidus.string)//
			.append(BsUnicode.solidus.string)//
			.toString();

	/**
	 * '[:][/][/]'.
	 */
	public static final String Authority = new StringBuilder()
			.append(BsUnicode.colon.string)//
			.append(DOUBLE_SLASH)//
			.toString();

	/**
	 * '[:][/]'.
	 */
	public static final String PROTOCOL_suffix = new StringBuilder()
			.append(BsUnicode.colon.string)//
			.append(BsUnicode.solidus.string)//
			.toString();

	/**
	 * 'file:[/]'.
	 */
	public static final String DEL_PROTOCOL_file = new StringBuilder()
			.append(Protocol.file.name())//
			.append(BsUnicode.colon.string)//
			.append(BsUnicode.solidus.string)//
			.toString();

	/**
	 * Constant: parseUri(authority)
	 */
	protected static final int MODE_auth = 1;
	/**
	 * Constant: parseUri(port)
	 */
	protected static final int MODE_port = 2;
	/**
	 * Constant: parseUri(path)
	 */
	protected static final int MODE_path = 3;
	/**
	 * Constant: parseUri(query)
	 */
	protected static final int MODE_query = 4;
	/**
	 * Constant: parseUri(fragment)
	 */
	protected static final int MODE_fragment = 5;

	/**
	 * protocol Internals registration to the flag. 
	 */
	private static boolean protocolInternalFlag = false;

	private BsNetUtil() {
		// NOP.
	}

	/**
	 * Is file protocol.
	 * @param uri URI
	 * @return true/false
	 * @throws Exception when handles exception
	 */
	public static boolean isFile(URI uri) throws Exception {
		// A null scheme, as in a relative URI, gives false because equalsIgnoreCase(null) is
		// false.
		return Protocol.file.name().equalsIgnoreCase(uri.getScheme());
	}

	/**
	 * Is file protocol.
	 * @param url URL
	 * @return true/false
	 * @throws Exception when handles exception
	 */
	public static boolean isFile(URL url) throws Exception {
		// url.toURI() throws URISyntaxException for URLs that are not valid URIs, such as ones
		// containing spaces.
		return isFile(url.toURI());
	}

	/**
	 * Is HTTP protocol.
	 * @param uri URI
	 * @return true/false
	 * @throws Exception when handles exception
	 */
	public static boolean isHttp(URI uri) throws Exception {
		return Protocol.http.name().equalsIgnoreCase(uri.getScheme());
	}

	/**
	 * Is HTTP protocol.
	 * @param url URL
	 * @return true/false
	 * @throws Exception when handles exception
	 */
	public static boolean isHttp(URL url) throws Exception {
		return isHttp(url.toURI());
	}

	/**
	 * Is HTTPS protocol.
	 * @param uri URI
	 * @return true/false
	 * @throws Exception when handles exception
	 */
	public static boolean isHttps(URI uri) throws Exception {
		return Protocol.https.name().equalsIgnoreCase(uri.getScheme());
	}

	/**
	 * Is HTTPS protocol.
	 * @param url URL
	 * @return true/false
	 * @throws Exception when handles exception
	 */
	public static boolean isHttps(URL url) throws Exception {
		return isHttps(url.toURI());
	}

	/**
	 * Is FTP protocol.
	 * @param uri URI
	 * @return true/false
	 * @throws Exception when handles exception
	 */
	public static boolean isFtp(URI uri) throws Exception {
		return Protocol.ftp.name().equalsIgnoreCase(uri.getScheme());
	}

	/**
	 * Is FTP protocol.
	 * @param url URL
	 * @return true/false
	 * @throws Exception when handles exception
	 */
	public static boolean isFtp(URL url) throws Exception {
		return isFtp(url.toURI());
	}

	/**
	 * URI to Path.
	 * @param uriStr URI
	 * @return Path
	 * @throws Exception when handles exception
	 */
	public static Path uriToPath(String uriStr) throws Exception {
		if (uriStr.toLowerCase().startsWith(DEL_PROTOCOL_file.toLowerCase())) {
			return Paths.get(new URI(uriStr));
		}

		// Without a file prefix the whole string is passed to Paths.get, so other schemes may be
		// rejected as invalid paths.
		Path path = Paths.get(uriStr);
		return path;
	}

	/**
	 * URL to Path.
	 * @param uri URL
	 * @return Path
	 * @throws Exception when handles exception
	 */
	public static Path urlToPath(URI uri) throws Exception {
		return uriToPath(uri.toString());
	}

	/**
	 * Make a Host.<br>
	 * ex. '(url.getProtocol())[:][/][/](url.getHost())[/]'
	 * @param url URL
	 * @return Host
	 */
	public static String getHostUrl(URL url) {
		StringBuilder sb = new StringBuilder();
		sb.append(url.getProtocol());
		sb.append(PROTOCOL_suffix);
		sb.append(BsUnicode.solidus.char_);
		sb.append(url.getHost());
		sb.append(BsUnicode.solidus.char_);

		return sb.toString();
	}

	/**
	 * Make a Host.<br>
	 * ex. '(url.getProtocol())[:][/][/](url.getHost())[/]'
	 * @param url URL
	 * @return Host
	 * @throws Exception when handles exception
	 */
	public static String getHostUrl(String url) throws Exception {
		return getHostUrl(new URL(url));
	}

	/**
	 * Get a FileName form URI.
	 * @param uri URL
	 * @return FileName
	 * @throws Exception when handles exception
	 */
	public static String getFileName(URI uri) throws Exception {
		String fileName = null;
		if (isFile(uri)) {
			Path path = urlToPath(uri);
			// A root such as "/" has no file name, so the whole path string is returned instead.
			if (path.getFileName() == null) {
				fileName = path.toString();
			} else {
				fileName = path.getFileName().toString();
			}
		} else {
			// For non-file URIs a null path leads to an exception here; a root such as "/" has no
			// file name, so the whole path string is returned instead.
			Path path = Paths.get(uri.getPath());
			if (path.getFileName() == null) {
				fileName = path.toString();
			} else {
				fileName = path.getFileName().toString();
			}
		}

		return fileName;
	}

	/**
	 * Parse URI.<br>
	 * Set at <b>uri</b>.
	 * @param src URI
	 * @param uri uri
	 * @throws Exception when handles exception
	 */
	public static void parseUri(String src, BsURI uri) throws Exception {
		int pos1 = 0;
		int pos2 = 0;

		// The first ':' anywhere is taken as the scheme end, so "host:80/x" yields scheme "host".
		pos2 = src.indexOf(':', pos1);
		if (pos2 >= 0) {
			uri.scheme = src.substring(pos1, pos2);
			pos1 = pos2 + 1;
		}

		// The "//" search starts after the scheme, but it is not required to follow it directly; a
		// "//" later in the path also starts authority parsing.
		pos2 = src.indexOf(DOUBLE_SLASH, pos1);
		if (pos2 >= 0) {
			// Skips the two slashes so authority parsing begins at the host name.
			parseUri(src.substring(pos2 + 2), MODE_auth, uri);
		} else {
			parseUri(src.substring(pos1), MODE_path, uri);
		}
	}

	/**
	 * Parse URI.
	 * @param src URI
	 * @return Parsed uri.
	 * @throws Exception when handles exception
	 */
	public static BsURI parseUri(String src) throws Exception {
		BsURI uri = new BsURI();
		parseUri(src, uri);
		return uri;
	}

	/**
	 * Parse URI.
	 * @param src URI
	 * @param stratMode Start point.
	 * @param uri Destination
	 * @throws Exception when handles exception
	 */
	protected static void parseUri(String src, int stratMode, BsURI uri) throws Exception {
		int pos = -1;
		char curChar = Character.MIN_VALUE;
		char preChar = Character.MIN_VALUE;
		int mode = stratMode;
		StringBuilder sb = new StringBuilder();

		while (true) {

			// pos starts at -1 so the first increment reads index 0.
			pos++;
			if (pos >= src.length()) {
				break;
			}

			preChar = curChar;
			curChar = src.charAt(pos);

			switch (mode) {
			case MODE_auth:
				switch (curChar) {
				case ':':
					// Empty segments are skipped, leaving the field at the value it had before,
					// for example port 0 after clear().
					if (sb.length() > 0) {
						uri.authority = sb.toString();
					}
					sb.delete(0, sb.length());
					mode = MODE_port;
					break;
				case '/':
					if (sb.length() > 0) {
						uri.authority = sb.toString();
					}
					sb.delete(0, sb.length());
					mode = MODE_path;
					break;
				default:
					sb.append(curChar);
					break;
				}
				break;
			case MODE_port:
				switch (curChar) {
				case '/':
					if (sb.length() > 0) {
						// A non-numeric port such as "ab" throws NumberFormatException out of the
						// parser.
						uri.port = Integer.parseInt(sb.toString());
					}
					sb.delete(0, sb.length());
					mode = MODE_path;
					break;
				default:
					sb.append(curChar);
					break;
				}
				break;
			case MODE_path:
				switch (curChar) {
				// In path mode '#' ends the path before a query, so "/a#b?c" puts "b?c" in
				// fragment.
				case '#':
					if (sb.length() > 0) {
						uri.path = sb.toString();
					}
					sb.delete(0, sb.length());
					mode = MODE_fragment;
					break;
				case '?':
					if (sb.length() > 0) {
						uri.path = sb.toString();
					}
					sb.delete(0, sb.length());
					mode = MODE_query;
					break;
				default:
					sb.append(curChar);
					break;
				}
				break;
			case MODE_query:
				switch (curChar) {
				case '#':
					if (sb.length() > 0) {
						uri.query = sb.toString();
					}
					sb.delete(0, sb.length());
					mode = MODE_fragment;
					break;
				default:
					sb.append(curChar);
					break;
				}
				break;
			case MODE_fragment:
				sb.append(curChar);
				break;
			default:
				break;
			}
		}

		// The text after the last delimiter is stored in the field of the mode active at the end,
		// so "h:8080" sets port 8080.
		if (sb.length() > 0) {
			switch (mode) {
			case MODE_auth:
				uri.authority = sb.toString();
				break;
			case MODE_port:
				uri.port = Integer.parseInt(sb.toString());
				break;
			case MODE_path:
				uri.path = sb.toString();
				break;
			case MODE_query:
				uri.query = sb.toString();
				break;
			case MODE_fragment:
				uri.fragment = sb.toString();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Parse AddressPort.
	 * @param src Source, ex. '(prefix/)address:port'
	 * @return Parsed AddressPort
	 * @throws Exception when handles exception
	 */
	public static BsAddressPort parseAddressPort(String src) throws Exception {
		String src2 = null;

		// Only the part after the first '/' is used, so "tcp/host:80" gives host and 80.
		int idx1 = src.indexOf(BsUnicode.solidus.string);
		if (idx1 >= 0) {
			src2 = src.substring(idx1 + 1);
		} else {
			src2 = src;
		}

		int idx2 = src2.indexOf(BsUnicode.colon.string);

		BsAddressPort addressPort = new BsAddressPort();

		// Without a ':' idx2 is -1 and substring throws StringIndexOutOfBoundsException; the port
		// part must parse as an int.
		addressPort.address = src2.substring(0, idx2);
		addressPort.port = Integer.parseInt(src2.substring(idx2 + 1));

		return addressPort;
	}

	/**
	 * Get LocalHostAddressList.
	 * @return LocalHostAddressList
	 * @throws Exception when handles exception
	 */
	public static List<InetAddress> getLocalHostAddressList() throws Exception {
		List<InetAddress> inetAddressList = new ArrayList<>();

		Enumeration<?> nicEnum = NetworkInterface.getNetworkInterfaces();
		if (nicEnum == null) {
			return inetAddressList;
		}

		while (nicEnum.hasMoreElements()) {
			NetworkInterface nic = (NetworkInterface) nicEnum.nextElement();
			Enumeration<?> inetAddressesEnum = nic.getInetAddresses();
			while (inetAddressesEnum.hasMoreElements()) {
				InetAddress inetAddressTmp = (InetAddress) inetAddressesEnum.nextElement();
				// Only site-local addresses such as 10.x, 172.16–31.x and 192.168.x are collected.
				if (inetAddressTmp.isSiteLocalAddress() == false) {
					continue;
				}
				inetAddressList.add(inetAddressTmp);
			}
		}

		if (inetAddressList.size() <= 0) {
			// If no site-local address is found, the list falls back to the single local-host
			// address, so it is never empty.
			inetAddressList.add(InetAddress.getLocalHost());
		}

		return inetAddressList;
	}

	/**
	 * protocol "internals" to prepare. 
	 * <ul>
	 * <li>Registers URL the protocol to 'Protocol.internal.name()'</li>
	 * <li>Set URL stream handler</li>
	 * </ul>
	 * @return Processing result: true=Success/false=Fail
	 * @throws Exception when handles exception
	 */
	public static synchronized boolean setupInternalProtocol() throws Exception {
		// Guards against a second call, because URL.setURLStreamHandlerFactory throws an Error if
		// a factory is already set in the JVM.
		if (protocolInternalFlag) {
			return protocolInternalFlag;
		}

		try {
			BsLogUtil.info(String.format("Registering URL protocol '%s'...", Protocol.internal.name()));

			BsURLStreamHandlerFactory ulStreamHandlerFactory = BsURLStreamHandlerFactory.getInstance();
			// The handler must be in the map before the factory is installed so the first
			// "internal" URL resolves.
			ulStreamHandlerFactory.protocolMap.put(Protocol.internal.name(), BsURLStreamHandler.getInstance());

			URL.setURLStreamHandlerFactory(BsURLStreamHandlerFactory.getInstance());

			protocolInternalFlag = true;
		} catch (Error err) {
			BsLogUtil.error(err);
		}
		return protocolInternalFlag;
	}

	/**
	 * Create URL.
	 * <pre>Format '[protocol]://[hostName](:[port])(contextPath)'</pre>
	 * @param protocol Protocol(Scheme)
	 * @param hostName HostName.
	 * @param port Port
	 * @param contextPath Context-Path.
	 * @return URL
	 * @throws Exception when handles exception
	 */
	public static String createUrl(String protocol, String hostName, int port, String contextPath) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(protocol);
		sb.append(Authority);
		sb.append(hostName);

		// Only port 80 is omitted whatever the protocol, so https on 443 still gets ":443" and
		// http on 8080 gets ":8080".
		if (port != Protocol.http.port) {
			sb.append(BsUnicode.colon.char_);
			sb.append(port);
		}

		// The context path is appended as given, so it needs its own leading '/'.
		if (!BsStringUtil.isEmpty(contextPath)) {
			sb.append(contextPath);
		}

		return sb.toString();
	}
}
