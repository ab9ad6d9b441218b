/*
 * Writes a fixed resource dictionary with a ProcSet and one XObject named Image that refers to a
 * fixed object reference. The body never changes between calls. setOwner only delegates to the
 * base class.
 */
package jp.co.talrilia.pdf.object;

import java.io.Serializable;

import jp.co.talrilia.pdf.PdfProducer;

/**
 * XObject
 */
public class PdfXObject extends PdfObject implements Serializable {
    private static final long serialVersionUID = 215651817058574837L;

    /**
     * Objectの内容を取得します。
     * @throws Exception 処理エラー
     */
    @Override
    protected byte[] getObjectDetail() throws Exception {
        StringBuilder buf = new StringBuilder();
        buf.append("<</ProcSet[/PDF/ImageC]\r\n/XObject<</Image 6 0 R\r\n>>\r\n>>\r\n");

        return buf.toString().getBytes();
    }

    /**
     * PdfProducerを設定します。
     */
    @Override
    public void setOwner(PdfProducer producer) {
        super.setOwner(producer);
    }

}
