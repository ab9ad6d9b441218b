/*
 * Supplies the HTML pieces around a judgement record: a selector listing every judgement status, a
 * copy of the judgement fields from one object to another, and a one-block summary of a stored
 * judgement. All methods are static and stateless. The summary method looks up the judging person
 * through the PersonManager of the request's data source, so it needs a WbsArgument whose site
 * context is set.
 */
package jp.co.talrilia.module.xweb.common;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.common.Wbs1Words;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1JudgementGetter;
import jp.co.talrilia.module.wbs1.model.Wbs1JudgementSetter;
import jp.co.talrilia.module.wbs1.model.WbsJudgementCondition;
import jp.co.talrilia.module.wbs1.server.PersonManager;
import jp.co.talrilia.module.xdts.web.XdtsDataViewUtil;
import jp.co.talrilia.web.server.WbsArgument;

public final class XwebJudgementUtil {

	// ====================================================================================================================

	private XwebJudgementUtil() {
		// Util
	}

	// ====================================================================================================================

	public static String createJudgementCondition(HtmlBuilder htmlBuilder, String judgementStatusStr) throws Exception {

		// Builds one id/Japanese-name pair per JudgementStatus constant, in declaration order. The
		// list, the field name, the current selection string and the bracketed label are then
		// handed to XdtsDataViewUtil.createCondition, which produces the returned markup.
		List<BsPair> pairList = new ArrayList<>();

		for (Wbs1Constants.JudgementStatus judgementStatus : Wbs1Constants.JudgementStatus.values()) {
			BsPair pair = new BsPair(judgementStatus.id, judgementStatus.nameJp);
			pairList.add(pair);
		}

		return XdtsDataViewUtil.createCondition(htmlBuilder, WbsJudgementCondition.FieldName.judgementStatusId.fieldName, pairList, judgementStatusStr, "【" + Wbs1Words.getInstance().判定状態 + "】");
	}

	// ====================================================================================================================

	public static void judgementSet(Wbs1JudgementGetter judgementGetter, Wbs1JudgementSetter judgementSetter) {

		// Copies the date, status id and reason as they are, nulls included; no other field is
		// touched.
		judgementSetter.setJudgementDatetime(judgementGetter.getJudgementDatetime());
		judgementSetter.setJudgementStatusId(judgementGetter.getJudgementStatusId());
		judgementSetter.setJudgementReason(judgementGetter.getJudgementReason());
	}

	public static String createJudgementHtml(HtmlBuilder htmlBuilder, Wbs1JudgementGetter judgementGetter, WbsArgument wcbArg, long judgementPersonId) throws Exception {

		StringBuilder sb = new StringBuilder();

		sb.append(htmlBuilder.div_start());

		// Placeholder of middle dots as long as the date pattern (19 characters), so a missing
		// date keeps the same width as a formatted one.
		String judgementDatetimeStr = BsStringUtil.fill(BsUnicode.HALFWIDTH_KATAKANA_MIDDLE_DOT.char_, "yyyy/MM/dd HH:mm:ss".length());
		if (judgementGetter.getJudgementDatetime() != null) {
			judgementDatetimeStr = BsTimeUtil.toString(judgementGetter.getJudgementDatetime(), "yyyy/MM/dd HH:mm:ss");
		}
		sb.append("判定日時: " + judgementDatetimeStr);
		sb.append(htmlBuilder.space(2));
		Wbs1Constants.JudgementStatus judgementStatus = Wbs1Constants.JudgementStatus.getById(judgementGetter.getJudgementStatusId());
		sb.append(htmlBuilder.space(1));
		sb.append("判定: " + judgementStatus.nameJp);
		sb.append(htmlBuilder.space(2));

		PersonManager personManager = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
		// When no account is found, the judge label stays empty and the method carries on.
		// Otherwise the label shows the HTML-encoded nickname followed by the person id, e.g.
		// name(ID=42).
		Wbs1Account account = personManager.getAccountByPersonId(judgementPersonId);
		StringBuilder judge = new StringBuilder();
		if (account != null) {
			judge.append(htmlBuilder.encode(account.nickname, true));
			judge.append("(ID=" + account.personId + ")");
		}
		sb.append("判定者: " + judge);
		sb.append(htmlBuilder.br());
		// toNotNull turns a null reason into text, so a missing reason still yields the labelled
		// span.
		sb.append(htmlBuilder.span("判定理由: " + BsStringUtil.toNotNull(judgementGetter.getJudgementReason()), true));

		sb.append(htmlBuilder.div_end());

		return sb.toString();
	}
}
