/*
 * Gathers the web framework's shared names: config file paths built under AfbConstants.DIR_config,
 * HTTP request parameter keys (HRPK_), submit-mode values, attribute and command codes, and enums
 * for cookie names, URL parameters, terminal types and request-attribute keys. The private
 * constructor prevents instances, so every entry is reached statically. Most entries are final
 * constants. wcbInvokeMethod and the HMMV_ and WINM_ strings, however, are plain static fields
 * that any code can reassign at run time.
 */
package jp.co.talrilia.module.wbfw.common;

import jp.co.talrilia.app.common.AfbConstants;

public class WbfwConstants
{
	/**
	 * 定数は、インスタンスを生成してはいけません。
	 *
	 */
	private WbfwConstants() {
	}


	/**
	 * Each path is a plain string concatenation, so DIR_config needs a trailing separator for the
	 * file to land inside it. For example, a directory value "conf/" yields "conf/web_server.xml".
	 */
	public static final String FP_web_server_xml = AfbConstants.DIR_config +"web_server.xml";
	public static final String FP_mail_delivery_xml = AfbConstants.DIR_config +"mail_delivery.xml";

	/**
	 * No trailing separator is added to this directory path, unlike the file paths above, which
	 * name a file directly.
	 */
	public static final String DIR_siteConfig = AfbConstants.DIR_config +"site";

	//======================================================================
	//	クラス・メソッド・コード
	//======================================================================
	/**
	 * ・デフォルト・・・".invoke"
	 *
	 */
	public static String wcbInvokeMethod = ".invoke";

	//======================================================================
	//	HTTPRequestParamKey ＋ WebUrlCommand
	//======================================================================
	//--------------------------------------------------------------------------
	//	クライアントセッションID
	//--------------------------------------------------------------------------
	public static final String HRPK_sessionId = "sid";

	//--------------------------------------------------------------------------
	//	cmc : ＋ メソッドコード
	//--------------------------------------------------------------------------
	public static final String HRPK_classMethodCode = "cmc";
	/**
	 * Sent as "cmn", next to the "cmc" code key. WbfwXXXX.createParameterMap fills only the code
	 * key, never this one.
	 */
	public static final String HRPK_classMethodName = "cmn";

	//--------------------------------------------------------------------------
	//	順次トランザクション隠しトランザクションID
	//--------------------------------------------------------------------------
	public static final String HRPK_sequentialTransId = "stid";

	//--------------------------------------------------------------------------
	//	順次トランザクション隠しシーケンスカウント
	//--------------------------------------------------------------------------
	public static final String HRPK_sequentialTransSeq = "stseq";

	//--------------------------------------------------------------------------
	//	ドメインID
	//--------------------------------------------------------------------------
	public static final String HRPK_domainId = "domainId";

	//----------------------------------------------------------------------
	//	submitMode
	//
	public static final String HRPK_submitMode = "submitMode";
	//	・正常終了時
	public static final String SBMD_completion = "completion";
	/**
	 * Another value for the submitMode parameter. createParameterMap stores whichever non-empty
	 * mode it is given under HRPK_submitMode.
	 */
	public static final String SBMD_setTablePageSeq = "setTablePageSeq";

	//----------------------------------------------------------------------
	//	TableHandleのキー
	//----------------------------------------------------------------------
	public static final String HRPK_tableHandleId = "tableHandleId";

	//  pageNo : ＋ ページナンバー
	public static final String HRPK_tablePageNo = "tablePageNo";

	//  displayRow : ＋ 行数
	public static final String HRPK_tableDisplayRow = "tableDisplayRow";

	//  sort : ＋ ソート条件
	public static final String HRPK_tableSort = "tableSort";

	//  selectedIndex : ＋ 選択されたインデックス
	public static final String HRPK_selectedIndex = "tbl_selectedIndex";

	//----------------------------------------------------------------------
	//	パネルボタンのキー
	//----------------------------------------------------------------------
	public static final String HRPK_ok = "ok";

	public static final String HRPK_execute = "execute";

	public static final String HRPK_cancel = "cancel";
	public static final String HRPK_reset = "reset";

	public static final String HRPK_open = "open";

	public static final String HRPK_add = "add";
	public static final String HRPK_delete = "delete";
	/**
	 * HRPK_edit shares the string "edit" with the display-mode value HMMV_edit, so the same text
	 * can appear both as a parameter key and as a value.
	 */
	public static final String HRPK_edit = "edit";

	//------------------------------------------------------------
	//	1ページ戻る
	public static final String HRPK_previousPage = "previousPage";
	//------------------------------------------------------------
	//	1ページ進む
	public static final String HRPK_nextPage = "nextPage";

	//------------------------------------------------------------
	//  loginPersonWrapper
	public static final String HRPK_loginPersonWrapper = "loginPersonWrapper";


	//------------------------------------------------------------
	//	treeのノードID
	/**
	 * ツリーで選択されたノードID
	 */
	public static final String HRPK_treeNodeId = "treeNodeId";
	/**
	 * ツリーで選択されたノードID、の直前のノードID
	 */
	public static final String HRPK_preTreeNodeId = "preTreeNodeId";

	//------------------------------------------------------------
	//	年度を開始年で
	public static final String HRPK_year1 = "year1";
	/**
	 * year1/month1 and year2/month2 form two separate year-and-month pairs, each sent under its
	 * own parameter names.
	 */
	public static final String HRPK_month1 = "month1";

	//	年度を開始年で
	public static final String HRPK_year2 = "year2";
	public static final String HRPK_month2 = "month2";

	//------------------------------------------------------------
	//	表示モード
	public static String HMMV_detail1 = "detail1";
	/**
	 * Not final, unlike most entries here, so a reassignment at run time changes the value for
	 * every reader of this field.
	 */
	public static String HMMV_edit = "edit";

	//------------------------------------------------------------
	//	WindowMode
	public static final String HRPK_windoMode = "windowMode";
	/**
	 * The WINM_ values are the choices for the windowMode parameter. Like the HMMV_ values, they
	 * are mutable statics.
	 */
	public static String WINM_main = "main";
	public static String WINM_sub = "sub";


	//--------------------------------------------------------------------------
	//	refreshDelay
	//--------------------------------------------------------------------------
	public static final String HRPK_refreshDelay = "refreshDelay";


	//--------------------------------------------------------------------------
	//	languageCode
	//--------------------------------------------------------------------------
	public static final String HRPK_languageCode = "languageCode";


	//--------------------------------------------------------------------------
	//	countryCode
	//--------------------------------------------------------------------------
	public static final String HRPK_countryCode = "countryCode";


	/**
	 * The constant's name() is "sessionId", which differs from the "sid" value of HRPK_sessionId.
	 */
	public static enum CookieName
	{
		sessionId,
	}


	//	システム・メンテナンス・モード
	public static final String HRPK_maintenanceMode = "mm";

    public static final String HSAK_msgList = "msgList";
	public static final String HSAK_dataProps = "dataProps";
	public static final String HSAK_dataObjectList = "dataObjectList";
	/**
	 * The WCMC_ codes are plain strings such as "fileList", of the same kind as the cmc argument
	 * that createParameterMap puts under HRPK_classMethodCode.
	 */
	public static final String WCMC_fileList = "fileList";
    public static final String WCMC_dbTableList = "dbTableList";
    public static final String WCMC_dbColumnList = "dbColumnList";
    public static final String WCMC_dbValueList = "dbValueList";
    public static final String WCMC_objectValueEdit = "objectValueEdit";
    public static final String WCMC_dbBinary = "dbBinary";

	/**
	 * tableName, tableType and resColumnName are request parameter keys, like the other HRPK_
	 * entries.
	 */
	public static final String HRPK_tableName = "tableName";
	public static final String HRPK_tableType = "tableType";
	public static final String HRPK_resColumnName = "resColumnName";

//---------------------------------------------------------------------------
// パラメーター
	public static enum UrlParam1
	{
		param,
	}


	//------------------------------------------------------------
	//	WbfwTerminalTypeCode
	public static enum TerminalType {
		/**
		 * ordinal() follows this declaration order, from Smartphone at 0 to CellularPhone at 3, so
		 * inserting a constant shifts the ordinals of the constants after it.
		 */
		Smartphone,

		Tablet,

		PC,

		CellularPhone,
	}



	//	プロジェクトの中で使うように認めたキーは、ここに登録して、入力で間違いが生じないようにする。
	public static enum RequestAttributeKey {

		/**
		 * The keys are reached as enum constants, so a misspelled key fails to compile instead of
		 * quietly reading a different attribute.
		 */
		throwable,

		trap,

		notFound,

	};

	public static final String CSS_CLASS_tableView = "tableView";
	/**
	 * A cookie key for a terminal's native id, kept as a string separate from the CookieName enum.
	 */
	public static final String CKY_terminalNativeId = "terminalNativeId";
}
