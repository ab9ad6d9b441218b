package jp.co.talrilia.scf2.server;

import java.util.concurrent.Future;

import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.scf.common.ScfHandleResource;

/**
 * ScfTableHandleResourceクラス。<br>
 * 
 */
public class ScfTableHandleResource implements ScfHandleResource {

    //--------------------------------------------------
    //  インスタンス変数
    //--------------------------------------------------
    /** テーブルモデル */
    public BsTableModel tableModel;

    /** テーブルコンテキスト */
    public BsTableContext tableContext;

    /** 行シーケンス */
    public int rowSeq = -1;

    /** 一時オブジェクト */
    public Object tmpObject;

    /** Future */
    public Future future;

    //--------------------------------------------------
    //  public関数
    //--------------------------------------------------
    /**
     * {@inheritDoc}
     */
    public void releaseResource() {
    	
    }
}
