package jp.co.talrilia.module.xsod.fx;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.module.xsod.common.XsodWords;
import jp.co.talrilia.module.xsod.model.XsodSalesPack;

/**
 * 最終会計画面 Pane
 *
 */
public class XsodBillFixPane extends XsodPopupBasePane2 {

    Text text1 = XsodUiFactory.getInstance().createText("お会計は合計で");
    Text amountWithTaxText = XsodUiFactory.getInstance().createText(null);
    Text text2 = new Text("円です。支払いますか？");

    /**
     * 会計パック
     */
    XsodSalesPack salesPack;

    /**
     * コンストラクタ
     *
     * @throws Exception
     */
    public XsodBillFixPane() throws Exception {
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
        return XsodWords.getInstance().お会計.toString();
    }

    /**
     * Pane の中身を作成します。
     * @throws Exception
     */
    @Override
    protected void createContent() throws Exception {
        // Fonts are applied here rather than at field creation so all three pieces of the sentence
        // share the default font.
        text1.setFont(XsodUiFactory.getInstance().defaultFont);
        amountWithTaxText.setFont(XsodUiFactory.getInstance().defaultFont);
        text2.setFont(XsodUiFactory.getInstance().defaultFont);

        TextFlow textFlow = new TextFlow();
        // Order matters: the sentence reads text1, the amount, then text2.
        textFlow.getChildren().addAll(text1, amountWithTaxText, text2);

        borderPane.setCenter(textFlow);
    }

    /**
     * データを設定します。
     * @param salesPack -
     * @throws Exception
     */
    public void setData(XsodSalesPack salesPack) throws Exception {
        // Keeps the pack for later use; the amount text is refreshed on every call, so the pane
        // can be reused for another bill.
        this.salesPack = salesPack;

        // Works in long: the displayed total is the sales amount plus tax, e.g. 1000 + 100 shows
        // as 1100.
        long amountWithTax = salesPack.sales.amount;
        amountWithTax += salesPack.sales.tax;

        String str = BsNumberUtil.toString(amountWithTax);
        amountWithTaxText.setText(str);
    }

    /**
     * 指定されたActionEvent を処理します。
     * @param ev ActionEvent
     * @throws Exception
     */
    @Override
    protected void actionPerformed(ActionEvent ev) throws Exception {
        // The superclass's handler is not called: its yes sends a staff call (XsodCallingPane's
        // job), and settling calls no one. Only the yes and no buttons are handled here.
        if (ev.getSource() == yesButton) {
            //会計確定へ
            XsodController.getInstance().billFix();
        } else if (ev.getSource() == noButton) {
            // Declining only closes the popup and leaves the bill open.
            XsodDesktop.getInstance().customerPane.removePopup();
        }
    }
}
