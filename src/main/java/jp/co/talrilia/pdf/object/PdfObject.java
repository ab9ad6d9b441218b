/*
 * Base class for numbered PDF objects. Each subclass supplies only its body through
 * getObjectDetail. getObjectByteArray wraps that body in an "<id> 0 obj" header and an "endobj"
 * footer, and each of those lines ends in CRLF. The header uses whatever objectId holds at the
 * moment of the call. setOwner registers the object with the PdfProducer and then keeps that
 * producer, which subclasses read through getOwner for shared settings.
 */
package jp.co.talrilia.pdf.object;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import jp.co.talrilia.pdf.PdfProducer;

/**
 * ★Objectの抽象クラス
 *
 */
public abstract class PdfObject implements Serializable {
    private static final long serialVersionUID = 2056106177726339588L;
    /** ★Object番号 */
    protected int objectId;
    /** ★グローバルな設定を持っているPdfProducer */
    protected PdfProducer pdfProducer;

    /**
     * ★Object番号取得
     * @return Object番号
     */
    public int getObjectId() {
        return objectId;
    }

    /**
     * ★Object番号セット
     * @param objectId Object番号
     */
    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    /**
     * Objectヘッダー(Object番号)のByte配列を取得します。
     */
    public byte[] getObjectHeader() {
        StringBuilder buf = new StringBuilder();
        buf.append(Integer.toString(getObjectId()));
        // The generation number is always written as 0.
        buf.append(" 0 obj\r\n");
        return buf.toString().getBytes();
    }

    /**
     * Objecetをbyte配列で取得します。
     * @throws Exception 処理エラー
     */
    public byte[] getObjectByteArray() throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // get object header
        byteArrayOutputStream.write(getObjectHeader());

        // get object contents
        byteArrayOutputStream.write(getObjectDetail());

        // write footer
        byteArrayOutputStream.write("endobj\r\n".getBytes());

        // The parts are written in a fixed order: the header, the subclass body, then the footer.
        // Changing that order would make the output an invalid object.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * ★Objectの内容を取得します。
     * @throws Exception 処理エラー
     */
    protected abstract byte[] getObjectDetail() throws Exception;

    /**
     * ★グローバルな設定を持っているPdfProducerを取得します。
     * @return PdfProducer
     */
    protected PdfProducer getOwner() {
        return pdfProducer;
    }

    /**
     * ★PdfProducerに当Objectを登録し、所有者として設定します。
     *
     * @param pdfProducer PdfProducer
     */
    public void setOwner(PdfProducer pdfProducer) {
        // Registration happens before the field is assigned. A null producer therefore throws
        // NullPointerException here and leaves the old owner in place.
        pdfProducer.registerObject(this);
        this.pdfProducer = pdfProducer;
    }
}
