/*
 * Static helpers for a servlet-based web layer: reading and writing cookies, writing string, HTML,
 * text, JSON and file responses, locating resource files under the site's directories, reflective
 * dispatch, request parameter parsing, and URL query building. A site's theme color CSS is
 * generated from a YAML color map and a template the first time it is requested. Multipart
 * requests are parsed with commons-fileupload, and each uploaded file is copied to a temp file.
 * Reflective dispatch caches one instance per class name in BsSharedObjectManager and calls a
 * method that takes a single WbsArgument. The class holds no per-request state; the only field is
 * the parameter-type list that dispatch matches against.
 */
package jp.co.talrilia.module.wbfw.common;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jp.co.talrilia.activation.BsMimeUtil;
import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.io.BsStreamTransmitter;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsObjectNotFoundException;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.util.BsSharedObjectManager;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.base.yaml.BsYamlUtil;
import jp.co.talrilia.css.common.CssConstants;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.http.HttpConstants;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.mmdx.MmdxUtil;
import jp.co.talrilia.tika.BsTikaUtil;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.server.WbsSiteContext;
import jp.co.talrilia.web.server.WbsUrlParameterMap;
import jp.co.talrilia.web.session.WbsHttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class WbfwUtil {

	/**
	 * invoke looks up target methods with exactly this parameter list, so a dispatchable method
	 * must declare a single WbsArgument parameter.
	 */
	public static Class[] paramTypeArray = new Class[]{
		WbsArgument.class
	};
	
	/**
	 * The private constructor stops instantiation; every member is static.
	 */
	private WbfwUtil() {
	}
	
	/**
	 * Cookieの作成
	 * 
	 * @param servReq
	 * @param httpRes
	 * @param name
	 * @param value
	 * @param maxAge
	 */
	public static void setCookie(HttpServletRequest servReq, HttpServletResponse httpRes, String name, String value, int maxAge) {
		// Under the servlet Cookie rules, a negative maxAge keeps the cookie until the browser
		// closes and zero deletes it. getSession passes -1.
		Cookie cookie = new Cookie(name, value);
		cookie.setMaxAge(maxAge);
		// The path "/" makes the browser send the cookie for every path on the host.
		cookie.setPath("/");
		// Cookieの secureをセット
		if (BsNetUtil.Protocol.https.name().equalsIgnoreCase(servReq.getScheme())) {
			cookie.setSecure(true);
		}
    	httpRes.addCookie(cookie);
	}

	/**
	 * Cookieの取得
	 * 
	 * @param servReq
	 * @param cookieName
	 * @return
	 */
	public static Cookie getCookie(HttpServletRequest servReq, String cookieName) {
		// The servlet API returns null rather than an empty array when the request carries no
		// cookies.
		Cookie[] cookies = servReq.getCookies();
	    	if (cookies == null) {
	        	return null;
		}
	    	
	    	for (int i = 0; i < cookies.length; i++) {
	        	Cookie cookie = cookies[i];
	 		// Names are compared exactly and case-sensitively, and the first match wins when
	 		// several cookies share a name.
	 		if (cookie.getName().equals(cookieName)) {
	 			return cookie;
	 		}
	    	}
	    	return null;
	}
	
	/**
	 * Cookieの値を取得します。
	 * 
	 * @param servReq
	 * @param cookieName
	 * @return
	 */
	public static String getCookieValue(HttpServletRequest servReq, String cookieName) {
		// Returns null when no cookie has that name.
		Cookie cookie = getCookie(servReq, cookieName);
		if (cookie != null) {
			return cookie.getValue();
		}
		return null;
	}
	
	/**
	 * 指定HttpServletRequestのCookie一覧をログ出力します。
	 * 
	 * @param servReq
	 */
	public static void cookieLog(HttpServletRequest servReq) {
		// Logs each cookie's name and value at debug level and does nothing when the request has
		// none.
		Cookie[] cookies = servReq.getCookies();
	    	if (cookies == null) {
	        	return;
		}
	    	for (int i = 0; i < cookies.length; i++) {
	        	Cookie cookie = cookies[i];
	        	BsLogUtil.debug("cookie:name=" + cookie.getName() + " value=" + cookie.getValue());
	    	}
	}
	
	public static void setResponseHeader(WbsArgument wcbArg, String fileName, String charsetName, long length) throws Exception {
		
		// The MIME type is derived from the file name through BsTikaUtil and is used as the
		// Content-Type.
		String mimeType = BsTikaUtil.getMimeType(fileName);
		
		HttpServletResponse response = wcbArg.getResponse();
		// Type
		response.setContentType(mimeType);
		// CharacterEncording
		String fileName2 = URLEncoder.encode(fileName, BsConstants.charset.name());
		// With an empty charsetName the response encoding is left unchanged and the name stays
		// encoded with the default charset; otherwise both use charsetName.
		if (!BsStringUtil.isEmpty(charsetName)) {
			response.setCharacterEncoding(charsetName);
			fileName2 = URLEncoder.encode(fileName, charsetName);
		}

		// Filename
		response.setHeader("Cache-Control", "public");
	    // The inline disposition carries the encoded name wrapped in double quotes.
	    response.setHeader("Content-Disposition", "inline; filename=" + BsStringUtil.doubleQuotation(fileName2));

		// Content-Length
		if (0 < length) {
			response.setContentLengthLong(length);
		}
	}
	
	/**
	 * 文字列出力
	 * 
	 * @param wcbArg
	 * @param content
	 * @throws Exception
	 */
	public static void output(WbsArgument wcbArg, String content) throws Exception {
		PrintWriter printWriter = null;
		
		// The writer's charset depends on the terminal type; with Smartphone the default branch is
		// taken and BsConstants.charset is used.
		WbfwConstants.TerminalType terminal = WbfwConstants.TerminalType.Smartphone;
		switch (terminal) {
		case CellularPhone:
			printWriter = wcbArg.getWriter(BsCharsetNames.SJIS.value);
			break;
		default:
			printWriter = wcbArg.getWriter(BsConstants.charset.name());
			break;
		}
		
		// flush pushes the buffered text to the response without closing the writer.
		printWriter.print(content);
		printWriter.flush();
	}
	
	/**
	 * HTML出力
	 * 
	 * @param wcbArg
	 * @param html
	 * @throws Exception
	 */
	public static void outputHtml(WbsArgument wcbArg, String html) throws Exception {
		
		// Response Header
		setResponseHeader(wcbArg, "dummy.html", BsConstants.charset.name(), -1);
		
		// Output
		output(wcbArg, html);
	}
	
	/**
	 * テキスト出力
	 * 
	 * @param wcbArg
	 * @param html
	 * @throws Exception
	 */
	public static void outputText(WbsArgument wcbArg, String html) throws Exception {
		
		// Only the Content-Type is set here: no Content-Disposition and no length, unlike
		// outputHtml, which goes through setResponseHeader.
		HttpServletResponse response = wcbArg.getResponse();
		// Type
		response.setContentType(BsMimeUtil.MimeType.text_plain.value);
		
		// Output
		output(wcbArg, html);
	}
	
	/**
	 * JSON文字列出力
	 * 
	 * @param jsonStr
	 * @param wcbArg
	 * @throws Exception
	 */
	public static void outputJsonStr(WbsArgument wcbArg, String jsonStr) throws Exception {
		
		// Same pattern as outputText, but with the JSON MIME type.
		HttpServletResponse response = wcbArg.getResponse();
		// Type
		response.setContentType(BsMimeUtil.MimeType.application_json.value);

		// Output
		output(wcbArg, jsonStr);
	}
	
	/**
	 * JSON出力
	 * 
	 * @param wcbArg
	 * @param entity
	 * @throws Exception
	 */
	public static void outputJson(WbsArgument wcbArg, Object entity) throws Exception {
		
		String jsonStr = null;
		// A JsonNode already has its JSON text from toString; any other object is serialized by
		// the shared ObjectMapper, and a null entity becomes the JSON text null.
		if (entity instanceof JsonNode) {
			JsonNode jsonNode = (JsonNode)entity;
			jsonStr = jsonNode.toString();
		} else {
			ObjectMapper objectMapper = JacksonUtil.getObjectMapper();
			jsonStr = objectMapper.writeValueAsString(entity);
		}
		
		// Output
		outputJsonStr(wcbArg, jsonStr);
	}
	
	/**
	 * File出力
	 * 
	 * @param wcbArg
	 * @param file
	 * @throws Exception
	 */
	public static void outputFile(WbsArgument wcbArg, File file) throws Exception {
		
		// A missing path or a directory gets a 404 through sendError and nothing else is written.
		if (!file.exists()) {
			wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		if (file.isDirectory()) {
			BsLogUtil.warning("File is directory. file=" + file.getPath());
			wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Header
		String charsetName = BsTikaUtil.detectCharsetName(file);
		setResponseHeader(wcbArg, file.getName(), charsetName, file.length());
		
		// Stream転送
		try (InputStream is = new BufferedInputStream(new FileInputStream(file))) {
			BsStreamUtil.transmit(is, wcbArg.getResponse().getOutputStream(), -1);
		} catch( Exception ex ){
			throw ex;
		}
	}
	
	
	/**
	 * ファイルを出力
	 * 
	 * @param wcbArg
	 * @param fileName
	 * @param bytes
	 * @throws Exception
	 */
	public static void outputFile(WbsArgument wcbArg, String fileName, byte[] bytes) throws Exception {
		
		// Headers are written first with the array length as Content-Length and the default
		// charset.
		setResponseHeader(wcbArg, fileName, BsConstants.charset.name(), bytes.length);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
		// HTMLの場合
		String extention = BsFileUtil.getExtention(fileName);
		// An HTML extension sends the bytes as text through outputHtml, decoded with the default
		// charset. Any other extension streams the raw bytes.
		if (HtmlUtil.isHtml(extention)) {
			StringBuilder html = new StringBuilder();
			html.append(BsStreamUtil.readAsString(byteArrayInputStream, BsConstants.charset));
			// HTML出力
			outputHtml(wcbArg, html.toString());
		} else {
			BsStreamUtil.transmit(byteArrayInputStream, wcbArg.getResponse().getOutputStream(), -1);
		}
	}


	/**
	 * ファイル出力
	 * 
	 * @param wcbArg
	 * @param file
	 * @throws Exception
	 */
	public static void outputFile_ZZ(WbsArgument wcbArg, File file) throws Exception {
		
		// Runs the same existence and directory checks as outputFile(File). It then reads the
		// whole file into memory and hands it to the byte-array overload, so HTML files take the
		// writer path and the charset is the default rather than detected.
		if (!file.exists()) {
			wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		if (file.isDirectory()) {
			BsLogUtil.debug("File is directory.");
			wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		byte[] bytes = BsFileUtil.read(file);
		
		outputFile(wcbArg, file.getName(), bytes);
		
	}
	
	/**
	 * 
	 * ソースファイル・ディレクトリを指定して対象File取得
	 * 
	 * @param wcbArg
	 * @param path
	 * @return
	 * @throws Exception
	 */
	protected static File getFileByPath(WbsArgument wcbArg, String path) throws Exception {
		// Each resource directory is tried in list order and the first existing candidate wins, so
		// earlier directories shadow later ones. Returns null when none has the path.
		WbsSiteContext siteContext = wcbArg.getSiteContext();

		File file = null;
		for (File dir : siteContext.resourceDirList) {
			File candidate = new File(dir, path);
			// Candidates that resolve outside their directory are skipped: with dir /site/res, the
			// path "../x" gives /site/x, which is not under /site/res.
			if (!isUnderDirectory(dir, candidate)) {
				continue;
			}
			if (candidate.exists()) {
				file = candidate;
				break;
			}
		}
		return file;
	}

	private static boolean isUnderDirectory(File dir, File file) {
		// Both paths are made absolute and normalized, which removes "." and ".." segments
		// lexically without resolving symbolic links. Path.startsWith compares whole name
		// elements, so /site/res2 is not under /site/res.
		Path base = dir.getAbsoluteFile().toPath().normalize();
		Path target = file.getAbsoluteFile().toPath().normalize();
		return target.startsWith(base);
	}

	/**
	 * 
	 * ソースファイル・ディレクトリを指定して対象File取得
	 * 
	 * @param wcbArg
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static File getFile(WbsArgument wcbArg, String path) throws Exception {
		WbsSiteContext siteContext = wcbArg.getSiteContext();

		File file = null;
		// Paths ending in /ext_color.css are served from the theme; all other paths resolve
		// through getFileByPath.
		if (path.endsWith("/ext_color.css")) {
			// /css/ext_color.css
			if (!BsStringUtil.isEmpty(siteContext.theme)) {
				// WAR内のThemeフォルダー
				File themeDir = WbfwUtil.getFileByPath(wcbArg, "theme");
				// Returns null when no resource directory contains a "theme" entry. The method
				// also returns null when the site has no theme, because file stays null.
				if (themeDir == null) {
					return null;
				}
				
				// The generated CSS is cached in the theme directory as the theme name plus the
				// CSS extension, so it is built only when that file does not yet exist.
				File cssFile = new File(themeDir, siteContext.theme + "." + CssConstants.FileExtention.css);
				if (!cssFile.exists()) {
					// 動的にCSS生成
					
					// themeから色一覧取得
					String ymlFileName = siteContext.theme + BsYamlUtil.EXTENTION_dot_yml;
					// The YAML file is named after the theme and must load as a map whose keys
					// name placeholders and whose values are the colors to insert.
					File ymlFile = new File(themeDir, ymlFileName);
					@SuppressWarnings("unchecked")
					Map<Object, Object> rootMap = (Map<Object, Object>)BsYamlUtil.load(ymlFile);

					// CSS雛型読み込み
					final String colorFileName = "color.txt";
					File colorFile = new File(themeDir, colorFileName);
					// The template bytes are decoded with the platform default charset by the
					// String constructor.
					String css = new String(BsStreamUtil.readWithClose(new FileInputStream(colorFile)));
					
					// カラーコード置換
					for (Map.Entry<Object, Object> mapEntry : rootMap.entrySet()) {
						// Each key is turned into its placeholder form and every occurrence is
						// replaced with the value's string. Keys absent from the template have no
						// effect, and placeholders without a key stay in the output.
						css = css.replace(BsStringUtil.toPlaceholder(mapEntry.getKey().toString()), mapEntry.getValue().toString());
					}
					
					// CSSファイルへ保存
					BsFileUtil.save(cssFile, css);
				}
				
				// 色用CSSファイル
				file = cssFile;
			}
		} else {
			file = getFileByPath(wcbArg, path);
		}
		return file;
	}

	/**
	 * HTTP_MethodがPOSTならTrue
	 * 
	 * @param method
	 * @return
	 */
	public static boolean isPost(String method) {
		// Compares with "POST", ignoring case.
		return BsStringUtil.equalsIgnoreCase(method, "POST");
	}

	/**
	 * multipart/form-dataならTrue
	 * 
	 * @param contentType
	 * @return
	 */
	public static boolean isMultipartFormData(String contentType) {
		// A null or empty content type returns false.
		if (BsStringUtil.isEmpty(contentType)) {
			return false;
		}
		// A prefix match, so "multipart/form-data; boundary=xyz" qualifies. The comparison is
		// case-sensitive.
		return contentType.startsWith("multipart/form-data");
	}

	public static int calcPageCount(int rowCount, int rowCountAtPage) {
		// A page size of zero or less returns -1 instead of dividing by zero.
		if (rowCountAtPage <= 0) {
			return -1;
		}

		// Ceiling division: 25 rows at 10 per page gives 2 with remainder 5, so 3 pages. Zero rows
		// give 0.
		int pageCount = rowCount / rowCountAtPage;
		if ((rowCount % rowCountAtPage) > 0) {
			pageCount++;
		}
		return pageCount;
	}

	public static void invoke(String className, String methodName, WbsArgument wcbArg) throws Exception {
		// One instance per class name is kept in BsSharedObjectManager and reused by every later
		// call with that name.
		Object targetInstance = BsSharedObjectManager.getInstance().get(className);
		Class clazz = null;
		if (targetInstance == null) {
			clazz = BsLangUtil.classForName(className);

			//// Instance生成
			synchronized (clazz) {
				targetInstance = BsSharedObjectManager.getInstance().get(className);
				if (targetInstance == null) {
					targetInstance = BsReflectUtil.createInstance(clazz);
					BsSharedObjectManager.getInstance().put(className, targetInstance);
				}
			}
		} else {
			clazz = targetInstance.getClass();
		}

		// Raises BsObjectNotFoundException naming the class when no Class was obtained.
		if (clazz == null) {
			String msg = new StringBuilder()
					.append("Not Found.")
					.append(" class=").append(className)
					.toString();
			throw new BsObjectNotFoundException(msg);
		}

		invoke(targetInstance, methodName, wcbArg);
	}

	public static void invoke(Object targetInstance, String methodName, WbsArgument wcbArg) throws Exception {
		// getDeclaredMethod sees only methods declared on that exact class, whatever their
		// modifiers. The loop therefore climbs the superclasses, and the most derived declaration
		// is used.
		Class clazz = targetInstance.getClass();

		//// Method取得
		Method method = null;
		do {
			try {
				// A missing method only leaves method null, so the search moves on to the
				// superclass.
				method = clazz.getDeclaredMethod(methodName, paramTypeArray);
			} catch (NoSuchMethodException ex) {
			}
			if (method != null) {
				break;
			}
			clazz = clazz.getSuperclass();
		} while (clazz != null);
		
		// When no class up to Object declares the method, the error names the runtime class and
		// the method as class#method.
		if (method == null) {
			String msg = new StringBuilder()
					.append("Not Found.")
					.append(" method=").append(targetInstance.getClass().getName()).append("#").append(methodName)
					.toString();
			throw new BsObjectNotFoundException(msg);
		}

		//// MainLogic呼び出し
		Object[] paramArray = new Object[] {
			wcbArg
		};

		try {
			method.invoke(targetInstance, paramArray);
		} catch (InvocationTargetException ex) {
			// InvocationTargetException wraps whatever the target threw. Exceptions are rethrown
			// as is so callers see the original type, and Errors and other Throwables are wrapped
			// in a new Exception. Reflection failures pass through the second catch.
			Throwable throwable = ex.getCause();
			if (Exception.class.isAssignableFrom(throwable.getClass())) {
				throw (Exception)throwable;
			} else {
				throw new Exception(throwable);
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	public static WbsRequestParameter parseRequestParameter(HttpServletRequest httpReq, File tempDir) throws Exception {
		WbsRequestParameter requestParameter = new WbsRequestParameter();

		boolean isMultiPart = WbfwUtil.isMultipartFormData(httpReq.getContentType());
		// Non-multipart requests go through extractParameters with the default charset, and
		// uploadContextList is not filled.
		if (!isMultiPart) {
			requestParameter.map = WbfwUtil.extractParameters(httpReq, BsConstants.charset.name());
			return requestParameter;
		}

		DiskFileItemFactory diskFileItemFactory = new DiskFileItemFactory();

		// The temp directory is created before it is set as the factory's repository, because
		// items stored on disk by commons-fileupload are written there.
		BsFileUtil.mkdirs(tempDir);
		diskFileItemFactory.setRepository(tempDir);

		//// 一旦ファイルとしてFileItemFactoeyが保持、これをFileUploaderで読み出している
		ServletFileUpload servletFileUpload = new ServletFileUpload(diskFileItemFactory);

		//// 保持しているファイルを転送するファイルに詰め替え、WbsUploadContextへ保持
		List<FileItem> fileItemList = servletFileUpload.parseRequest(httpReq);
		requestParameter.map = new WbsUrlParameterMap();
		requestParameter.uploadContextList = new ArrayList<WbsUploadContext>();
		for (int i = 0; i < fileItemList.size(); i++) {
			FileItem fileItem = fileItemList.get(i);

			if (fileItem.isFormField()) {
				// Form field values are decoded with the default charset.
				String itemValue = fileItem.getString(BsConstants.charset.name());

				List<String> valueList = null;
				Object existingValue = requestParameter.map.get(fileItem.getFieldName());
				// Repeated field names are collected into a list. For a=1, a=2, a=3 the entry goes
				// "1", then ["1","2"], then ["1","2","3"], and a single occurrence stays a plain
				// String.
				if (existingValue instanceof List) {
					valueList = (List<String>)existingValue;

				} else if (existingValue != null) {
					valueList = new ArrayList<String>();
					valueList.add(existingValue.toString());
					requestParameter.map.put(fileItem.getFieldName(), valueList);

				}

				if (valueList == null) {
					requestParameter.map.put(fileItem.getFieldName(), itemValue);
				} else {
					valueList.add(itemValue);
				}

			} else {
				// File parts with an empty name, such as an input where no file was chosen, are
				// skipped.
				if (!BsStringUtil.isEmpty(fileItem.getName())) {
					WbsUploadContext uploadContext = WbfwUtil.fileUpload(fileItem, tempDir);
					requestParameter.uploadContextList.add(uploadContext);
				}
			}
		}

		return requestParameter;
	}

	public static WbsUploadContext fileUpload(FileItem fileItem, File tempDir) throws Exception {

		try (BufferedInputStream is = new BufferedInputStream(fileItem.getInputStream())) {
			// 一時ファイルへコピー
			File destfile = File.createTempFile("upload_", ".tmp", tempDir);
			try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(destfile))) {
				BsStreamTransmitter streamTransmitter = new BsStreamTransmitter();
				streamTransmitter.transmit(is, os);
			} catch( Exception ex ){
				throw ex;
			}

			WbsUploadContext uploadContext = new WbsUploadContext();
			uploadContext.fieldName = fileItem.getFieldName();
			// getName is the file name sent by the client for this part.
			uploadContext.fileName = fileItem.getName();
			uploadContext.tempFile = destfile;
			return uploadContext;

		} catch( Exception ex ){
			throw ex;
		}

	}


	public static WbsUrlParameterMap extractParameters(HttpServletRequest httpReq, String encoding) throws Exception {

		WbsUrlParameterMap parameterMap = null;

		// ユーザーエージェントの取得
		String userAgent = httpReq.getHeader(HttpConstants.RequestHeader.User_Agent.value);
		// Mobile user agents, as judged by HttpConstants.isMobile, are decoded as Windows-31J by
		// extractParametersMobile.
		boolean isMobile = HttpConstants.isMobile(userAgent);

		if (isMobile) {
			parameterMap = extractParametersMobile(httpReq);
		} else {
			parameterMap = new WbsUrlParameterMap();
			if ("POST".equalsIgnoreCase(httpReq.getMethod())) {
				// setCharacterEncoding must precede the first parameter read to affect decoding.
				httpReq.setCharacterEncoding(encoding);
				Enumeration enumeration = httpReq.getParameterNames();
				while (enumeration.hasMoreElements()) {
					String key = (String)enumeration.nextElement();
					// getParameter returns only the first value of a repeated name, so extra
					// values are dropped.
					String value = httpReq.getParameter(key);
					parameterMap.put(key, value);
				}
				return parameterMap;

			} else if ("GET".equalsIgnoreCase(httpReq.getMethod())) {
				httpReq.setCharacterEncoding(encoding);
				Enumeration enumeration = httpReq.getParameterNames();
				while (enumeration.hasMoreElements()) {
					String key = (String)enumeration.nextElement();
					String value = httpReq.getParameter(key);
					parameterMap.put(key, value);
				}

				return parameterMap;
			}
		}
		// Methods other than GET and POST reach here with an empty map on the non-mobile path.
		return parameterMap;
	}

	public static String httpSessionInfo(WbsHttpSession httpSession) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Builds a one-line summary with millisecond timestamps. endTime is added only when the
		// session has an invalidation time.
		sb.append(new StringBuilder().append("id=").append(httpSession.getId()).toString());
		sb.append(new StringBuilder().append(" creationTime=").append(BsTimeUtil.toString(httpSession.getCreationTime(), "yyyy/MM/dd HH:mm:ss.SSS")).toString());
		sb.append(new StringBuilder().append(" lastAccessedTime=").append(BsTimeUtil.toString(httpSession.getLastAccessedTime(), "yyyy/MM/dd HH:mm:ss.SSS")).toString());
		sb.append(new StringBuilder().append(" maxInactiveInterval(sec)=").append(httpSession.getMaxInactiveInterval()).toString());
		sb.append(new StringBuilder().append(" attributeSize=").append(httpSession.getAttributeMap().size()).toString());
		if (httpSession.getInvalidatedTime() != null) {
			sb.append(new StringBuilder().append(" endTime=").append(BsTimeUtil.toString(httpSession.getInvalidatedTime(), "yyyy/MM/dd HH:mm:ss.SSS")).toString());
		}
		return sb.toString();
	}

	public static WbsUrlParameterMap extractParametersMobile(HttpServletRequest httpReq) throws Exception {
		WbsUrlParameterMap parameterMap = new WbsUrlParameterMap();
		String sjis = "Windows-31J";
		// The encoding is set before any parameter is read so that body parameters decode as
		// Windows-31J.
		httpReq.setCharacterEncoding(sjis);
		if (BsStringUtil.equalsIgnoreCase(httpReq.getMethod(), "POST")) {
			Enumeration enumeration = httpReq.getParameterNames();
			if (BsStringUtil.isEmpty(httpReq.getCharacterEncoding())) {}

			// CharacterEncodingが設定されていない場合変換
			while (enumeration.hasMoreElements()) {
				String key = (String)enumeration.nextElement();
				String value = httpReq.getParameter(key);
				// Values are re-decoded only when the request reports no character encoding.
				if (BsStringUtil.isEmpty(httpReq.getCharacterEncoding())) {
					value = new String(value.getBytes("8859_1"), sjis);
				}
				parameterMap.put(key, value);
			}
			return parameterMap;
		} else if (BsStringUtil.equalsIgnoreCase(httpReq.getMethod(), "GET")) {
			Enumeration enumeration = httpReq.getParameterNames();
			while (enumeration.hasMoreElements()) {
				String key = (String)enumeration.nextElement();
				String value = httpReq.getParameter(key);
				// Every query value is re-decoded: its ISO-8859-1 bytes are read back as
				// Windows-31J, which recovers the text when the query string was decoded as
				// Latin-1.
				value = new String(value.getBytes("8859_1"), sjis);
				parameterMap.put(key, value);
			}
			return parameterMap;
		}

		// Any method other than GET or POST raises an Exception carrying the method name.
		throw new Exception(new StringBuilder().append("httpReq.getMethod()=").append(httpReq.getMethod()).toString());
	}

	/**
	 * セッション取得
	 * 
	 * @param wcbArg
	 * @param doCreate
	 * @param doThrow
	 * @return
	 * @throws Exception
	 */
	public static HttpSession getSession(WbsArgument wcbArg, boolean doCreate, boolean doThrow) throws Exception {
		// セッションを取得
		HttpSession httpSession = wcbArg.getRequest().getSession(false);
		// getSession(false) never creates a session. With doCreate a new one is made; otherwise
		// doThrow raises WbSessionTimeoutException; with neither flag, null is returned.
		if (httpSession == null) {
			if (doCreate) {
				httpSession = wcbArg.getRequest().getSession(true);
			} else if (doThrow) {
				 throw new WbSessionTimeoutException(BsWords.getInstance().Your_session_has_expired);
			}
		}

		if (httpSession != null) {
			// Whenever a session exists, its id is written to the sessionId cookie with maxAge -1
			// on every call.
			WbfwUtil.setCookie(wcbArg.getRequest(), wcbArg.getResponse(), WbfwConstants.CookieName.sessionId.name(), httpSession.getId(), -1);
		}
		return httpSession;
	}

	public static void putMapEntry(Map<String, String> map, Object key, Object value) throws Exception {
		// The key is stored via toString and the value via BsStringUtil.toString.
		map.put(key.toString(), BsStringUtil.toString(value));
	}
	
	/**
	 * 指定keyとvalueをurlのqueryパラメータの形式にする
	 * 
	 * @param key
	 * @param values
	 * @return
	 * @throws Exception
	 */
	public static String createParameter(String key, Object... values) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(key);
		// A null array gives only the key. A call with no values passes an empty, non-null array,
		// so "=" is still appended. Values are not URL-encoded here.
		if (values != null) {
			sb.append("=");
			// 値の個数=1の場合はそのまま、値の個数>1の場合はCSV形式にする
			sb.append(BsCsvUtil.toCsv(values));
		}
		return sb.toString();
	}

	/**
	 * 指定keyとvalueをurlのqueryパラメータの形式にする
	 * 
	 * @param aEnum
	 * @param values
	 * @return
	 * @throws Exception
	 */
	public static String createParameter(Enum aEnum, Object... values) throws Exception {
		// Uses the enum constant's name as the key.
		return createParameter(aEnum.name(), values);
	}

	public static List<String> createParameterList(Map<String, Object> map) throws Exception {
		List<String> parameterList = new ArrayList<String>();
		for (Map.Entry<String, Object> mapEntry : map.entrySet()) {
			// Each map value is passed as a single vararg element, and parameters follow the map's
			// iteration order.
			parameterList.add(WbfwUtil.createParameter(mapEntry.getKey(), mapEntry.getValue()));
		}
		return parameterList;
	}

	/**
	 * 指定されたパラメータ文字列配列をURLのQuery文字列として結合
	 * 
	 * @param parameters
	 * @return
	 * @throws Exception
	 */
	public static String createUrlQuery(String... parameters) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parameters.length; i++) {
			String parameter = parameters[i];
			// Null or empty entries are skipped. The first kept entry gets "?" and later ones "&",
			// so ("a=1", "", "b=2") gives "?a=1&b=2", and all-empty input gives "".
			if (BsStringUtil.isEmpty(parameter)) {
				continue;
			}
			if (sb.length() == 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}
			sb.append(parameter);
		}

		return sb.toString();
	}

	public static String createUrlQuery(List<String> parameterList) throws Exception {
		String[] parameters = parameterList.toArray(new String[0]);
		return WbfwUtil.createUrlQuery(parameters);
	}

	public static String createUrlQuery(Map<String, Object> map) throws Exception {
		// Each entry becomes "key=value" through createParameter, and the entries are joined into
		// one query string.
		List<String> parameterList = WbfwUtil.createParameterList(map);
		return WbfwUtil.createUrlQuery(parameterList);
	}

	/**
	 * 指定Mapを暗号化してURLのQueryパラメータの形式にする
	 * 
	 * @param map
	 * @return
	 * @throws Exception
	 */
	public static String createEncryptQuery(WbsUrlParameterMap map) throws Exception {
		// map => encryptStr
		String encryptStr = WbsEncryptor.getInstance().encryptMap(map);
		// The ciphertext is URL-encoded because createParameter does no encoding. The result is a
		// single parameter named by UrlParam1.param.
		encryptStr = URLEncoder.encode(encryptStr, BsConstants.charset.name());

		return WbfwUtil.createParameter(WbfwConstants.UrlParam1.param.name(), encryptStr);
	}

	/**
	 * リクエストパラメータ列をMapに変換
	 * 
	 * @param paramMap
	 * @return
	 * @throws Exception
	 */
	public static WbsUrlParameterMap getDecryptMap(Map<String, Object> paramMap) throws Exception {

		// Reads the same parameter that createEncryptQuery writes. An absent or empty value gives
		// a new empty map instead of a decryption attempt.
		Object encryptStr = paramMap.get(WbfwConstants.UrlParam1.param.name());
		
		WbsUrlParameterMap map = null;
		
		if (BsStringUtil.isEmpty(encryptStr)) {
			map = new WbsUrlParameterMap();
		} else{
			// encryptStr => map
			map = WbsEncryptor.getInstance().decryptMap(encryptStr.toString());
		}

		return map;
	}

	/**
	 * 時刻値(Short=HHmm)を文字列"HH:mm"に変換
	 * 
	 * @param hhmm
	 * @return
	 * @throws Exception
	 */
	public static String toTimeValue(Short hhmm) throws Exception {
		if (hhmm == null) {
			return null;
		}
		// Left-pads to four digits and splits two and two: 930 becomes "0930" and then "09:30",
		// and 5 becomes "00:05".
		String tmpString = BsStringUtil.fillPrefix(Short.toString(hhmm.shortValue()), 4, '0');
		StringBuilder sb = new StringBuilder();
		sb.append(tmpString.substring(0, 2));
		sb.append(':');
		sb.append(tmpString.substring(2, 4));
		return sb.toString();
	}

	public static String toPlaceHolder(String name) {
		// For example "title" becomes "${title}".
		return new StringBuilder().append("${").append(name).append("}").toString();
	}

	public static String toPlaceHolder(Enum aEnum) {
		return toPlaceHolder(aEnum.name());
	}
	public static String toElementName(String className, String fieldName, boolean isArray) {
		// Joins as "className.fieldName", for example "Order.id".
		StringBuilder sb = new StringBuilder();
		sb.append(className);
		sb.append('.');
		sb.append(fieldName);
		return sb.toString();
	}

	public static String toElementName(Class clazz, Enum fieldName, boolean isArray) {
		// The class part comes from MmdxUtil.toElementName and the field part from the enum name.
		return toElementName(MmdxUtil.toElementName(clazz), fieldName.name(), isArray);
	}

	/**
	 * リクエストURLを作成
	 * 
	 * @param httpReq
	 * @return
	 */
	public static String createRequestUrl(HttpServletRequest httpReq) {
		StringBuilder sb = new StringBuilder();
		// getRequestURL excludes the query string, so it is appended after "?" when present.
		sb.append(httpReq.getRequestURL());
		if (!BsStringUtil.isEmpty(httpReq.getQueryString())) {
			sb.append("?").append(httpReq.getQueryString());
		}

		return sb.toString();
	}

	/**
	 * ServletPath部分取得(ContextPathから最初の"/"まで)
	 * 
	 * @param httpReq
	 * @return
	 */
	public static String getServletPath(HttpServletRequest httpReq) {
		// The leading slash is removed and the result is cut at the next "/": "/app/list/1"
		// becomes "app/list/1" and then "app". A slash at index 0 does not trigger the cut.
		String servletPath = BsFileUtil.deleteTopSlash(httpReq.getServletPath());
		int index = servletPath.indexOf("/");
		if (index > 0) {
			servletPath = servletPath.substring(0, index);
		}

		return servletPath;
	}
	
	/**
	 * PathInfo部分取得(一つ目の"/"以降)
	 * 
	 * @param httpReq
	 * @param servletPath
	 * @return
	 */
	public static String createPathInfo(HttpServletRequest httpReq, String servletPath) {

		// Counts the characters left after the leading "/", the servlet path and its trailing "/".
		// For "/app/list/1" with "app": 11-3-1 = 7, and substring(5) gives "list/1". "/app" gives
		// 0, so null; "/app/" gives "".
		int rest = httpReq.getServletPath().length() - servletPath.length() - 1;
		if (rest > 0) {
			return httpReq.getServletPath().substring(servletPath.length() + 2);
		} else {
			return null;
		}
	}

	/**
	 * 指定keyがMapから取り出せて、且つBlankでない値ならTrue
	 */
	public static boolean hasValue(Map<String, String> propertyMap, String key) {
		// A missing key or an empty value returns false.
		String value = propertyMap.get(key);
		return !BsStringUtil.isEmpty(value);
	}

}
