/*
 * Renders a page that lists skill records as cards. dataList opens a data source session, and
 * dataList_L3 loads the skills and joins one card per skill from createDataCell. dataList_L2 wraps
 * those cards in a grid cell and a portfolio grid, and dataList puts that markup into the base
 * page's content placeholder and writes the page out. Viewers who are logged in also get an edit
 * link on each card, which points at the skill form with the skill's id.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.dao.Wbs1SkillDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1PersonBasic;
import jp.co.talrilia.module.wbs1.model.Wbs1Skill;
import jp.co.talrilia.module.xweb.common.HtmlUtil2;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;

public class Wbs1SkillListWCB extends Wbs1AbstractWCB
{
	// ===[ENUM]===
	public enum Method implements WbxPath
	{
		/**
		 * This is the only route here, and its constant name must match the handler method
		 * dataList, because getMethodName returns name().
		 */
		dataList("skillList")
		;
		private final String path;

	    private Method(String path) {
			// The full path is built from this constant and the relative segment "skillList".
			this.path = XwebUtil.createPath(this, path);
		}

	    @Override
		public String getClassName() {
			return Wbs1SkillListWCB.class.getName();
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

	// ===[METHOD]===

	// ---[INSTANCE METHOD]---
	public void dataList(WbsArgument wcbArg) throws Exception
	{
		// try-with-resources closes the session once the page is written, and also when a step
		// throws.
		try(DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)){

			StringBuilder content = dataList_L2(wcbArg, dtsSession);

			String html = getBaseHtml(wcbArg);

			// The title placeholder is filled before the content placeholder, so both replacements
			// work on the same base HTML.
			html = replace(wcbArg, "\u30b9\u30ad\u30eb\u30b7\u30fc\u30c8", null, html);

			html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, content);

			WbfwUtil.outputHtml(wcbArg, html.toString());
		}
	}

	protected StringBuilder dataList_L2(WbsArgument wcbArg, DtsSession dtsSession) throws Exception
	{
		StringBuilder sb = new StringBuilder();

		StringBuilder cellList = dataList_L3(wcbArg, dtsSession);
		sb.append(cellList);

		// Width 8 is applied to one grid cell that holds every card together, not to each card.
		sb = MdlCreator.getInstance().grid_cell(8, sb);

		sb = MdlCreator.getInstance().grid_portfolio(sb, true);

		return sb;
	}

	protected StringBuilder dataList_L3(WbsArgument wcbArg, DtsSession dtsSession) throws Exception
	{
		// The arguments 1, -1, -1 are passed as they stand, and the returned list order becomes
		// the card order; an empty list gives an empty grid.
		List<Wbs1Skill> skillList = Wbs1SkillDAO.getInstance().getList(dtsSession, 1, -1, -1);

		BsLogUtil.debug(new StringBuilder("skillList.size()=").append(skillList.size()).toString());

		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < skillList.size(); i++) {
			Wbs1Skill skill = skillList.get(i);

			sb.append(createDataCell(wcbArg, skill));

			sb.append("\n\n");
		}

		return sb;
	}

	protected StringBuilder createDataCell(WbsArgument wcbArg, Wbs1Skill skill) throws Exception {
		StringBuilder sb = new StringBuilder();

		// The four label and value pairs become one definition list in this order: summary,
		// languages, OS, database.
		StringBuilder dl = HtmlUtil2.toDL(
				new BsPair("\u6982\u8981", skill.businessContent),
				new BsPair("\u958b\u767a\u8a00\u8a9e\u7b49", skill.language),
				new BsPair("OS\u7b49", skill.os),
				new BsPair("\u30c7\u30fc\u30bf\u30d9\u30fc\u30b9\u7b49", skill.db)
				);
		sb.append(dl);


		// 編集リンク
		Wbs1PersonBasic userPersonBasic = XwebUtil.getLoginPersonBasic(wcbArg, false);
		// A null from getLoginPersonBasic(wcbArg, false) means nobody is logged in, so the card
		// gets no actions section.
		if(userPersonBasic != null) {
			StringBuilder actions = new StringBuilder();
			String href = XwebUtil.toRelativePath(wcbArg.getRequest(), Wbs1SkillFormWCB.Method.form);
			// The query string is the form path, "?", the dataId key's string form, "=" and the
			// skill id, so the form can load this record.
			href = new StringBuilder(href)
					.append("?").append(WbxConstants.SessionAttributeKey.dataId)
					.append("=").append(skill.id)
					.toString();
			String editButton = XwebHtmlBuilder.getInstance().link_underLine(href, BsWords.getInstance().edit, null);
			actions.append(editButton);

			sb.append(MdlCreator.getInstance().card_actions(actions.toString(), true));
		}

		// 期間を見出しにしたカードで囲む
		sb = MdlCreator.getInstance().cell_shadow_margin(skill.period, sb.toString());

		return sb;
	}
}
