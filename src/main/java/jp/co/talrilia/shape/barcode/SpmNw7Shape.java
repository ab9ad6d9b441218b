/*
 * An NW-7 barcode element that reports the type "NW-7". Each clear() installs a new BcdNw7Context,
 * and clone relies on SpmRectangleShape.clone to give the copy its own rectangle.
 */
package jp.co.talrilia.shape.barcode;

import java.io.Serializable;

import jp.co.talrilia.barcode.BcdNw7Context;

/**
 * NW7バーコード要素です。用途に合わせてNW7バーコードオブジェクトを使用してください。
 * 
 */
public class SpmNw7Shape 
		extends 
			SpmAbstractBarcodeShape
		implements
				Cloneable,
				Serializable {

    /**
     * Serial ID for serializable.
     */
    private static final long  serialVersionUID = -8575684487996496912L;

    /**
     * コンストラクタ
     * @throws Exception 
     */
    public SpmNw7Shape()
    throws Exception
		{
		super();
		clear();
		}

	public void clear()
    throws Exception {
		super.clear();

        // A fresh context is created on every clear(), so earlier context settings do not survive
        // a reset.
        BcdNw7Context context = new BcdNw7Context();
        setBarcodeContext(context);
        }

	@Override
	public String getBarcodeType() {
		return "NW-7";
		}

    public Object clone()
    throws CloneNotSupportedException {
        
        SpmNw7Shape obj;
        
        obj = (SpmNw7Shape)super.clone();
        
        return obj;
        }	
	}
