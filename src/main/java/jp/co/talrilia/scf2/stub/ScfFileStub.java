/*
 * Client-side proxy for ScfFileRMO file operations, kept as a single lazily created instance. Each
 * method builds an RmiRequest that names ScfFileRMO and a method, appends its arguments in order,
 * and sends it through the agent of the ScfClientContainer singleton. The remote side receives the
 * data in that same order.
 */
package jp.co.talrilia.scf2.stub;

import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;
import jp.co.talrilia.scf2.rmo.ScfFileRMO;

/**
 * ScfFileStubクラス。<br>
 * 
 */
public class ScfFileStub extends ScfAbstractStub {

    //--------------------------------------------------
    //  コンストラクタ
    //--------------------------------------------------
    /**
     * シングルトンホルダクラス
     */
    private static final class SingletonHolder {
        /**
         * Created when the holder class is first initialised, which happens on the first
         * getInstance call; JVM class initialisation guarantees this runs once.
         */
        private static final ScfFileStub instance = new ScfFileStub();
    }

    /**
     * コンストラクタ。
     */
    private ScfFileStub() {
    }

    /**
     * インスタンスを取得する。
     *
     * @return このクラスのインスタンス
     */
    public static ScfFileStub getInstance() {
        return SingletonHolder.instance;
    }

    //--------------------------------------------------
    //  public関数
    //--------------------------------------------------
    /**
     * 一時ディレクトリのパスを取得します。
     * 
     * @throws Exception 通信エラー
     * @return 一時ディレクトリのパス
     */
    public String getTemporaryDirPath() throws Exception {
        RmiRequest rmiReq = new RmiRequest();
        rmiReq.setClassName(ScfFileRMO.class.getName());
        rmiReq.setMethodName("getTemporaryDirPath");
        
        RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
        return rmiRes.getDataAsString();
    }
    
    /**
     * ファイル情報を保存します。
     * 
     * @param filePath ファイルパス
     * @param content ファイル内容
     * @throws Exception 通信エラー
     */
    public void saveFile(String filePath, String content) throws Exception {
        RmiRequest rmiReq = new RmiRequest();
        rmiReq.setClassName(ScfFileRMO.class.getName());
        rmiReq.setMethodName("saveFile");
        rmiReq.addData(filePath);
        // Content is sent as bytes encoded in the platform default charset, so non-ASCII text
        // depends on the client's default encoding. A null content throws here, before any request
        // is sent.
        rmiReq.addData(content.getBytes());
        
        ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
    }
}
