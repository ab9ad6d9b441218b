/*
 * Process-wide singleton whose public fields hold the web container, the boot config directory and
 * the CMC manager. The nested holder class creates the single instance when getInstance first
 * runs.
 */
package jp.co.talrilia.web.server;

import java.io.File;

public class WbsResourceHolder{
	
	/** Webコンテナ */
	public WbsContainer webContainer;
	
	/** 起動設定ディレクトリ */
	public File bootConfigDir;

	/** WBに関するCMC情報を保持する。 */
	public WbxxCmcManager cmcManager;
	

	/** インスタンス保持ホルダ */
    private static final class SingletonHolder {
        private static final WbsResourceHolder instance = new WbsResourceHolder();
    }
	
	private WbsResourceHolder(){
	}
	
    public static WbsResourceHolder getInstance(){
        return SingletonHolder.instance;
    }
	

}
