package jp.co.talrilia.rmi.agent;

import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;

/**
 * RMIエージェントのインターフェース。
 *
 */
public interface RmiAgent {
	
    /**
     * ID取得メソッド
     *
     * @return agentId ID
     */
    public int getAgentId();
    
    /**
     * コンテキスト取得メソッド
     *
     * @return コンテキストのセットされたインスタンス
     */
    public RmiAgentContext getContext();
	
	/**
	 *  エージェントの呼び出し
	 *  @param request 情報
	 *  @return 取得結果
	 */
	public RmiRespons invoke(RmiRequest request) throws Exception;

	/**
	 * エージェントの正常性判断を返す
	 * @return 正常性
	 */
	public boolean isOpen() throws Exception;

	/**
	 * エージェントの終了
	 */
	public void close() throws Exception;

}
