/*
 * Lays out and draws the text of a text shape with Java2D. parse flattens the shape's paragraphs
 * and shape groups into rows of measured pieces inside the padded region, wrapping to the region
 * width when wrapText is set, and totals the rows' height. drawTextShape calls parse; when
 * shrinkToFit is set, it shrinks fonts one point at a time with fontSmall and parses again until
 * the widest row fits. It then places the rows by the vertical and horizontal alignment or by even
 * spacing, drawing optional hatching dots, and draws underlines through the shape renderer passed
 * to the constructor. getShrinkToFitFont separately searches downward for a font size at which a
 * sentence fits on a single line within a height.
 */
package jp.co.talrilia.shape.renderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.awt.AwtRectangle2D;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.math.BsMath;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.html.ruby.HtmlRubyParser;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.SpmElement;
import jp.co.talrilia.shape.SpmLineShape;
import jp.co.talrilia.shape.SpmParagraph;
import jp.co.talrilia.shape.SpmShapeGroup;
import jp.co.talrilia.shape.SpmTextShape;

/**
 * テキスト・レンダラ
 */
public class SprTextRenderer extends BsLoggableObject implements Cloneable {
/** コンストラクタ */
    public SprTextRenderer (SprShapeRenderer shapeRenderer) {
        // drawUnderLine hands every underline to this renderer, so it must be non-null once any
        // piece has an underline type other than none.
        this.shapeRenderer = shapeRenderer;
        this.htmlRubyParser = new HtmlRubyParser();
    }
    
/** 高さを再計算する */
    public double calcHeight(double rowHeight, double rowGap, int rowCount) throws Exception {
        // A count of 0 or 1 gets no gap, giving 0 or rowHeight. Otherwise there are gaps only
        // between rows: rowHeight 12, rowGap 4 and rowCount 3 give 36 + 8 = 44.
        if (rowCount <= 1) {
            return rowHeight * rowCount;
        }
        
        return rowHeight * rowCount + rowGap * (rowCount - 1);
    }
    
/** テキストを解析する */
    public SprParseResult parse (SpmTextShape textShape, double bx, double by) throws Exception {
        // The region is the padded content box in absolute coordinates, with the offsets bx and by
        // added to the shape position. A size is clamped to 0 when the padding exceeds it: width
        // 100 with left 60 and right 50 gives -10, which becomes 0.
        AwtRectangle2D region = new AwtRectangle2D();
        region.x      = bx + textShape.getX() + textShape.paddingLeft;
        region.y      = by + textShape.getY() + textShape.paddingTop;
        region.width  = textShape.getRectangle().width  - textShape.paddingLeft - textShape.paddingRight;
        if (region.width  < 0.0) {
            region.width  = 0.0;
        }
        region.height = textShape.getRectangle().height - textShape.paddingTop  - textShape.paddingBottom;
        if (region.height < 0.0) {
            region.height = 0.0;
        }
        
        SprParseResult parseResult = new SprParseResult();
        parseResult.region = region;
        
        // The elements are gathered into a new list. A null or empty list returns a result that
        // has the region but no rows, and drawTextShape then draws nothing.
        List<SpmElement> elementList = new ArrayList<>();
        if (! BsCollectionUtil.isEmpty(textShape.elementList)) {
            elementList.addAll(textShape.elementList);
        }
        if (BsCollectionUtil.isEmpty(elementList)) {
            //テキスト・エレメントが空であれば処理を終了する
            return parseResult;
        }
        // Flattening step: each non-empty paragraph is decoded and split into lines, and each line
        // becomes a new paragraph carrying the font, color and underline settings. The underline
        // color is taken from the text color. Shape groups pass through unchanged, and paragraphs
        // with empty text are dropped before the split.
        List<SpmElement> paragraphList = new ArrayList<>();
        for (int i = 0; i < elementList.size(); i++) {
            SpmElement element = elementList.get(i);
            if (element instanceof SpmParagraph) {
                //パラグラフ
                SpmParagraph paragraph = (SpmParagraph)element;
                if (BsStringUtil.isEmpty(paragraph.text)) {
                    continue;
                }
                String convertedText = SpmConstants.decode(paragraph.text);
                List<String> lineList = BsStringUtil.lineSeparete2(convertedText);
                for (int j = 0; j < lineList.size(); j++) {
                    SpmParagraph newParagraph = new SpmParagraph();
                    newParagraph.text              = lineList.get(j);
                    newParagraph.font              = paragraph.font;
                    newParagraph.color             = paragraph.color;
                    newParagraph.underLineType     = paragraph.underLineType;
                    newParagraph.underLineWeight   = paragraph.underLineWeight;
                    newParagraph.underLineColor    = newParagraph.color;
                    newParagraph.newLine           = false;
                    
                    // The first entry of the flattened list always starts a row. After that, only
                    // the second and later lines of a split paragraph start one, so the first line
                    // of a paragraph continues the previous row. Paragraphs "ab\ncd" and "ef" give
                    // rows [ab] and [cd, ef].
                    if (paragraphList.size() <= 0) {
                        newParagraph.newLine = true;
                    }
                    else {
                        if (j > 0) {
                            newParagraph.newLine = true;
                        }
                    }
                    paragraphList.add(newParagraph);
                }
            }
            else if (element instanceof SpmShapeGroup) {
                //図形グループ
                SpmShapeGroup shapeGroup = (SpmShapeGroup)element;
                paragraphList.add(shapeGroup);
            }
        }
        if (BsCollectionUtil.isEmpty(paragraphList)) {
            //パラグラフ・リストが空であれば処理を終了する
            return parseResult;
        }
        
        // All measuring in parse uses this identity-transform context with antialiasing and
        // fractional metrics. drawTextShape reuses it for the per-character layouts of evenly
        // spaced text.
        parseResult.fontRenderContext = new FontRenderContext(new AffineTransform(), true, true);
        
        //ルビの文字サイズを取得する
        if (textShape.rubyEnabled) {
            // The ruby height is the ascent plus the descent of a sample layout in the ruby font.
            TextLayout rubyTextLayoutSample = SpmConstants.createDefaultTextLayout(textShape.rubyFont, parseResult.fontRenderContext);
            parseResult.rubyHeight = rubyTextLayoutSample.getAscent() + rubyTextLayoutSample.getDescent();
        }

        //パラグラフのレンダリング内容を解析する
        double restWidth = region.width;
        // In wrap mode, restWidth is the width still free on the current row. It is reset to the
        // full region width whenever a row is opened.
        if (textShape.wrapText) {
            //テキストを領域で折り返す
            SprRenderingRow renderingRow = null;
            for (int i = 0; i < paragraphList.size(); i++) {
                SpmElement element = paragraphList.get(i);
                if (element instanceof SpmParagraph) {
                    //パラグラフ
                    SpmParagraph paragraph = (SpmParagraph)element;
                    
                    // Only entries flagged newLine open a row here. The first entry is always
                    // flagged, and a leading shape group opens its own row, so renderingRow is set
                    // before any use.
                    if (paragraph.newLine) {
                        //改行する
                        renderingRow = new SprRenderingRow();
                        parseResult.rowList.add(renderingRow);
                        restWidth = region.width;
                    }
                    // Empty lines come from consecutive line separators. They produce no piece;
                    // the row only takes its height from a space in the paragraph's font.
                    if (BsStringUtil.isEmpty(paragraph.text)) {
                        this.setEmptyRow(renderingRow, paragraph, parseResult.fontRenderContext);
                        continue;
                    }
                    
                    // parse_L2 returns the paragraph split into pieces. The first piece fills the
                    // rest of the current row, and each later piece opens a new row.
                    SpmTextParseData textParseData = parse_L2(parseResult.fontRenderContext, paragraph, region.width, restWidth);
                    
                    for (int j = 0; j < textParseData.renderingTextList.size(); j++) {
                        SprRenderingText renderingText = textParseData.renderingTextList.get(j);
                        if (j == 0) {
                            renderingRow.renderingTextList.add(renderingText);
                        }
                        else {
                            renderingRow = new SprRenderingRow();
                            parseResult.rowList.add(renderingRow);
                            renderingRow.renderingTextList.add(renderingText);
                        }
                    }
                    // The next element continues on the same row with the width left after this
                    // paragraph.
                    restWidth = textParseData.restWidth;
                }
                else if (element instanceof SpmShapeGroup) {
                    //図形グループ
                    SpmShapeGroup shapeGroup = (SpmShapeGroup)element;
                    SprRenderingTemp renderingTemp = new SprRenderingTemp();
                    renderingTemp.rectangle = shapeGroup.getRectangle();
                    // In wrap mode renderingRow is still null if a shape group comes before any
                    // paragraph, so a row is opened here in that case.
                    if (renderingRow == null) {
                        //改行する
                        renderingRow = new SprRenderingRow();
                        parseResult.rowList.add(renderingRow);
                    }
                    renderingRow.renderingTextList.add(renderingTemp);
                    // Shape groups are never wrapped; they stay on the current row even when wider
                    // than restWidth, and they only shrink the width left for what follows.
                    restWidth = restWidth - renderingTemp.rectangle.width;
                }
            }
        }
        else {
            //パラグラフ内改行は有効だが、テキストは領域で折り返さない
            SprRenderingRow renderingRow = null;
            // Without wrapping, each flattened line becomes one piece holding its whole text. Rows
            // break only at newLine entries, so a long line can extend past the region width.
            SpmElement elementPre = null;
            for (int i = 0; i < paragraphList.size(); i++) {
                SpmElement element = paragraphList.get(i);
                if (element instanceof SpmParagraph) {
                    //パラグラフ
                    SpmParagraph paragraph = (SpmParagraph)element;
                    // A row is opened when none exists yet, which happens when the first entry
                    // follows nothing, or when the entry is flagged newLine.
                    if (renderingRow == null|| paragraph.newLine) {
                        //改行する
                        renderingRow = new SprRenderingRow();
                        parseResult.rowList.add(renderingRow);
                    }
                    if (BsStringUtil.isEmpty(paragraph.text)) {
                        this.setEmptyRow(renderingRow, paragraph, parseResult.fontRenderContext);
                        continue;
                    }
                    
                    SprRenderingText renderingText = new SprRenderingText();
                    renderingText.text            = paragraph.text;
                    renderingText.font            = paragraph.font;
                    // The empty-text check above matters because the TextLayout constructor throws
                    // IllegalArgumentException for an empty string.
                    renderingText.textLayout      = new TextLayout(paragraph.text, paragraph.font, parseResult.fontRenderContext);
                    renderingText.color           = paragraph.color;
                    renderingText.underLineType   = paragraph.underLineType;
                    renderingText.underLineWeight = paragraph.underLineWeight;
                    renderingText.underLineColor  = paragraph.underLineColor;
                    renderingRow.renderingTextList.add(renderingText);
                }
                else if (element instanceof SpmShapeGroup) {
                    //図形グループ
                    if (renderingRow == null) {
                        //改行する
                        renderingRow = new SprRenderingRow();
                        parseResult.rowList.add(renderingRow);
                    }
                    SpmShapeGroup shapeGroup = (SpmShapeGroup)element;
                    SprRenderingTemp renderingTemp = new SprRenderingTemp();
                    renderingTemp.rectangle = shapeGroup.getRectangle();
                    renderingRow.renderingTextList.add(renderingTemp);
                }
                elementPre = element;
            }
        }
        
        //行の高さを再計算する
        for (int i = 0; i < parseResult.rowList.size(); i++) {
            SprRenderingRow renderingRow = parseResult.rowList.get(i);
            for (int j = 0; j < renderingRow.renderingTextList.size(); j++) {
                SprRowElement rowElement = renderingRow.renderingTextList.get(j);
                if (rowElement instanceof SprRenderingText) {
                    SprRenderingText renderingText = (SprRenderingText)rowElement;
                    renderingRow.ascent  = Math.max(renderingRow.ascent,   renderingText.textLayout.getAscent());
                    renderingRow.descent = Math.max(renderingRow.descent,  renderingText.textLayout.getDescent());
                    renderingRow.leading = Math.max(renderingRow.leading,  renderingText.textLayout.getLeading());
                }
            }
            // The total is the sum of each row's ascent, descent and leading, plus rowGap between
            // rows. Two rows of 10 + 3 + 1 with rowGap 2 give 14 + 14 + 2 = 30.
            parseResult.renderingHeigh += renderingRow.ascent;
            parseResult.renderingHeigh += renderingRow.descent;
            parseResult.renderingHeigh += renderingRow.leading;
            
            if (i > 0) {
                //行の間隔を計算する
                parseResult.renderingHeigh += textShape.rowGap;
            }
        }
        return parseResult;
    }
    
/** 1つのパラグラフを領域幅で折り返して解析する */
    public SpmTextParseData parse_L2 (FontRenderContext fontRenderContext, SpmParagraph paragraph, double regionWidth, double restWidth) throws Exception {
        // Wraps one paragraph, starting with the width left on the current row. Each nextLayout
        // call takes as much text as fits the wrapping width. Pieces that fit collect in partist,
        // and the width shrinks by each piece's visual bounds width. For example, with restWidth
        // 30 and regionWidth 100, piece "ab" (25) fits and leaves 5. The next piece "c" (12)
        // overflows, so "ab" is committed and the measurer rewinds to "c" at width 100. "cdef"
        // (60) then fits, giving pieces [ab, cdef] and restWidth 40.
        SpmTextParseData textParseData = new SpmTextParseData ();
        textParseData.restWidth = restWidth;

        AttributedString attributedString = new AttributedString(paragraph.text);
        attributedString.addAttribute(TextAttribute.FONT, paragraph.font, 0, paragraph.text.length());

        // With no BreakIterator given, the measurer uses the default line-break rules to pick wrap
        // points.
        LineBreakMeasurer lineBreakMeasurer = new LineBreakMeasurer(attributedString.getIterator(), fontRenderContext);
        lineBreakMeasurer.setPosition(0);
        // A row filled past its end (by a shape group or an overflowing piece) leaves no width, so
        // the measurer is given 0 and never a negative width.
        double wrappingWidth     = Math.max(restWidth, 0.0);
        // restWidthNew is the width still free on the row being filled. It also serves as the
        // wrapping width for the next piece, as set at the end of each pass.
        double restWidthNew      = wrappingWidth;
        int    offsetLimit       = 1;
        List<String> partist = new ArrayList<>();
        while(lineBreakMeasurer.getPosition() < paragraph.text.length()) {
            //テキスト・レイアウトを取得する
            int startPos = lineBreakMeasurer.getPosition();
            // With requireNextWord false, the measurer always returns a layout of at least one
            // character even when nothing fits. An overflow is therefore detected below by
            // comparing widths, not by a null result.
            TextLayout textLayout = lineBreakMeasurer.nextLayout((float)wrappingWidth, paragraph.text.length(), false);
            if (textLayout == null) {
                //領域からはみだした場合
                break;
            }
            // The piece's text is the span the measurer advanced over, taken from the paragraph
            // text.
            String part = paragraph.text.substring(startPos, lineBreakMeasurer.getPosition());
            restWidthNew = restWidthNew - textLayout.getBounds().getWidth();
            // Fitting compares the layout's visual bounds width, not its advance, against the
            // width currently allowed.
            if (textLayout.getBounds().getWidth() > wrappingWidth) {
                //テキスト幅が行幅を超えた場合
                if (partist.size() > 0) {
                    //行を確定する
                    SprRenderingText renderingText = new SprRenderingText();
                    renderingText.text            = BsStringUtil.marge(partist).toString();
                    renderingText.font            = paragraph.font;
                    renderingText.textLayout      = new TextLayout(renderingText.text, paragraph.font, fontRenderContext);
                    renderingText.color           = paragraph.color;
                    renderingText.underLineType   = paragraph.underLineType;
                    renderingText.underLineWeight = paragraph.underLineWeight;
                    renderingText.underLineColor  = paragraph.underLineColor;
                    textParseData.renderingTextList.add(renderingText);
                }
                // A retry at full row width helps only if the current width was a leftover part of
                // a row. A piece wider than the whole region width ends the loop, and the rest of
                // the paragraph is not measured.
                if (regionWidth > wrappingWidth) {
                    //再度改行する
                    lineBreakMeasurer.setPosition(startPos);
                    wrappingWidth        = regionWidth;
                    restWidthNew         = wrappingWidth;
                    partist.clear();
                    continue;
                }
                break;
            }
            // The width left after this piece becomes the limit for the next piece on the same
            // row.
            wrappingWidth = restWidthNew;
            partist.add(part);
        }
        // Whatever is still collected forms the last piece. It lies on the row whose remaining
        // width is returned.
        if (partist.size() > 0) {
            //行を確定する
            SprRenderingText renderingText = new SprRenderingText();
            renderingText.text            = BsStringUtil.marge(partist).toString();
            renderingText.font            = paragraph.font;
            renderingText.textLayout      = new TextLayout(renderingText.text, paragraph.font, fontRenderContext);
            renderingText.color           = paragraph.color;
            renderingText.underLineType   = paragraph.underLineType;
            renderingText.underLineWeight = paragraph.underLineWeight;
            renderingText.underLineColor  = paragraph.underLineColor;
            textParseData.renderingTextList.add(renderingText);
        }
        // The caller stores this value as restWidth, so the next flattened entry continues on this
        // paragraph's last row.
        textParseData.restWidth = restWidthNew;
        return textParseData;
    }
    
/** 空パラグラフの場合 */
    public void setEmptyRow (SprRenderingRow renderingRow, SpmParagraph paragraph, FontRenderContext fontRenderContext) throws Exception {
        //空白文字のテキスト・レイアウトで行の高さを決める
        TextLayout textLayout = new TextLayout(BsStringUtil.SPACE_STR, paragraph.font, fontRenderContext);
        // The row's metrics are assigned, not maxed, so they replace any values set before. The
        // later height pass still raises them to the largest metrics of the text pieces on the
        // row.
        renderingRow.ascent  = textLayout.getAscent();
        renderingRow.descent = textLayout.getDescent();
        renderingRow.leading = textLayout.getLeading();
    }
    
/** フォントのサイズを小さくする */
    public SpmTextShape fontSmall (SpmTextShape textShape) throws Exception {
        // Changes the given shape in place and returns it. Every paragraph drops one point of font
        // size, and a paragraph already at size 1 or smaller is removed. Shape groups are
        // untouched. A null or empty list returns the shape unchanged.
        if (BsCollectionUtil.isEmpty(textShape.elementList)) {
            //テキスト・エレメントが空である場合
            return textShape;
        }
        int paragraphCnt = textShape.elementList.size();
        for (int i = 0; i < paragraphCnt; i++) {
            // The list is walked from the end, so removing the element at index does not shift the
            // entries still to be visited.
            int index = paragraphCnt-i-1;
            SpmElement element = textShape.elementList.get(index);
            if (element instanceof SpmParagraph) {
                //パラグラフの場合
                SpmParagraph paragraph = (SpmParagraph)element;
                if (paragraph.font.getSize() > 1) {
                    // The new font is built from the current font's face name and style with the
                    // integer point size lowered by one.
                    paragraph.font = new Font(paragraph.font.getFontName(), paragraph.font.getStyle(), paragraph.font.getSize()-1);
                }
                else {
                    //パラグラフを削除する
                    textShape.elementList.remove(index);
                }
            }
        }
        return textShape;
    }
    
/** パラグラフが残っているかを判定する */
    private boolean hasParagraph (SpmTextShape textShape) {
        // drawTextShape uses this to stop shrinking once only shape groups remain, because
        // fontSmall would then change nothing.
        for (SpmElement element : textShape.elementList) {
            if (element instanceof SpmParagraph) {
                return true;
            }
        }
        return false;
    }
    
/** テキスト・シェープを描画する */
    public void drawTextShape (Graphics2D g2d, double bx, double by, SpmTextShape textShape) throws Exception {
        // textShapeWk starts as the caller's shape. On the first shrink it becomes the object
        // returned by BsCloneUtil.createClone, and every later fontSmall call acts on that object.
        SpmTextShape textShapeWk = textShape;
        SprParseResult parseResult = null;
        // The loop has no upper bound. It ends because each fontSmall call either shrinks fonts or
        // removes paragraphs, until the text fits, no paragraph is left, or the element list or
        // row list becomes empty.
        for (int tryCnt = 1;; tryCnt++) {
            
            if (BsCollectionUtil.isEmpty(textShapeWk.elementList)) {
                return;
            }
            
            //テキストを解析する
            parseResult = this.parse(textShapeWk, bx, by);
            
            if (BsCollectionUtil.isEmpty(parseResult.rowList)) {
                return;
            }
            if (! textShapeWk.shrinkToFit) {
                //縮小する必要がない場合
                break;
            }
            
            //縮小表示が有効な場合
            boolean doReduction = false;
            // A row's width is the sum of its text advances and shape group widths. Shrinking
            // happens only when the widest row exceeds the region width; height is not checked.
            // With a region width of 200 and rows of 150 and 230, each pass lowers every paragraph
            // font by one point and parses again.
            double  rowWidthMax = 0.0;
            for (int i = 0; i < parseResult.rowList.size(); i++) {
                SprRenderingRow renderingRow = parseResult.rowList.get(i);
                
                //テキストの幅を集計する
                double rowWidth = 0.0;
                for (int j = 0; j < renderingRow.renderingTextList.size(); j++) {
                    SprRowElement rowElement = renderingRow.renderingTextList.get(j);
                    if (rowElement instanceof SprRenderingText) {
                        //テキストの場合
                        SprRenderingText renderingText = (SprRenderingText)rowElement;
                        rowWidth += renderingText.textLayout.getAdvance();
                    }
                    else if (rowElement instanceof SprRenderingTemp) {
                        //図形グループの場合
                        SprRenderingTemp renderingTemp = (SprRenderingTemp)rowElement;
                        rowWidth += renderingTemp.rectangle.width;
                    }
                    rowWidthMax = Math.max(rowWidthMax, rowWidth);
                }
            }
            if (parseResult.region.width < rowWidthMax) {
                doReduction = true;
            }
            if (! doReduction || ! this.hasParagraph(textShapeWk)) {
                //縮小する必要がない場合
                break;
            }
            
            //フォントを小さくして再度解析する
            if (tryCnt == 1) {
                //初回だけ、複製する
                textShapeWk = BsCloneUtil.createClone(textShapeWk);
            }
            textShapeWk = this.fontSmall(textShapeWk);
            continue;
        }
        
        //描画するY位置を決定する
        double ddy = 0;
        // A verticalAlign of 0 centers the text block and 3 aligns it to the bottom; any other
        // value keeps it at the top. With a region height of 100 and a rendering height of 40, ddy
        // is 30 or 60. It is negative when the text is taller than the region.
        if (textShapeWk.verticalAlign == 0) {
            ddy = (parseResult.region.height - parseResult.renderingHeigh) / 2.0;
        }
        else if (textShapeWk.verticalAlign == 3) {
            ddy = (parseResult.region.height - parseResult.renderingHeigh);
        }
        double baseY   = parseResult.region.y + ddy;

        //テキストを描画する
        double rowY    = baseY;
        // Graphics2D.clip intersects the region with the clip already set on g2d.
        if (textShapeWk.doClip) {
            //クリップする
            g2d.clip(parseResult.region);
        }
        g2d.setStroke(SprShapeRenderingUtil.defaultStroke);
        for (int i = 0; i < parseResult.rowList.size(); i++) {
            SprRenderingRow renderingRow = parseResult.rowList.get(i);
            // The full row height sets the vertical extent of the hatching.
            double rowHeight = renderingRow.ascent + renderingRow.descent + renderingRow.leading;
            SprShapeRenderingUtil.getHeight(renderingRow);
            // rowY moves from the row's top to its baseline here. After drawing, it adds descent,
            // leading and rowGap to reach the next row's top. With ascent 10, descent 3, leading 1
            // and gap 2, the baselines fall at top+10 and top+26.
            rowY += renderingRow.ascent;
            //テキストの幅を計算する
            double textWidth = calcTextWidth(renderingRow.renderingTextList);
            //テキストの文字数を計算する
            int charCnt = calcCharCnt(renderingRow.renderingTextList);

            if (textShape.equalDistance) {
                //均等割付の場合
                //均等割付の距離を計算する
                double distance = (parseResult.region.width - textWidth) / (charCnt-1);
                double x      = parseResult.region.x;
                double startX = x;
                if (textShape.hatchingDot > 0.0) {
                    //網掛けの点を描画する
                    drawHatchingDot(g2d, startX, rowY - renderingRow.ascent, parseResult.region.width, rowHeight, textShape.hatchingDot, textShape.hatchingConcentration, textShape.hatchingColor);
                }
                for (int j = 0; j < renderingRow.renderingTextList.size(); j++) {
                    SprRowElement rowElement = renderingRow.renderingTextList.get(j);
                    if (rowElement instanceof SprRenderingText) {
                        //テキストの場合
                        SprRenderingText renderingText = (SprRenderingText)rowElement;
                        //テキストを描画する
                        g2d.setColor(renderingText.color != null ? renderingText.color : Color.BLACK);
                        g2d.setFont(renderingText.font);
                        
                        //１字ずつ描画する
                        for (int k = 0; k < renderingText.text.length(); k++) {
                            char aChar = renderingText.text.charAt(k);
                            if (k > 0) {
                                x = x + distance;
                            }
                            g2d.drawString(Character.toString(aChar), (float)x, (float)rowY);
                            TextLayout charLayout = new TextLayout(Character.toString(aChar), renderingText.font, parseResult.fontRenderContext);
                            x = x + charLayout.getAdvance();
                        }
                        //アンダー・ラインを描画する
                        this.drawUnderLine(g2d, startX, rowY, x, renderingText);
                    }
                    else if(rowElement instanceof SprRenderingTemp) {
                        //図形グループの場合
                        SprRenderingTemp renderingTemp = (SprRenderingTemp)rowElement;
                        // Shape groups are not drawn here; they only push the following text to
                        // the right by their width.
                        x = x + renderingTemp.rectangle.width;
                    }
                }
            }
            else {
                //通常の場合
                double startX = parseResult.region.x;
                // A horizontalAlign of 0 centers the row and 4 aligns it right; other values keep
                // it left. With region x 10, width 100 and a text width of 60, the start is 30
                // when centered and 50 when aligned right.
                if (textShapeWk.horizontalAlign == 0) {
                    //左右中央の場合
                    startX = parseResult.region.x + (parseResult.region.width - textWidth) / 2.0;
                }
                else if (textShapeWk.horizontalAlign == 4) {
                    //右寄せの場合
                    startX = parseResult.region.x + parseResult.region.width - textWidth;
                }
                
                double x = startX;
                for (int j = 0; j < renderingRow.renderingTextList.size(); j++) {
                    SprRowElement rowElement = renderingRow.renderingTextList.get(j);
                    if (rowElement instanceof SprRenderingText) {
                        //テキストの場合
                        SprRenderingText renderingText = (SprRenderingText)rowElement;
                        if (textShape.hatchingDot > 0.0) {
                            //網掛けの点を描画する
                            drawHatchingDot(g2d, x, rowY - renderingRow.ascent, textWidth, rowHeight, textShape.hatchingDot, textShape.hatchingConcentration, textShape.hatchingColor);
                        }
                        //テキストを描画する
                        g2d.setColor(renderingText.color != null ? renderingText.color : Color.BLACK);
                        g2d.setFont(renderingText.font);

                        // The transform is saved and restored around each piece, so a rotation
                        // applies only to that piece's text and underline and never builds up
                        // across pieces.
                        AffineTransform affineTransformBak = g2d.getTransform();
                        if (textShape.textDegrees != 0) {
                            // The rotation pivots on the center of the shape's full rectangle, not
                            // the padded region, and uses textDegrees converted to radians.
                            Point2D.Double point2D = calcRectangCenter(bx + textShape.getX(), by + textShape.getY(), textShape.getRectangle().width, textShape.getRectangle().height);
                            AffineTransform affineTransform = (AffineTransform)affineTransformBak.clone();
                            affineTransform.rotate(Math.toRadians(textShape.textDegrees), point2D.x, point2D.y);
                            g2d.setTransform(affineTransform);
                        }
                        g2d.drawString(renderingText.text, (float)x, (float)rowY);
                        this.drawUnderLine(g2d, x, rowY, x+renderingText.textLayout.getAdvance(), renderingText);
                        g2d.setTransform(affineTransformBak);
                        
                        x += renderingText.textLayout.getAdvance();
                    }
                    else if(rowElement instanceof SprRenderingTemp) {
                        //図形グループの場合
                        SprRenderingTemp renderingTemp = (SprRenderingTemp)rowElement;
                    }
                }
            }
            rowY += renderingRow.descent;
            rowY += renderingRow.leading;
            rowY += textShapeWk.rowGap;
        }
    }

/** テキスト長を取得する */
    public double calcTextWidth (Collection<SprRowElement> rowElementCollection) throws Exception {
        // Gives the same row width as the shrink check in drawTextShape, adding text advances and
        // shape group widths.
        double width = 0.0;
        for (SprRowElement rowElement : rowElementCollection) {
            if (rowElement instanceof SprRenderingText) {
                //テキストの場合
                SprRenderingText renderingText = (SprRenderingText)rowElement;
                width += renderingText.textLayout.getAdvance();
            }
            else if (rowElement instanceof SprRenderingTemp) {
                //図形グループの場合
                SprRenderingTemp renderingTemp = (SprRenderingTemp)rowElement;
                width += renderingTemp.rectangle.width;
            }
        }
        return width;
    }

/** テキストの文字数を取得する */
    public int calcCharCnt (Collection<SprRowElement> rowElementCollection) throws Exception {
        // Counts only the UTF-16 chars of text pieces; shape groups add nothing to the count.
        int charCnt = 0;
        for (SprRowElement rowElement : rowElementCollection) {
            if (rowElement instanceof SprRenderingText) {
                //テキストの場合
                SprRenderingText renderingText = (SprRenderingText)rowElement;
                charCnt += renderingText.text.length();
            }
        }
        return charCnt;
    }

/** アンダー・ラインを描画する */
    public void drawUnderLine (Graphics2D g2d, double dx1, double dy1, double dx2, SprRenderingText renderingText) throws Exception {
        // The line sits below the baseline by 1.5 times the descent plus the leading. A baseline
        // of 50, descent 4 and leading 1 give y = 57.
        if (renderingText.underLineType == SpmConstants.UnderLineType.none.id) {
            return;
        }
        double yAdjustment = renderingText.textLayout.getDescent() / 2.0F;
        SpmLineShape lineShape = new SpmLineShape();
        lineShape.setX(dx1);
        lineShape.setY(dy1 + renderingText.textLayout.getDescent() + renderingText.textLayout.getLeading() + yAdjustment);
        lineShape.getLine().x2 = dx2;
        lineShape.getLine().y2 = lineShape.getY();
        lineShape.lineWidth    = renderingText.underLineWeight;
        lineShape.lineColor    = renderingText.underLineColor;
        // The coordinates are already absolute, so the renderer is given a zero offset.
        this.shapeRenderer.drawLineShape(g2d, 0d, 0d, lineShape);
    }
 
/** 点を描画する */
    public void drawHatchingDot (Graphics2D g2d, double bx, double by, double bw, double bh, double hatchingDot, double hatchingConcentration, Color hatchingColor) throws Exception {
        // Draws a checkerboard of square dots of side hatchingDot, spaced hatchingConcentration
        // apart from (bx, by), filling a dot where i and j have the same parity. With bw 10 and
        // spacing 4, rx is 3.5, so i runs from 0 to 3 and the columns fall at offsets 0, 4, 8 and
        // 12. The last dots may therefore lie past the box.
        double rx = bw / hatchingConcentration + 1;
        double ry = bh / hatchingConcentration + 1;
        // When no hatching color is given, the dots are drawn in black.
        if (hatchingColor != null) {
            //指定色が存在する場合
            g2d.setColor(hatchingColor);
        }
        else {
            g2d.setColor(Color.BLACK);
        }
        for (int i = 0; i < rx; i++) {
            double px = bx + i * hatchingConcentration;
            for (int j = 0; j < ry; j++) {
                if (BsMath.isEven(i) == BsMath.isEven(j)) {
                    double py = by + j * hatchingConcentration;
                    Rectangle2D dotRect = new Rectangle2D.Double(px, py, hatchingDot, hatchingDot);
                    g2d.fill(dotRect);
                }
            }
        }
    }
    
/** 矩形の中心点を取得する */
    public Point2D.Double calcRectangCenter (double x, double y, double width, double height) throws Exception {
        Point2D.Double point2D = new Point2D.Double();
        // The center is the top-left corner plus half of each size.
        point2D.setLocation(x + width/2.0, y + height/2.0);
        return point2D;
    }

/** 内部の文章を表示できるフォントを取得する */
    public Font getShrinkToFitFont (double areaWidth, double areaHeight, Font font, String sentence) throws Exception {
        // Starts with the given font and lowers it one point at a time until the sentence fits. It
        // returns null when even size 1 does not fit.
        Font currentFont = font;
        for (;;) {
            boolean b = getShrinkToFitFont_L2(areaWidth, areaHeight, currentFont, sentence);
            if(b){
                return currentFont;
            }
            if (currentFont.getSize() > 1) {
                //フォントを小さくして再測定する
                currentFont = new Font(currentFont.getName(), currentFont.getStyle(), currentFont.getSize()-1);
            }
            else {
                //フォントは存在しない
                currentFont = null;
                break;
            }
        }
        return currentFont;
    }


//----------------------------------------------------------------------
// メンバ変数
//----------------------------------------------------------------------

    /** 図形レンダラ */
    protected SprShapeRenderer shapeRenderer;
    /** HTMLルビ解析ツール */
    protected HtmlRubyParser htmlRubyParser;
    
//----------------------------------------------------------------------
// Lv2メソッド
//----------------------------------------------------------------------
    class SpmTextParseData {
        /**
         * These are the pieces of one paragraph in order, plus the width left on the row that
         * holds the last piece.
         */
        List<SprRenderingText> renderingTextList = new ArrayList<SprRenderingText>();
        double  restWidth;
    }

/** 内部の文章を表示できるかを判定する */
    public boolean getShrinkToFitFont_L2 (double areaWidth, double areaHeight, Font font, String sentence) throws Exception {
        
        // An empty sentence makes addAttribute throw IllegalArgumentException, because the
        // attribute range would be empty.
        AttributedString attributedString = new AttributedString(sentence);
        attributedString.addAttribute(TextAttribute.FONT, font, 0, sentence.length());

        FontRenderContext fontRenderContext = new FontRenderContext(new AffineTransform(), true, true);
        // A sentence BreakIterator makes the measurer choose line breaks at sentence boundaries
        // instead of word boundaries.
        BreakIterator breakIterator = BreakIterator.getSentenceInstance();
        LineBreakMeasurer lineBreakMeasurer = new LineBreakMeasurer(attributedString.getIterator(), breakIterator, fontRenderContext);
        lineBreakMeasurer.setPosition(0);
        double y = 0;
        boolean res=true;
        while(lineBreakMeasurer.getPosition() < sentence.length()){
            //テキスト・レイアウトを取得する
            int startPos = lineBreakMeasurer.getPosition();
            // Any line after the first marks the sentence as not fitting, since it must fit on one
            // line. The height is still summed over all lines.
            if(startPos > 0) {
                //改行が発生した
                res = false;
            }
            TextLayout textLayout = lineBreakMeasurer.nextLayout((float)areaWidth);
            if(textLayout == null){
                //レイアウトを取得できない場合
                break;
            }
            
            y += textLayout.getAscent();
            y += textLayout.getDescent();
            y += textLayout.getLeading();
        }
        // The sum of every line's ascent, descent and leading must not exceed the area height.
        if (y > areaHeight) {
            //高さが見切れた
            res = false;
        }
        return res;
    }

}
