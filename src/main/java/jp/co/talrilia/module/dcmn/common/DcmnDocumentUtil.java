/*
 * Fills page templates and builds standard header and footer shapes. The header and footer
 * builders write placeholders of the form sep1 + name + sep2 into text shapes. replace, run later
 * over a book or a page, walks every group and shape and substitutes the creation date and time,
 * page number, page count, signature fields and any other keys found in the given properties.
 * Placeholders are both built and matched with the mutable public fields sep1 and sep2, so
 * changing them after shapes are built leaves earlier placeholders unmatched. Shapes must be added
 * before replace runs.
 */
package jp.co.talrilia.module.dcmn.common;

import java.awt.Font;
import java.util.List;
import java.util.Properties;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.util.BsConditionElement;
import jp.co.talrilia.doc.DcmBook;
import jp.co.talrilia.doc.DcmConstants;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.SpmLineShape;
import jp.co.talrilia.shape.SpmShape;
import jp.co.talrilia.shape.SpmShapeGroup;
import jp.co.talrilia.shape.SpmTextShape;

/**
 * ドキュメント作成用ユーティリティ
 */
public final class DcmnDocumentUtil {

    /** コンストラクタ */
    private DcmnDocumentUtil() {
    }

    /** 変数接頭辞 */
    public static String sep1 = "${";

    /** 変数接尾辞 */
    public static String sep2 = "}";

    /** デフォルトヘッダ高さ */
    public static final double DEFAULT_HEADER_HEIGHT = 12.0 * 7;

    /** デフォルトフッタ高さ */
    public static final double DEFAULT_FOOTER_HEIGHT = 12.0 * 2 + 4;

    /**
     * 文字列置換
     * @param ksclBook
     * @param replaceProps
     * @throws Exception
     */
    public static void replace(DcmBook ksclBook, Properties replaceProps)
        throws Exception {

        // Index i is zero-based but page numbers are one-based: in a 3-page book the pages receive
        // pageNo 1, 2 and 3, each with pageCount 3.
        for (int i = 0; i < ksclBook.getPageCount(); i++) {
            DcmPage page = ksclBook.getPage(i);
            replace(page, replaceProps, i + 1, ksclBook.getPageCount());
        }
    }

    /**
     *文字列置換
     * @param page
     * @param replaceProps
     * @throws Exception
     */
    public static void replace(DcmPage page, Properties replaceProps,
        int pageNo, int pageCount)
        throws Exception {

        // Walks every shape of every group on the page; only text shapes are passed on, and other
        // shapes such as lines are left as they are.
        SpmShapeGroup shapeGroup = null;
        SpmShape shape = null;
        for (int i = 0; i < page.getGroupCount(); i++) {
            shapeGroup = page.getGroup(i);
            for (int j = 0; j < shapeGroup.getShapeCount(); j++) {
                shape = shapeGroup.getShape(j);
                // L2対応(テキスト)
                if (SpmTextShape.class.isAssignableFrom(shape.getClass())) {
                    // isAssignableFrom also accepts subclasses of SpmTextShape, so their text is
                    // filled too.
                    replaceL3((SpmTextShape)shape, replaceProps, pageNo, pageCount);
                }
            }
        }
    }

    /**
     * 文字列置換(L3対応)
     * @param textShape
     * @param replaceProps
     * @throws Exception
     */
    @SuppressWarnings("unused")
    protected static void replaceL3(SpmTextShape textShape, Properties replaceProps,
        int pageNo, int pageCount)
        throws Exception {

        // Empty text has nothing to replace, so the shape is skipped before the clock is read or
        // any property is looked up.
        if (BsStringUtil.isEmpty(SpmConstants.getText(textShape))) {
            return;
        }

        // 作成年月日
        SpmConstants.replace(textShape,
            sep1 + DcmConstants.DEGN_createDate + sep2, 
                BsTimeUtil.toString(BsTimeUtil.createCalendar(), "yyyy/MM/dd"));

        // 作成時刻
        SpmConstants.replace(textShape,
            sep1 + DcmConstants.DEGN_createTime + sep2, 
                BsTimeUtil.toString(BsTimeUtil.createCalendar(), "HH:mm:ss"));

        // ページNO
        SpmConstants.replace(textShape,
            sep1 + DcmConstants.DEGN_pageNo + sep2, 
                Integer.toString(pageNo));

        // ページ総数
        SpmConstants.replace(textShape,
            sep1 + DcmConstants.DEGN_pageCount + sep2, 
                Integer.toString(pageCount));

        // 承認セクション名
        SpmConstants.replace(textShape,
            sep1 + DcmConstants.DEGN_signatureSectionName + sep2, 
                replaceProps == null ? null : replaceProps.getProperty(DcmConstants.DEGN_signatureSectionName));

        // 承認者氏名
        SpmConstants.replace(textShape,
            sep1 + DcmConstants.DEGN_signaturePersonName + sep2, 
                replaceProps == null ? null : replaceProps.getProperty(DcmConstants.DEGN_signaturePersonName));

        // The six fixed placeholders above are applied to the shape through SpmConstants.replace
        // before its text is read back here. Date and time come from a fresh calendar on each
        // call, so shapes handled across a second boundary can show different times. A missing
        // signature property, or null replaceProps, is passed to SpmConstants.replace as null.
        String text = SpmConstants.getText(textShape);
        // If no prefix remains after the fixed replacements, the shape keeps the text
        // SpmConstants.replace left and no paragraph is rewritten.
        if (text.indexOf(sep1) < 0) {
            return;
        }
        // The built-in replacements above check replaceProps for null themselves, so this
        // null check only guards the generic loop.
        if (replaceProps == null) {
            return;
        }

        // key holds what BsStringUtil.extract finds after sep1 from startIndex; startIndex grows
        // by each key's length so the search moves forward through text.
        String key = null;
        String value = null;
        int startIndex = 0;
        while (true) {
            key = BsStringUtil.extract(text, sep1, startIndex);
            // When no further key is found, the accumulated text is written back to the shape in
            // one call and the loop ends; this is the loop's only exit.
            if (key == null) {
                // 置換無しの場合
                SpmConstants.addParagraph(textShape, null, text, null, true);
                break;
            }
            // A key not in replaceProps leaves its placeholder in the text. For a found key, for
            // example key dept with value Sales, sep1 + dept + sep2 in text becomes Sales.
            value = replaceProps.getProperty(key);
            if (value != null) {
                text = BsStringUtil.replace(text,
                    sep1 + key + sep2, value).toString();
            }

            // 次の位置
            startIndex += key.length();
        }
    }

    /**
     * 標準ヘッダ設定<br>
     * <table border="1" cellpadding="2" cellspacing="0">
     * <tr><th>(0,0)</th><th>(0,1)</th><th>(0,2)</th></tr>
     * <tr><td>条件:付加情報1  :  値1</td><td>条件:付加情報5  :  値5</td><td>条件:付加情報9  :  値9</td></tr>
     * <tr><td>条件:付加情報2  :  値2</td><td>条件:付加情報6  :  値6</td><td>条件:付加情報10 : 値10</td></tr>
     * <tr><td>条件:付加情報3  :  値3</td><td>条件:付加情報7  :  値7</td><td>条件:付加情報11 : 値11</td></tr>
     * <tr><td>条件:付加情報4  :  値4</td><td>条件:付加情報8  :  値8</td><td>条件:付加情報12 : 値12</td></tr>
     * </table>
     * @param shapeGroup 基準Shapeグループ
     * @param offsetY 基準Shapeグループ Yオフセット
     * @param title ヘッダタイトル
     * @param subTitle 副タイトル
     * @param conditionList 検索条件
     * @throws Exception
     */
    public static void setStandardHeader(SpmShapeGroup shapeGroup, double offsetY,
        String title, String subTitle,
        List<BsConditionElement> conditionList)
        throws Exception {

        final int fontSize = 8;
        final boolean isBorder = false;
        SpmTextShape textShape = null;
        double nX = 0;
        double sX = 0;
        double vX = 0;

        // 標題
        textShape = new SpmTextShape();
        // The title box spans offsetY+30 to offsetY+54, and the optional subtitle box starts at
        // offsetY+54, so the two stack without overlap at the header's left.
        textShape.getRectangle().setRect(0, offsetY + 30, 230, 24);
        textShape.setLine(isBorder);
        SpmConstants.addParagraph(textShape, new Font(
            "ＭＳ Ｐ明朝", Font.BOLD | Font.ITALIC, 14), title, null);
        shapeGroup.addShape(textShape);

        // 副標題
        if (subTitle != null) {
            textShape = new SpmTextShape();
            textShape.getRectangle().setRect(4, offsetY + 54, 230, 20);
            textShape.setLine(isBorder);
            SpmConstants.addParagraph(textShape, new Font(
                "ＭＳ Ｐ明朝", Font.BOLD | Font.ITALIC, 12), subTitle, null);
            shapeGroup.addShape(textShape);
        }

        // Without a condition list only the title and subtitle are drawn.
        if (conditionList == null) {
            return;
        }

        // 条件
        final int rowMax = 4;
        // rowCount counts rows used in the current column; at most rowMax conditions go in one
        // column before the next column starts to the right.
        int rowCount = 0;
        // Each condition row has three boxes side by side: the name at nX (64 wide), the colon at
        // sX = nX+64, and the value at vX = nX+72 (120 wide).
        nX = 240;
        final double nW = 64; // 項目名
        sX = nX + nW;
        final double sW = 8; // セパレータ
        vX = nX + nW + sW;
        final double vW = 120; // 値
        // Rows are 12 high with no vertical gap, so four rows occupy offsetY+30 to offsetY+78,
        // inside the 84 of DEFAULT_HEADER_HEIGHT when offsetY is 0.
        double y = offsetY + 30;
        double h = 12;
        final double vGap = 0;
        final double hGap = 4;

        if (conditionList == null) {
            return;
        }

        BsConditionElement condition = null;
        for (int i = 0; i < conditionList.size(); i++) {
            // After four rows the next condition starts a new column at the top, shifted right by
            // 64+120+8+4 = 196. The fifth condition lands at nX 436, sX 500 and vX 508.
            if (rowCount >= rowMax) {
                y = offsetY + 30;
                nX += (nW + vW + sW + hGap);
                sX += (nW + vW + sW + hGap);
                vX += (nW + vW + sW + hGap);
                rowCount = 0;
            }

            rowCount++;
            condition = conditionList.get(i);

            // 項目名
            textShape = new SpmTextShape();
            textShape.getRectangle().setRect(nX, y, nW, h);
            textShape.setLine(isBorder);
            // Alignment code 4 puts the name against the right edge of its box, next to the colon
            // column.
            textShape.horizontalAlign = 4; // 右寄せ
            SpmConstants.addParagraph(textShape,
                new Font("ＭＳ Ｐ明朝", Font.ITALIC, fontSize),
                condition.name, null);
            shapeGroup.addShape(textShape);

            // セパレータ
            textShape = new SpmTextShape();
            textShape.getRectangle().setRect(sX, y, sW, h);
            textShape.setLine(isBorder);
            SpmConstants.addParagraph(textShape,
                new Font("ＭＳ Ｐ明朝", Font.PLAIN, fontSize),
                ":", null);
            shapeGroup.addShape(textShape);

            // 値
            textShape = new SpmTextShape();
            textShape.getRectangle().setRect(vX, y, vW, h);
            textShape.setLine(isBorder);
            SpmConstants.addParagraph(textShape,
                new Font("ＭＳ Ｐ明朝", Font.PLAIN, fontSize),
                condition.value, null);
            shapeGroup.addShape(textShape);

            y += (h + vGap);
        }
    }

    /**
     * ページフッター作成
     * @param dcmPage
     * @param shapeGroup
     * @throws Exception
     */
    public static void createPageFooterElement(DcmPage dcmPage, SpmShapeGroup shapeGroup)
        throws Exception {

        final int fontSize = 8;
        final boolean isBorder = false;

        // The group is stretched to the page's imageable width and given the 28-point default
        // height, which matches the two text rows below: y 4 to 16 and 16 to 28.
        shapeGroup.setX(0);
        shapeGroup.setWidth(dcmPage.getPageFormat().getImageableWidth());
        shapeGroup.setHeight(DEFAULT_FOOTER_HEIGHT);

        // 上ライン
        SpmLineShape lineShape = new SpmLineShape("", 0, 0,
            770, 0);
        // The top rule is drawn a fixed 770 long from x 0, whatever group width was set above.
        lineShape.lineWidth = 1;
        shapeGroup.addShape(lineShape);

        SpmTextShape textShape = null;

        // 作成日時ラベル
        textShape = new SpmTextShape();
        textShape.getRectangle().setRect(0, 4, 40, 12);
        textShape.setLine(isBorder);
        textShape.horizontalAlign = 4; // 右寄せ
        SpmConstants.addParagraph(textShape,
            new Font("ＭＳ Ｐ明朝", Font.ITALIC, fontSize),
            "作成日時", null);
        shapeGroup.addShape(textShape);

        // セパレータ
        textShape = new SpmTextShape();
        textShape.getRectangle().setRect(40, 4, 8, 12);
        textShape.setLine(isBorder);
        SpmConstants.addParagraph(textShape,
            new Font("ＭＳ Ｐ明朝", Font.PLAIN, fontSize),
            ":", null);
        shapeGroup.addShape(textShape);

        // 作成日時値
        textShape = new SpmTextShape();
        textShape.getRectangle().setRect(48, 4, 100, 12);
        textShape.setLine(isBorder);

        // Date and time are written as placeholders, not values. They are filled only when replace
        // later runs over the page, so the footer shows the time of replacement.
        String dateTimeText = sep1 + DcmConstants.DEGN_createDate + sep2
                            + " " + sep1 + DcmConstants.DEGN_createTime + sep2;
        SpmConstants.addParagraph(textShape,
            new Font("ＭＳ Ｐ明朝", Font.PLAIN, fontSize),
            dateTimeText, null);
        shapeGroup.addShape(textShape);

        // ページラベル
        textShape = new SpmTextShape();
        textShape.getRectangle().setRect(0, 16, 40, 12);
        textShape.setLine(isBorder);
        textShape.horizontalAlign = 4; // 右寄せ
        SpmConstants.addParagraph(textShape,
            new Font("ＭＳ Ｐ明朝", Font.ITALIC, fontSize),
            "ページ", null);
        shapeGroup.addShape(textShape);

        // セパレータ
        textShape = new SpmTextShape();
        textShape.getRectangle().setRect(40, 16, 8, 12);
        textShape.setLine(isBorder);
        SpmConstants.addParagraph(textShape,
            new Font("ＭＳ Ｐ明朝", Font.PLAIN, fontSize),
            ":", null);
        shapeGroup.addShape(textShape);

        // ページ値
        textShape = new SpmTextShape();
        // The shape is named pageNo; its 20-wide box holds only the page-number placeholder, which
        // replace turns into the one-based page number.
        textShape.setName("pageNo");
        textShape.getRectangle().setRect(48, 16, 20, 12);
        textShape.setLine(isBorder);
        textShape.horizontalAlign = 4; // 右寄せ
        String pageNoText = sep1 + DcmConstants.DEGN_pageNo + sep2;
        SpmConstants.addParagraph(textShape,
            new Font("ＭＳ Ｐ明朝", Font.PLAIN, fontSize),
            pageNoText, null);
        shapeGroup.addShape(textShape);

        // 承認セクション名
        textShape = new SpmTextShape();
        // Signature boxes are placed from the group's right edge. For a width of 770 they span x
        // 370 to 690, leaving 80 to the right. On a width under 400 the x becomes negative.
        textShape.getRectangle().setRect(shapeGroup.getWidth() - 400, 4, 320, 12);
        textShape.setLine(isBorder);
        textShape.horizontalAlign = 4; // 右寄せ
        String sectionText = sep1 + DcmConstants.DEGN_signatureSectionName + sep2;
        SpmConstants.addParagraph(textShape,
            new Font("ＭＳ Ｐ明朝", Font.PLAIN, fontSize),
            sectionText, null);
        shapeGroup.addShape(textShape);

        // 承認者氏名
        textShape = new SpmTextShape();
        textShape.getRectangle()
            .setRect(shapeGroup.getWidth() - 400, 16, 320, 12);
        textShape.setLine(isBorder);
        textShape.horizontalAlign = 4; // 右寄せ
        sectionText = sep1 + DcmConstants.DEGN_signaturePersonName + sep2;
        SpmConstants.addParagraph(textShape,
            new Font("ＭＳ Ｐ明朝", Font.PLAIN, fontSize),
            sectionText, null);
        shapeGroup.addShape(textShape);
    }
}
