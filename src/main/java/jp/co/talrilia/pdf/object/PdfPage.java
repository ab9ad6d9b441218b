/*
 * A single page object that owns its content-stream object and points to its parent PdfPages.
 * getObjectDetail writes /Type /Page with references to the parent and to the contents. Its font
 * resources come from the owner's getFontArrayString. Both parentPage and the owner must be set
 * before serializing, which PdfPages.addPage does. setOwner registers the page and its contents
 * together.
 */
package jp.co.talrilia.pdf.object;

import java.io.Serializable;

import jp.co.talrilia.pdf.PdfProducer;

/**
 * ページ
 */
public class PdfPage extends PdfObject implements Serializable {
    private static final long serialVersionUID = 1346152542255395002L;

    /**
     * ★コンテンツ
     */
    protected PdfContents contents = new PdfContents();

    /**
     * ★親ページグループ
     */
    protected PdfPages parentPage;

    public PdfPage() {
    }

    /**
     * 当Objectの内容を取得します。
     */
    @Override
    protected byte[] getObjectDetail() {
        // The /Parent and /Contents values are indirect references with generation 0. The font
        // entries are inserted verbatim inside the /Font dictionary.
        String str = new StringBuilder("<<\r\n").append("/Type /Page\r\n")
                .append("/Parent ")
                .append(new Integer(parentPage.getObjectId()).toString())
                .append(" 0 R").append("\r\n")
                .append("/Resources <<\r\n")
                .append("/Font <<\r\n")
                .append(getOwner().getFontArrayString())
                .append(">>\r\n")
                .append("/ProcSet [/PDF /Text ]\r\n")
                .append(">>\r\n")
                .append("/Contents ")
                .append(new Integer(contents.getObjectId()).toString())
                .append(" 0 R")
                .append("\r\n").append(">>\r\n").toString();
        return str.getBytes();
    }

    /**
     * ★親ページグループ取得
     * @return ★親ページグループ
     */
    protected PdfPages getParent() {
        return parentPage;
    }

    /**
     * ★コンテント取得
     * @return ★コンテント
     */
    public PdfContents getContents() {
        return contents;
    }

    /**
     * ★親ページグループ設定
     * @param value ★親ページグループ
     */
    protected void setParent(PdfPages value) {
        parentPage = value;
    }

    /**
     * ★当ページとコンテンツにPdfProducerを設定します。
     */
    @Override
    public void setOwner(PdfProducer producer) {
        super.setOwner(producer);
        // The contents object is registered after the page, so it gets its own object id before
        // the /Contents reference is written.
        contents.setOwner(producer);
    }
}
