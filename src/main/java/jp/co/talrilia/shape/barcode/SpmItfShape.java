/*
 * An interleaved 2 of 5 barcode element that reports the type "ITF" and whose clear() installs a
 * new BcdItfContext each time it runs.
 */
package jp.co.talrilia.shape.barcode;

import java.io.Serializable;

import jp.co.talrilia.barcode.BcdItfContext;

/**
 * interleaved 2 of 5 (JIS) バーコード要素です。用途に合わせてインターリーブド2/5バーコードオブジェクトを使用してください。
 * 
 */
public class SpmItfShape 
		extends 
				SpmAbstractBarcodeShape
		implements
				Cloneable,
				Serializable {

    /**
     * Serial ID for serializable.
     */
    private static final long  serialVersionUID = -2968107296726043573L;

    /**
     * コンストラクタ
     * @throws Exception 
     */
    public SpmItfShape() 
    throws Exception
		{
		super();
        clear();
		}

	public void clear() 
	throws Exception {
		super.clear();

        // Replacing the context on each clear() drops any settings made on the previous one.
        BcdItfContext context = new BcdItfContext();
        setBarcodeContext(context);
        }

	@Override
	public String getBarcodeType() {
		return "ITF";
		}

    public Object clone()
    throws CloneNotSupportedException {
        
        SpmItfShape obj;
        
        try {
        	// A CloneNotSupportedException from the superclass is also caught and rethrown as a
        	// new one that carries only its message.
        	obj = (SpmItfShape)super.clone();
			}
		catch(Exception ex) {
            throw new CloneNotSupportedException(ex.getMessage());
			}
        
        return obj;
        }	
	}
