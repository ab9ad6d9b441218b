/*
 * A DataMatrix barcode element that reports the type "DataMatrix" and gets a fresh
 * BcdDataMatrixContext on every clear(), and also holds a fit flag and a rotation angle.
 */
package jp.co.talrilia.shape.barcode;

import java.io.Serializable;

import jp.co.talrilia.barcode.BcdDataMatrixContext;

/**
 * DataMatrix バーコード要素です。用途に合わせてDataMatrixバーコードオブジェクトを使用してください。
 * 
 */
public class SpmDataMatrixShape
extends 
        SpmAbstractBarcodeShape
implements
        Cloneable,
        Serializable {

    /**
     * Serial ID for serializable.
     */
    private static final long  serialVersionUID = -496160304573262808L;
    
    public boolean doFit;

    /** バーコード回転角度です。 */
    public int angle;

    // ------------------------------------------------------------ constructor
    /** コンストラクタ */
    public SpmDataMatrixShape()
    throws Exception
        {
        super();
        clear();
        }

    public void clear()
    throws Exception {
        super.clear();
        
        // The context is replaced each time, so clear() discards any settings made on the previous
        // one. doFit and angle are not reset here.
        BcdDataMatrixContext context = new BcdDataMatrixContext();
        setBarcodeContext(context);
        }

    public String getBarcodeType() {
        return "DataMatrix";
        }

    public Object clone()
    throws CloneNotSupportedException {

        SpmDataMatrixShape obj;

        // SpmRectangleShape.clone gives the copy its own rectangle, and no new context is created
        // for the copy here.
        obj = (SpmDataMatrixShape)super.clone();
        return  obj;
        }
    }
