/*
 * Collects the xsys module's fixed settings and lookup tables: database naming, application and
 * task types, property keys, table-column enums and job status and trigger codes. Enums that map
 * stored integers or string codes back to constants offer a linear getById or getByCode that
 * returns null when nothing matches. getTaskTypeList and setWorkbookProperties depend on the
 * running AfbApplication instance, and getTaskTypeList decides which TaskType values apply from
 * its appType property.
 */
package jp.co.talrilia.module.xsys.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.app.common.AfbLogUtil;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.poi.excel.PiexWorkbookUtil;

import org.apache.poi.ss.usermodel.Workbook;

public final class XsysConstants {
	private XsysConstants() {}

	public enum ApplicatioMode {
		server;
	}

	public enum AppType {
		//		appType=rydeen
		DatabaseClient("rydeen"),
		//		appType=DocFiler
		DocFiler("DocFiler"),
		//		appType=MediaFiler
		MediaFiler("MediaFiler"),
		//		appType=CsvDiffex
		CsvDiffex("CsvDiffex"),
		//		appType=NameFinder
		NameFinder("NameFinder"),
		;
		public final String code;

		AppType(String code) {
			this.code = code;
		}

		/**
		 * Linear search over the codes that returns null for an unknown or null code;
		 * DatabaseClient is matched by "rydeen", not by its constant name.
		 */
		public static AppType getByCode(String code) {
			for (AppType type : values()) {
				if (type.code.equals(code)) return type;
			}
			return null;
		}
	}

	public enum Function {
		web,
	}

	public static final boolean MODELR = false;
	/************************************************
	 *  PROPERTY /  TABLE
	 ************************************************/

	public static final String DB_user="xsys_admin";
	public static final String DB_password="PASSWORD_PLACEHOLDER";
	public static final String DB_name="main";
	/**
	 * Built by plain concatenation, so no separator is inserted between DIR_data and the database
	 * name.
	 */
	public static final String FP_dbPath=AfbConstants.DIR_data+DB_name;

	public static final int SCHEMA_VERSION=15;

	public static final boolean TASK=false;
	public static final boolean DOWNLOAD=false;
	public static final String PREFIX="xsys_";
	public static final String MDPK_type="type";


	public enum TableName {
		xsys_property,
		xsys_task,
		xsys_job,
	}

	/******************************************
	 *  TABLE-COLUMN NAME
	 ******************************************/
	public enum xsys_job implements XsysTableColumnName {
		id;

		private final String tableName=TableName.xsys_job.name();
		/**
		 * Computed once per constant when the enum is initialized; fullName instead joins a
		 * caller-supplied alias with the column name, so the same column can be qualified by any
		 * alias in a query.
		 */
		private final String tableColumnName=MmdUtil.createTableColumnName(tableName, name());

		@Override public String tableName() {
			return tableName;
		}
		@Override public String columnName() {
			return name();
		}

		@Override
		public String tableColumnName() {
			return tableColumnName;
		}

		@Override
		public String fullName(String tabelAlias) {
			return MmdUtil.createTableColumnName(tabelAlias, columnName());
		}
	}




	public enum xsys_task implements XsysTableColumnName {
		id;
		private final String tableName=TableName.xsys_task.name();
		private final String tableColumnName=MmdUtil.createTableColumnName(tableName, name());

		@Override public String tableName() {
			return tableName;
		}
		@Override public String columnName() {
			return name();
		}
		@Override
		public String tableColumnName() {
			return tableColumnName;
		}

		@Override
		public String fullName(String tabelAlias) {
			return MmdUtil.createTableColumnName(tabelAlias, columnName());
		}
	}


	/**
	 * Stamps the workbook with the current time and a creator string made of the running
	 * application's name and version.
	 */
	public static void setWorkbookProperties(Workbook workbook,String hostNameTilte) throws Exception {

		Date date=BsTimeUtil.createCalendar().getTime();
		AfbApplication application=AfbApplication.getInstance();
		String creator = AfbLogUtil.appNameAndVersion(application.getApplicationContext());
		PiexWorkbookUtil.setWorkbookProperties(workbook,date,creator ,hostNameTilte);
	}


	/***************************************************
	 * PROPERTY
	 **************************************************/
	public enum PropertyKey {
		hostName(null),
		port(null),
		sessionTimeout(null),
		siteName(null),
		;
		public final String key;
		/**
		 * Every constant passes null, so each key is simply the constant name, e.g. hostName is
		 * stored under "hostName".
		 */
		private PropertyKey( String key) {
			if( key == null) {
				this.key = name();
			} else {
				this.key = key;
			}
		}
	}

	public enum SitePropertyKey {
		hostName(null),
		port(null),
		contextPath(null),
		sessionTimeout(null),
		inetExclude(null),
		inetInclude(null),
		keyStorePath(null),
		keyStoreType(null),
		keyStorePassword(null),
		keyManagerPassword(null),

		XFF(null),
		;
		public final String key;
		/**
		 * A null key gets the "xsys_" prefix, e.g. port becomes "xsys_port" and XFF becomes
		 * "xsys_XFF"; every constant here passes null.
		 */
		private SitePropertyKey( String key) {
			if( key == null) {
				this.key = PREFIX+name();
			} else {
				this.key = key;
			}
		}
	}

	public static String DTS_dbTool="main";
	/**
	 * The name is the id after a "dts-" prefix, e.g. id 42 gives "dts-42".
	 */
	public static String createDatasourceName(long dataSourceId) {
		return "dts-"+dataSourceId;
	}


	public static final int PROFILE_ID_DEFAULT=1;
	public static String DTS_image_e01="image_e01";

	/**
	 * Ten times BINARY_BYTE_1M bytes; the field is a non-final static, so a change by any caller
	 * is seen by all.
	 */
	public static long fileMaxSize=BsJavaConstants.BINARY_BYTE_1M*10;
	public static int shopImageCnt=2;

	public static final int ROW_LIMIT_DEFAULT=1000;
	public static final int[] rowLimitOptions=new int[]{100,200,500,1000,2000,5000,10000,20000,50000,100000,200000,500000,1000000,-1};

	public static final int SITE_ID=1;

	/**
	 * Builds a new list on each call from the appType property: "rydeen" yields report,
	 * "MediaFiler" yields fileCrawl and fileExistenceCheck, and any other or absent value yields
	 * an empty list.
	 */
	public static List<TaskType> getTaskTypeList() {
		List<TaskType> taskTypeList=new ArrayList<>();
		String appType=AfbApplication.getInstance().properties.getProperty("appType");
		if (AppType.DatabaseClient.code.equals(appType)) {
			taskTypeList.add(TaskType.report);
		} else if (AppType.MediaFiler.code.equals(appType)) {
			taskTypeList.add(TaskType.fileCrawl);
			taskTypeList.add(TaskType.fileExistenceCheck);
		}
		return taskTypeList;
	}

	public enum TaskType {
		NULL(-1, null, null),
		report(1001, null, "Report"),
		fileCrawl(2001, null, "File Crawl"),
		fileExistenceCheck(2002, null, "File Existence Check"),
		;

		public final int id;
		public final String className;
		public final String displayName;

		/**
		 * className is null for every constant here; a null displayName falls back to the constant
		 * name, so NULL displays as "NULL".
		 */
		TaskType(int id, String className, String displayName) {
			this.id = id;
			this.className = className;
			if (displayName != null) {
				this.displayName = displayName;
			} else {
				this.displayName = name();
			}
		}

		/**
		 * Returns null, not the NULL constant, when no id matches; only an id of -1 returns NULL.
		 */
		public static TaskType getById(int id) {
			for (TaskType t : values()) {
				if (t.id == id) {
					return t;
				}
			}
			return null;
		}
	}

	/*==================================================================================
	 *  TASK
	 ==================================================================================*/
	public enum JobStatus {
		/**
		 * Ids come from BsConstants.Existence and labels from BsWords, both read once when this
		 * enum is first initialized, so the labels do not follow later changes to BsWords.
		 */
		disable(BsConstants.Existence.False.value, BsWords.getInstance().disable),
		enable(BsConstants.Existence.True.value, BsWords.getInstance().enable),
		;

		public final int id;
		public final String displayName;
		JobStatus(int id, String displayName) {
			this.id = id;
			this.displayName = displayName;
		}

		public static JobStatus getById(int id) {
			for (JobStatus t : values()) {
				if (t.id == id) {
					return t;
				}
			}
			return null;
		}

	}


	public enum JobTrigger{
		NULL(-1, "N/A"),
		recurring(1, BsWords.getInstance().recurring),
		scheduling(2, BsWords.getInstance().scheduling),
		;

		public final int id;
		public final String displayName;
		JobTrigger(int id, String displayName) {
			this.id = id;
			this.displayName = displayName;
		}

		/**
		 * Returns null when no id matches; -1 maps to NULL, whose label is the fixed "N/A" rather
		 * than a BsWords entry.
		 */
		public static JobTrigger getById(int id) {
			for (JobTrigger t : values()) {
				if (t.id == id) {
					return t;
				}
			}
			return null;
		}

	}

}
