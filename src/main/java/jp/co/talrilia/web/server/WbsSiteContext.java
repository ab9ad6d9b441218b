/*
 * Stores one web site's settings: ID, data source, mail sender details, display texts, session
 * timing, path aliases and the servlet path to method mapping. getUrlBase returns the configured
 * base URL, or builds one from the current request. toRealPath turns a virtual path into a real
 * path: it takes the first segment after the context path and swaps it for the directory
 * registered under that alias. addAlias keeps aliasList and aliasMap filled together, and
 * getSiteDir derives the site's data directory from siteId on first use.
 */
package jp.co.talrilia.web.server;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.base.net.BsURI;
import jp.co.talrilia.base.util.BsConditionElement;
import jp.co.talrilia.rmi.common.RmiMethodContext;

/**
 * WEBサイトコンテキストクラス
 *  
 * 
 */
public class WbsSiteContext implements Serializable,Cloneable {
	private static final long serialVersionUID = 4059209188109484119L;

	/**
	 * サイトID
	 */
	public int siteId;
	
	/**
	 * データソース名
	 */
	public String dataSourceName;
	
	/**
	 * リソースルートディレクトリリスト
	 */
	public List<File> resourceDirList = new ArrayList<File>();

	/**
	 * SMTPプロパティ
	 */
	public Properties smptProperties;

	/**
	 * メール送信者ユーザ名
	 */
	public String mailSenderUserName;
	
	/**
	 * メール送信者パスワード
	 */
	public String mailSenderPassword;
	
	/**
	 * メール送信者アドレス
	 */
	public String mailSenderAddress;

	/**
	 * メール送信者
	 */
	public String mailSenderPersonal;

	/**
	 * 管理者アドレス
	 */
	public String mailDestination;

	/**
	 * メール件名接頭辞
	 */
	public String mailSubjectPrefix;
	
	/**
	 * テーマ名
	 */
	public String theme;

	/**
	 * サイト名
	 */
	public String siteName;

	/**
	 * キャッチフレーズ
	 */
	public String catchphrase;
	
	/**
	 * コピーライト
	 */
	public String copyright;

	/**
	 * デフォルトのホームパス
	 */
	public String homePath;

	/**
	 * 各種プロパティ用
	 */
	public Map<String, String> propertyMap = new HashMap<String, String>();

	/**
	 * タイムアウト
	 */
	public int sessionTimeout;
	
	/**
	 * セッション有効性チェック間隔（秒）
	 */
	public int sessionValidationInterval = 60;
	
	/**
	 * エイリアスリスト
	 */
	public List<BsConditionElement> aliasList = new ArrayList<BsConditionElement>();

	/**
	 * エイリアスマップ
	 */
	public Map<String, String> aliasMap = new HashMap<String, String>();
	
	/**
	 * URL基底
	 */
	public String urlBase;
	
	/**
	 * サイトディレクトリ
	 */
	private File siteDir;
	
	/**
	 * DTSディレクトリ
	 */
	private File dtsDir;

	/**
	 * EJBやコンポーネントのマッピングマップ。<br />エイリアスで展開したパスからメソッド情報へのマッピング。
	 */
	public Map<String, RmiMethodContext> servletPathMap = new HashMap<String, RmiMethodContext>();
	

	public static final int CONFIRM = 11;	// 通常確認
	public static final int WARNING = 21;	// 警告、但し、登録等の処理を進める必要あり
	public static final int ERROR = 31;		// エラー、登録等の処理は確認出来ない
	
	
	/**
	 * The list keeps every alias in order, duplicates included. In the map, a later alias with the
	 * same name overwrites the earlier value.
	 */
	public void addAlias(BsConditionElement alias) {
		aliasList.add(alias);
		aliasMap.put(alias.name, alias.value);
	}


	/**
	 * Returns urlBase when it is already set; otherwise builds the URL from the current request's
	 * scheme, host and port.
	 */
	public String getUrlBase(HttpServletRequest httpReq) throws Exception{
		// A configured urlBase always wins over the request.
		if (!BsStringUtil.isEmpty(urlBase)){
			return urlBase;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(httpReq.getScheme()+"://"+httpReq.getServerName());
		// The port is appended only when it differs from the port BsNetUtil defines for http.
		if (httpReq.getServerPort() != BsNetUtil.Protocol.http.port){
			sb.append(":");
			sb.append(httpReq.getServerPort());
		}
		ServletContext servletContext = httpReq.getServletContext();
		// The context path and a trailing slash are added only when a context path exists. With
		// context path /app the result ends in "/app/"; with none it ends at the host or port,
		// with no slash.
		if (!BsStringUtil.isEmpty(servletContext.getContextPath())){
			sb.append(servletContext.getContextPath());
			sb.append("/");
		}
		return sb.toString();
		
	}

	/**
	 * パスを実パスに変換
	 * @throws Exception 例外
	 */	
	public String toRealPath(WbsArgument wcbArg,String vPath) throws Exception {
		// Absolute paths are returned unchanged, with no alias lookup.
		File file = new File(vPath);
		if (file.isAbsolute()) {
			return file.getPath();
		}
		
		HttpServletRequest httpReq = wcbArg.getRequest();
		
		String contextPathAfter = null;
		String elem1 = null;
		String elem1After = null;

		// In this branch elem1 is never set, so the alias lookup below uses a null key.
		if (BsStringUtil.isEmpty(vPath)) {
			contextPathAfter = BsStringUtil.replace(httpReq.getRequestURI(), httpReq.getContextPath(), "").toString();
		} else {			
			BsURI uri = BsNetUtil.parseUri(vPath);
			
			// When the context path is "/", the whole URI path is kept. Otherwise the context path
			// is stripped only when it matches a whole segment, so "/application/x" keeps its
			// prefix under context "/app".
			if (httpReq.getContextPath().equals("/")) {
				contextPathAfter = uri.path;
			} else if (uri.path.startsWith(httpReq.getContextPath() + "/") || uri.path.equals(httpReq.getContextPath())) {
				contextPathAfter = uri.path.substring(httpReq.getContextPath().length());
			} else {
				contextPathAfter = uri.path;
			}						
			
			// A second strip covers paths given without a leading slash, such as "app/img" under
			// context "/app".
			String tmpStr = httpReq.getContextPath();
			tmpStr = BsFileUtil.deleteTopSlash(tmpStr);
			if (contextPathAfter.startsWith(tmpStr + "/")) {
				contextPathAfter = contextPathAfter.substring(tmpStr.length());
			}
			contextPathAfter = BsFileUtil.deleteTopSlash(contextPathAfter);			
			
			if (!BsStringUtil.isEmpty(contextPathAfter)){		
				// Worked case: context "/app" and vPath "/app/img/a.png" give "/img/a.png", then
				// "img/a.png", so elem1 is "img" and elem1After is "a.png". When there is no
				// slash, the whole remainder is elem1 and elem1After stays null.
				int tmpIdx = contextPathAfter.indexOf("/");
				if (tmpIdx >= 0) {
					elem1 = contextPathAfter.substring(0, tmpIdx);
					elem1After = contextPathAfter.substring(tmpIdx + 1);
				} else {
					elem1 = contextPathAfter;
				}
			}
		}
		
		String realPath = null;

		String aliasValue = aliasMap.get(elem1);
		// Returns null when the first segment has no alias. With alias img mapped to C:\data\img,
		// the case above yields "C:/data/img/a.png", since backslashes become forward slashes.
		if (!BsStringUtil.isEmpty(aliasValue)) {
			realPath = BsStringUtil.replace(elem1After == null ? aliasValue : aliasValue + "/" + elem1After, "\\","/").toString();
		}

		return realPath;
	}

	
	/**
	 * セッション用クエリを生成する。
	 * @return セション用クエリ例: sid=2as5dd45sfweada
	 * @throws Exception 例外
	 */
	public String createSessionQuery(WbsArgument wcbArg) throws Exception{
		// Returns an empty string when the request carries no session ID; otherwise it returns
		// "sid=" followed by that ID.
		if (BsStringUtil.isEmpty(wcbArg.getRequest().getRequestedSessionId())){
			return "";
		}else{
			return "sid="+wcbArg.getRequest().getRequestedSessionId();
		}
	}
	

	public File getSiteDir() throws Exception{
			
		// Computed once and cached. The directory is named "site_" plus siteId formatted by
		// BsStringUtil.fillPrefix to length 8, and it sits under the application's data directory.
		if (siteDir == null){
		
			AfbApplication application = AfbApplication.getInstance();
			String dataDirStr = application.toReal(AfbConstants.DIR_data);	
		
			String code = "site_" + BsStringUtil.fillPrefix(siteId, 8);
			siteDir = new File(dataDirStr,code);
		}

		return siteDir;
	}

	
	public String getDataSourceName() throws Exception{
		return dataSourceName;
	}

}
