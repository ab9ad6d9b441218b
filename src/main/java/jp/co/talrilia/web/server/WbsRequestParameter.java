/*
 * Carries one request's parsed parameter map and its list of upload contexts.
 */
package jp.co.talrilia.web.server;

import java.io.Serializable;
import java.util.List;

import jp.co.talrilia.module.wbfw.common.WbsUploadContext;

/**
 * リクエストパラメータ。<br>
 * 
 */
public class WbsRequestParameter implements Serializable {
	private static final long serialVersionUID = -4330692380342858478L;

	/** パラメータマップ */
	public WbsUrlParameterMap map;
	
	/** アップロードコンテキストリスト */
	public List<WbsUploadContext> uploadContextList;
	
	
	/** 文字列で値を取得 */
	public String getAsString(String key){
		// The value is cast to String, so a stored value of another type throws
		// ClassCastException.
		return (String)map.get(key);
	}
	
}
