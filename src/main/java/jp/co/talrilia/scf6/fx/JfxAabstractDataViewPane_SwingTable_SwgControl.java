/*
 * Search pane in which each search opens a tab holding a Swing loadable table panel inside a
 * SwingNode. As in the JavaFX variant, addTad saves the current condition node under the content
 * node's hashCode, and tabSelected rebuilds it through createConditionNode.
 */
package jp.co.talrilia.scf6.fx;

import java.util.HashMap;
import java.util.Map;

import javafx.embed.swing.SwingNode;
import javafx.scene.Node;

import javax.swing.SwingUtilities;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf4.fx.HfxAbstractSearchPane;
import jp.co.talrilia.scf5.swg.IswgLoadableTablePanel;

/**
 * テーブル参照ウィンドウ(FXタブウィンドウ仕様)<br>
 *
 */
public abstract class JfxAabstractDataViewPane_SwingTable_SwgControl extends HfxAbstractSearchPane {

	/**
	 * タブの内容ノードのハッシュ値から検索条件ノードを取得するマップ
	 */
	protected Map<Integer, Node> contentMap = new HashMap<>();

	public JfxAabstractDataViewPane_SwingTable_SwgControl() throws Exception {

	}

	/**
	 * ・タブに保存されていた検索条件から表示する検索条件を生成してください。<br>
	 *
	 * @param conditionNode タブに保存されていた検索条件ノード
	 * @return 表示する検索条件ノード
	 */
	protected abstract Node createConditionNode(Node conditionNode) throws Exception;

	/**
	 * タブの追加
	 */
	@Override
	protected void addTad(Node contentNode) throws Exception {

		//現在の検索条件を取得
		Node conditionPropetry = getConditionNode();
		// Entries are keyed by hashCode and are only ever added, never removed.
		int uid = contentNode.hashCode();
		//マップに保存しておく
		contentMap.put(uid, conditionPropetry);

		//うわっ スーパークラス呼び出し！
		super.addTad(contentNode);
	}

	/**
	 * タブの切り替え
	 */
	@Override
	protected void tabSelected(Node contentNode) throws Exception {

		//うわっ スーパークラス呼び出し！
		super.tabSelected(contentNode);

		int uid = contentNode.hashCode();
		// A tab with no saved entry passes null to createConditionNode.
		Node conditionNode = contentMap.get(uid);
		setConditionNode(createConditionNode(conditionNode));
	}

	@Override
	public void doSerch() throws Exception {

		//RMIリクエスト
		RmiRequest rmiReq = createRequest();

		SwingNode swingNode = new SwingNode();

		//テーブルゾーンの作成はSwingのスレッドで行う
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					IswgLoadableTablePanel tablePanel = createTablePanel();
					swingNode.setContent(tablePanel);

					//データ取得
					tablePanel.doLoad(rmiReq);
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}

			}
		});

		addTad(swingNode);
	}

	/**
	 * テーブルパネルの作成
	 *
	 * @return テーブルパネル
	 * @throws Exception
	 */
	protected IswgLoadableTablePanel createTablePanel() throws Exception {
		// Runs on the Swing event thread, from doSerch's invokeLater task.
		return new InnerTablePanel();
	}

	/**
	 * 検索リクエスト作成
	 * 
	 * @return 検索リクエスト
	 * @throws Exception
	 */
	protected abstract RmiRequest createRequest() throws Exception;

	class InnerTablePanel extends IswgLoadableTablePanel {

		public InnerTablePanel() throws Exception {
			super();
		}

	}

}
