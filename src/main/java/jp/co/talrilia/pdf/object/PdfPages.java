/*
 * A page-tree node that keeps its pages in a PdfObjectList. It writes them as /Kids, their number
 * as /Count, and a /MediaBox built from width and height. addPage appends a page, sets this node
 * as its parent and gives it this node's owner. The owner must therefore be set on this node
 * before any page is added.
 */
package jp.co.talrilia.pdf.object;

import java.io.Serializable;

import jp.co.talrilia.pdf.PdfObjectList;

/**
 * ★ページグループ
 */
public class PdfPages extends PdfObject implements Serializable {
    private static final long serialVersionUID = -5451467000802595652L;

    /** 子ページ */
    protected PdfObjectList kids = new PdfObjectList();

    /**
     * Defaults used in the MediaBox, which is written as "0 0 width height". Both values can be
     * replaced through the setters.
     */
    protected int height = 596;
    protected int width = 842;

    /**
     * 指定した位置の子ページを返却します。
     * @param idx 子ページ位置
     */
    public PdfPage getKidAt(int idx) {
        // The cast fails with ClassCastException if the list holds a non-page object at idx.
        return (PdfPage) kids.get(idx);
    }

    /**
     * Objectの内容を取得します。
     */
    @Override
    public byte[] getObjectDetail() {
        String str = new StringBuilder("<<\r\n")
            .append("/Kids ").append(kids.getArrayString()).append("\r\n")
            .append("/Count ").append(new Integer(kids.size()).toString()).append("\r\n")
            .append("/Type /Pages\r\n")
            .append("/MediaBox [ 0 0 ").append(new Integer(width).toString()).append(" ")
                .append(new Integer(height).toString()).append(" ]").append("\r\n")
            .append(">>\r\n").toString();
        return str.getBytes();
    }

    /**
     * 定義しているページの高さを取得します。
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * 定義しているページの幅を取得します。
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * ページの高さを設定します。
     * @param value 高さ
     */
    public void setHeight(int value) {
        this.height = value;
    }

    /**
     * ページの幅を設定します。
     * @param value 幅
     */
    public void setWidth(int value) {
        this.width = value;
    }

    /**
     * ページを追加します。
     * @param value PdfPage
     * @return 追加後の子ページ数
     */
    public int addPage(PdfPage value) {
        kids.add(value);
        value.setParent(this);
        // With no owner set, the page's setOwner passes null to registration and throws
        // NullPointerException after the page has already been added to kids.
        value.setOwner(getOwner());
        return kids.size();
    }
}
