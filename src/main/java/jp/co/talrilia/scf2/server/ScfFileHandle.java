/*
 * Holds the open streams, position counters and target file of one file transfer handle, and
 * releases them on close. Callers set and read the public fields directly. close first runs the
 * inherited close, then drops both streams, and finally stamps the file with the stored
 * modification time.
 */
package jp.co.talrilia.scf2.server;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.scf.common.ScfHandleImpl;

/**
 * ScfFileHandleクラス。<br>
 * 
 */
public class ScfFileHandle extends ScfHandleImpl {
    
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 8562825303739459838L;

    //--------------------------------------------------
    //  フィールド
    //--------------------------------------------------
    /** ファイル入力ストリーム */
    public InputStream is;
    
    /** ファイル出力ストリーム */
    public OutputStream os;
    
    /** サイズ */
    public long size;
    
    /** 終端フラグ */
    public boolean eod;
    
    /** オフセット */
    public long offset;
    
    /** チャンクサイズ */
    public long chunkSize;
    
    /** カウント */
    public int count;
    
    /** ファイル */
    public File file;
    
    /** 更新日時 */
    public long lastModified;

    //--------------------------------------------------
    //  コンストラクタ
    //--------------------------------------------------
    /**
     * コンストラクタ
     * 
     * @param owner 所有者
     */
    public ScfFileHandle(Object owner) {
        setOwner(owner);
    }

    //--------------------------------------------------
    //  public関数
    //--------------------------------------------------
    /**
     * {@inheritDoc}
     */
    public void close() throws Exception {
        super.close();
        
        // Both streams are closed before the timestamp is applied, so a final flush on close
        // cannot leave the file with a newer modification time.
        BsStreamUtil.close(is);
        is = null;
        
        BsStreamUtil.close(os);
        os = null;
        
        if (file != null) {
            try {
                // A failure to set the time is only logged, so close still completes and the file
                // reference is still cleared.
                file.setLastModified(lastModified);
            } catch (Exception ex) {
                BsLogUtil.error(ex);
            }
            file = null;
        }
    }
}
