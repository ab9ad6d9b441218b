/*
 * A barcode element with no fixed type: getBarcodeType reads the type from a BcdBarcodeContext,
 * which must be supplied through setBarcodeContext because clear() here creates none.
 */
package jp.co.talrilia.shape.barcode;

import java.io.Serializable;

import jp.co.talrilia.barcode.BcdBarcodeContext;
import jp.co.talrilia.base.util.BsCloneUtil;

/**
 * バーコード要素です。
 * 
 */
public class SpmBarcodeShape
        extends
        SpmAbstractBarcodeShape
    implements 
        Cloneable, 
        Serializable {

    // ---------------------------------------------------------------- private
    // members
    /**
     * シリアル ID</br>
     * Serialized ID.
     */
    private static final long  serialVersionUID = -6949026549823092887L;

    /** コンストラクタ */
    public SpmBarcodeShape()
    throws Exception
        {
        super();
        clear();
        }

    public void clear()
    throws Exception {
        super.clear();
        }

    @Override
    public String getBarcodeType() {
        // The stored context is cast, so it must be a BcdBarcodeContext. A context of another type
        // throws ClassCastException, and an unset one throws NullPointerException.
        BcdBarcodeContext context = (BcdBarcodeContext)getBarcodeContext();
        return context.getBarcodeType();
        }

    public Object clone()
    throws CloneNotSupportedException {
        return BsCloneUtil.createClone(this);
        }
    }
