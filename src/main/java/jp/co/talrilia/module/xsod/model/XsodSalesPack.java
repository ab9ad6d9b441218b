/*
 * Groups one sales record with its list of detail lines. clear replaces both with a new XsodSales,
 * whose own constructor clears it, and a new empty ArrayList, and the constructor calls clear.
 */
package jp.co.talrilia.module.xsod.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 売上と詳細をセットにするクラスです。<br>
 *
 */
public class XsodSalesPack implements Serializable {

    private static final long serialVersionUID = 4002324983248550543L;



    /** 売上 */
    public XsodSales sales;
    /** 詳細リスト */
    public List<XsodSalesDetail> salesDetaiList;

    /**
     * コンストラクタ
     */
    public XsodSalesPack() {
        clear();
    }


    public void clear() {
        // A new object is created here rather than the existing one being cleared, so any outside
        // reference to the old sales record keeps its values.
        sales = new XsodSales();
        salesDetaiList = new ArrayList<XsodSalesDetail>();
    }
}
