/*
 * Resolves the question set for a sex from the site properties, loads its questions through
 * Wbs1QuestionDAO, and turns an answer into display output. Question lists and answer item arrays
 * are read in parallel: list position i pairs with answer.items[i], and a question's number is
 * that position plus one. The overloads that take a sex code convert it with
 * PsnPersonUtil.toSexByCode and then delegate, so all the checks sit in the Sex-based methods.
 */
package jp.co.talrilia.module.xweb.common;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.util.HtmlUtil;
import jp.co.talrilia.module.wbs1.dao.Wbs1QuestionDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Answer;
import jp.co.talrilia.module.wbs1.model.Wbs1Question;
import jp.co.talrilia.person.common.PsnPersonConstants.Sex;
import jp.co.talrilia.person.util.PsnPersonUtil;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsSiteContext;

public final class XwebQuestionUtil {

	/**
	 * Each constant's name() is a site property key whose value is a question set ID, one for each
	 * sex.
	 */
	public enum QuestionId {
		x_questionId_m, //
		x_questionId_f, //
		;
	}

	private XwebQuestionUtil() {
	}

	/**
	 * 性別に対応する回答フォームの設問セットIDを取得.<br>
	 * 対応する回答フォームの設問セットIDがサイトプロパティに登録されていなかったら例外.<br>
	 * @param sex
	 */
	public static long getQuestionSetId(WbsSiteContext siteContext, Sex sex) throws Exception {
		// Only Sex.male and Sex.female choose a key; null or any other value throws before the map
		// is read, and a key that is missing or empty in the map also throws.
		String questionIdStr = null;
		if (sex == Sex.male) {
			questionIdStr = siteContext.propertyMap.get(QuestionId.x_questionId_m.name());
		} else if (sex == Sex.female) {
			questionIdStr = siteContext.propertyMap.get(QuestionId.x_questionId_f.name());
		} else {
			throw new Exception("sex is null.");
		}
		if (BsStringUtil.isEmpty(questionIdStr)) {
			throw new Exception("サイトプロパティに質問セットIDが設定されていません。");
		}
		long questionSetId = BsNumberUtil.parseLong(questionIdStr);
		return questionSetId;
	}

	public static long getQuestionSetId(WbsSiteContext siteContext, String sexCode) throws Exception {
		Sex sex = PsnPersonUtil.toSexByCode(sexCode);
		return getQuestionSetId(siteContext, sex);
	}

	public static List<Wbs1Question> getQuestionList(WbsArgument wcbArg, DtsSession dtsSessionSite, Sex sex) throws Exception {
		long questionSetId = getQuestionSetId(wcbArg.getSiteContext(), sex);
		List<Wbs1Question> questionList = Wbs1QuestionDAO.getInstance().getList(dtsSessionSite, questionSetId);
		return questionList;
	}

	public static List<Wbs1Question> getQuestionList(WbsArgument wcbArg, DtsSession dtsSessionSite, String sexCode) throws Exception {
		Sex sex = PsnPersonUtil.toSexByCode(sexCode);
		return getQuestionList(wcbArg, dtsSessionSite, sex);
	}

	/**
	 * 配列index→設問番号.
	 * @param arrayIndex
	 */
	public static short arrayIndexToQuestionNumber(int arrayIndex) {
		// Index 0 maps to question 1; get自己紹介 applies the inverse, number minus one. The cast to
		// short limits this to indexes up to 32766.
		return (short) (arrayIndex + 1);
	}

	public static boolean isHit(List<String> ques, String[] items) throws Exception {
		// Position j of ques holds what counts as a match for items[j]: one string or a list of
		// strings. Null positions are skipped, and the first match ends both loops. Example: ques
		// ["A", null, "C"] against items ["X", "Y", "C"] skips j = 1 and hits at j = 2, so it
		// returns true; an empty ques returns false.
		boolean hit = false;
		for (int j = 0; j < ques.size(); j++) {
			Object value = ques.get(j);
			if (value == null) {
				continue;
			}
			BsLogUtil.debug("answer.items[j]=" + items[j]);
			List<String> strArray = null;
			if (value instanceof List) {
				strArray = (List<String>) value;
			} else {
				strArray = new ArrayList<String>();
				strArray.add((String) value);
			}
			for (int k = 0; k < strArray.size(); k++) {
				String accepted = strArray.get(k);
				BsLogUtil.debug("aa=" + accepted);
				if (accepted.equals(items[j])) {
					hit = true;
					break;
				}
			}
			if (hit) {
				break;
			}
		}
		return hit;
	}

	public static List<BsPair> toPairList(List<Wbs1Question> questionList, Wbs1Answer answer, boolean flag) throws Exception {
		List<BsPair> pairList = new ArrayList<>();
		for (int i = 0; i < questionList.size(); i++) {
			Wbs1Question question = questionList.get(i);
			// When flag is true, questions whose profile_flag is zero or below are left out: for
			// flags 1, 0, 2 only positions 0 and 2 become pairs. i still advances over skipped
			// questions, so answer.items stays aligned.
			if (flag && question.profile_flag <= 0) {
				continue;
			}
			// Only the answer text goes through HtmlUtil.encode; the question name is added as it
			// is.
			pairList.add(new BsPair(question.name, HtmlUtil.encode(answer.items[i])));
		}
		return pairList;
	}

	/**
	 * One static instance serves every call, and getAnswerHtml reassigns its settings each time
	 * just before create.
	 */
	static HtmlDlCreator dlCreator = new HtmlDlCreator();

	public static String getAnswerHtml(HtmlBuilder htmlBuilder, List<Wbs1Question> questionList, Wbs1Answer answer, boolean flag)
			throws Exception {
		List<BsPair> pairList = toPairList(questionList, answer, flag);

		StringBuilder sb = new StringBuilder();
		sb.append(htmlBuilder.div_start("data"));

		dlCreator.dlClass = "dl_1";
		dlCreator.dtSameWidth = true;
		dlCreator.dtAfter = ":";
		dlCreator.dtHorizonalAlignment = 4;
		sb.append(dlCreator.create(pairList));

		sb.append(htmlBuilder.div_end());
		return sb.toString();
	}

	public static String get自己紹介(HtmlBuilder htmlBuilder, List<Wbs1Question> questionList, Wbs1Answer answer) throws Exception {
		StringBuilder sb = new StringBuilder();
		int index = -1;
		for (int i = 0; i < questionList.size(); i++) {
			Wbs1Question question = questionList.get(i);
			// If several questions carry this name, the last one wins. The index comes from its
			// number, not from i, so the number must equal list position plus one. With no match,
			// index stays -1 and an empty string is returned.
			if ("自己紹介".equals(question.name)) {
				index = question.number - 1;
			}
		}
		if (index >= 0) {
			BsStringUtil.append(sb, answer.items[index]);
		}
		return sb.toString();
	}
}
