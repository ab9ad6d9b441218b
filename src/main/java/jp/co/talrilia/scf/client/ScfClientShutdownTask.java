/*
 * Shutdown task registered by ScfClientSetup. It first ends the client container's modules in
 * endNo order and then closes the container's agent. It reports priority 10 to the shutdown
 * manager.
 */
package jp.co.talrilia.scf.client;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbShutdownTask;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 *
 * Swingフレームワーククライアントシャットダウンクラス
 * <p>
 * モデュールを停止、サーバとのコネクションを切断する　<br>
 * </p>
 */
public class ScfClientShutdownTask extends BsLoggableObject implements AfbShutdownTask {

	  // -------------------------------------------------------------------
	  // プライオリティーナンバーの取得
	  // -------------------------------------------------------------------
	  /**
	   * このシャットダウン・タスクの実行順序をプライオリティ・ナンバを取得します。 <br>
	   * シャットダウン・タスクは、プライオリティ・ナンバの小さい順に実行されます。
	   */
	  @Override
	  public int getPriorityNo(){
	    return 10;
	  }
	  
	  //-------------------------------------------------------------------
	  // シャットダウン
	  //-------------------------------------------------------------------
	  /**
	   * シャットダウンを実行します。<br>
	   * モジュールを停止し、エージェントをクローズします。
	   *
	   * @param application
	   * アプリケーションオブジェクト
	   */
	  @Override
	  public void shutdown(AfbApplication application) throws Exception {
	    
	    ScfClientContainer clientContainer = ScfClientContainer.getInstance();
	    
	    // 停止
	    clientContainer.stopModule();
	    
	    // Only the close step is guarded. A failure there, including a missing agent, is logged
	    // and not rethrown. An exception from stopModule propagates and skips the close.
	    try {
	      // エージェントのクローズ
	      ScfClientContainer.getInstance().getAgent().close();
	      this.getLogger().info("サーバとの接続を解除しました。");
	    }
	    catch (Exception ex) {
	      this.getLogger().error(ex);
	    }
	  }
}
