package jp.co.talrilia.module.wbfw.html;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.math.BsMath;
import jp.co.talrilia.base.mmd.MmdCellAttribute;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsObjectConvertor;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.scf.common.ScfHandle;
import jp.co.talrilia.scf.common.ScfHandleImpl;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.swing.SwgTableViewUtil;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

/**
 * HTMLテーブル生成クラス.
 *
 */
public class WbfwHtmlTableCreator {

	/** テーブルをヘッダ付で書き出すか. */
	public boolean theadEnabled;

	/** テーブルボディ部分で囲むか. */
	public boolean tbodyEnabled;

	/** ナビゲータ. */
	public boolean navigationEnabled;

	/** テーブル要素のスタイルクラス. */
	public String tableCssClass;

	/** TH要素のスタイルクラス. */
	public String thCssClass;

	/** TR(偶数)要素のスタイルクラス. */
	public String trOddCssClass;

	/** TR(奇数)要素のスタイルクラス. */
	public String trEvenCssClass;

	/** TD要素のスタイルクラス. */
	public String tdCssClass;

	/**
	 * Font used by getHeaderCellWidth to measure each column's pixel width through
	 * SwgTableViewUtil; init sets it to 8-point plain serif.
	 */
	public Font font;

	/** TABLE要素のID. */
	public String elementId;

	/** FORM要素名. */
	public String formName;

	/** パラメータ付URL(基部).
	 *
	 * <p>セットされたValueにセットされた文字(String型)をURLに付与して、ナビゲーションのリンクを生成します。
	 * </p>
	 *
	 * <p>例1) baseLnk="http://localhost:8080/bsj/ISARequest.do?command=DEFAULT&a1=123&a2=246"とした場合<br>
	 * →http://localhost:8080/bsj/ISARequest.do?command=DEFAULT&a1=123&a2=246&tablePageNo=2&tableDisplayRow=100
	 * </p>
	 */
	public CharSequence urlBase;

	/**
	 * Taken from handle resource index 0 by the handle-based createTable; it carries the paging
	 * state (pageNo, rowCountAtPage, rowCount, pageCount) and the cached row list, and
	 * createHidden reads it later.
	 */
	protected WbfwHttpTableHandleResource httpTableHandleResource;

	/** 表示上限数の選択リスト. 指定無なら表示上限数のナビゲーションとしては表示しない. */
	public int rowCounts[] = new int[]{20, 50, 100, 200, 400};

	/** ページのソート順. 指定無なら表示順のナビゲーションとしては表示しない. */
	public List<String> sortList;

	/**
	 * Output buffer that addData appends to; the createTable overloads return this same builder
	 * object rather than a separate result.
	 */
	protected StringBuilder mainBuf;

	/**
	 * Remembered by the handle-based createTable so that createHidden can write the handle id into
	 * the form.
	 */
	protected ScfHandle handle;

	protected HtmlBuilder htmlBuilder = new HtmlBuilder();

	/**
	 * Defaults come from init, so a subclass that overrides init also changes what a new instance
	 * starts with.
	 */
	public WbfwHtmlTableCreator() {
		this.init();
	}

	/**
	 * navigationEnabled is not set here and stays false, so navigation bars appear only when a
	 * caller turns them on.
	 */
	protected void init() {
		this.theadEnabled = true;
		this.tbodyEnabled = true;

		this.tableCssClass = "table01";
		this.thCssClass = "table01Th";
		this.trOddCssClass = "table01TrEven";
		this.trEvenCssClass = "table01TrOdd";
		this.tdCssClass = "table01Td";

		this.font = new Font(Font.SERIF, Font.PLAIN, 8);

		this.initBuffer();
	}

	/**
	 * A fresh builder is created, so a builder already returned to a caller keeps its content.
	 */
	protected void initBuffer() {
		this.mainBuf = new StringBuilder();
	}

	/**
	 * Null or empty fragments are ignored, which lets hooks such as footer return null without any
	 * check at the call site.
	 */
	protected void addData(CharSequence data) {
		if (BsStringUtil.isEmpty(data)) {
			return;
		}
		this.mainBuf.append(data);
	}

	/**
	 * テーブル部分書き出し.
	 *
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder tableStart() throws Exception {
		// Only the element id and the table CSS class are set on the opening table tag; the
		// remaining HtmlBuilder arguments are passed as null or 0.
		StringBuilder sb = new StringBuilder();
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.id = this.elementId;
		globalAttribute.clazz = this.tableCssClass;
		sb.append(htmlBuilder.table_start(globalAttribute, null, null, 0, 0, 0, null));
		return sb;
	}

	/**
	 * ヘッダ部分書き出し.
	 *
	 * @param wcbArg
	 * @param tableColumnList
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder tableHeader(WbsArgument wcbArg, List<BsTableColumn> tableColumnList) throws Exception {
		// The thead wrapper depends on theadEnabled, but the header tr is always written, even for
		// an empty column list; the header cells follow column-list order, each followed by a line
		// separator.
		StringBuilder sb = new StringBuilder();
		if (this.theadEnabled) {
			sb.append(htmlBuilder.thead_start());
		}

		sb.append(htmlBuilder.tr_start());
		sb.append(htmlBuilder.appLineSep());

		for (int i = 0; i < tableColumnList.size(); i++) {
			BsTableColumn tableColumn = tableColumnList.get(i);
			MmdField mmdField = tableColumn.getMmdField();
			StringBuilder headerCell = this.createHeaderCell(wcbArg, mmdField, tableColumn);
			sb.append(headerCell);
			sb.append(htmlBuilder.appLineSep());
		}

		sb.append(htmlBuilder.tr_end());
		if (this.theadEnabled) {
			sb.append(htmlBuilder.thead_end());
		}
		sb.append(htmlBuilder.appLineSep());

		return sb;
	}

	/**
	 * ヘッダ部分セル書き出し.
	 *
	 * @param wcbArg
	 * @param mmdField
	 * @param tableColumn
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createHeaderCell(WbsArgument wcbArg, MmdField mmdField, BsTableColumn tableColumn) throws Exception {
		// The header cell is built from three parts: a start tag carrying a width style, the
		// converted header value, and the closing th.
		StringBuilder sb = new StringBuilder();
		sb.append(this.createHeaderCellStartTag(tableColumn));
		sb.append(this.getHeaderCellValue(wcbArg, mmdField, tableColumn));
		sb.append(this.createHeaderCellEndTag());
		return sb;
	}

	/**
	 * ヘッダ部分セル書き出し.
	 *
	 * @param value
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createHeaderCell(CharSequence value) throws Exception {
		// A null column is passed to the start tag, so this free-text header cell gets no width
		// style; an empty value produces an empty th.
		StringBuilder sb = new StringBuilder();
		sb.append(this.createHeaderCellStartTag(null));
		if (BsStringUtil.isEmpty(value) == false) {
			sb.append(value);
		}
		sb.append(this.createHeaderCellEndTag());
		return sb;
	}

	/**
	 * ヘッダ部分セル始まりタグ書き出し
	 *
	 * @param tableColumn
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createHeaderCellStartTag(BsTableColumn tableColumn) throws Exception {
		// For a measured width of 120.7 the style becomes "width:120px;" because
		// getHeaderCellWidth truncates the value.
		String style = null;
		if (tableColumn != null) {
			style = new StringBuilder("width:").
					append(this.getHeaderCellWidth(tableColumn)).
					append("px;").
					toString();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(htmlBuilder.th(-1, -1, -1, -1, this.thCssClass, style));
		return sb;
	}

	/**
	 * ヘッダ部分セル終了タグ書き出し.
	 *
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createHeaderCellEndTag() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(htmlBuilder.th_end());
		return sb;
	}

	/**
	 * ヘッダ部分のセル値書き出し.
	 *
	 * @param wcbArg
	 * @param mmdField
	 * @param tableColumn
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder getHeaderCellValue(WbsArgument wcbArg, MmdField mmdField, BsTableColumn tableColumn) throws Exception {
		StringBuilder sb = new StringBuilder();

		// The header value is converted with the field's format string and the JVM default locale,
		// whereas body cells in createCellValue use the session locale.
		String valueStr = (String)BsObjectConvertor.getInstance().convert(tableColumn.getHeaderValue(),
				String.class, mmdField.fieldDisplay.formatStr, Locale.getDefault());
		sb.append(valueStr);
		return sb;
	}

	/**
	 * ヘッダカラム幅.
	 *
	 * @param tableColumn
	 * @return
	 * @throws Exception
	 */
	public String getHeaderCellWidth(BsTableColumn tableColumn) throws Exception {
		// The int cast truncates toward zero, so 87.9 becomes "87".
		double widthPx = SwgTableViewUtil.calcColumnWidth(tableColumn, this.font);
		return Integer.toString((int)widthPx);
	}

	/**
	 * テーブルフッター部分書き出し. 具象クラスでオーバーライドします.
	 *
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder footer(WbsArgument wcbArg) throws Exception {
		// By default there is no footer; when a subclass returns markup, createTable_L2 inserts it
		// after the header and before tbody.
		return null;
	}

	/**
	 * TR始まりタグ. 具象クラスでオーバーライドします.
	 *
	 * @param wcbArg
	 * @param tableColumnList
	 * @param valueList
	 * @param rowId
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder rowStartTag(WbsArgument wcbArg
			, List tableColumnList, List valueList, int rowId) throws Exception {

		// Looks up the table handle named by the tableHandleId request parameter.
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();
		String tableHandleId = requestParameter.getAsString("tableHandleId");
		// The handle is looked up by the tableHandleId request parameter. When the page has none or
		// no handle is found, rows are treated as not selected.
		ScfHandleImpl handle = BsStringUtil.isEmpty(tableHandleId) ? null
				: (ScfHandleImpl)ScfServerContainer.getInstance().getHandleManager().getHandle(tableHandleId, false);
		boolean isSelected = false;
		if (handle != null) {
			WbfwHttpTableHandleResource httpTableHandleResource = (WbfwHttpTableHandleResource)handle.getHandleResource(0);
			isSelected = httpTableHandleResource.getListSelectionModel().isSelectedIndex(rowId);
		}

		StringBuilder sb = new StringBuilder();
		String cssClass = null;
		// rowId is zero-based, so the first row (rowId 0) is tested as 1 and the second as 2; this
		// alternates the two row CSS classes.
		if (BsMath.isEven(rowId + 1) == true) {
			cssClass = trEvenCssClass;
		} else {
			cssClass = trOddCssClass;
		}
		sb.append(htmlBuilder.tr_start(cssClass));

		return sb;
	}

	/**
	 * TR終わりタグ.
	 *
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder rowEndTag() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(htmlBuilder.tr_end());
		return sb;
	}

	/**
	 * 行作成.
	 *
	 * @param wcbArg
	 * @param tableColumnList
	 * @param rowId
	 * @param valueList
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createRow(WbsArgument wcbArg
			, List<BsTableColumn> tableColumnList, int rowId, List<Object> valueList) throws Exception {

		// The pre-pass runs over every cell before any markup of the row is written, so a subclass
		// hook sees the whole row's values first.
		this.createRowPreTrans(wcbArg, tableColumnList, rowId, valueList);

		StringBuilder sb = new StringBuilder();
		sb.append(this.rowStartTag(wcbArg, tableColumnList, valueList, rowId));

		for (int i = 0; i < tableColumnList.size(); i++) {
			BsTableColumn tableColumn = tableColumnList.get(i);
			MmdField mmdField = tableColumn.getMmdField();
			// valueList is read by position, so it must hold at least as many entries as there are
			// columns; value i belongs to column i.
			Object value = valueList.get(i);
			StringBuilder cell = this.createCell(wcbArg, mmdField, tableColumn, value, rowId);
			// The default createCell always returns tags; this check protects against overrides
			// that return null or empty.
			if (BsStringUtil.isEmpty(cell) == false) {
				sb.append(cell);
			}
		}

		sb.append(this.rowEndTag());

		return sb;
	}

	/**
	 * 行事前処理.
	 *
	 * @param wcbArg
	 * @param tableColumnList
	 * @param rowId
	 * @param valueList
	 * @throws Exception
	 */
	protected void createRowPreTrans(WbsArgument wcbArg
			, List<BsTableColumn> tableColumnList, int rowId, List<Object> valueList) throws Exception {

		// Pairs each column with the value at the same index and hands them to the per-cell hook,
		// which does nothing by default.
		for (int i = 0; i < tableColumnList.size(); i++) {
			BsTableColumn tableColumn = tableColumnList.get(i);
			MmdField mmdField = tableColumn.getMmdField();
			Object value = valueList.get(i);

			this.createRowPreTrans(wcbArg, mmdField, tableColumn, value, rowId);
		}
	}

	/**
	 * 行事前処理.
	 *
	 * @param wcbArg
	 * @param mmdField
	 * @param tableColumn
	 * @param value
	 * @param rowId
	 */
	protected void createRowPreTrans(WbsArgument wcbArg
			, MmdField mmdField, BsTableColumn tableColumn, Object value, int rowId) throws Exception {
	}

	/**
	 * セル書き出し.
	 *
	 * @param wcbArg
	 * @param mmdField
	 * @param tableColumn
	 * @param value
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createCell(WbsArgument wcbArg
			, MmdField mmdField, BsTableColumn tableColumn, Object value, int rowId) throws Exception {

		// The td tags are always written; when createCellValue returns null, the cell is simply
		// empty.
		StringBuilder sb = new StringBuilder();
		sb.append(this.createCellStart(mmdField));
		StringBuilder cellValue = this.createCellValue(wcbArg, mmdField, tableColumn, value, rowId);
		if (cellValue != null) {
			sb.append(cellValue);
		}
		sb.append(this.cellEnd());
		return sb;
	}

	/**
	 * セル始まりタグ書き出し
	 *
	 * @param mmdField
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createCellStart(MmdField mmdField) throws Exception {
		StringBuilder sb = new StringBuilder();
		// The alignment code is chosen by getAlign from the field's data class and passed straight
		// to HtmlBuilder.tableCell.
		int align = this.getAlign(mmdField);

		sb.append(htmlBuilder.tableCell(1, 1, align, -1, this.tdCssClass));
		return sb;
	}

	/**
	 * フィールドの内容によるセルの位置揃え.
	 *
	 * @param mmdField
	 * @return
	 * @throws Exception
	 */
	public int getAlign(MmdField mmdField) throws Exception {
		// The test uses equals, not assignability, so only a dataClass of exactly Number.class
		// gets 4; Integer.class, for example, gets 2.
		if (mmdField.dataClass.equals(Number.class)) {
			return 4;
		}

		return 2;
	}

	/**
	 * セル終わりタグ書き出し.
	 *
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder cellEnd() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(htmlBuilder.td_end());
		return sb;
	}

	/**
	 * セルの値取得. フィールドの値を文字列に変換.
	 *
	 * @param wcbArg
	 * @param mmdField
	 * @param tableColumn
	 * @param rawValue
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder createCellValue(WbsArgument wcbArg
			, MmdField mmdField, BsTableColumn tableColumn, Object rawValue, int rowId) throws Exception {

		// Finds the text to show: when the field has a valueMap, the raw value is used as a key
		// and a matching entry replaces it.
		Object displayValue = null;
		Class valueClass = null;
		if (mmdField.valueMap != null) {
			displayValue = mmdField.valueMap.get(rawValue);
			if (displayValue != null) {
				// A mapped MmdCellAttribute is unwrapped to its value, and its javaClassType, when
				// set, decides which renderer branch below handles the value instead of the
				// value's runtime class.
				if (MmdCellAttribute.class.isAssignableFrom(displayValue.getClass())) {
					MmdCellAttribute cellAttribute = (MmdCellAttribute)displayValue;
					displayValue = cellAttribute.value;
					if (cellAttribute.javaClassType != null) {
						valueClass = cellAttribute.javaClassType;
					}
					Color background = cellAttribute.background;
					Color foreground = cellAttribute.foreground;
				}
			} else {
				// No mapping for this raw value, so the raw value is shown unchanged.
				displayValue = rawValue;
			}
		} else {
			displayValue = rawValue;
		}

		// A null display value gives no text, and createCell then writes an empty td.
		if (displayValue == null) {
			return null;
		}

		if (valueClass == null) {
			// Without an override from MmdCellAttribute, the renderer is chosen by the value's
			// runtime class.
			valueClass = displayValue.getClass();
		}

		// The renderers are tried in order (Number, Calendar/Date, Boolean) and the first non-null
		// result wins; only the string fallback below goes through escapeHtml.
		StringBuilder sb = null;
		sb = this.value_Number(tableColumn, mmdField, valueClass, displayValue);
		if (sb != null) {
			return sb;
		}

		sb = this.value_Calendar(tableColumn, mmdField, valueClass, displayValue);
		if (sb != null) {
			return sb;
		}

		sb = this.value_Boolean(tableColumn, mmdField, valueClass, displayValue);
		if (sb != null) {
			return sb;
		}

		// Fallback: the value is converted to String with the field's format string and the
		// session locale, then escaped for HTML.
		DtsSession dtsSession = wcbArg.getDtsSession(this);
		String valueStr = (String)BsObjectConvertor.getInstance().convert(displayValue, String.class
				, mmdField.fieldDisplay.formatStr, dtsSession.getLocale());

		sb = new StringBuilder();
		sb.append(escapeHtml(valueStr));
		return sb;
	}

	/**
	 * HTML特殊文字のエスケープ.
	 *
	 * @param text 文字列
	 * @return エスケープ後の文字列
	 */
	private static String escapeHtml(String text) {
		// Replaces the five HTML-significant characters; for example, a<b & "c" becomes a&lt;b
		// &amp; &quot;c&quot;. Null input returns null.
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * セルの値取得. Numberフィールドの処理.
	 *
	 * @param lbTableColumn
	 * @param mmdField
	 * @param valueClass
	 * @param value
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder value_Number(BsTableColumn lbTableColumn, MmdField mmdField, Class valueClass, Object value) throws Exception {
		// Returning null tells createCellValue that this renderer does not apply, so it moves on
		// to the next one; formatting is left to MmdUtil.toSting with the field definition.
		if (Number.class.isAssignableFrom(valueClass) == false) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(MmdUtil.toSting(value, mmdField));
		return sb;
	}

	/**
	 * セルの値取得. Calendar(Date)フィールドの処理.
	 *
	 * @param lbTableColumn
	 * @param mmdField
	 * @param valueClass
	 * @param value
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder value_Calendar(BsTableColumn lbTableColumn, MmdField mmdField, Class valueClass, Object value) throws Exception {
		StringBuilder sb = null;
		// Calendar values are used directly and Date values are first converted to a Calendar;
		// both are formatted with the field's formatStr.
		if ((Calendar.class.isAssignableFrom(valueClass) == true)
			|| (Date.class.isAssignableFrom(valueClass) == true)) {

			Calendar calendar = null;
			if (Calendar.class.isAssignableFrom(valueClass) == true) {
				calendar = (Calendar)value;
			} else if (Date.class.isAssignableFrom(valueClass) == true) {
				calendar = BsTimeUtil.toCalendar((Date)value);
			}

			sb = new StringBuilder();
			sb.append(BsTimeUtil.toString(calendar, mmdField.fieldDisplay.formatStr));
		}
		return sb;
	}

	/**
	 * セルの値取得. Booleanフィールドの処理.
	 *
	 * @param lbTableColumn
	 * @param mmdField
	 * @param valueClass
	 * @param value
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder value_Boolean(BsTableColumn lbTableColumn, MmdField mmdField, Class valueClass, Object value) throws Exception {
		StringBuilder sb = null;
		// StringBuilder.append(boolean) writes the literal text true or false.
		if (Boolean.class.isAssignableFrom(valueClass) == true) {
			Boolean bool = (Boolean)value;
			sb = new StringBuilder();
			sb.append(bool.booleanValue());
		}
		return sb;
	}

	/**
	 * ナビゲーション部分書き出し.
	 *
	 * @param wcbArg
	 * @param handle
	 * @return
	 * @throws Exception
	 */
	protected StringBuilder navigationControl(WbsArgument wcbArg, ScfHandle handle, String formName) throws Exception {
		// Builds a nested full-width table with a single row holding these cells in order: row
		// count, page, page links, sort select and rows-per-page select.
		WbfwHttpTableHandleResource httpTableHandleResource = (WbfwHttpTableHandleResource)handle.getHandleResource(0);

		StringBuilder sb = new StringBuilder();
		int pageCellWidth = 80;
		int buttonCellWidth = 60;

		sb.append(htmlBuilder.table_start(null, "100%", null));

		//件数
		sb.append(htmlBuilder.tr_start());
		sb.append(htmlBuilder.tableCell(1, 1, 200, 0));
		// rowCount is the number of rows loaded by the handle-based createTable.
		sb.append("件数：").append(httpTableHandleResource.rowCount);
		sb.append(htmlBuilder.td_end());

		//ページ
		sb.append(htmlBuilder.tableCell());
		sb.append("ページ：");
		sb.append(Integer.toString(httpTableHandleResource.pageNo));
		// The total is added only when pageCount is positive; for example, page 2 of 5 shows
		// "ページ：2/5".
		if (httpTableHandleResource.pageCount > 0) {
			sb.append("/").append(Integer.toString(httpTableHandleResource.pageCount));
		}
		sb.append(htmlBuilder.td_end());

		if (httpTableHandleResource.pageCount > 0) {
			sb.append(htmlBuilder.tableCell());
			// With pageCount 3 and pageNo 2, this writes "1 | 2 | 3", where 1 and 3 are links and
			// 2 is plain text.
			for (int i = 0; i < httpTableHandleResource.pageCount; i++) {
				int pageNo = i + 1;
				if (i > 0) {
					sb.append(HtmlConstants.HtmlSpecialCharacter.space.value)
						.append(BsUnicode.verticalBar.string)
						.append(HtmlConstants.HtmlSpecialCharacter.space.value);
				}
				if (pageNo != httpTableHandleResource.pageNo) {

					// The link is urlBase followed by "&", so urlBase must already contain a query
					// string; the current rows-per-page is carried along so the page size stays
					// the same across pages.
					String url = new StringBuilder()
							.append(this.urlBase).append("&")
							.append("tablePageNo").append("=").append(i + 1).append("&")
							.append("tableDisplayRow").append("=").append(httpTableHandleResource.rowCountAtPage)
							.toString();
					sb.append(htmlBuilder.a_start(url, Integer.toString(pageNo), null));
					sb.append(htmlBuilder.a_end());

				} else {
					sb.append(Integer.toString(pageNo));
				}
			}
			sb.append(htmlBuilder.td_end());
		}

		if (this.sortList != null) {
			List<BsPair<String, String>> optionList = new ArrayList<BsPair<String, String>>();
			for (int i = 0; i < this.sortList.size(); i++) {
				String sort = this.sortList.get(i);
				String key = sort;
				// Each sort option links back to the current page and page size and adds the
				// chosen tableSort value.
				String value = new StringBuilder()
						.append(this.urlBase).append("&")
						.append("tablePageNo").append("=").append(httpTableHandleResource.pageNo).append("&")
						.append("tableDisplayRow").append("=").append(httpTableHandleResource.rowCountAtPage).append("&")
						.append("tableSort").append("=").append(sort)
						.toString();
				BsPair<String, String> pair = new BsPair<String, String>(key, value);
				optionList.add(pair);
			}

			// Selecting an option moves the browser to that option's value, which is the URL built
			// above.
			String script = "onChange=\"location.href=value;\"";
			sb.append(htmlBuilder.tableCell());
			// When rowCountAtPage is not positive, the cell is written empty without a select.
			if ((httpTableHandleResource.rowCountAtPage > 0)) {
				sb.append("表示順：");
				sb.append(htmlBuilder.select("tableSort", optionList
						, Integer.toString(httpTableHandleResource.rowCountAtPage), script));
			}
			sb.append(htmlBuilder.td_end());
		}

		if (this.rowCounts != null) {
			List<BsPair<String, String>> optionList = new ArrayList<BsPair<String, String>>();
			String selectedValue = null;
			for (int i = 0; i < this.rowCounts.length; i++) {
				String key = Integer.toString(this.rowCounts[i]);
				String value = new StringBuilder()
						.append(this.urlBase).append("&")
						.append("tablePageNo").append("=").append(httpTableHandleResource.pageNo).append("&")
						.append("tableDisplayRow").append("=").append(this.rowCounts[i])
						.toString();
				BsPair<String, String> pair = new BsPair<String, String>(key, value);
				optionList.add(pair);

				// Preselects the option equal to the current page size; if no entry matches,
				// selectedValue stays null.
				if (this.rowCounts[i] == httpTableHandleResource.rowCountAtPage) {
					selectedValue = key;
				}
			}

			String script = "onChange=\"location.href=value;\"";
			sb.append(htmlBuilder.tableCell());
			if ((httpTableHandleResource.rowCountAtPage > 0)) {
				sb.append("表示件数：");
				HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
				sb.append(htmlBuilder.select(globalAttribute, "tableDisplayRow"
						, optionList, selectedValue, script));
			}
			sb.append(htmlBuilder.td_end());
		}

		sb.append(htmlBuilder.tr_end());

		sb.append(htmlBuilder.table_end());
		return sb;
	}

	/**
	 * テーブル生成. ハンドルに基づいたデータを生成します.
	 *
	 * @param wcbArg 引数
	 * @param handle ハンドル
	 * @return StringBuilder 生成結果
	 * @throws Exception 例外発生
	 */
	public StringBuilder createTable(WbsArgument wcbArg, ScfHandle handle) throws Exception {
		// Reading the request parameters here rewrites the paging state stored on the handle
		// resource.
		WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

		this.handle = handle;
		this.httpTableHandleResource = (WbfwHttpTableHandleResource)handle.getHandleResource(0);
		this.initBuffer();

		//ページ再設定
		this.httpTableHandleResource.pageNo = BsNumberUtil.parseInt(requestParameter.getAsString("tablePageNo"), -1);
		if (this.httpTableHandleResource.pageNo <= 0) {
			this.httpTableHandleResource.pageNo = 1;
		}

		//表示行数再設定
		int rowCountAtPage = BsNumberUtil.parseInt(requestParameter.getAsString("tableDisplayRow"), -1);
		if (rowCountAtPage > 0) {
			this.httpTableHandleResource.rowCountAtPage = rowCountAtPage;
		}

		//データ取得
		this.httpTableHandleResource.getdtsSession().getSqlContext();
		// The full result set is read into rowList through SqlUtil.getValueAsTable, and its size
		// becomes rowCount.
		SqlResultSet rs = this.httpTableHandleResource.getResultSet();

		List<BsTableColumn> tableColumnList = this.httpTableHandleResource.getTableColumnList();

		BsTableModel tableModel = SqlUtil.getValueAsTable(rs, tableColumnList);
		this.httpTableHandleResource.rowList = tableModel.getRowList();
		this.httpTableHandleResource.rowCount = this.httpTableHandleResource.rowList.size();

		// pageCount feeds the page total and the page links in navigationControl.
		this.httpTableHandleResource.pageCount
				= WbfwUtil.calcPageCount(this.httpTableHandleResource.rowCount, this.httpTableHandleResource.rowCountAtPage);

		// Outer layout table: an optional navigation row, the content row holding the data table,
		// and a second optional navigation row.
		this.addData(htmlBuilder.table_start());
		if (this.navigationEnabled == true) {
			this.addData(htmlBuilder.tr_start());
			this.addData(htmlBuilder.tableCell());
			// navigationControl is called twice so the same bar appears above and below the data;
			// both calls read the same paging state.
			this.addData(this.navigationControl(wcbArg, handle, "form1"));
			this.addData(htmlBuilder.td_end());
			this.addData(htmlBuilder.tr_end());
		}
		this.addData(htmlBuilder.tr_start());
		this.addData(htmlBuilder.tableCell());
		this.createTable_L2(wcbArg, this.httpTableHandleResource);
		this.addData(htmlBuilder.td_end());
		this.addData(htmlBuilder.tr_end());
		if (this.navigationEnabled == true) {
			this.addData(htmlBuilder.tr_start());
			this.addData(htmlBuilder.tableCell(1, 1, null, null, 2, 1));
			this.addData(this.navigationControl(wcbArg, handle, "form1"));
			this.addData(htmlBuilder.td_end());
			this.addData(htmlBuilder.tr_end());
		}
		this.addData(htmlBuilder.table_end());

		return this.mainBuf;
	}

	/**
	 * テーブル生成. ハンドルリソースに基づいたデータを生成します.
	 *
	 * @param wcbArg 引数
	 * @param httpTableHandleResource ハンドルリソース
	 * @return StringBuilder 生成結果
	 * @throws Exception 例外発生
	 */
	protected StringBuilder createTable_L2(WbsArgument wcbArg, WbfwHttpTableHandleResource httpTableHandleResource) throws Exception {
		// Everything is appended to mainBuf, and the returned builder is mainBuf itself.
		this.addData(this.tableStart());

		List<BsTableColumn> tableColumnList = httpTableHandleResource.getTableColumnList();
		this.addData(tableHeader(wcbArg, tableColumnList));

		//テーブルフッタ
		{
			StringBuilder footer = this.footer(wcbArg);
			if (!BsStringUtil.isEmpty(footer)) {
				this.addData(footer);
			}
		}

		if (this.tbodyEnabled == true) {
			this.addData(htmlBuilder.tbody_start());
		}

		SqlResultSet rs = httpTableHandleResource.getResultSet();

		// Starting at -1 makes the first increment at the top of the loop yield row 0.
		int tmpRowCount = -1;
		BsInteger columnIndex = new BsInteger();

		BsLogUtil.debug("httpTableHandleResource.rowCountAtPage=" + httpTableHandleResource.rowCountAtPage);

		while (true) {
			tmpRowCount++;
			// Stops after rowCountAtPage rows; a page size of 0 or less means there is no page
			// limit and every row is rendered.
			if ((httpTableHandleResource.rowCountAtPage > 0) && (tmpRowCount >= httpTableHandleResource.rowCountAtPage)) {
				BsLogUtil.debug("break#1");
				//ページ上限
				break;
			}

			int rowId = 0;
			if (httpTableHandleResource.rowCountAtPage > 0) {
				// Maps the row's position on the page to its absolute index; for example,
				// rowCountAtPage 20 and pageNo 3 give rows 40 to 59.
				rowId = httpTableHandleResource.rowCountAtPage * (httpTableHandleResource.pageNo - 1) + tmpRowCount;
			} else {
				rowId = tmpRowCount;
			}
			// Stops at the end of the data; with rowCount 45, page 3 of size 20 shows rows 40 to
			// 44.
			if (rowId >= httpTableHandleResource.rowCount) {
				BsLogUtil.debug("break#2");
				//行番最終
				break;
			}

			List<Object> valueList = httpTableHandleResource.rowList.get(rowId);
			// Rows that are still null are read from the result set; absolute is 1-based, hence
			// rowId + 1, and the row is cached in rowList for later renders.
			if (valueList == null) {
				rs.absolute(rowId + 1);
				valueList = SqlUtil.getValueList(rs, tableColumnList);
				httpTableHandleResource.rowList.set(rowId, valueList);
			}
			StringBuilder row = this.createRow(wcbArg, tableColumnList, rowId, valueList);
			this.addData(row);
		}

		if (this.tbodyEnabled == true) {
			this.addData(htmlBuilder.tbody_end());
		}
		// Closes the inner data table opened by tableStart; createTable closes the outer table
		// separately.
		this.addData(htmlBuilder.table_end());

		return this.mainBuf;
	}

	/**
	 * テーブル生成. SQL結果に基づいたデータを生成します.
	 *
	 * @param wcbArg 引数
	 * @param tableColumnList 列定義リスト
	 * @param rs SQL結果
	 * @return StringBuilder 生成結果
	 * @throws Exception 例外発生
	 */
	public StringBuilder createTable(WbsArgument wcbArg, List<BsTableColumn> tableColumnList, SqlResultSet rs) throws Exception {
		// This overload writes no tbody, does no paging and reads no request parameters; it
		// renders every remaining row of rs.
		DtsSession dtsSession = wcbArg.getDtsSession(this);
		dtsSession.getSqlContext();

		// Counts the rows read; rowCount - 1 is passed as rowId so row ids start at 0 as in the
		// other paths.
		int rowCount = 0;

		this.addData(this.tableStart());

		this.addData(tableHeader(wcbArg, tableColumnList));

		BsInteger columnIndex = new BsInteger();

		// Moves forward from rs's current cursor position until next returns false.
		while (rs.next()) {
			rowCount++;
			columnIndex.value = 0;

			List<Object> valueList = new ArrayList<Object>(tableColumnList.size());
			for (int i = 0; i < tableColumnList.size(); i++) {
				BsTableColumn tableColumn = tableColumnList.get(i);
				Object value = rs.getObject(columnIndex);

				MmdField mmdField = tableColumn.getMmdField();
				valueList.add(value);
			}
			StringBuilder row = this.createRow(wcbArg, tableColumnList, rowCount - 1, valueList);
			this.addData(row);
		}
		this.addData(htmlBuilder.table_end());

		return this.mainBuf;
	}

	/**
	 * テーブル生成. SQL結果に基づいたデータを生成します.
	 *
	 * @param wcbArg 引数
	 * @param rs SQL結果
	 * @return StringBuilder 生成結果
	 * @throws Exception 例外発生
	 */
	public StringBuilder createTable(WbsArgument wcbArg, SqlResultSet rs) throws Exception {
		// The column definitions are derived from the result-set metadata using the JVM default
		// locale before delegating to the list-based overload.
		DtsSession dtsSession = wcbArg.getDtsSession(this);
		List tableColumnList
				= ScfMmdServerUtil.createTableColumnList(dtsSession, rs.getMetaData(), Locale.getDefault(), null);
		return this.createTable(wcbArg, tableColumnList, rs);
	}

	/**
	 * テーブル生成. テーブルモデルに基づいたデータを生成します.
	 *
	 * @param wcbArg 引数
	 * @param tableColumnList 列定義
	 * @param tableModel テーブルモデル
	 * @param tableWidth テーブル幅
	 * @return StringBuilder 生成結果
	 * @throws Exception 例外発生
	 */
	public StringBuilder createTable(WbsArgument wcbArg, List<BsTableColumn> tableColumnList
			, BsTableModel tableModel, String tableWidth) throws Exception {
		// Cells are read from the model by position: row i, column j, matching column j of
		// tableColumnList.
		int rowCount = 0;

		this.addData(this.tableStart());

		this.addData(tableHeader(wcbArg, tableColumnList));

		for (int i = 0; i < tableModel.getRowCount(); i++) {
			List<Object> valueList = new ArrayList<Object>(tableColumnList.size());
			for (int j = 0; j < tableColumnList.size(); j++) {
				BsTableColumn tableColumn = tableColumnList.get(j);
				Object value = tableModel.getValueAt(i, j);

				valueList.add(value);
			}
			StringBuilder row = this.createRow(wcbArg, tableColumnList, i, valueList);
			this.addData(row);
		}
		this.addData(htmlBuilder.table_end());

		return this.mainBuf;
	}

	/**
	 * HiddenFieldの生成. ハンドルに基づいたHiddenFieldを生成します.<br>
	 *
	 * @param wcbArg 引数
	 * @return StringBuilder 生成結果
	 * @throws Exception 内部エラー
	 */
	public StringBuilder createHidden(WbsArgument wcbArg) throws Exception {
		// Must follow the handle-based createTable, because it reads handle and
		// httpTableHandleResource set there; the fixed tablePageNo "0" is treated as page 1 on the
		// next request.
		StringBuilder sb = new StringBuilder();
		sb.append(htmlBuilder.hidden("tableHandleId", this.handle.getHandleId()));
		sb.append(htmlBuilder.hidden("tableDisplayRow", Integer.valueOf(this.httpTableHandleResource.rowCountAtPage)));
		sb.append(htmlBuilder.hidden("tablePageNo", "0"));

		return sb;
	}

}
