/*
 * Builds ordered lists of fully qualified class names, each taken from the nested Method class of
 * a screen class, so the caller gets names as strings rather than Class objects. getAll and
 * getDbTool each start from a new ArrayList and pass it through a fixed sequence of protected add
 * methods that only append. The order of the result is the order of those calls and of the add
 * lines inside them. No state is kept between calls, and subclasses can override any one add
 * method to change a single group.
 */
package jp.co.talrilia.module.xweb.web;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.assembler.wbs.AsemCsvDiffWCB;
import jp.co.talrilia.assembler.wbs.AsemMenuWCB;
import jp.co.talrilia.assembler.wbs.AsemNameFindWCB;
import jp.co.talrilia.assembler.wbs.AsemTextSummarizeWCB;
import jp.co.talrilia.module.conp.wcb.ConpTestWCB;
import jp.co.talrilia.module.matching.wcb.MatcHomeWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AboutWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AdministrationWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1ArticleListWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AttendanceCalendarWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1AttendanceFormWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1CouponWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1CustomerWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1DestinationWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1EditorFormWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1EditorJsHelperWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1ErrorWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1FriendIntroductionWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1ImageWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1LoginWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1MailAdrrssChange1WCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1MailAdrrssChange2WCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1MailDeliveryWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1MarchandiseFormWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1MarchandiseListWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1MarchandiseMenuWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1MessageListWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1MessageWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1MyPageWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1PasswordChangeWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1PasswordReset1WCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1PasswordReset2WCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1PaymentWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1PersonBasicFormWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1PersonProfileListWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1PersonProfileWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1PersonalIdentificationWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1RecruitmentListWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1RecruitmentWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1ShopListWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1ShopWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1SignageWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1SitemapWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1SkillFormWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1SkillListWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1SurveyWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1TemporaryRegistrationWCB;
import jp.co.talrilia.module.wbs1.wcb.Wbs1TestWCB;
import jp.co.talrilia.module.xdts.web.XdtsDataSourceWCB;
import jp.co.talrilia.module.xdts.web.XdtsDataViewMenuWCB;
import jp.co.talrilia.module.xdts.web.XdtsDataViewWCB;
import jp.co.talrilia.module.xfil.web.XfilFileListWCB;

/**
 * Package-private and without fields, so an instance holds no state and can be created per call or
 * reused.
 */
class XwebPathSetting {

	/**
	 * 共通定義を追加
	 * <br>
	 * @param classNameList : インプット
	 * @throws Exception
	 */

	//-----------------------------------------------------
	protected void setCommon1(List<String> classNameList) throws Exception {
		// getName on a nested class gives its binary name with a '$' separator, for example
		// "jp.co.talrilia.module.wbs1.wcb.Wbs1ErrorWCB$Method".
		classNameList.add(Wbs1ErrorWCB.Method.class.getName());
	}

	/**
	 * 共通定義を追加
	 * <br>
	 * @param classNameList : インプット
	 * @throws Exception
	 */

	//-----------------------------------------------------
	protected void setCommon2(List<String> classNameList) throws Exception {
		// Both entries are shared by getDbTool and getAll, which is why they form their own group
		// apart from the account screens added in setCommon3.
		classNameList.add(Wbs1AboutWCB.Method.class.getName());
		classNameList.add(Wbs1SitemapWCB.Method.class.getName());
	}

	/**
	 * 共通定義を追加
	 * <br>
	 * @param classNameList : インプット
	 * @throws Exception
	 */

	//-----------------------------------------------------
	protected void setCommon3(List<String> classNameList) throws Exception {
		// WBS1
		classNameList.add(Wbs1LoginWCB.Method.class.getName());
		classNameList.add(Wbs1TemporaryRegistrationWCB.Method.class.getName());
		classNameList.add(Wbs1MyPageWCB.Method.class.getName());
		classNameList.add(Wbs1AdministrationWCB.Method.class.getName());
		classNameList.add(Wbs1PersonBasicFormWCB.Method.class.getName());
		classNameList.add(Wbs1PersonalIdentificationWCB.Method.class.getName());
		classNameList.add(Wbs1PasswordChangeWCB.Method.class.getName());
		classNameList.add(Wbs1MailAdrrssChange1WCB.Method.class.getName());
		classNameList.add(Wbs1MailAdrrssChange2WCB.Method.class.getName());
		classNameList.add(Wbs1PasswordReset1WCB.Method.class.getName());
		classNameList.add(Wbs1PasswordReset2WCB.Method.class.getName());
		// Wbs1DestinationWCB closes the account group: setCommon3 appends twelve names, from the
		// login screen down to this one, and only getAll includes them.
		classNameList.add(Wbs1DestinationWCB.Method.class.getName());
	}

	/**
	 * 定義全体取得(管理画面用)
	 * <br>
	 * @return
	 * @throws Exception
	 */

	//----------------------------------------------------
	public List<String> getDbTool() throws Exception {
		// getDbTool yields exactly four names, in this order: the Method classes of Wbs1ErrorWCB,
		// Wbs1AboutWCB, Wbs1SitemapWCB and XfilFileListWCB. setCommon3, setDbTool and setOther are
		// not called here.
		List<String> classNameList = new ArrayList<String>();
		// 共通{
		this.setCommon1(classNameList);
		this.setCommon2(classNameList);
		// }
		// ファイル・マネージャー{
		this.movieFiler(classNameList);
		// }
		return classNameList;
	}

	/**
	 * 定義全体取得
	 * <br>
	 * @return
	 * @throws Exception
	 */

	//-----------------------------------------------------
	public List<String> getAll() throws Exception {
		// Traced through the add methods, getAll returns 52 names: 1 from setCommon1, 2 from
		// setCommon2, 12 from setCommon3, 3 from setDbTool, 1 from movieFiler and 33 from
		// setOther, in that order. No duplicate check is made, and the groups share no entry.
		List<String> classNameList = new ArrayList<String>();
		// 共通{
		this.setCommon1(classNameList);
		this.setCommon2(classNameList);
		this.setCommon3(classNameList);

		// The three Xdts entries sit after the common groups and before the file list. getAll is
		// the only caller shown, so they do not appear in the getDbTool result.
		this.setDbTool(classNameList);
		// }
		// ファイル・マネージャー{
		this.movieFiler(classNameList);

		// }
		// その他{
		this.setOther(classNameList);
		// }
		return classNameList;
	}

	/**
	 * DBツール関連定義を追加
	 * <br>
	 * @param classNameList : インプット
	 * @throws Exception
	 */
	protected void setDbTool(List<String> classNameList) throws Exception {
        /*各種DATA VIEW*/
		classNameList.add(XdtsDataSourceWCB.Method.class.getName());

		classNameList.add(XdtsDataViewMenuWCB.Method.class.getName());//DbMenu
		classNameList.add(XdtsDataViewWCB.Method.class.getName());
	}



	/**
	 * ファイル・マネージャー関連定義を追加
	 * <br>
	 * @param classNameList
	 * @throws Exception
	 */
//-----------------------------------------------------
	protected void movieFiler(List<String> classNameList) throws Exception {
		// This single entry is the last item of getDbTool's four-name list and follows the Xdts
		// entries in getAll's list.
		classNameList.add(XfilFileListWCB.Method.class.getName());
	}

	/**
	 * その他
	 * <br>
	 * @param classNameList : インプット
	 * @throws Exception
	 */
	//-----------------------------------------------------
	protected void setOther(List<String> classNameList) throws Exception {

		// 管理メール関連
		classNameList.add(Wbs1MessageListWCB.Method.class.getName());
		classNameList.add(Wbs1MessageWCB.Method.class.getName());
		classNameList.add(Wbs1MailDeliveryWCB.Method.class.getName());
		// The four Asem entries come from the assembler package, not the wbs1 one around them.
		// setOther does not group names by package, so list position is simply the order of these
		// lines.
		classNameList.add(AsemMenuWCB.Method.class.getName());//アセンブラー
		classNameList.add(AsemTextSummarizeWCB.Method.class.getName());//テキスト要約
		classNameList.add(AsemCsvDiffWCB.Method.class.getName());//CSVファイル差分チェック
		classNameList.add(AsemNameFindWCB.Method.class.getName());//商品名検索


		classNameList.add(Wbs1ShopListWCB.Method.class.getName());//会社案内　一覧
		classNameList.add(Wbs1ShopWCB.Method.class.getName());//会社案内

		classNameList.add(Wbs1RecruitmentListWCB.Method.class.getName());//採用案内　一覧
		classNameList.add(Wbs1RecruitmentWCB.Method.class.getName());//採用案内

		// Only the list screen for person profiles is added here. The single-profile screen is
		// appended further down, next to the matching entry.
		classNameList.add(Wbs1PersonProfileListWCB.Method.class.getName());//先輩紹介 一覧

		classNameList.add(Wbs1ArticleListWCB.Method.class.getName());//　デザイン記事管理　一覧
		classNameList.add(Wbs1EditorFormWCB.Method.class.getName());//　デザイン記事管理　登録・編集画面
		classNameList.add(Wbs1AttendanceCalendarWCB.Method.class.getName());//日報
		classNameList.add(Wbs1AttendanceFormWCB.Method.class.getName());//日報編集画面
		classNameList.add(Wbs1ImageWCB.Method.class.getName());//画像アップロード
		classNameList.add(Wbs1EditorJsHelperWCB.Method.class.getName());//JS動的ロード
		// MatcHomeWCB is the one entry in setOther taken from the matching module.
		classNameList.add(MatcHomeWCB.Method.class.getName());//マッチングveue.js

		classNameList.add(Wbs1PersonProfileWCB.Method.class.getName());//マッチング

		classNameList.add(Wbs1SurveyWCB.Method.class.getName());//アンケート

		classNameList.add(Wbs1FriendIntroductionWCB.Method.class.getName());//紹介

		classNameList.add(Wbs1SkillListWCB.Method.class.getName());//スキル修正
		classNameList.add(Wbs1SkillFormWCB.Method.class.getName());//スキル編集

		// The three Marchandise entries keep the list, form and menu order written here.
		classNameList.add(Wbs1MarchandiseListWCB.Method.class.getName());
		classNameList.add(Wbs1MarchandiseFormWCB.Method.class.getName());
		classNameList.add(Wbs1MarchandiseMenuWCB.Method.class.getName());


		classNameList.add(Wbs1PaymentWCB.Method.class.getName());

		classNameList.add(Wbs1SignageWCB.Method.class.getName()); // デジタルサイネージ
		classNameList.add(Wbs1CustomerWCB.Method.class.getName()); // 顧客コード
		classNameList.add(Wbs1CouponWCB.Method.class.getName()); // クーポンコード

		// These two test screens are the last names appended, so they take the final two of
		// getAll's 52 positions.
		classNameList.add(Wbs1TestWCB.Method.class.getName());
		classNameList.add(ConpTestWCB.Method.class.getName());
	}

}
