/*
 * Static helpers for building and handling report pages. They measure a set of pages, create blank
 * and report-layout pages with named shape groups, and load a page from a class resource through
 * one shared script parser. They also lay out header titles, printing conditions, watermark and
 * overlay text, replace text across a page, save a book as a serialized object file, and add a
 * group that covers the page inside given margins. The PGEM_ names are the keys that page groups
 * are registered under, so DcmPage.getGroup(String) can find them.
 */
package jp.co.talrilia.doc;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import javax.print.attribute.standard.MediaSize;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsConditionElement;
import jp.co.talrilia.doc.model.DcmPageReader;
import jp.co.talrilia.doc.script.DcmScriptParser;
import jp.co.talrilia.shape.SpmConstants;
import jp.co.talrilia.shape.SpmShape;
import jp.co.talrilia.shape.SpmShapeGroup;
import jp.co.talrilia.shape.SpmTextShape;

public final class DcmConstants {
	private DcmConstants() {
		
	}

	public static final Color DEFAULT_PAPER_COLOR = Color.WHITE;

	/**
	 * Group-name keys. createReportPage adds groups in the order report header, page header,
	 * content, page footer, report footer, footer dummy.
	 */
	public static final String PGEM_report = "rp";
	public static final String PGEM_reportHeader = "rh";
	public static final String PGEM_pageHeader = "ph";
	public static final String PGEM_pageContent = "pc";
	public static final String PGEM_pageFooter = "pf";
	public static final String PGEM_reportFooter = "rf";
	public static final String PGEM_reportFooterDummy = "rfd";

	public static final String EN_pageNo = "pageNo";

	public static String DEGN_createDate = "createDate";
	public static String DEGN_createTime = "createTime";
	public static String DEGN_pageNo = "pageNo";
	public static String DEGN_pageCount = "pageCount";
	public static String DEGN_title = "title";
	public static String DEGN_signatureSectionName = "signatureSectionName";
	public static String DEGN_signaturePersonName = "signaturePersonName";
	public static String DEGN_userOrganizationName = "userOrganizationName";

	public static final String MSG_ブックにNULLは追加できません = "ブックにNULLは追加できません。";
	
	/**
	 * Returns the widest page format among the reader's pages, or 0 when there are no pages.
	 * Example: widths 595 and 842 give 842.
	 */
	public static double getMaxWidth(DcmPageReader pageReader) throws Exception {
		double maxWidth = 0;
		
		for (int i = 0; i < pageReader.getPageCount(); i++) {
			DcmPage dcmPage = pageReader.getPage(i);
			PageFormat pageFormat = dcmPage.getPageFormat();
			maxWidth = Math.max(maxWidth, pageFormat.getWidth());
		}
		return maxWidth;
	}

	/**
	 * Returns the total height of all pages laid end to end, or 0 for no pages. Example: two A4
	 * portrait pages of about 842 points each give about 1684.
	 */
	public static double getHeightSum(DcmPageReader pageReader) throws Exception {
		double height = 0;
		
		for (int i = 0; i < pageReader.getPageCount(); i++) {
			DcmPage dcmPage = pageReader.getPage(i);
			PageFormat pageFormat = dcmPage.getPageFormat();
			height += pageFormat.getHeight();
		}
		return height;
	}
	
	/**
	 * 帳票の最低限の要素が入ったPageを返します
	 * @return
	 * @throws Exception
	 */
	public static DcmPage createStandardPage() throws Exception {
		
		// ヘッダーグループ部分を設定
		DcmPage dcmPage = new DcmPage();

		SpmShapeGroup shapeGroup = null;
		
		// ★ page header group
		shapeGroup = new SpmShapeGroup();
		// The header group is registered under PGEM_pageHeader and fixed in place;
		// createTestOverlayPage finds it by this name.
		shapeGroup.setName(DcmConstants.PGEM_pageHeader);
		shapeGroup.setLabel("Page Header");
		shapeGroup.setMovable(false);
		dcmPage.addGroup(shapeGroup);

		return dcmPage;
	}
	/**
	 * 帳票の最低限の要素が入ったPageを返します
	 * @return
	 * @throws Exception
	 */
	public static DcmPage createReportPage() throws Exception {
		
		// ヘッダーグループ部分を設定
		DcmPage dcmPage = new DcmPage();
		// A4 portrait; setPaperSize makes the whole sheet the printable area.
		dcmPage.setPaperSize(MediaSize.ISO.A4, PageFormat.PORTRAIT);

		SpmShapeGroup shapeGroup = null;
		
		// ★ report header group
		shapeGroup = new SpmShapeGroup();
		shapeGroup.setName(DcmConstants.PGEM_reportHeader);
		shapeGroup.setLabel("レポートヘッダ");
		// Only the report header calls setMovable(false); the other groups leave it unset.
		shapeGroup.setMovable(false);
		dcmPage.addGroup(shapeGroup);

		// ★ page header group
		shapeGroup = new SpmShapeGroup();
		shapeGroup.setName(DcmConstants.PGEM_pageHeader);
		shapeGroup.setLabel("ページヘッダ");
		dcmPage.addGroup(shapeGroup);

		// ★ page content group
		shapeGroup = new SpmShapeGroup();
		shapeGroup.setName(DcmConstants.PGEM_pageContent);
		shapeGroup.setLabel("詳細");
		dcmPage.addGroup(shapeGroup);

		// ★ page footer group
		shapeGroup = new SpmShapeGroup();
		shapeGroup.setName(DcmConstants.PGEM_pageFooter);
		shapeGroup.setLabel("ページフッタ");
		dcmPage.addGroup(shapeGroup);

		// ★ report footer group
		shapeGroup = new SpmShapeGroup();
		shapeGroup.setName(DcmConstants.PGEM_reportFooter);
		shapeGroup.setLabel("レポートフッタ");
		dcmPage.addGroup(shapeGroup);

		// ★ report footer dummy group
		shapeGroup = new SpmShapeGroup();
		shapeGroup.setName(DcmConstants.PGEM_reportFooterDummy);
		shapeGroup.setLabel("");
		dcmPage.addGroup(shapeGroup);

		return dcmPage;
	}

	/**
	 * One parser instance is shared by every loadPage call.
	 */
	static DcmScriptParser docScriptParser = new DcmScriptParser();
	
	/**
	 * 指定クラスのリソースパスから DcmPageのインスタンスを生成します
	 * @param clazz
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static DcmPage loadPage(Class clazz, String path) throws Exception {
		// 指定のパスからStreamを取得する
		InputStream is = clazz.getResourceAsStream(path);
		
		DcmPage dcmPage;
		// The stream is closed in finally whether parsing succeeds or throws. If
		// getResourceAsStream finds nothing and returns null, that close fails with a
		// NullPointerException.
		try {
			dcmPage = docScriptParser.toPage(is);
		} catch(Exception ex) {
			throw ex;
		} finally {
			is.close();
		}
		return dcmPage;
	}
	
	
	/**
	 * 指定オブジェクトのクラスのリソースパスから DcmPageのインスタンスを生成します
	 * @param object
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static DcmPage loadPage(Object object, String path) throws Exception {
		// The path is resolved against the object's runtime class, so a relative path is looked up
		// in the package of the actual subclass.
		return loadPage(object.getClass(), path);
	}


	/**
	 * 帳票ヘッダの最低限の要素を設定します
	 * @param shapeGroup
	 */
	public static void setStandardHeader(SpmShapeGroup shapeGroup, double yOffset, String title, String subTitle, List<BsConditionElement> conditionList) throws Exception {

		int fontSize = 8;
		boolean isBorder = false;
		
		// Title box at (0, yOffset+30), 230x24, in 14pt bold italic. The subtitle box sits just
		// below at (4, yOffset+54) in 12pt. Each one is skipped when its text is empty.
		if (BsStringUtil.isEmpty(title) == false) {
			// ★ タイトルを設定
			SpmTextShape textShape = new SpmTextShape();
			textShape.getRectangle().setRect(0.0D, yOffset + 30.0D, 230.0D, 24.0D);
			textShape.setLine(isBorder);
			SpmConstants.addParagraph(textShape, new Font("ＭＳ Ｐ明朝", Font.BOLD | Font.ITALIC, 14), title, null);
			shapeGroup.addShape(textShape);
		}
		
		if (BsStringUtil.isEmpty(subTitle) == false) {
			// ★ サブタイトルを設定
			SpmTextShape textShape = new SpmTextShape();
			textShape.getRectangle().setRect(4.0D, yOffset + 54.0D, 230.0D, 20.0D);
			textShape.setLine(isBorder);
			SpmConstants.addParagraph(textShape, new Font("ＭＳ Ｐ明朝", Font.BOLD | Font.ITALIC, 12), subTitle, null);
			shapeGroup.addShape(textShape);		
		}
		
		// With no condition list, only the titles are placed.
		if (conditionList == null) return;
		
		// 印刷条件の配置
		int rowMax = 4;
		int rowCount = 0;
		// Each condition takes one row of three cells: name (right-aligned, 64 wide), ":" (8 wide)
		// and value (120 wide). For the first column the cells start at x = 240, 304 and 312.
		double nX = 240.0D;
		double nW = 64.0D;
		double sX = nX + nW;
		double sW = 8.0D;
		double vX = nX + nW + sW;
		double vW = 120.0D; 
		double y = yOffset + 30.0D;
		double h = 12.0D;
		double vGap = 0.0D;
		double hGap = 4.0D;
		if (conditionList == null)
			return;
		BsConditionElement condition = null;
		for (int i = 0; i < conditionList.size(); i++) {
			// After four rows the layout starts a new column back at the top row. The new column
			// is shifted right by 64+120+8+4 = 196, so the name cells of the second and third
			// columns start at 436 and 632.
			if (rowCount >= rowMax) {
				//　ｙ座標をリセット
				y = yOffset + 30.0D;
				//　次の項目位置の左座標を算出
				nX = nX + nW + vW + sW + hGap;
				sX = sX + nW + vW + sW + hGap;
				vX = vX + nW + vW + sW + hGap;

				rowCount = 0;
			}
			
			rowCount += 1;
			
			condition = conditionList.get(i);

			// 条件名
			SpmTextShape textShape = new SpmTextShape();
			textShape.getRectangle().setRect(nX, y, nW, h);
			textShape.setLine(isBorder);
			textShape.horizontalAlign = 4;	//右詰
			SpmConstants.addParagraph(
					textShape
					, new Font("ＭＳ Ｐ明朝", Font.ITALIC, fontSize)
					, condition.name, null);
			shapeGroup.addShape(textShape);

			// 区切り文字
			textShape = new SpmTextShape();
			textShape.getRectangle().setRect(sX, y, sW, h);
			textShape.setLine(isBorder);
			SpmConstants.addParagraph(
					textShape
					, new Font("ＭＳ Ｐ明朝", Font.PLAIN, fontSize)
					, ":"
					, null); 
			shapeGroup.addShape(textShape);

			// 条件値
			textShape = new SpmTextShape();
			textShape.getRectangle().setRect(vX, y, vW, h);
			textShape.setLine(isBorder);
			SpmConstants.addParagraph(
					textShape
					, new Font("ＭＳ Ｐ明朝", Font.PLAIN, fontSize)
					,condition.value, null); 
			shapeGroup.addShape(textShape);
			
			// Rows are 12 points apart because vGap is 0. Example: yOffset 0 puts the four rows at
			// y = 30, 42, 54 and 66.
			y = y + h + vGap;
		}
	}


	/**
	 * 「評価版」の文字を設定します
	 * @param shapeGroup
	 */
	public static void setTrialElement(SpmShapeGroup shapeGroup) throws Exception {
		// ★ 評価版の文字を設定
		SpmTextShape textShape = new SpmTextShape();
		// One text shape the size of the group, at its origin, with no border. It holds the text
		// in 100pt type, colored light gray (230,230,230).
		textShape.setX(0.0D);
		textShape.setY(0.0D);
		textShape.getRectangle().width = shapeGroup.getWidth();
		textShape.getRectangle().height = shapeGroup.getHeight();
		textShape.setLine(false);
		textShape.horizontalAlign = 0;
		textShape.horizontalAlign = 0;		
		SpmConstants.addParagraph(
				textShape
				, new Font("ＭＳ Ｐ明朝", Font.PLAIN, 100)
				, "評価版"
				, new java.awt.Color(230, 230, 230)); 
		shapeGroup.addShape(textShape);
		
	}

	/**
	 * 指定した帳票全ての文字データを指定した文字列に置換えします
	 * @param dcmPage 文字置換対象ページ
	 * @param target  置換前文字
	 * @param replacement 置換後文字
	 * @throws Exception
	 */
	public static void textReplace(DcmPage dcmPage, CharSequence target, CharSequence replacement) throws Exception {
		// Groupを辿る
		for (int i = 0; i < dcmPage.getGroupCount(); i++) {
			SpmShapeGroup shapeGroup = dcmPage.getGroup(i);
			// Group内のShapeを辿る
			for (int j = 0; j < shapeGroup.getShapeCount(); j++) {
				SpmShape rectangleShape = shapeGroup.getShape(j);
				// Only text shapes are changed, and only the direct shapes of each group are
				// visited. isAssignableFrom also accepts subclasses of SpmTextShape.
				if (SpmTextShape.class.isAssignableFrom(rectangleShape.getClass()) == false) continue;

				SpmTextShape textShape = (SpmTextShape)rectangleShape;
				SpmConstants.replace(textShape, target, replacement); 
			}
		}
	}
	
	/**
	 * テスト用の透かしDcmPage作成します
	 * NOTE:横20列 * 縦2 で一つの透かし単位を表す。
	 * @return
	 * @throws Exception
	 */
	public static DcmPage createTestOverlayPage(String printText) throws Exception {

		// Null or empty text falls back to "TEST".
		if ( BsStringUtil.isEmpty(printText) ) printText = "TEST"; 

		DcmPage dcmPage = DcmConstants.createStandardPage();
		
		SpmShapeGroup shapeGroup = null;
		
		// Relies on createStandardPage having registered its only group under this name.
		shapeGroup = dcmPage.getGroup(DcmConstants.PGEM_pageHeader);
		
		float top    = 50f;
		float left   = 50f;
		float width  = 80f;
		float height = 30f;
		
		// Grid of 20 columns by 2 rows of 80x30 cells starting at (50, 50). Cell (x, y) sits at
		// (50+80x, 50+30y), so the last column starts at 50+80*19 = 1570 and the grid ends at 1650
		// horizontally and 110 vertically.
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 2; y++ ) {

				float _x = left + (width * x);
				float _y = top  + (height * y);
				
				SpmTextShape textShape = new SpmTextShape();
				textShape.horizontalAlign = 2;
				// Light gray line color, centered-style alignment value 2, and 5pt italic
				// SansSerif text in every cell.
				textShape.lineColor = new Color(230, 230, 230);
				textShape.setRect(_x, _y, width, height);
				SpmConstants.addParagraph(textShape, new Font("SansSerif", Font.ITALIC, 5), printText, null);
				shapeGroup.addShape(textShape);
				
			}
		}

		return dcmPage;
	}
	
	/**
	 * BookをObjectStreamとしてFileに出力します
	 * @param dcmBook
	 * @throws Exception
	 */
	public static void storeBook(DcmBook dcmBook, File destFile) throws Exception {
		// Missing parent directories are created before the file is opened. The stream is closed
		// in finally even when writeObject throws, for example NotSerializableException from a
		// member that can't be serialized.
		BsFileUtil.makeParent(destFile);
		
		ObjectOutputStream objectOutputStream =  new ObjectOutputStream(new FileOutputStream(destFile));
		
		try {
			objectOutputStream.writeObject(dcmBook);
		} catch (Exception ex) {
			throw ex;
		} finally {
			objectOutputStream.close();
		}

	}
	
	
	/**
	 * 1つのグループで印刷Pageの全領域を覆うShapeを定義します
	 * @param dcmPage
	 * @throws Exception
	 */
	public static SpmShapeGroup createShapeGroup1(DcmPage dcmPage, double marginTop, double marginBottom, double marginLeft, double marginRight) throws Exception {
		
		// The group's size is the page format size minus the margins. Example: A4 portrait, about
		// 595x842, with 36 on every side gives about 523x770 at (36, 36).
		BsLogUtil.debug("createShapeGroup1:marginTop=" + marginTop + " marginBottom=" + marginBottom + " marginLeft=" + marginLeft + " marginRight=" +marginRight);
		SpmShapeGroup shapeGroup = new SpmShapeGroup();
		shapeGroup.setX(marginLeft);
		shapeGroup.setY(marginTop);
		shapeGroup.setWidth(dcmPage.getPageFormat().getWidth() - marginLeft - marginRight);
		shapeGroup.setHeight(dcmPage.getPageFormat().getHeight() - marginTop - marginBottom);
		shapeGroup.draw = true;
		dcmPage.addGroup(shapeGroup);
		return shapeGroup;
	}

	public static SpmShapeGroup createShapeGroup1(DcmPage dcmPage) throws Exception {
		// Zero margins, so the group covers the whole page.
		return createShapeGroup1(dcmPage, 0, 0, 0, 0);
	}
}
