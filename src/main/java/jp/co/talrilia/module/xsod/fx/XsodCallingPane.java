/*
 * Asks the customer, in a yes/no popup, whether to call a member of staff, taking the title from
 * the word table and the layout from the base popup through init. A yes press sends a calling
 * record tagged with the current order session's data id through the general stub and closes the
 * popup; a no press only closes it.
 */
package jp.co.talrilia.module.xsod.fx;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;

import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.model.XsodCalling;
import jp.co.talrilia.module.xsod.stub.XsodGeneralStub;

/**
 * スタッフを呼ぶかをユーザに選択させるポップアップ画面
 *
 */
public class XsodCallingPane extends XsodPopupBasePane2 {

    Button yesButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().はい.toString());
    Button noButton = XsodUiFactory.getInstance().createButton(XsodWords.getInstance().いいえ.toString());

    /**
     * コンストラクタ
     *
     * @throws Exception
     */
    public XsodCallingPane() throws Exception {
        init();
    }

    /**
     * 初期化します。
     *
     * @throws Exception
     */
    @Override
    protected void init() throws Exception {
        super.init();
    }

    /**
     * タイトルを返します。
     * @return -
     * @throws Exception
     */
    @Override
    protected String getTitle() throws Exception {
        return XsodWords.getInstance().スタッフをお呼びしますか.toString();
    }

    /**
     * The base handler is called first on every event; after it, this pane acts only on its own
     * two buttons and ignores any other source.
     */
    @Override
    protected void actionPerformed(ActionEvent ev) throws Exception {
        super.actionPerformed(ev);

        //「はい」ボタン 押下
        if (ev.getSource() == yesButton) {
            //スタッフを呼ぶ
            XsodCalling calling = new XsodCalling();
            calling.orderSessionId = XsodController.getInstance().getOrderSession(true).getDataId();
            XsodGeneralStub.getInstance().putCalling(calling);

            //ポップアップクローズ
            XsodDesktop.getInstance().customerPane.removePopup();
        }
        //「いいえ」ボタン 押下
        else if (ev.getSource() == noButton) {
            //ポップアップクローズ
            XsodDesktop.getInstance().customerPane.removePopup();
        }
    }
}
