/*
 * Holds the web layer's constants as enums and static fields: template placeholders, progress
 * status ids, cookie, query and session keys, element ids, user messages, token types and site
 * functions. Every PlaceHolder is declared with null, so its text comes from
 * WbfwUtil.toPlaceHolder. htmlTemplateSimple inserts the headTitle and content placeholders into a
 * minimal HTML page when the class is loaded.
 */
package jp.co.talrilia.module.xweb.common;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;

public final class WbxConstants {

	/**
	 * Always returns true.
	 */
	public static boolean eanbled() {
		return true;
	}

	public static enum PlaceHolder {
		headElement(null)
		, headTitle(null)
		, metaDescription(null)
		, siteName(null)
		, headerNavi(null)
		, headerNaviSmallScreen(null)
		, leftNavi(null)
		, bodyScript(null)
		, content(null)
		, footerLeft(null)
		, footerRight(null)
		, copyright(null)
		, pageTitle(null)
		, token(null)
		, debug(null)
		;

		public final String value;

		PlaceHolder(String value) {
			// An empty value falls back to the text from WbfwUtil.toPlaceHolder for this constant.
			if (BsStringUtil.isEmpty(value)) {
				this.value = WbfwUtil.toPlaceHolder(this);
			}
			else {
				this.value = value;
			}
		}

		@Override
		public String toString() {
			// Returning the placeholder text lets a constant be concatenated straight into a
			// template.
			return this.value;
		}
	}

	/**
	 * 処理状態。
	 */
	public static enum ProgressStatus {
		OK(1)
		, NG(2)
		, Finished(3);

		public final short id;

		private ProgressStatus(int id) {
			// Ids are stored as short, so a value above Short.MAX_VALUE would wrap.
			this.id = (short) id;
		}
	}

	public static enum CookieName {
		loginId
		, password
	}

	public static enum QueryParam {
		date
		, year
		, month
		, attendanceId
		, fileId
		, workspaceId
		, tt
		, personId
	}

	public static enum AttributeSuffix {
		_validationResult
	}

	public static enum SessionAttributeKey {
		userAccount,
		userPersonBasic,
		dataId,
		page,
		passwordReset1,
		memorizeLoginId,
		temporaryId,
		terminalType,
		token,
		validationId,
		param,
		submitMode,
		preUrl,
		preToken;
		
		;
	}

	public static enum ElementId {
		errorMessage(null)
		, executeButton(null)
		;

		public final String id;

		ElementId(String id) {
			if (BsStringUtil.isEmpty(id)) {
				// With no id given, the enum constant's name is used, so errorMessage has the id
				// "errorMessage".
				this.id = name();
			}
			else {
				this.id = id;
			}
		}
	}

	public static enum MSG {
		入力内容に不備があるようです_お手数ですがメッセージをご確認の上_もう一度ご入力ください("入力内容に不備があるようです。お手数ですがメッセージをご確認の上、もう一度ご入力ください。")
		, メールアドレスを保持する("メールアドレスを保持する")
		, パスワードを保持する("パスワードを保持する")
		, パスワードをお忘れですか("パスワードをお忘れですか？")
		, ログインできませんでした_メールアドレスとパスワードは大文字と小文字を区別します_もう一度お試しください("ログインできませんでした。メールアドレスとパスワードは大文字と小文字を区別します。もう一度お試しください。")
		, パスワードが確認用と一致しません("パスワードが確認用と一致しません。")
		, 入力されたメールアドレスは仮登録中となっております("入力されたメールアドレスは仮登録中となっております。")
		;

		public final String value;

		MSG(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			// Returning the message text lets a constant be used directly wherever a string is
			// expected.
			return this.value;
		}
	}

	public static enum TokenType {
		form
		, submit
		, search
		, status
		, get
	}

	public static enum Key1 {
		mode
		, dataSourceId
		;
	}

	public static enum Key2 {
		submit
		;
	}

	public static enum SiteFunction {
		member
		, dbTool
		, matching
		,shop
		,attendance
		,point
	}

	public static final String submitButtonId = "submitButton1";

	private WbxConstants() {
		// インスタンス化の抑制
	}

	/**
	 * 基本フレームワークのテンプレート。
	 */
	public static String htmlTemplateSimple = new StringBuilder()
			.append("<!doctype html>")
			.append("\n<html lang=\"en\">")
			.append("\n<head>")
			.append("\n<meta charset=\"utf-8\">")
			.append("\n<title>")
			.append(PlaceHolder.headTitle.value)
			.append("</title>")
			.append("\n</head>")
			.append("\n<body>")
			.append("\n")
			.append(PlaceHolder.content.value)
			.append("\n</body>")
			.append("\n</html>")
			.toString();
	
	/**
	 * Width of a profile image, presumably in pixels; nothing in this class says so.
	 */
	public static final int profileImageWidth = 320;
}
