/*
 * Renders the menu page: a header row with a bars icon and the title, a rule, then three tool
 * entries. Each entry is a square-icon underlined link to another screen's form method, followed
 * by an indented description row. menu writes out what menu_L2 builds. menu_L2 wraps the entries
 * in a 12-column grid and the portfolio grid and merges them into the base page template titled
 * "Menu". The hrefs come from the form constants of AsemTextSummarizeWCB, AsemNameFindWCB and
 * AsemCsvDiffWCB.
 */
package jp.co.talrilia.assembler.wbs;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AbstractDashboardWCB;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;

/**
 * メニュー画面です。
 */
public class AsemMenuWCB extends Wbs1AbstractDashboardWCB {
	/** メソッド. */
	static public enum Method implements WbxPath {
		/** メニュー. */
		menu(null),

		;
		/** パス. */
		private final String path;

		/**
		 * @param path パス
		 * @see {@link XwebUtil#createPath(WbxPath, String)}
		 */
		private Method(String path) {
			// menu is given a null path, so its path is whatever createPath derives for this
			// constant without an explicit string.
			this.path = XwebUtil.createPath(this, path);
		}

		@Override
		public String getClassName() {
			return AsemMenuWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			return name();
		}

		@Override
		public String getPath() {
			return path;
		}
	}

	/**
	 * メニュー
	 * @param wcbArg 基本引数情報
	 * @throws Exception 例外
	 */
	public void menu(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = new StringBuilder();
		// menu_L2 already returns a complete page, base template included, so nothing else is
		// added here.
		sb.append(this.menu_L2(wcbArg));

		WbfwUtil.outputHtml(wcbArg, sb.toString());
	}

	/**
	 * メニュー（メイン）
	 * @param wcbArg 基本引数情報
	 * @throws Exception 例外
	 */
	protected String menu_L2(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = new StringBuilder();

		String title = "Menu";

			// The header row uses the row and center-flex classes and holds a 1.4rem bars icon, a
			// 0.5rem spacer and the title as h5.
			sb.append(this.getHtmlBuilder().div_start(new String[]{ExtwCssUtil.ExtwClass.extw_row.className,
					ExtwCssUtil.ExtwClass.extw_flex_center.className}));
				HtmlGlobalAttribute g = new HtmlGlobalAttribute();
				g.style = XwebIconManager.createCss("1.4rem");
				g.clazz = BsStringUtil.toSsv(XwebIconManager.createClassList(XwebIconManager.WebIcon.bars));
				String iconTag = XwebIconManager.createTag(g, null);
				sb.append(iconTag);
				sb.append(this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_05rem.className));
				sb.append(this.getHtmlBuilder().h(5, title));
			sb.append(this.getHtmlBuilder().div_end());
			sb.append(XwebHtmlBuilder.getInstance().createHorizontalrule(this.getHtmlBuilder()));

			// This font size is shared by all three link texts; the icons beside them use 0.8rem.
			String style = "font-size: 1.4rem;";

			sb.append(this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
			// Each entry follows the same pattern: a 1rem spacer, a relative href to the target
			// form, icon attributes, and the underlined link in its own div. Then comes a row with
			// a 2rem indent and the description paragraph, so a new tool needs a copy of this
			// whole block.
			String href = XwebUtil.toRelativePath(wcbArg.getRequest(), AsemTextSummarizeWCB.Method.form);
			HtmlGlobalAttribute g2 = new HtmlGlobalAttribute();
			g2.style = XwebIconManager.createCss("0.8rem");
			g2.clazz = BsStringUtil.toSsv(XwebIconManager.createClassList(XwebIconManager.WebIcon.square));
			String iconTag2 = XwebIconManager.createTag(g2, null);
			String link = XwebHtmlBuilder.getInstance().link_underLine(
					href, Wbs1Words.getInstance().textSummarize.toPlain() + "（日本語）", iconTag2, style);
			sb.append(this.getHtmlBuilder().div_start());
			sb.append(link);
			sb.append(this.getHtmlBuilder().div_end());

			sb.append(this.getHtmlBuilder().div_start(new String[]{ExtwCssUtil.ExtwClass.extw_row.className}));
				sb.append(this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_2rem.className));
				sb.append(this.getHtmlBuilder().p(
					"自然言語処理（NLP）により文章（日本語）を要約します。", true, true)
				);
			sb.append(this.getHtmlBuilder().div_end());

			sb.append(this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
			String href2 = XwebUtil.toRelativePath(wcbArg.getRequest(), AsemNameFindWCB.Method.form);
			HtmlGlobalAttribute g3 = new HtmlGlobalAttribute();
			g3.style = XwebIconManager.createCss("0.8rem");
			g3.clazz = BsStringUtil.toSsv(XwebIconManager.createClassList(XwebIconManager.WebIcon.square));
			String iconTag3 = XwebIconManager.createTag(g3, null);
			String link2 = XwebHtmlBuilder.getInstance().link_underLine(
					href2, "人名抽出", iconTag3, style);
			sb.append(this.getHtmlBuilder().div_start());
			sb.append(link2);
			sb.append(this.getHtmlBuilder().div_end());

			sb.append(this.getHtmlBuilder().div_start(new String[]{ExtwCssUtil.ExtwClass.extw_row.className}));
				sb.append(this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_2rem.className));
				sb.append(this.getHtmlBuilder().p(
					"テキスト、Excel、その他多様なファイルから人名を抽出し、読み仮名と位置情報を含めたCSVを作成します。", true, true)
				);
			sb.append(this.getHtmlBuilder().div_end());


			sb.append(this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
			String href3 = XwebUtil.toRelativePath(wcbArg.getRequest(), AsemCsvDiffWCB.Method.form);
			HtmlGlobalAttribute g4 = new HtmlGlobalAttribute();
			g4.style = XwebIconManager.createCss("0.8rem");
			g4.clazz = BsStringUtil.toSsv(XwebIconManager.createClassList(XwebIconManager.WebIcon.square));
			String iconTag4 = XwebIconManager.createTag(g4, null);
			String link3 = XwebHtmlBuilder.getInstance().link_underLine(
					href3, "CSV比較", iconTag4, style);
			sb.append(this.getHtmlBuilder().div_start());
			sb.append(link3);
			sb.append(this.getHtmlBuilder().div_end());


			sb.append(this.getHtmlBuilder().div_start(new String[]{ExtwCssUtil.ExtwClass.extw_row.className}));
				sb.append(this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_width_2rem.className));
				sb.append(this.getHtmlBuilder().p(
					"２つのCSVを比較し、差分を Excel ファイルとして出力します。", true, true)
				);
			sb.append(this.getHtmlBuilder().div_end());

			// Two 1rem spacers end the list before the grid wrapping.
			sb.append(this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));


			sb.append(this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));

		sb = MdlCreator.getInstance().grid_cell(12, sb);
		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		String html = this.getBaseHtml(wcbArg);

		String metaDescription = "文章要約、人名抽出、CSV比較";
		// The page title passed here is the same "Menu" shown in the header, and the meta
		// description names the three tools.
		html = this.replace(wcbArg, title, metaDescription, html, null, null);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, sb);

		return html.toString();
	}
}
