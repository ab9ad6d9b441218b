/*
 * Base for barcode elements, adding to the rectangle shape the text to encode, its font and
 * colour, and a barcode context object. clear() resets only the text fields and leaves the context
 * as it is, so subclasses that need a specific context install it in their own clear().
 */
package jp.co.talrilia.shape.barcode;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

import jp.co.talrilia.barcode.BcdAbstractBarcodeContext;
import jp.co.talrilia.shape.SpmRectangleShape;

public abstract class SpmAbstractBarcodeShape
        extends
        SpmRectangleShape
    implements 
        Cloneable, 
        Serializable {

    /**
     * Serial ID for serializable.
     */
    private static final long  serialVersionUID = -3786351821244413327L;

    /*
     * 表示変数
     */
    /** 表示文字 */
    public String         value;

    /** フォント */
    public Font            font;

    /** 文字色 */
    public Color          textColor;

    /** バーコードコンテキスト */
    protected BcdAbstractBarcodeContext barcodeContext;

    /**
     * Spmバーコードツールクラスを構成します。
     * 
     */
    public SpmAbstractBarcodeShape()
    throws Exception
        {
        // super() already runs clear() through dynamic dispatch, so the text fields are reset
        // twice.
        super();
        clear();
        }

    public void clear()
    throws Exception {
        super.clear();
        
        value = null;
        font = null;
        textColor = null;
        }

    /**
     * バーコード種別を取得します。
     * 
     * @return バーコード種別
     */
    public abstract String getBarcodeType();

    /**
     * @return barcodeContext
     */
    public BcdAbstractBarcodeContext getBarcodeContext() {
        // Returns the stored reference, which stays null until a subclass or caller sets one.
        return  barcodeContext;
        }

    /**
     * @param barcodeContext セットする barcodeContext
     */
    public void setBarcodeContext(BcdAbstractBarcodeContext barcodeContext) {
        this.barcodeContext = barcodeContext;
        }
    }
