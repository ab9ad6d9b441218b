/*
 * Renders a pagination bar as HTML from an EtcPagination: a result-count line, a previous button,
 * numbered buttons around the current page, first and last page buttons with ellipses when pages
 * are skipped, and a next button. Subclasses supply createHref, which turns a page number into the
 * URL each enabled button navigates to; getDataCountString can be overridden for the count text.
 * The HtmlBuilder set in the constructor can be replaced through setHtmlBuilder before create is
 * called.
 */
package jp.co.talrilia.module.xweb.common;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.util.EtcPagination;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlConstants;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.server.WbsArgument;

public abstract class XwebPaginationBuilder extends BsLoggableObject {

	// ======================================================================================================================================

	public XwebPaginationBuilder() {

		setHtmlBuilder(HtmlBuilder.getInstance());

	}

	// ======================================================================================================================================

	// 前後ページ

	public int zengo = 5;

	// ======================================================================================================================================

	// 部品

	private HtmlBuilder htmlBuilder;

	public void setHtmlBuilder(HtmlBuilder htmlBuilder) {
		this.htmlBuilder = htmlBuilder;
	}

	// ======================================================================================================================================

	/**
	 * ページ繰り用ボタンを作成
	 * @param wbsArg
	 * @param pagination
	 */
	public String create(WbsArgument wbsArg, EtcPagination pagination) throws Exception {

		StringBuilder sb = new StringBuilder();

		HtmlGlobalAttribute attr;

		attr = new HtmlGlobalAttribute();
		attr.clazz = ExtwCssUtil.ExtwClass.extw_row.className;
		sb.append(this.htmlBuilder.div_start(attr, false));

		attr = new HtmlGlobalAttribute();
		String dataCountString = getDataCountString(pagination.getDataCount());
		sb.append(this.htmlBuilder.p(attr, dataCountString, true, false));

		sb.append(this.htmlBuilder.div(ExtwCssUtil.ExtwClass.extw_width_2rem.className));
		sb.append(this.htmlBuilder.ul_start(ExtwCssUtil.ExtwClass.extw_row.className, null));

		int pageCount = pagination.getPageCount();
		// With one page or none, only the count and an empty list are emitted, and the opened ul
		// and div are closed before returning.
		if (pageCount <= 1) {
			// ページは１つ以下なので何もいらない
			sb.append(this.htmlBuilder.ul_end());
			sb.append(this.htmlBuilder.div_end());
			return sb.toString();
		}

		sb.append(HtmlConstants.HtmlSpecialCharacter.space.value);

		// The window spans up to zengo pages on each side, clipped to 1..pageCount. For example,
		// page 10 of 20 with zengo 5 gives pages 5 to 15, and page 2 gives pages 1 to 7.
		int pageStart = Math.max(pagination.getPageNum() - this.zengo, 1);
		int pageEnd = Math.min(pagination.getPageNum() + this.zengo, pageCount);

		// ======================================================================================================================

		// 前へボタン

		boolean prevPageDisabled = false;
		if (pagination.getPageNum() <= 1) {
			// １ページ目
			prevPageDisabled = true;
		}

		sb.append(this.htmlBuilder.li_start(ExtwCssUtil.ExtwClass.extw_inline_block.className, null));

		String iconTag = XwebIconManager.createTag(XwebIconManager.WebIcon.angleLeft);
		// On page 1 the target would be page 0, but a disabled button gets no href, so createHref
		// is never asked for it.
		String button = createButton(wbsArg, pagination.getPageNum() - 1, iconTag, prevPageDisabled, false);
		sb.append(button);

		sb.append(this.htmlBuilder.li_end());

		// ======================================================================================================================

		// 最初のボタン

		if (pageStart > 1) {
			sb.append(this.htmlBuilder.li_start());

			// 数字
			button = createButton(wbsArg, 1, Integer.toString(1), false, false);
			sb.append(button);

			sb.append(this.htmlBuilder.li_end());

			// 間のボタン
			if (pageStart - 1 > 1) {
				// The ellipsis appears only when at least one page lies between page 1 and the
				// window. A window starting at 3 shows it; one starting at 2 does not, since page
				// 2 is then the window's first.
				sb.append(this.htmlBuilder.p(attr, "...", true, false));
			}
		}

		// ======================================================================================================================

		// 真ん中のボタン
		for (int i = pageStart; i <= pageEnd; i++) {

			// 数字

			if (i == pagination.getPageNum()) {

				// 現在のページ
				sb.append(this.htmlBuilder.li_start());
				// The current page stays clickable and reloads itself; it differs from the others
				// only by the selected style.
				button = createButton(wbsArg, i, Integer.toString(i), false, true);
				sb.append(button);

				sb.append(this.htmlBuilder.li_end());

			} else {

				sb.append(this.htmlBuilder.li_start());
				button = createButton(wbsArg, i, Integer.toString(i), false, false);
				sb.append(button);

				sb.append(this.htmlBuilder.li_end());
			}
		}

		// ======================================================================================================================

		// 最後のボタン

		if (pageEnd < pageCount) {

			// 間のボタン
			if (pageCount - pageEnd > 1) {
				// Same rule as the leading ellipsis: with 20 pages, a window ending at 18 shows it
				// and one ending at 19 does not.
				sb.append(this.htmlBuilder.p(attr, "...", true, false));
			}

			sb.append(this.htmlBuilder.li_start());

			// 数字
			button = createButton(wbsArg, pageCount, Integer.toString(pageCount), false, false);
			sb.append(button);

			sb.append(this.htmlBuilder.li_end());

		}

		// ======================================================================================================================

		// 次へボタン

		boolean nextPageDisabled = false;
		// On the last page the next button is disabled, so createHref is not called with pageCount
		// + 1.
		if (pagination.getPageNum() >= pageCount) {
			// 最終ページ
			nextPageDisabled = true;
		}

		sb.append(this.htmlBuilder.li_start());

		iconTag = XwebIconManager.createTag(XwebIconManager.WebIcon.angleRight);
		button = createButton(wbsArg, pagination.getPageNum() + 1, iconTag, nextPageDisabled, false);
		sb.append(button);

		sb.append(this.htmlBuilder.li_end());

		// ======================================================================================================================

		sb.append(this.htmlBuilder.ul_end());
		sb.append(this.htmlBuilder.div_end());
		return sb.toString();
	}

	/**
	 * ページ移動ボタンを作成
	 * @param pageNo ページ番号。
	 * @param innerHtml ボタン内に表示するHTML
	 * @param selected 現在ページのボタンならtrue
	 */
	protected String createButton(WbsArgument wbsArg, int pageNo, String innerHtml, boolean disabled, boolean selected) throws Exception {

		// Disabled buttons keep a null href and onclick, so createHref runs only for enabled
		// pages. The click handler is a script location change built from the href.
		String href = null;
		String onclickAction = null;
		if (!disabled) {
			href = createHref(wbsArg, pageNo);
			onclickAction = WbfJslUtil.locationHref(href);
		}

		HtmlGlobalAttribute attr = new HtmlGlobalAttribute();

		if(selected){

			// Selected and normal buttons differ only by this class.
			attr.clazz = "page_button_selected";
		}else{

			attr.clazz = "page_button";
		}

		StringBuilder sb = new StringBuilder(this.htmlBuilder.button_start(
				  attr
				, HtmlConstants.HtmlButtonType.button
				, null /* name */
				, null/* value */
				, disabled
				, onclickAction));

		sb.append(innerHtml);

		sb.append(this.htmlBuilder.button_end());

		return sb.toString();
	}

	/**
	 * Must return the URL for pageNo. It is called only for enabled buttons, with pageNo in
	 * 1..pageCount.
	 */
	protected abstract String createHref(WbsArgument wbsArg, int pageNo) throws Exception;

	protected String getDataCountString(long dataCount) throws Exception {
		return BsWords.getInstance().results$(dataCount);
	}
}
