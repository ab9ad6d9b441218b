/*
 * Runs a web form for creating, editing and deleting one attendance schedule entry, with three
 * action methods (form, submit, delete) reached through the paths of the nested Method enum. form
 * builds an AttendanceInput in one of three ways: from a stored record, from query parameters plus
 * site-property default times, or from the session copy left by a failed submit. It renders that
 * input through InnerFiledHtmlCreator inside an anonymous form-data object. submit maps the posted
 * parameters into AttendanceInput and validates them; on error it stores the input and redirects
 * back to form, and otherwise it converts the input to a Wbs1Attendance, derives the end date,
 * saves it and redirects. The validation result and the input pass between requests through the
 * HTTP session.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpSession;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsPair;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.mmdx.MmdxFieldKeyCreator;
import jp.co.talrilia.mmdx.MmdxValueMapper;
import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.wbs1.dao.Wbs1AttendanceDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1Attendance;
import jp.co.talrilia.module.wbs1.model.Wbs1Workspace;
import jp.co.talrilia.module.wbs1.server.PersonManager;
import jp.co.talrilia.module.wbs1.server.WorkspaceManager;
import jp.co.talrilia.module.xsys.common.XsysWebUtil;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.module.xweb.common.ExtwCssUtil;
import jp.co.talrilia.module.xweb.common.HtmlDlCreator;
import jp.co.talrilia.module.xweb.common.WbsAbstractFormData;
import jp.co.talrilia.module.xweb.common.WbsFiledHtmlCreator;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxFormBuilder;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebHtmlBuilder;
import jp.co.talrilia.module.xweb.common.XwebIconManager;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.web.javascript.WbfJslUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;

/**
 * 出勤予定詳細画面
 */
public class Wbs1AttendanceFormWCB extends Wbs1AbstractDashboardWCB {

	/**
	 * Adds the dialog script to the dashboard body script because form renders the delete
	 * confirmation as a dialog that a showModal button opens.
	 */
	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {
		// The parent script comes first and the dialog script is appended after it, so the page
		// keeps everything the dashboard already emits.
		StringBuilder script = super.createBodyScript(wcbArg);
		script.append(MdlCreator.getInstance().getDialogScript());
		return script;
	}

	/**
	 * アクションパス
	 * 
	 */
	public static enum Method implements WbxPath {
		/** 出勤予定フォーム画面 */
		form("attendancForm"), //

		/** 出勤予定保存 */
		submit("attendancSubmit"), //

		/** 出勤予定削除 */
		delete("attendancDelete");

		/** アクションパス */
		private final String path;

		private Method(String simplePath) {
			// Each constant builds its full action path once from itself and its short path, and
			// getPath returns that cached value.
			path = XwebUtil.createPath(this, simplePath);
		}

		@Override
		public String getClassName() {
			// Every constant reports the outer class as its handler class.
			return Wbs1AttendanceFormWCB.class.getName();
		}

		@Override
		public String getMethodName() {
			// The constant name is returned as the method name, and each name matches a public
			// method of the outer class: form, submit or delete.
			return this.name();
		}

		@Override
		public String getPath() {
			return path;
		}
	}

	/**
	 * スケジュール登録フォーム
	 * 
	 * @param wcbArg
	 * @throws Exception
	 */
	public void form(WbsArgument wcbArg) throws Exception {

		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		// A non-null validation result means this request is the redirect from a failed submit, so
		// the input is read back from the session instead of being rebuilt.
		XsysValidationResult result = XwebUtil.getValidationResult(wcbArg);

		WbsRequestParameter parameter = wcbArg.getRequestParameter();

		// スケジュール取得
		AttendanceInput input = null;

		if (result == null) {
			// 開いた画面（Referer）を保存：保存・削除の後はそこへ戻る
			XwebUtil.getToken(wcbArg, WbxConstants.TokenType.form);

			String temp = parameter.getAsString(WbxConstants.QueryParam.attendanceId.name());
			// A missing or unparsable id becomes -1, so any id of zero or less takes the new-entry
			// branch.
			long attendanceId = BsNumberUtil.parseLong(temp, -1);

			Wbs1Attendance attendance = null;

			if (attendanceId > 0) {
				try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
					attendance = Wbs1AttendanceDAO.getInstance().getById(dtsSession, attendanceId);
				}

				if (attendance == null) {
					// A positive id that matches no record fails the request instead of showing an
					// empty form.
					throw new Exception("attendanceId=" + attendanceId);
				}
			} else {
				attendance = new Wbs1Attendance();

				// 勤務先と従事者、日付が指定されている
				temp = parameter.getAsString(WbxConstants.QueryParam.personId.name());
				// The person, workspace and date parameters fall back to -1 when missing or
				// unparsable. The date is checked only later, when submit calls isAcceptDate.
				attendance.personId = BsNumberUtil.parseLong(temp, -1);

				temp = parameter.getAsString(WbxConstants.QueryParam.workspaceId.name());
				attendance.workspaceId = BsNumberUtil.parseLong(temp, -1);

				temp = parameter.getAsString(WbxConstants.QueryParam.date.name());
				attendance.startDate = BsNumberUtil.parseInteger(temp, -1);
				// A new entry starts and ends on the same day here, but submit recomputes endDate
				// from the times anyway.
				attendance.endDate = attendance.startDate;

				// サイトプロパティーに規定されているStartTime,EndTime
				temp = wcbArg.getSiteContext().propertyMap.get(XsysWebUtil.SitePropertyKey.attendanceStartTime.key);
				// Default start and end times come from site properties, and a missing or
				// unparsable property yields 0.
				attendance.startTime = BsNumberUtil.parseShort(temp, 0);

				temp = wcbArg.getSiteContext().propertyMap.get(XsysWebUtil.SitePropertyKey.attendanceEndTime.key);
				attendance.endTime = BsNumberUtil.parseShort(temp, 0);
			}

			input = new AttendanceInput();
			input.id = attendance.id;
			input.personId = attendance.personId;
			input.workspaceId = attendance.workspaceId;
			input.date = attendance.startDate;
			// The times are carried as strings in the input so they can be posted back from time
			// inputs. toStringValue reformats them for display.
			input.startTime = Short.toString(attendance.startTime);
			input.endTime = Short.toString(attendance.endTime);
			input.requirementId = attendance.requirementId;
			input.note1 = attendance.note1;
			input.note2 = attendance.note2;
		} else {
			// 入力エラーがある場合はセッションに保存されているはずの値を
			// 再度、表示する。
			input = XwebUtil.getAttribute1(httpSession, AttendanceInput.class);
		}

		InnerFiledHtmlCreator filedHtmlCreator = new InnerFiledHtmlCreator(getHtmlBuilder());
		// The isEditable flag drives both isReadonly in the renderer and which buttons getControls
		// emits.
		filedHtmlCreator.isEditable = true;

		// 登録済みで過去日付の予定は編集不可
		if (input.id > 0) {
			// Only stored entries whose date is earlier than today's yyyyMMdd value are locked.
			// New entries and entries dated today or later stay editable.
			if (input.date < BsTimeUtil.createYyyyMMdd()) {
				filedHtmlCreator.isEditable = false;
			}
		}

		// The fields are rendered once here, and the anonymous form data only embeds the resulting
		// string.
		String fileds = filedHtmlCreator.create(input, result);

		// input is reassigned above, so the anonymous class needs this effectively final copy to
		// capture it.
		AttendanceInput attendanceInput = input;

		// フォームデータ
		WbsAbstractFormData formData = new WbsAbstractFormData() {

			@Override
			public String getIcon() throws Exception {
				return XwebIconManager.createTag(XwebIconManager.WebIcon.attendanceSchedule);
			}

			@Override
			public String getTitle() throws Exception {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(XsysWords.getInstance().シフト登録);
				return stringBuilder.toString();
			}

			@Override
			public String getDescription() throws Exception {
				StringBuilder stringBuilder = new StringBuilder();
				return stringBuilder.toString();
			}

			@Override
			public String getFileds() throws Exception {
				StringBuilder stringBuilder = new StringBuilder();

				// The workspace and account are looked up from the input ids on each call. Both
				// must resolve, because the name and nickname are then read without a null check.
				Wbs1Workspace workspace = WorkspaceManager.getInstance().getWorkspace(wcbArg.getSiteContext(), attendanceInput.workspaceId);
				PersonManager personManager = PersonManager.getInstance(wcbArg.getSiteContext().getDataSourceName());
				Wbs1Account personAccount = personManager.getAccountByPersonId(attendanceInput.personId);

				List<BsPair> pairList = new ArrayList<BsPair>();
				pairList.add(new BsPair(XsysWords.getInstance().勤務先, workspace.name));
				// The nickname is HTML-encoded before it goes into the definition list.
				pairList.add(new BsPair(XsysWords.getInstance().スタッフ名, getHtmlBuilder().encode(personAccount.nickname, true)));

				HtmlDlCreator dlCreator = new HtmlDlCreator();
				dlCreator.dlClass = "dl_1";
				dlCreator.dtSameWidth = true;
				dlCreator.dtAfter = ":";
				dlCreator.dtHorizonalAlignment = 4;
				dlCreator.dtFontSizeRem = 0.8;
				dlCreator.ddFontSizeRem = dlCreator.dtFontSizeRem;
				stringBuilder.append(dlCreator.create(pairList));

				// A fixed-height spacer separates the summary list from the editable fields.
				stringBuilder.append(Wbs1AttendanceFormWCB.this.getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_1rem.className));
				stringBuilder.append(fileds);
				return stringBuilder.toString();
			}

			@Override
			public String getControls() throws Exception {
				StringBuilder stringBuilder = new StringBuilder();

				// A read-only entry gets no save or delete controls, only the cancel button added
				// below.
				if (filedHtmlCreator.isEditable) {
					// 編集可能ならば保存、登録済みの予定ならば削除もできる
					String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.submit);
					String uri = path;
					// The save button submits this page's named form to the submit action path.
					String onclick = WbfJslUtil.submit2(getFormName(), uri);
					stringBuilder.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().save, onclick));

					// Delete is offered only for stored entries. The delete URL carries the id as
					// the attendanceId query parameter.
					if (attendanceInput.id > 0) {
						String query = WbfwUtil.createParameter(WbxConstants.QueryParam.attendanceId, Long.toString(attendanceInput.id));
						path = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.delete);
						uri = path + WbfwUtil.createUrlQuery(query);

						// The delete button only opens the dialog. The actual deletion happens
						// when the dialog's yes button navigates to the delete URL.
						StringBuilder button = MdlCreator.getInstance().button_showModal(BsWords.getInstance().delete);
						stringBuilder.append(button);

						// The confirmation message binds the entry id into the shared deletion
						// question text.
						String message = BsMessageCreator.getInstance().bindMessage(XsysWords.getInstance()._0_を削除してよろしいですか, "スキルＩＤ-" + attendanceInput.id);
						onclick = WbfJslUtil.locationHref(uri);
						StringBuilder actions = new StringBuilder();
						actions.append(MdlCreator.getInstance().button_close(BsWords.getInstance().no));
						actions.append(Wbs1AttendanceFormWCB.this.getHtmlBuilder2().button_button(BsWords.getInstance().yes, onclick));
						stringBuilder.append(MdlCreator.getInstance().dialog("削除の確認", message, actions.toString()));
					}
				}

				// Cancel is always present and goes back through the shared back action.
				String onclick = XwebUtil.onclickActionToBack(wcbArg);
				stringBuilder.append(XwebHtmlBuilder.getInstance().button_button(BsWords.getInstance().cancel, onclick));

				return stringBuilder.toString();
			}

		};

		// The built form is wrapped in a full-width 12-column grid cell and then in a portfolio
		// grid.
		WbxFormBuilder formBuilder = new WbxFormBuilder(getHtmlBuilder2());
		StringBuilder content = new StringBuilder();
		content.append(formBuilder.build(formData));
		content = MdlCreator.getInstance().grid_cell(12, content);
		content = MdlCreator.getInstance().grid_portfolio(content, true);

		// The base page template gets the form title and then the content placeholder substituted.
		String baseHtml = getBaseHtml(wcbArg);
		baseHtml = this.replace(wcbArg, formData.getTitle(), null, baseHtml);
		baseHtml = BsStringUtil.replace(baseHtml, WbxConstants.PlaceHolder.content.value, content);

		WbfwUtil.outputHtml(wcbArg, baseHtml.toString());
	}

	/**
	 * 勤務予定保存
	 * 
	 * @param wcbArg
	 * @throws Exception
	 */
	public void submit(WbsArgument wcbArg) throws Exception {

		// セッション
		HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		WbsRequestParameter parameter = wcbArg.getRequestParameter();

		// 入力値、入力値チェック結果
		AttendanceInput input = new AttendanceInput();
		// The request parameters are copied onto the input's public fields, and the times stay as
		// the posted strings.
		MmdxValueMapper.getInstance().setFieldValue(parameter.map, input);
		getLogger().debug("tempAttendance.startTime=" + input.startTime + " tempAttendance.endTime=" + input.endTime);

		XsysValidator validator = XsysValidator.getInstance();
		XsysValidationResult result = validator.validate(input);

		// The result is stored in the session here, and the date check below adds to that same
		// result object afterward.
		XwebUtil.saveValidationResult(httpSession, result);

		{
			// The accepted-date rule is checked outside the annotation-driven validator. Its error
			// is keyed as "AttendanceInput.date", the simple class name plus the field name.
			if (XwebUtil.isAcceptDate(input.date) == false) {
				result.addFieldError(AttendanceInput.class.getSimpleName() + "." + "date", "設定可能な日付でありません。");
			}
		}

		if (result.hasError()) {

			// On error the input is stored so form's error branch can redisplay it; nothing is
			// saved to the data source.
			XwebUtil.setAttribute(wcbArg, input);

			String path = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.form);
			XwebUtil.redirectForError(wcbArg, result, path);

			return;
		}

		// スケジュール保存
		Wbs1Attendance attendance = new Wbs1Attendance();
		attendance.id = input.id;
		attendance.personId = input.personId;
		attendance.workspaceId = input.workspaceId;
		attendance.startDate = input.date;
		// The posted time strings are converted to the short time values the record stores.
		attendance.startTime = XwebUtil.parserTiem(input.startTime);
		attendance.endTime = XwebUtil.parserTiem(input.endTime);
		attendance.requirementId = input.requirementId;
		attendance.note1 = input.note1;
		attendance.note2 = input.note2;

		// 時間が終わり＜始まり　＝　次の日になる
		if (attendance.startTime < attendance.endTime) {
			attendance.endDate = attendance.startDate;
		} else {
			Calendar cal = BsTimeUtil.toCalendar(attendance.startDate);
			cal.add(Calendar.DATE, 1);
			attendance.endDate = BsTimeUtil.toYyyyMMdd(cal);
		}

		getLogger().debug("attendance.startTime=" + attendance.startTime + " attendance.endTime=" + attendance.endTime);

		// tempAttendanceのセッション属性値を削除
		httpSession.removeAttribute(input.getClass().getName());

		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			// putEntity receives the id taken from the input, and the write takes effect only with
			// the commit that follows. The session closes through try-with-resources.
			Wbs1AttendanceDAO.getInstance().putEntity(dtsSession, attendance);
			dtsSession.commit();
		} catch (Exception e) {
			throw e;
		}

		// 前の画面へリダイレクト
		XwebUtil.redirectPreUrl(wcbArg);
	}

	/**
	 * 勤務予定の削除
	 * 
	 * @param wcbArg
	 * @throws Exception
	 */
	public void delete(WbsArgument wcbArg) throws Exception {

		// セッション
		WbfwUtil.getSession(wcbArg, false, true);

		WbsRequestParameter parameter = wcbArg.getRequestParameter();
		// A missing or unparsable id becomes -1 and is passed to the lookup as is.
		long attendanceId = BsNumberUtil.parseLong(parameter.getAsString(WbxConstants.QueryParam.attendanceId.name()), -1);

		getLogger().debug("削除:attendanceId=" + attendanceId);

		try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this)) {
			Wbs1Attendance attendance = Wbs1AttendanceDAO.getInstance().getById(dtsSession, attendanceId);
			getLogger().debug("delete:attendance=" + attendance);

			// When no record is found nothing is deleted or committed, but the redirect below
			// still happens.
			if (attendance != null) {
				Wbs1AttendanceDAO.getInstance().deleteEntity(dtsSession, attendance);

				dtsSession.commit();
			}
		} catch (Exception e) {
			throw e;
		}

		// This returns to the page recorded when form was first opened.
		XwebUtil.redirectPreUrl(wcbArg);
	}

	/**
	 * Customizes the generic field renderer for AttendanceInput. It lays out startTime and endTime
	 * side by side with a separator, renders requirementId as a select box, formats the time
	 * values and makes every field read-only when isEditable is false.
	 */
	class InnerFiledHtmlCreator extends WbsFiledHtmlCreator {

		boolean isEditable;

		public InnerFiledHtmlCreator(HtmlBuilder htmlBuilder) {
			super(htmlBuilder);
		}

		@Override
		protected String create_L3(Object object, String packageName, XsysValidationResult result, Field field, MmdField requiredFieldAnnotation) throws Exception {

			StringBuilder stringBuilder = new StringBuilder();

			// startTime opens an outer flex row and its own cell, and endTime adds a "～" separator
			// cell and opens its own cell. After the parent output, startTime closes its cell, and
			// endTime closes its cell and the outer row. The markup balances only if startTime is
			// rendered before endTime with no field between them.
			if (field.getName().equals("startTime")) {
				stringBuilder.append("<div style=\"display: flex; gap: 0rem 1rem;\">\n");
				stringBuilder.append("<div>\n");
			} else if (field.getName().equals("endTime")) {
				stringBuilder.append("<div style=\"display: flex; justify-content: center; align-items: center;\">\n");
				stringBuilder.append("<p>～</p>\n");
				stringBuilder.append("</div>\n");
				stringBuilder.append("<div>\n");
			}

			stringBuilder.append(super.create_L3(object, packageName, result, field, requiredFieldAnnotation));

			if (field.getName().equals("startTime")) {
				stringBuilder.append(getHtmlBuilder().div_end());
			} else if (field.getName().equals("endTime")) {
				stringBuilder.append(getHtmlBuilder().div_end());
				stringBuilder.append(getHtmlBuilder().div_end());
			}

			return stringBuilder.toString();
		}

		@Override
		protected String createFiledHtml(Object object, String packageName, XsysValidationResult result, Field field, MmdField requiredFieldAnnotation, int index) throws Exception {

			// requirementId becomes a select box with three fixed options. Each option id is
			// converted to a string so it can match the selected value produced by toStringValue.
			if (field.getName().equals("requirementId")) {
				String name = MmdxFieldKeyCreator.getInstance().createKey(index, packageName, requiredFieldAnnotation.fieldName);
				String selectedValue = toStringValue(object, field, requiredFieldAnnotation, index);

				List<BsPair<String, String>> pairList = new ArrayList<BsPair<String, String>>();
				pairList.add(new BsPair(Short.toString(Wbs1Constants.Requirement.n1_絶対出勤したい.id), Wbs1Constants.Requirement.n1_絶対出勤したい.dispName));
				pairList.add(new BsPair(Short.toString(Wbs1Constants.Requirement.n2_出来たら出勤したい.id), Wbs1Constants.Requirement.n2_出来たら出勤したい.dispName));
				pairList.add(new BsPair(Short.toString(Wbs1Constants.Requirement.n3_必要なら出勤可能.id), Wbs1Constants.Requirement.n3_必要なら出勤可能.dispName));

				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(getHtmlBuilder().div_start());
				stringBuilder.append(getHtmlBuilder().select(name, pairList, selectedValue, null));
				stringBuilder.append(getHtmlBuilder().div_end());
				// A half-rem spacer follows the select box, taking the place of whatever spacing
				// the parent renderer would add.
				stringBuilder.append(getHtmlBuilder().div(ExtwCssUtil.ExtwClass.extw_height_05rem.className));
				return stringBuilder.toString();
			}

			return super.createFiledHtml(object, packageName, result, field, requiredFieldAnnotation, index);
		}

		@Override
		protected String toStringValue(Object object, Field field, MmdField requiredFieldAnnotation, int index) throws Exception {

			// Both time fields are parsed to a Short, which is null when parsing fails, and then
			// formatted by toTimeValue for the time input.
			if (field.getName().equals("startTime") || field.getName().equals("endTime")) {
				Object hhmmValue = getFieldValue(object, field, requiredFieldAnnotation, index);
				Short time = BsNumberUtil.parseShort(hhmmValue, null);
				return WbfwUtil.toTimeValue(time);
			}

			return super.toStringValue(object, field, requiredFieldAnnotation, index);
		}

		@Override
		protected boolean isReadonly(Object object, Field field, MmdField requiredFieldAnnotation, int index) throws Exception {

			// While the form is editable, the readonly flag from each field's annotation decides.
			// Otherwise every field is read-only.
			if (isEditable) {
				return requiredFieldAnnotation.readonly;
			}

			return true;
		}

	}

	/**
	 * 出勤予定入力値
	 */
	public class AttendanceInput extends OrmAbstractEntity implements Serializable, Cloneable {

		/**
		 * Instances are kept in the HTTP session between submit and form. Their public fields are
		 * read by reflection: hidden inputs carry id, personId and workspaceId, while date,
		 * startTime and endTime are marked required.
		 */
		private static final long serialVersionUID = -6862705998377743116L;

		/** 予定ID */
		@ApcmFieldInput(inputType = "hidden")
		public long id;

		/** 従事者id */
		@ApcmFieldInput(inputType = "hidden")
		public long personId;

		/** 勤務先ワークスペースID */
		@ApcmFieldInput(inputType = "hidden")
		public long workspaceId;

		/** 日付 */
		@ApcmFieldAnnotation(name = "日付")
		@ApcmFieldInput(inputType = "date", required = "true")
		public int date;

		/** 開始時刻 */
		@ApcmFieldAnnotation(name = "開始時刻")
		@ApcmFieldInput(inputType = "time", required = "true")
		public String startTime;

		/** 終了時刻 */
		@ApcmFieldAnnotation(name = "終了時刻")
		@ApcmFieldInput(inputType = "time", required = "true")
		public String endTime;

		/** 要求度 */
		@ApcmFieldAnnotation(name = "要求度")
		public Short requirementId;

		/** 同伴のお客様 */
		@ApcmFieldAnnotation(name = "同伴のお客様", dataSize = "26")
		public String note1;

		/** 備考 */
		@ApcmFieldAnnotation(name = "備考", dataSize = "40")
		@ApcmFieldInput(rowCount = "2")
		public String note2;

	}
}
