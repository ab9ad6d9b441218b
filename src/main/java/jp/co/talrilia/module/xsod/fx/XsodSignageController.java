/*
 * Process-wide holder of a signage base URL and signage data, shared by whoever calls getInstance.
 */
package jp.co.talrilia.module.xsod.fx;

import jp.co.talrilia.module.xsod.model.XsodSignageData;

public class XsodSignageController {

	public String baseUrl;
	public XsodSignageData signageData;




	/**
	 * The instance is created once, when getInstance first loads this holder class.
	 */
	private static final class SingletonHolder {
		private static final XsodSignageController instance = new XsodSignageController();
	}

	private XsodSignageController(){
	}

	public static XsodSignageController getInstance() throws Exception{
		return SingletonHolder.instance;
	}



}
