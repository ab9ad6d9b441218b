/*
 * Holds interface words and message patterns as public string fields, plus BsWordPack compound
 * labels, in English by default and in Japanese once setJapanese has overwritten them. getInstance
 * picks one of two shared instances from an ISO 639 code: the English one built when the class
 * loads, or a Japanese one created on first request and then converted in place. Field
 * initializers and setJapanese both build compound values from words assigned before them, so the
 * order of assignments decides which text a pack holds. The formatting methods read their pattern
 * field on each call and fill it with String.format or MessageFormat.
 */
package jp.co.talrilia.base.util;

import java.io.Serializable;
import java.text.MessageFormat;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * Callers get instances only through getInstance, because the constructor is private. Every word
 * is a public mutable field on a shared instance, so assigning one changes it for every caller
 * that holds that instance.
 */
public final class BsWords extends BsAbstractWords implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances be read back after recompiling, as long
	 * as the class stays compatible. Without it, Java would derive an ID from the class shape.
	 */
	private static final long serialVersionUID = -3966171336756417520L;

	/**
	 * Built during class initialization. The field initializers supply the English text, and the
	 * constructor sets the language to English.
	 */
	private static final BsWords en = new BsWords();
	/**
	 * Stays null until getInstance first receives the Japanese code. After that, every Japanese
	 * request returns this same instance.
	 */
	private static BsWords ja;

	/**
	 * Java runs all field initializers before this body, so the new instance already holds the
	 * full English text when the language is set.
	 */
	private BsWords() {
		setIso639(BsISO.ISO_639.English);
	}

	/**
	 * The code is compared without regard to letter case. Any code other than the Japanese one,
	 * including null or an unknown code, returns the English instance, because
	 * equalsIgnoreCase(null) is false. Each call for a given language returns the same object, not
	 * a copy.
	 */
	public static BsWords getInstance(String langageCode) {
		BsWords words = en;

		if (BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
			// The first Japanese request builds a fresh English instance and then lets setJapanese
			// overwrite its fields. Later requests skip this block and reuse the converted
			// instance.
			if (ja == null) {
				ja = new BsWords();
				ja.setJapanese();
			}
			words = ja;
		}

		return words;
	}

	/**
	 * Resolves through the language code of the given words object, so it returns the shared
	 * instance for that object's language.
	 */
	public static BsWords getInstance(BsAbstractWords words) {
		return BsWords.getInstance(words.getIso639().code);
	}

	/**
	 * Uses the language that BsLocaleUtil reports, so the result follows that setting rather than
	 * any argument.
	 */
	public static BsWords getInstance() {
		return BsWords.getInstance(BsLocaleUtil.getIso639().code);
	}

	/**
	 * Passed as the first flag to most BsWordPack constructors below. Java forbids an initializer
	 * from reading a field declared after it by simple name, so these flags must stay above the
	 * packs.
	 */
	boolean lineBreak = true;
	/**
	 * This field stays false. setJapanese declares a local variable of the same name set to true,
	 * so only the English packs receive false through it.
	 */
	boolean connectWord = false;

	/**
	 * Appended by $_completed when no subject is given. English gives "Completed." and Japanese
	 * gives "完了しました。".
	 */
	public String periodMark = ".";
	public String data = "Data";
	public String date = "Date";
	public String name = "Name";
	public String abbreviation = "Abbreviation";
	public String access = "Access";
	public String account = "Account";
	public String aboutThisSoftware = "About this software";
	public String add = "Add";
	public String addRow = "Add Row";
	public String addUpdate = "Add Update";
	public String agreement = "Agreement";
	public String alias = "Alias";
	public String alignment = "Alignment";
	public String all = "All";
	public String amendment = "Amendment";
	public String analysis = "Analysis";
	public String and = "and";
	public String appearance = "Appearance";
	public String applicable = "Applicable";
	public String application = "Application";
	public String application2 = "Application";
	public String apply = "Apply";
	public String applyPeriod = "Apply Period";
	public String applyStartDate = "Apply Start Date";
	public String applyEndDate = "Apply End Date";
	public String approve = "Approve";
	public String area = "Area";
	public String ascending = "Ascending";
	public String associated = "Associated";
	public String attribute = "Attribute";
	public String auto = "Auto";
	public String authentication = "Authentication";
	public String authorization = "Authorization";
	public String authority = "Authority";
	public String bom = "BOM";
	public String bottom = "Bottom";
	public String browse = "Browse";
	public String by = "by";
	public String cancel = "Cancel";
	public String canceling = "Canceling";
	public String candidate = "Candidate";
	public String case_ = "Case";
	public String characters = "Characters";
	public String characterSet = "Character Set";
	public String check = "Check";
	public String center = "Center";
	public String class_ = "Class";
	public String clear = "Clear";
	public String clearSelection = "Clear Selection";
	public String creation = "Creation";
	public String close = "Close";
	public String code = "Code";
	public String column = "Column";
	/**
	 * Computed once at construction from the English column and name, giving "Column Name". Later
	 * changes to column or name do not update it, which is why setJapanese assigns its own
	 * literal.
	 */
	public String columnName = column + " " + name;
	public String compare = "Compare";
	public String comparison = "Comparison";
	public String completed = "Completed";
	public String completion = "Completion";
	public String comma = "Comma";
	public String condition = "Condition";
	public String config = "Config";
	public String configuration = "Configuration";
	public String confirmation = "Confirmation";
	public String connect = "Connect";
	public String connection = "Connection";
	public String console = "Console";
	public String constant = "Constant";
	public String context = "Context";
	public String conversion = "Conversion";
	public String copy = "Copy";
	public String csv = "CSV";
	public String clone = "Clone";
	public String cron = "Cron";
	public String cut = "Cut";
	public String decimal = "Decimal";
	public String default_ = "Default";
	public String define = "Define";
	public String delete = "Delete";
	public String deleteRow = "Delete Row";
	public String deny = "Deny";
	public String descending = "Descending";
	public String description = "Description";
	public String destination = "Destination";
	public String digit = "Digit";
	public String directory = "Directory";
	public String directoryName = "Directory Name";
	public String disable = "Disable";
	public String display = "Display";
	/**
	 * The first compound label. Each BsWordPack constructor takes the two flags and then the
	 * words, which may be strings or other packs. The current values are passed when the line
	 * runs, so reassigning display or name later leaves this pack unchanged. setJapanese rebuilds
	 * it after translating both words.
	 */
	public BsWordPack displayName = new BsWordPack(lineBreak, connectWord, display, name);
	public BsWordPack displayOrder = new BsWordPack(lineBreak, connectWord, display, "Order");
	public String detection = "Detection";
	public String drag = "Drag";
	public String dragAndDrop_abbreviation = "D&D";
	public String drive = "Drive";
	public String driver = "Driver";
	public String drop = "Drop";
	public String edit = "Edit";
	public String elapsedTime = "Elapsed Time";
	public String enable = "Enable";
	public String enableOrDisable = "Enable or Disable";
	public String encoding = "Encoding";
	public String end = "End";
	public String endDate = "End Date";
	public String error = "Error";
	public String exception = "Exception";
	public String execute = "Execute";
	public String exclusion = "Exclusion";
	public String exist = "Exist";
	public String existence = "Existence";
	public String existenceOrNothing = "Existence or Nothing";
	public String exit = "Exit";
	public String expirationDate = "Expiration Date";
	public String explanation = "Explanation";
	public String export = "Export";
	public String extension = "Extension";
	public String extract = "Extract";
	public String extraction = "Extraction";
	public String file = "File";
	public String fieldSeparator = "Field Separator";
	public String first = "First";
	public String full = "Full";
	public String fileDelete = "File Delete";
	public String fileExtension_abbreviation = "ext.";
	public String fileName = "File Name";
	public String fileRename = "File Rename";
	public String final_ = "Final";
	public String folder = "Folder";
	public String format = "Format";
	public String frequency = "Frequency";
	public String fullAgreement = "Full Agreement";
	public String fullScreen = "Full Screen";
	public String fullScreenCancel = "全画面解除";
	public String general = "General";
	public String glob = "Glob";
	public String group = "Group";
	public String handle = "Handle";
	public String handler = "Handler";
	public String handling = "Handling";
	public String head = "Head";
	public String header = "Header";
	public String height = "Height";
	public String help = "Help";
	public String hidden = "Hidden";
	public String history = "History";
	public String horizonal = "Horizonal";
	/**
	 * Joined with a space in English, giving "Horizonal Alignment". setJapanese concatenates the
	 * Japanese words without a space.
	 */
	public String horizonalAlignment = horizonal + " " + alignment;
	public String horizontalPosition = horizonal + " Position";
	public String host = "Host";
	public BsWordPack hostName = new BsWordPack(lineBreak, connectWord, host, name);
	public String id = "ID";
	public String ignore = "Ignore";
	public String import_ = "Import";
	public String index = "Index";
	public String information = "Information";
	public String initialize = "Initialize";
	public String inProgress = "In Progress";
	public String interval = "Interval";
	public String inquiry = "Inquiry";
	public String invisible = "Invisible";
	public String inspection = "Inspection";
	public String item = "Item";
	public BsWordPack itemName = new BsWordPack(lineBreak, connectWord, item, name);
	public String javaRuntimeEnvironment = "Java Runtime Environment";
	public String job = "Job";
	public String key = "Key";
	public String keyword = "Keyword";
	public String language = "Language";
	public String last = "Last";
	public String left = "Left";
	public String length = "Length";
	public String license = "License";
	public String limit = "limit";
	public String lineSeparator = "Line Separator";
	public String list = "List";
	public String load = "Load";
	public String location = "location";
	public String log = "Log";
	public String logicalName = "Logical Name";
	public String login = "Login";
	public String logout = "Logout";
	public String logical = "Logical";
	public BsWordPack logicalDelete = new BsWordPack(lineBreak, connectWord, logical, delete);
	public BsWordPack logicalOperator = new BsWordPack(lineBreak, connectWord, logical, "Operator");
	public String margin = "Margin";
	public String maximum = "Maximum";
	public String menu = "Menu";
	public String method = "Method";
	public String minutes = "Minutes";
	public String missing = "Missing";
	public String mode = "Mode";
	public String modified = "Modified";
	public String new_ = "New";
	public String next = "Next";
	public String next_arrow = "Next >";
	public String ng = "NG";
	public String no = "No";
	public String not = "Not";
	public BsWordPack notApplicable = new BsWordPack(lineBreak, connectWord, not, applicable);
	public String note = "Note";
	public String nothing = "Nothing";
	public String notSpecified = "Not Specified";
	public String notSupported = "Not Supported";
	public String null_ = "NULL";
	public String nullable = "Nullable";
	public String number = "Number";
	public String numberOf = "Number of";
	public String NS = "NS";
	public String occurrence = "Occurrence";
	public String ok = "Ok";
	public String only = "Only";
	public String open = "Open";
	public String openDirectory = "Open Directory";
	public String openFile = "Open File";
	public String options = "Options";
	public BsWordPack ordinalPosition = new BsWordPack(lineBreak, connectWord, "Ordinal", "Position");
	public String others = "Others";
	public String overwriteUpdate = "Overwrite Update";
	public String output = "Output";
	public String overwrirte = "Overwrirte";
	public String owner = "Owner";
	public String page = "Page";
	public String parameter = "Parameter";
	public String password = "Password";
	public String passwordExpirationDate = password + " " + expirationDate;
	public String paste = "Paste";
	public String path = "Path";
	public String permission = "Permission";
	public String phase = "Phase";
	public String physicalDelete = "物理削除";
	public String physicalName = "Physical Name";
	public String port = "Port";
	public String presenceOrAbsence = "Presence or Absence";
	public String preview = "Preview";
	public String previous = "Previous";
	public String previous_arrow = "< Previous";
	public String print = "Print";
	public String printer = "Printer";
	public String printRun = "Print Run";
	public String printService = "Print Service";
	public String printServiceName = "Print Service Name";
	public String printSetting = "Print Setting";
	public String printStartPosition = "Print Start Position";
	public String priority = "Priority";
	public String property = "Property";
	public String process = "Process";
	public String processing = "Processing";
	public String processing_ = "Processing.";
	public String protocol = "Protocol";
	public String px = "px";
	/**
	 * Yields "(px)" and is used by width_px and height_px. setJapanese does not reassign it, so
	 * both languages share this text.
	 */
	public String px_parentheses = "(" + px + ")";
	public String quantity = "Quantity";
	public String quotationMark = "Quotation Mark";
	public String reason = "Reason";
	public String recurring = "Recurring";
	public String redo = "Redo";
	public String refresh = "Refresh";
	public String refusal = "Refusal";
	public String regist = "Regist";
	public String registration = "Registration";
	public String release = "Release";
	public BsWordPack releaseAll = new BsWordPack(lineBreak, connectWord, release, all);
	public String resolution = "Resolution";
	public String restoration = "Restoration";
	public String result = "Result";
	public String return_ = "Return";
	public String right = "Right";
	public String role = "Role";
	public String roundingMode = "Rounding Mode";
	public String save = "Save";
	public String search = "Search";
	public String searching = "Searching";
	public String seconds = "Seconds";
	public String sec_unit = "(sec)";
	public String select = "Select";
	public String selection = "Selection";
	public String send = "Send";
	public String sentence = "Sentence";
	public String session = "Session";
	public String setting = "Setting";
	public String siteName = "Site Name";
	public String situation = "Situation";
	public String size = "Size";
	public String source = "Source";
	public String start = "Start";
	public String startDate = "Start Date";
	public String status = "Status";
	public String stop = "Stop";
	public String scheduling = "Scheduling";
	public String summarize = "Summarize";
	public String summary = "Summary";
	public String tab = "Tab";
	public String table = "Table";
	public String tag = "Tag";
	public String tail = "Tail";
	public String target = "Target";
	public String task = "Task";
	public String template = "Template";
	public String text = "Text";
	public String thumbnail = "Thumbnail";
	public String time = "Time";
	public String timeout = "Timeout";
	public String timer = "Timer";
	public String title = "Title";
	public String top = "Top";
	public String trigger = "Trigger";
	public String TSV = "TSV";
	public String type = "Type";
	public String underAnalysis = "Under Analysis";
	public String undo = "Undo";
	public String upload = "Upload";
	public String update = "Update";
	public String updated = "Updated";
	public String url = "URL";
	public String user = "User";
	public String userName = "User Name";
	public BsWordPack usageLimit = new BsWordPack(lineBreak, connectWord, "Usage", "Limit");
	public String validation = "Validation";
	public String value = "Value";
	public String version = "Version";
	public String virtical = "Virtical";
	public String virticalAlignment = virtical + " " + alignment;
	public String verticalPosition = virtical + " Position";
	public String visible = "Visible";
	public String warning = "Warning";
	public String WEB = "WEB";
	public String width = "Width";
	public String window = "Window";
	public String wordsAndPhrases = "Words and Phrases";
	public String yes = "Yes";

	/**
	 * The English unit labels use ASCII parentheses. setJapanese replaces each with a Japanese
	 * unit in full-width parentheses.
	 */
	public String unit_ms = "(ms)";
	public String unit_sec = "(sec)";
	public String unit_min = "(min)";
	public String unit_h = "(h)";
	public String unit_day = "(day)";
	public String unit_month = "(mth)";
	public String unit_year = "(yr)";

	/**
	 * These packs are declared after all of their component words, because each one reads the
	 * words' values at construction.
	 */
	public BsWordPack accessDate = new BsWordPack(lineBreak, connectWord, access, date);
	/**
	 * Passes a literal false as the first flag instead of lineBreak. dateTime below does the same.
	 */
	public BsWordPack authenticationKey = new BsWordPack(false, connectWord, authentication, key);
	public BsWordPack contextPath = new BsWordPack(lineBreak, connectWord, context, path);
	public BsWordPack creationDate = new BsWordPack(lineBreak, connectWord, creation, date);
	public BsWordPack dateTime = new BsWordPack(false, connectWord, date, time);
	public BsWordPack decimalDigit = new BsWordPack(lineBreak, connectWord, decimal, digit);
	public BsWordPack defaltValue = new BsWordPack(lineBreak, connectWord, default_, value);
	public BsWordPack dragAndDrop = new BsWordPack(lineBreak, connectWord, drag, "&", drop);
	public BsWordPack driverFile = new BsWordPack(lineBreak, connectWord, driver, file);
	public BsWordPack extractionCondition = new BsWordPack(lineBreak, connectWord, extraction, condition);
	public BsWordPack extractionResult = new BsWordPack(lineBreak, connectWord, extraction, result);
	public BsWordPack fileAccessDate = new BsWordPack(lineBreak, connectWord, file, access, date);
	/**
	 * The nested dateTime pack shows that a pack can contain another pack as one of its words.
	 */
	public BsWordPack fileAccessDateTime = new BsWordPack(lineBreak, connectWord, file, access, dateTime);
	public BsWordPack fileAttribute = new BsWordPack(lineBreak, connectWord, file, attribute);
	public BsWordPack fileCreationDate = new BsWordPack(lineBreak, connectWord, file, creationDate);
	public BsWordPack fileCreationDateTime = new BsWordPack(lineBreak, connectWord, file, creation, dateTime);
	public BsWordPack fileExtension = new BsWordPack(lineBreak, connectWord, file, extension);
	public BsWordPack modifiedDate = new BsWordPack(lineBreak, connectWord, modified, date);
	public BsWordPack fileModifiedDate = new BsWordPack(lineBreak, connectWord, file, modified, dateTime);
	public BsWordPack fileModifiedDateTime = new BsWordPack(lineBreak, connectWord, file, modifiedDate);
	public BsWordPack fileSize = new BsWordPack(lineBreak, connectWord, file, size);
	public BsWordPack height_px = new BsWordPack(lineBreak, connectWord, height, px_parentheses);
	public BsWordPack ignoreCase = new BsWordPack(lineBreak, connectWord, ignore, case_);
	public BsWordPack lastUpdatedDateTime = new BsWordPack(lineBreak, connectWord, last, updated, dateTime);
	public BsWordPack licenseAgreement = new BsWordPack(lineBreak, connectWord, license, agreement);
	public BsWordPack matchMethod = new BsWordPack(lineBreak, connectWord, "Match", method);
	public BsWordPack maximumDecimalDigit = new BsWordPack(lineBreak, connectWord, maximum, decimalDigit);
	public BsWordPack maximumLength = new BsWordPack(lineBreak, connectWord, maximum, length);
	public BsWordPack maximumNumber = new BsWordPack(lineBreak, connectWord, maximum, number);
	public BsWordPack maximumValue = new BsWordPack(lineBreak, connectWord, maximum, value);
	public BsWordPack noLimit = new BsWordPack(lineBreak, connectWord, no, limit);
	public BsWordPack numberOfColumns = new BsWordPack(lineBreak, connectWord, numberOf, "Columns");
	public BsWordPack numberOfPages = new BsWordPack(lineBreak, connectWord, numberOf, "Pages");
	public BsWordPack numberOfNodes = new BsWordPack(lineBreak, connectWord, numberOf, "Nodes");
	public BsWordPack numberOfRows = new BsWordPack(lineBreak, connectWord, numberOf, "Rows");
	public BsWordPack overWrirte = new BsWordPack(lineBreak, connectWord, "Over", "Wrirte");
	public BsWordPack registrationDate = new BsWordPack(lineBreak, connectWord, registration, date);
	public BsWordPack registrationDateTime = new BsWordPack(lineBreak, connectWord, registration, dateTime);
	public BsWordPack selectAll = new BsWordPack(lineBreak, connectWord, select, all);
	public BsWordPack sessionTimeout = new BsWordPack(lineBreak, connectWord, session, timeout);
	public BsWordPack updateDateTime = new BsWordPack(lineBreak, connectWord, update, dateTime);
	public BsWordPack userSetting = new BsWordPack(lineBreak, connectWord, user, setting);
	public BsWordPack width_px = new BsWordPack(lineBreak, connectWord, width, px_parentheses);

	/**
	 * setJapanese replaces each of these two-word relative periods with a single-word Japanese
	 * pack.
	 */
	public BsWordPack addDateTime = new BsWordPack(lineBreak, connectWord, add, dateTime);
	public BsWordPack thisWeek = new BsWordPack(lineBreak, connectWord, "this", "week");
	public BsWordPack thisMonth = new BsWordPack(lineBreak, connectWord, "this", "month");
	public BsWordPack thisYear = new BsWordPack(lineBreak, connectWord, "this", "year");
	public BsWordPack lastWeek = new BsWordPack(lineBreak, connectWord, "last", "week");
	public BsWordPack lastMonth = new BsWordPack(lineBreak, connectWord, "last", "month");
	public BsWordPack lastYear = new BsWordPack(lineBreak, connectWord, "last", "year");
	public BsWordPack nextWeek = new BsWordPack(lineBreak, connectWord, "next", "week");
	public BsWordPack nextMonth = new BsWordPack(lineBreak, connectWord, "next", "month");
	public BsWordPack nextYear = new BsWordPack(lineBreak, connectWord, "next", "year");

	// %s を完了しました
	public String $_completed = "%s completed.";
	/**
	 * A non-empty subject fills the %s pattern. For example, "Import" gives "Import completed.",
	 * or "Import を完了しました。" in Japanese. A null or empty subject, as BsStringUtil.isEmpty judges
	 * it, falls back to completed plus periodMark.
	 */
	public String $_completed(String subject) {
		if (!BsStringUtil.isEmpty(subject)) {
			return String.format($_completed, subject);
		}
		return completed + periodMark;
	}

	// %s は存在します。
	public String $_exists = "%s exists.";
	/**
	 * The pattern field is read at call time, so this returns the text of whichever language the
	 * instance currently holds. A null subject is printed as "null" by %s.
	 */
	public String $_exists(Object subject) {
		return String.format($_exists, subject);
	}

	// %s は存在しません。
	public String $_does_not_exists = "%s does not exist.";
	/**
	 * Behaves like $_exists. The Japanese pattern also has one %s, so the argument list stays the
	 * same.
	 */
	public String $_does_not_exists(Object subject) {
		return String.format($_does_not_exists, subject);
	}

	// %s は必須です。
	public String $_is_required = "%s is required.";
	public String $_is_required(Object subject) {
		return String.format($_is_required, subject);
	}

	// %s は %s ではありません。
	public String $_is_not_$ = "%s is not %s.";
	/**
	 * The arguments fill the two %s marks in order. The Japanese pattern keeps the same order, so
	 * callers pass subject and then object in both languages.
	 */
	public String $_is_not_$(Object subject, Object object) {
		return String.format($_is_not_$, subject, object);
	}

	// %s は実行中です。
	public String $_is_running = "%s is running.";

	// %d 件
	public String $_items = "%d items";

	// %d 件をインポートしました。
	public String $_items_imported = "%d items imported.";

	// %d 件をエクスポートしました。
	public String $_items_exported = "%d items exported.";

	// 削除しますか？
	public String Do_you_want_to_delete = "Do you want to delete?";

	// '%s' を削除しますか？
	public String Do_you_want_to_delete_the_$ = "Do you want to delete the %s?";

	// 実行しますか？
	public String Do_you_want_to_execute = "Do you want to execute?";

	// '%s' を終了しますか？
	public String Do_you_want_to_shutdown_the_$ = "Do you want to shutdown the %s?";

	// 例外が発生しました。
	public String An_exception_occurred = "An exception occurred.";

	// レコードは更新されています。
	public String The_record_has_been_updated = "The record has been updated.";

	// 対象のオブジェクトが存在しません。
	public String Target_object_does_not_exist = "Target object does not exist.";

	// オブジェクトが見つかりません。 %s
	public String Object_not_found = "Object not found. %s";
	/**
	 * Appends the item after the message. A null item is printed as "null".
	 */
	public String Object_not_found(Object item) {
		return String.format(Object_not_found, item);
	}

	// ファイルが存在しません。 %s
	public String File_does_not_exist = "File does not exist. %s";
	/**
	 * Formats the File_does_not_exist field. The method name differs from the field name by a
	 * trailing s, so a search on one name will not find the other.
	 */
	public String File_does_not_exists(String path) {
		return String.format(File_does_not_exist, path);
	}

	// '%s' に接続中...
	public String connectingTo$ = "Connecting to '%s' ...";
	/**
	 * The target is placed inside single quotes. String.format treats those quotes as plain
	 * characters, unlike MessageFormat.
	 */
	public String connectingTo$(String target) {
		return String.format(connectingTo$, target);
	}

	// '%s' に接続しました。
	public String connectedTo$ = "Connected to '%s'.";
	/**
	 * Same quoting as connectingTo$. The Japanese pattern also has exactly one %s.
	 */
	public String connectedTo$(String target) {
		return String.format(connectedTo$, target);
	}

	// %d 件
	public String results$ = "%d results";
	/**
	 * The pattern uses %d, so the argument must stay an integral type. For example, 3 gives "3
	 * results", or "3 件" in Japanese.
	 */
	public String results$(long number) {
		return String.format(results$, number);
	}

	// 言語を変更しました。
	public String Changed_language = "Changed language.";

	// システムを再度、起動後に有効となります。
	public String It_takes_effect_after_restarting_the_system = "It takes effect after restarting the system.";

	// セッションの期限が切れました。
	public String Your_session_has_expired = "Your session has expired.";

	// 本当に実行してよろしいですか？
	public String Are_you_sure_you_want_to_execute_this = "Are you sure you want to execute this?";

	// この操作を実行する権利がありません。
	public String notHasAuthority = "この操作を実行する権利がありません。";

	// ▼
	public String pullDownMark = "▼";

	/**
	 * These fields, named in Japanese, hold Japanese text in both instances. setJapanese assigns
	 * the same literals again.
	 */
	public String システム保守 = "システム保守";
	public String 対象ファイル = "対象ファイル";
	public String 作成されたページはありません = "作成されたページはありません。";

	// The handle ID is invalid. ID=%s
	public String The_handle_ID_is_invalid_ID_$ = "The handle ID is invalid. ID=%s";
	/**
	 * The id is appended after "ID=". A null id is printed as "null".
	 */
	public String The_handle_ID_is_invalid_ID_$(Object id) {
		return String.format(The_handle_ID_is_invalid_ID_$, id);
	}

	/**
	 * The single quotes are literal in the output because String.format, not MessageFormat, fills
	 * this pattern.
	 */
	public String Please_enter_$ = "Please enter '%s'.";
	/**
	 * For example, "Name" gives "Please enter 'Name'.". setJapanese does not reassign this
	 * pattern.
	 */
	public String Please_enter_$(Object s) {
		return String.format(Please_enter_$, s);
	}

	// A, B and C
	public String and_$$$(String ...words) throws Exception {
		// Zero words is rejected with a checked Exception whose message holds the length.
		// please_select_$_or_more_$ therefore fails before formatting anything when called with no
		// words.
		if (words.length <= 0) {
			throw new Exception("strs.length=" + words.length);
		}
		StringBuilder sb = new StringBuilder();
		// Every word after the first gets a separator in front of it. The last word gets the and
		// word with spaces, and each earlier one gets ", ". For example, ["A","B","C"] gives "A, B
		// and C", ["A","B"] gives "A and B", and ["A"] gives "A". The Japanese instance gives "A,
		// B と C".
		for (int i = 0; i < words.length; i++) {
			if (i > 0) {
				if (i == words.length -1) {
					sb.append(" " + and + " ");
				} else {
					sb.append(", ");
				}
			}
			sb.append(words[i]);
		}
		return sb.toString();
	}

	// Please select {0} or more {1}.
	public String please_select_$_or_more_$ = "Please select {0} or more {1}.";
	/**
	 * Joins the words with and_$$$ and then fills the pattern with MessageFormat. For example, min
	 * 2 with words "A","B" gives "Please select 2 or more A and B.". MessageFormat formats {0} as
	 * a number using the default locale, so 1000 may appear as "1,000".
	 */
	public String please_select_$_or_more_$(long min, String ...words) throws Exception {
		String and_$$$ = and_$$$(words);
		// A new MessageFormat is built on every call from the current pattern, so a Japanese
		// pattern assigned later takes effect. In MessageFormat patterns a single quote starts
		// quoted text, so any literal apostrophe would have to be written twice.
		MessageFormat bessageFormat = new MessageFormat(please_select_$_or_more_$);
		// The array order is fixed: minimum first, then the joined words. The Japanese pattern
		// refers to {1} before {0}, so only the pattern decides the word order.
		Object[] params = { min, and_$$$ }; 
		return bessageFormat.format(params);
	}

	/**
	 * Overwrites this instance's fields in place with Japanese text and rebuilds its packs.
	 * getInstance calls it once, on the newly created Japanese instance. Since it is public and
	 * mutates its receiver, calling it on any other instance changes that instance too.
	 */
	public void setJapanese() {

		// The language is switched before any words change, so getIso639 reports Japanese from
		// here on.
		setIso639(BsISO.ISO_639.Japanese);
		String langageCode = getIso639().code;
		// This local variable shadows the field, so every pack below that passes connectWord
		// receives true, while the English packs received false. lineBreak is not shadowed and
		// still reads the field's true.
		boolean connectWord = true;

		// Uses the ideographic full stop, so $_completed with an empty subject yields "完了しました。".
		periodMark = "。";
		data = "データ";
		date = "日";
		name = "名";
		abbreviation = "略語";
		account = "アカウント";
		aboutThisSoftware = "このソフトウェアについて";
		add = "追加";
		addRow = "行を追加";
		addUpdate = "追加更新";
		agreement = "承諾";
		alias = "別名";
		alignment = "位置";
		all = "全て";
		amendment = "修正";
		analysis = "分析";
		and = "と";
		appearance = "出現";
		application = "申請";
		application2 = "アプリケーション";
		apply = "適用";
		applyPeriod = apply + "期間";
		applyStartDate = apply + "開始日";
		applyEndDate = apply + "終了日";
		approve = "承認";
		area = "エリア";
		ascending = "昇順";
		associated = "関連付けられた";
		attribute = "属性";
		auto = "自動";
		authentication = "認証";
		authorization = "権限付与";
		authority = "権限";
		bottom = "下";
		browse = "参照";
		by = "による";
		cancel = "キャンセル";
		canceling = "キャンセル中...";
		candidate = "候補";
		center = "中央";
		characterSet = "文字セット";
		check = "チェック";
		class_ = "クラス";
		clear = "解除";
		clearSelection = "選択解除";
		close = "閉じる";
		code = "コード";
		column = "列";
		// Assigned as a literal rather than joined from column and name, because the English
		// initializer's concatenation would add a space.
		columnName = "列名";

		compare = "比較する";
		comparison = "比較";
		completed = "完了しました";
		completion = "完了";
		comma = "カンマ";
		condition = "条件";
		config = "設定";
		configuration = "設定";
		confirmation = "確認";
		connect = "接続";
		connection = "接続";
		console = "コンソール";
		constant = "定数";
		context = "コンテキスト";
		conversion = "変換";
		copy = "コピー";
		csv = "CSV";
		clone = "複製";
		cut = "切り取り";
		default_ = "デフォルト";
		decimal = "小数";
		define = "定義";
		delete = "削除";
		deleteRow = "行を削除";
		deny = "否認";
		descending = "降順";
		description = "説明";
		destination = "出力先";
		digit = "桁";
		directory = "ディレクトリ";
		directoryName = "ディレクトリ名";
		disable = "無効";
		display = "表示";
		// Rebuilt only after display and name have been given their Japanese values above. Moving
		// this above those assignments would build the pack from English words.
		displayName = new BsWordPack(lineBreak, connectWord, display, name);
		displayOrder = new BsWordPack(lineBreak, connectWord, display, "順位");
		detection = "検出";
		drive = "ドライブ";
		driver = "ドライバ";
		edit = "編集";
		elapsedTime = "経過時間";
		enable = "有効";
		enableOrDisable = "有無効";
		encoding = "エンコーディング";
		end = "終了";
		endDate = "終了日";
		error = "エラー";
		exception = "例外";
		execute = "実行";
		exclusion = "除外";
		exist = "存在する";
		existence = "有り";
		existenceOrNothing = "有無";
		exit = "終了";
		expirationDate = "有効期限";
		explanation = "説明";
		export = "出力";
		extension = "拡大";
		extract = "抽出";
		extraction = "抽出";
		fieldSeparator = "フィールド分離文字";
		file = "ファイル";
		fileDelete = "ファイル削除";
		fileExtension_abbreviation = "拡張子";
		fileName = "ファイル名";
		fileRename = "ファイル名変更";
		final_ = "最後";
		folder = "フォルダ";
		format = "フォーマット";
		frequency = "頻度";
		fullAgreement = "完全一致";
		fullScreen = "全画面";
		fullScreenCancel = "全画面解除";
		general = "全般";
		group = "グループ";
		handle = "ハンドル";
		handler = "ハンドラー";
		head = "先頭";
		header = "ヘッダ";
		height = "高さ";
		help = "ヘルプ";
		hidden = "非表示";
		history = "履歴";
		horizonal = "水平";
		// The words are joined without a space, unlike the English initializer. The result reads
		// the alignment value assigned above.
		horizonalAlignment  = horizonal + alignment;
		horizontalPosition = horizonal + "位置";
		host = "ホスト";
		hostName = new BsWordPack(lineBreak, connectWord, host, name);
		import_ = "取り込み";
		index = "インデックス";
		information = "情報";
		initialize = "初期化";
		inProgress = "処理中";
		interval = "間隔";
		inquiry = "問い合わせ";
		invisible = "不可視";
		inspection = "検査";
		item = "項目";
		// Passes a literal true as the first flag, which matches the value lineBreak holds.
		itemName = new BsWordPack(true, connectWord, item, name);
		javaRuntimeEnvironment = "Java 実行環境";
		job = "ジョブ";
		key = "キー";
		keyword = "キーワード";
		language = "言語";
		last = "最終";
		left = "左";
		length = "長さ";
		license = "許諾";
		limit = "制限";
		lineSeparator = "改行コード";
		list = "リスト";
		load = "ロード";
		location = "場所";
		log = "ログ";
		logicalName = "論理名";
		login = "ログイン";
		logout = "ログアウト";
		logical = "論理";
		logicalDelete = new BsWordPack(lineBreak, connectWord, logical, delete);
		logicalOperator = new BsWordPack(lineBreak, connectWord, logical, "演算子");
		margin = "マージン";
		maximum = "最大";
		menu = "メニュー";
		method = "方法";
		minutes = "分";
		missing = "所在不明";
		mode = "モード";
		modified = "更新";
		new_ = "新規";
		next = "次へ";
		next_arrow = "次へ >";
		no = "いいえ";
		not = "でない";
		// Where Japanese uses one compound term, the pack is built from a single word instead of
		// two.
		notApplicable = new BsWordPack(lineBreak, connectWord, "対象外");
		note = "備考";
		nothing = "無し";
		notSpecified = "指定無し";
		notSupported = "サポートされていません";
		nullable = "NULL可";
		number = "番号";
		occurrence = "発生";
		ok = "了解";
		only = "のみ";
		open = "開く";
		openDirectory = "ディレクトリを開く";
		openFile = "ファイルを開く";
		options = "選択肢";
		ordinalPosition = new BsWordPack(lineBreak, connectWord, "序数");
		others = "その他";
		overwriteUpdate = "上書更新";
		output = "出力";
		overwrirte = "上書き";
		owner = "所有者";
		page = "ページ";
		parameter = "パラメーター";
		password = "パスワード";
		// Runs after both password and expirationDate have been reassigned above, so it joins the
		// two Japanese words without a space.
		passwordExpirationDate = password + expirationDate;
		paste = "貼り付け";
		path = "パス";
		permission = "許可";
		phase = "フェーズ";
		physicalDelete = "物理削除";
		physicalName = "物理名";
		port = "ポート";
		presenceOrAbsence = "出欠";
		preview = "プレビュー";
		previous = "戻る";
		previous_arrow = "< 戻る";
		print = "印刷";
		printer = "プリンタ";
		printRun = "印刷実行";
		printService = "プリントサービス";
		printServiceName = "プリントサービス名";
		printSetting = "印刷設定";
		printStartPosition = "印刷開始位置";
		priority = "優先度";
		property = "プロパティ";
		protocol = "プロトコル";
		quantity = "件数";
		quotationMark = "引用符";
		reason = "理由";
		recurring = "繰り返し";
		redo = "やり直し";
		refresh = "最新の情報に更新";
		refusal = "拒否";
		regist = "登録";
		registration = "登録";
		release = "解除";
		// The word order is reversed from English: all comes first, then release. selectAll below
		// does the same.
		releaseAll = new BsWordPack(lineBreak, connectWord, all, release);
		resolution = "解像度";
		restoration = "復元";
		result = "結果";
		return_ =  "戻る";
		right = "右";
		role = "役割";
		roundingMode = "端数処理";
		save = "保存";
		search = "検索";
		searching = "検索中...";
		seconds = "秒";
		// Derived from seconds, which is set on the line above, with half-width parentheses.
		// unit_sec below uses full-width parentheses.
		sec_unit = "(" + seconds + ")";
		select = "選択";
		selection = "選択";
		send = "送信";
		sentence = "文章";
		setting = "設定";
		siteName = "サイト名";
		situation = "状況";
		size = "サイズ";
		source = "ソース";
		start = "開始";
		startDate = "開始日";
		status = "状態";
		stop = "停止";
		scheduling = "予定";
		summarize = "要約";
		summary = "要約";
		tab = "タブ";
		table = "テーブル";
		tag = "タグ";
		tail = "末尾";
		target = "対象";
		task = "タスク";
		template = "テンプレート";
		thumbnail = "サムネイル";
		time = "時";
		title = "タイトル";
		top = "上";
		trigger = "トリガー";
		TSV = "TSV";
		type = "種別";
		underAnalysis = "分析中";
		undo = "元に戻す";
		update = "更新";
		upload = "アップロード";
		url = "URL";
		user = "ユーザ";
		userName = "ユーザ名";
		validation = "検証";
		value = "値";
		version = "バージョン";
		virtical = "垂直";
		virticalAlignment = virtical + alignment;
		verticalPosition = virtical + "位置";
		visible = "可視";
		warning = "警告";
		width = "幅";
		window = "ウインドウ";
		wordsAndPhrases = "語句";
		yes = "はい";

		// The Japanese unit labels use full-width parentheses in place of the English ASCII ones.
		unit_ms = "（ミリ秒）";
		unit_sec = "（秒）";
		unit_min = "（分）";
		unit_h = "（時）";
		unit_day = "（日）";
		unit_month = "（月）";
		unit_year = "（年）";

		// Each relative period is a single Japanese word, so the pack holds only one entry.
		thisWeek = new BsWordPack(lineBreak, connectWord, "今週");
		thisMonth = new BsWordPack(lineBreak, connectWord, "今月");
		thisYear = new BsWordPack(lineBreak, connectWord, "今年");
		lastWeek = new BsWordPack(lineBreak, connectWord, "先週");
		lastMonth = new BsWordPack(lineBreak, connectWord, "先月");
		lastYear = new BsWordPack(lineBreak, connectWord, "去年");
		nextWeek = new BsWordPack(lineBreak, connectWord, "来週");
		nextMonth = new BsWordPack(lineBreak, connectWord, "来月");
		nextYear = new BsWordPack(lineBreak, connectWord, "来年");

		accessDate = new BsWordPack(lineBreak, connectWord, access, date);
		authenticationKey = new BsWordPack(false, connectWord, authentication, key);
		contextPath = new BsWordPack(lineBreak, connectWord, context, path);
		creationDate = new BsWordPack(lineBreak, connectWord, creation, date);
		// Rebuilt before every pack below that nests dateTime, such as fileAccessDateTime,
		// lastUpdatedDateTime and updateDateTime. Those packs therefore contain this Japanese pack
		// rather than the English one built at construction.
		dateTime = new BsWordPack(lineBreak, connectWord, "日時");
		decimalDigit = new BsWordPack(lineBreak, connectWord, decimal, digit);
		// The second flag position receives lineBreak, which is true, so both flags are true here.
		// The same argument pattern appears in several nested packs below.
		defaltValue = new BsWordPack(true, lineBreak, default_, value);
		driverFile = new BsWordPack(lineBreak, connectWord, driver, file);
		extractionCondition = new BsWordPack(true, lineBreak, extraction, condition);
		extractionResult = new BsWordPack(lineBreak, connectWord, extraction, result);
		fileAttribute = new BsWordPack(lineBreak, false, file, attribute);


		// The nested pack is built from access and date as they stand here. Any word not
		// reassigned earlier in this method keeps its English value inside the pack.
		fileAccessDate = new BsWordPack(lineBreak, connectWord, file, new BsWordPack(true, lineBreak, access, date));
		// Nests the dateTime pack rebuilt above, as opposed to composing it from separate words.
		fileAccessDateTime = new BsWordPack(lineBreak, connectWord, file, dateTime);
		fileAttribute = new BsWordPack(lineBreak, connectWord, file, attribute);
		fileCreationDate = new BsWordPack(lineBreak, connectWord, file, new BsWordPack(true, lineBreak, creation, date));
		fileCreationDateTime = new BsWordPack(lineBreak, connectWord, file, dateTime);
		fileExtension = new BsWordPack(lineBreak, connectWord, "拡張子");
		fileModifiedDate = new BsWordPack(lineBreak, connectWord, file, new BsWordPack(true, lineBreak, modified, date));
		fileModifiedDateTime = new BsWordPack(lineBreak, connectWord, file, new BsWordPack(true, lineBreak, modified, dateTime));
		fileSize = new BsWordPack(lineBreak, connectWord, file, size);

		height_px = new BsWordPack(lineBreak, connectWord, height, px_parentheses);
		// The first two words are Japanese literals passed directly, not fields, followed by the
		// rebuilt dateTime pack.
		lastUpdatedDateTime = new BsWordPack(lineBreak, connectWord, "最終", "更新", dateTime);
		licenseAgreement = new BsWordPack(lineBreak, connectWord,"使用許諾","契約書");
		matchMethod = new BsWordPack(lineBreak, connectWord,"一致", method);
		maximumDecimalDigit = new BsWordPack(lineBreak, connectWord, maximum, new BsWordPack(true, lineBreak, decimal, digit));
		// Passes the literal "長" rather than the length field, so this label does not follow
		// changes to length.
		maximumLength = new BsWordPack(true, lineBreak, maximum, "長");
		maximumNumber = new BsWordPack(lineBreak, connectWord, maximum, "数");
		maximumValue = new BsWordPack(true, lineBreak, maximum, value);
		noLimit = new BsWordPack(lineBreak, connectWord, limit, "無し");
		numberOfColumns = new BsWordPack(lineBreak, connectWord,"列数");
		numberOfPages = new BsWordPack(lineBreak, connectWord,"頁数");
		numberOfNodes = new BsWordPack(lineBreak, connectWord, "ノード数");
		numberOfRows = new BsWordPack(lineBreak, connectWord,"行数");
		overWrirte = new BsWordPack(lineBreak, connectWord, "上書き");
		// Passes a literal true as the second flag, which matches the shadowing local connectWord.
		// The two following DateTime packs do the same.
		registrationDate = new BsWordPack(lineBreak, true, registration, date);
		registrationDateTime = new BsWordPack(lineBreak, true, registration, dateTime);
		selectAll = new BsWordPack(lineBreak, connectWord, all, select);
		updateDateTime = new BsWordPack(lineBreak, true, update, dateTime);
		userSetting = new BsWordPack(lineBreak, connectWord, user, setting);
		width_px = new BsWordPack(lineBreak, connectWord, width, px_parentheses);

		notHasAuthority = "この操作を実行する権利がありません。";
		Target_object_does_not_exist = "対象のオブジェクトが存在しません。";
		The_record_has_been_updated = "レコードは更新されています。";
		pullDownMark = "▼";

		// The formatting methods read these pattern fields on each call, so they pick up the
		// Japanese patterns with no other change. Each pattern keeps the same placeholders as its
		// English counterpart.
		$_completed = "%s を完了しました。";
		$_exists = "%s は存在します。";
		$_does_not_exists = "%s は存在しません。";
		$_is_required = "%s は必須です。";
		$_is_not_$ = "%s は %s ではありません。";
		$_is_running = "%s は実行中です。";
		// No method formats these %d patterns. Callers pass them to String.format with an integral
		// argument, since %d rejects a string with IllegalFormatConversionException.
		$_items = "%d 件";
		$_items_imported = "%d 件をインポートしました。";
		$_items_exported = "%d 件をエクスポートしました。";
		connectingTo$ = "'%s' に接続中...";
		connectedTo$ = "'%s' に接続しました。";
		Do_you_want_to_delete = "削除しますか？";
		Do_you_want_to_delete_the_$ = "'%s' を削除しますか？";
		Do_you_want_to_execute = "実行しますか？";
		Do_you_want_to_shutdown_the_$ = "'%s' を終了しますか？";
		An_exception_occurred = "例外が発生しました。";
		File_does_not_exist = "ファイルが存在しません。 %s";

		システム保守 = "システム保守";
		対象ファイル = "対象ファイル";

		// This is a MessageFormat pattern, so {1} and {0} are placeholders, not %s. For example,
		// min 2 with words "A","B" gives "A と B のいづれか 2 つ以上を選択してください。".
		please_select_$_or_more_$ = "{1} のいづれか {0} つ以上を選択してください。";
		// Shares its text with $_items. results$ formats it with a long.
		results$ = "%d 件";

		Your_session_has_expired = "セッションの期限が切れました。";
		Are_you_sure_you_want_to_execute_this = "本当に実行してよろしいですか？";
	}
}
