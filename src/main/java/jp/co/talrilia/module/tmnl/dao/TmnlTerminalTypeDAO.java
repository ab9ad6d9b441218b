/*
 * Maps terminal types to rows of tmnl_terminal_type and resolves a browser user-agent string to a
 * terminal type through two in-memory caches held by the one shared instance.
 * getTerminalTypeByUserAgent reduces the user agent to a carrier-specific key and checks
 * userAgentMap. On a miss it looks up the type id in tmnl_terminal_user_agent, then loads the type
 * through the id cache or the database. When nothing matches, it falls back to a provisional type
 * built from the prefix. Writes, deletes and incoming multicast packets clear both caches for the
 * affected id, so later lookups reload from the database.
 */
package jp.co.talrilia.module.tmnl.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.tmnl.model.TmnlTerminalType;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.scf8.cluster.controller.KscfMulticastData;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;

/**
 *  ＜code＞
 *  端末種別DAOクラスです。
 *  </code>
 */
public class TmnlTerminalTypeDAO extends OrmAbstractDAO {

	/**
	 * Class initialization of this holder creates the single instance the first time getInstance
	 * reads it.
	 */
	private static final class SingletonHolder {
		private final static TmnlTerminalTypeDAO instance = new TmnlTerminalTypeDAO();
	}

	/**
	 * コンストラクタです。
	 */
	private TmnlTerminalTypeDAO() {
		super();

		// getTableName feeds this name to the SELECT in getTerminalType and to putEntity;
		// deleteTerminalType writes the table name literally instead.
		this.setTableName("tmnl_terminal_type");
		// These maps are shared by the singleton, so concurrent maps are used.
		this.dataIdMap = new ConcurrentHashMap<Integer, TmnlTerminalType>();
		this.userAgentMap = new ConcurrentHashMap<String, TmnlTerminalType>();

		// This PC entry is built in memory, not read from the table, and only browserClassId is
		// set; getTerminalTypePc hands out this same object to every caller.
		terminalTypePc = new TmnlTerminalType();
		// PCブラウザ
		terminalTypePc.browserClassId = 11;
	}

	/**
	 * このクラスのシングルトン・インスタンスを取得します
	 */
	public static TmnlTerminalTypeDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Keyed by type id; a type found by user agent is the same object in both maps, which lets
	 * removeTerminalTypeCash find userAgentMap entries by getDataId.
	 */
	private Map<Integer, TmnlTerminalType> dataIdMap;
	/**
	 * Keyed by the reduced user-agent string from getTerminalTypeByUserAgent, not the raw header,
	 * so many raw strings can share one entry.
	 */
	private Map<String, TmnlTerminalType> userAgentMap;

	/** PC */
	private TmnlTerminalType terminalTypePc;

	/**
	 * The packet must be an Object[] with the method name at index 0 and an Integer id at index 1;
	 * any other name throws, so only cache removal can be triggered this way.
	 */
	public void multicastPacketReceived(KscfMulticastData data, Object packet) throws Exception {

		Object[] paramArray = (Object[])packet;
		String methodName = paramArray[0].toString();

		BsLogUtil.debug("multicastPacketReceived.methodName="+methodName);

		if (BsStringUtil.equals(methodName,"removeTerminalTypeCash")) {
			int terminalTypeId = (Integer)paramArray[1];
			this.removeTerminalTypeCash(terminalTypeId, false);
		} else {
			throw new Exception("multicastPacketReceived.methodName="+methodName);
		}
	}

	/**
	 * 端末種別のキャッシュを削除します
	 */
	public void removeTerminalTypeCash(int terminalTypeId, boolean doNitify) throws Exception {

		// The id cache and the entries in userAgentMap that share this type are cleared.
		dataIdMap.remove(terminalTypeId);
		// Removes every user-agent key pointing at this type, e.g. two keys both mapped to type 5
		// both go, so neither returns a stale object.
		userAgentMap.values().removeIf(terminalType -> terminalType.getDataId() == terminalTypeId);
	}

	/**
	 * 更新対象のカラム名リストを取得します
	 */
	protected List<String> getUpdateColumnList() throws Exception
	{
		// Built once and then reused; the order must match toValueList index by index, since both
		// lists are handed to putEntity together.
		if (updateColumnList != null) return updateColumnList;

		updateColumnList = new ArrayList<String>();

		updateColumnList.add("name");									//名称
		updateColumnList.add("terminal_department_id");					//端末区分ID
		updateColumnList.add("profile");								//識別文字列
		updateColumnList.add("browser_class_id");						//ブラウザクラスID
		updateColumnList.add("html_version");							//HTML・WML種別
		updateColumnList.add("image_format");							//画像フォーマット
		updateColumnList.add("sound_format");	  						//音声フォーマット
		updateColumnList.add("image_01_width");							//表示領域幅（画像区分01）
		updateColumnList.add("image_01_height");						//表示領域高さ（画像区分01）
		updateColumnList.add("image_02_width");			                //表示領域幅（画像区分02）
		updateColumnList.add("image_02_height");		                //表示領域高さ（画像区分02）
		updateColumnList.add("resource_generation");	                //リソース世代
		updateColumnList.add("function_01");							//機能区分01
		updateColumnList.add("note_");									//備考

		return updateColumnList;
	}

	/**
	 * カラム値の配列を取得します
	 */
	public List<Object> toValueList(Object obj) throws Exception
	{
		// Index 1 here is terminalGroupId, paired with the column terminal_department_id at index
		// 1 of getUpdateColumnList.
		List<Object> valueList = new ArrayList<Object>();

		TmnlTerminalType data = (TmnlTerminalType)obj;

		valueList.add(data.name);
		valueList.add(data.terminalGroupId);
		valueList.add(data.profile);
		valueList.add(data.browserClassId);
		valueList.add(data.htmlVersion);
		valueList.add(data.imageFormat);
		valueList.add(data.soundFormat);
		valueList.add(data.image01Width);
		valueList.add(data.image01Height);
		valueList.add(data.image02Width);
		valueList.add(data.image02Height);
		valueList.add(data.resourceGeneration);
		valueList.add(data.function01);
		valueList.add(data.note);

		return valueList;
	}

	/**
	 * SELECT句のカラムを取得します
	 */
	protected String getSelectColumns01(String prefixTableName) throws Exception
	{
		//テーブルプレフィクスの有無
		String tableName01 = null;

		// With no prefix each column becomes " ,name"; with prefix "t" it becomes " ,t.name",
		// appended after the common phrase.
		if (BsStringUtil.isEmpty(prefixTableName)) {
			tableName01 = " ,";
		} else {
			tableName01 = " ," + prefixTableName + ".";
		}

		// browser_class_id comes before profile here, unlike the update list; the reads in
		// getTerminalType(session, rs, ...) follow this select order and must change with it.
		String sql = super.getPersistenceProxy().createCommonSelectPhrase(TmnlTerminalType.class,prefixTableName)
		+ tableName01 + "name"
		+ tableName01 + "terminal_department_id"
		+ tableName01 + "browser_class_id"
		+ tableName01 + "profile"
		+ tableName01 + "html_version"
		+ tableName01 + "image_format"
		+ tableName01 + "sound_format"
		+ tableName01 + "image_01_width"
		+ tableName01 + "image_01_height"
		+ tableName01 + "image_02_width"
		+ tableName01 + "image_02_height"
		+ tableName01 + "resource_generation"
		+ tableName01 + "function_01"
		+ tableName01 + "note_";

		return sql;
	}

	/**
	 * Writes the row without touching either cache; putTerminalType is the variant that clears
	 * them first.
	 */
	public void putTerminalType2(DtsSession session, TmnlTerminalType data) throws Exception
	{
		List<String> fieldList = this.getUpdateColumnList();
		List<Object> valueList = this.toValueList(data);
		this.getPersistenceProxy().putEntity(session, this.getTableName(), fieldList, valueList, data);
	}

	/**
	 * 端末種別を登録します
	 */
	public void putTerminalType(DtsSession session, TmnlTerminalType data) throws Exception
	{
		// Clearing before the write means the next lookup for this id reloads from the database
		// rather than returning the cached copy.
		this.removeTerminalTypeCash(data.getDataId(),true);
		putTerminalType2(session, data);
	}

	/**
	 * 端末種別を削除します
	 */
	public int deleteTerminalType(DtsSession session, int dataId) throws Exception
	{
		session.getSqlContext();
		int result = 0;
		StringBuilder queryBuf = null;
		SqlStatement adbStmt = session.getConnection().createStatement();

		try {
			queryBuf = new StringBuilder(256);
			queryBuf.append(" DELETE FROM tmnl_terminal_type");
			// dataId is an int, so only a number can be placed in the WHERE clause.
			queryBuf.append(" WHERE id=" + dataId);

			// result is the affected row count, 0 when no row has this id.
			result = adbStmt.executeUpdate(queryBuf.toString());

		} catch(Exception ex) {
			throw ex;
		} finally {
			adbStmt.close();
		}

		// Reached only when the delete did not throw; on failure the finally block closes the
		// statement and the caches keep their entries.
		this.removeTerminalTypeCash(dataId,true);

		return result;
	}

	/**
	 * 端末種別を取得します
	 */
	protected boolean getTerminalType(DtsSession session, int dataId, TmnlTerminalType data) throws Exception
	{
		session.getSqlContext();
		boolean resValue = false;
		String query =
			" SELECT " +
			getSelectColumns01(null) +
			" FROM" +
			" " + this.getTableName() +
			" WHERE" +
			" id=" + dataId;
		SqlStatement adbStmt = session.getConnection().createStatement();

		try {
			SqlResultSet resultSet = adbStmt.executeQuery(query);

			// Only the first row is read; the method returns false and leaves data untouched when
			// the id is absent.
			if (resultSet.next()) {
				// A fresh column cursor is shared by every read in the row-mapping overload.
				BsInteger fieldIdx = new BsInteger();

				this.getTerminalType(session, resultSet, fieldIdx, data);
				resValue = true;
			}
			resultSet.close();

		} catch(Exception ex) {
			throw ex;
		} finally {
			adbStmt.close();
		}
		return resValue;
	}

	/**
	 * 端末種別を取得します
	 */
	protected void getTerminalType(DtsSession session, SqlResultSet rs, BsInteger fieldIdx, TmnlTerminalType data) throws Exception
	{
		session.getSqlContext();

		// transResultset reads the common columns first, then each read below takes the next
		// column in getSelectColumns01 order.
		this.getPersistenceProxy().transResultset(session, rs, fieldIdx, data);
		data.name = rs.getString(fieldIdx);
		data.terminalGroupId = rs.getShort(fieldIdx);
		data.browserClassId = rs.getShort(fieldIdx);
		data.profile = rs.getString(fieldIdx);
		data.htmlVersion = rs.getShort(fieldIdx);
		data.imageFormat = rs.getShort(fieldIdx);
		data.soundFormat = rs.getShort(fieldIdx);
		data.image01Width = rs.getShort(fieldIdx);
		data.image01Height = rs.getShort(fieldIdx);
		data.image02Width = rs.getShort(fieldIdx);
		data.image02Height = rs.getShort(fieldIdx);
		data.resourceGeneration = rs.getShort(fieldIdx);
		data.function01 = rs.getShort(fieldIdx);
		data.note = rs.getString(fieldIdx);
	}

	/*
	 * 端末種別を取得します
	 */
	private TmnlTerminalType getTerminalType(DtsSession session, int terminalTypeId) throws Exception {

		// A missing id is not cached, so every request for an unknown id queries the database
		// again.
		TmnlTerminalType data = dataIdMap.get(terminalTypeId);

		if (data == null) {
			//DBから取得
			data = this.getTerminalType2(session,terminalTypeId);
			if (data == null) return null;
			dataIdMap.put(data.getDataId(), data);
			return data;
		}
		return data;
	}
	
	/*
	 * 端末種別を取得します
	 */
	private TmnlTerminalType getTerminalType2(DtsSession session, int terminalTypeId) throws Exception {

		TmnlTerminalType data = new TmnlTerminalType();

		if (this.getTerminalType(session,terminalTypeId,data)) return data;

		return null;
	}

	/*
	 * ユーザエージェントに対応する端末種別を取得します
	 */
	protected int getTerminalTypeIdByUserAgent(DtsSession session, String userAgent) throws Exception {

		SqlContext sqlCtx = session.getSqlContext();
		// Stays -1 when no row matches; the caller treats only values above 0 as found, so an id
		// of 0 also counts as missing.
		int resValue = -1;
		String query = " SELECT" +
			" terminal_type_id FROM tmnl_terminal_user_agent" +
			" WHERE" +
			" user_agent" + sqlCtx.toCondition_string("=",userAgent);
		SqlStatement adbStmt = session.getConnection().createStatement();

		try {
			SqlResultSet resultSet = adbStmt.executeQuery(query);

			if (resultSet.next()) {
				BsInteger fieldIdx = new BsInteger();
				resValue = resultSet.getInt(fieldIdx);
			}
			resultSet.close();

		} catch(Exception ex) {
			throw ex;
		} finally {
			adbStmt.close();
		}
		return resValue;
	}

	/*
	 * ユーザエージェントに対応する端末種別を取得します
	 */
	protected TmnlTerminalType getTerminalTypeByUserAgent1(DtsSession session, String userAgent) throws Exception {

		int terminalTypeId = getTerminalTypeIdByUserAgent(session, userAgent);
		if (terminalTypeId > 0) return getTerminalType(session, terminalTypeId);

		return (TmnlTerminalType)null;
	}

	/*
	 * ユーザエージェントに対応する端末種別を取得します
	 */
	public TmnlTerminalType getTerminalTypeByUserAgent(DtsSession session, String userAgent) throws Exception {

		// Null or empty user agents return null without any lookup or logging.
		if (BsStringUtil.isEmpty(userAgent)) return null;

		String checkUserAgent = null;
		String tmpStr = userAgent;

		// Example: "J-PHONE/4.0/J-T06 Browser/1.0 ser123456789012345 J-T06" is cut at the first
		// space to "J-PHONE/4.0/J-T06"; three elements is not more than three, so that string
		// itself becomes the key.
		if (userAgent.startsWith("J-PHONE")) {
			//サンプル:J-PHONE/4.0/J-T06 Browser/1.0 ser123456789012345 J-T06
			int pos = userAgent.indexOf(" ");
			if (pos >= 0) tmpStr = userAgent.substring(0,pos);
			List<String> elementList = new ArrayList<String>();
			//J-PHONE/4.0/J-T06
			BsStringUtil.tokenize(tmpStr,"/",false,true,elementList);
			if (elementList.size() > 3) {
				checkUserAgent = BsStringUtil.marge(elementList.subList(0,3),"/").toString();
			} else {
				checkUserAgent = tmpStr;
			}
		} else if (userAgent.startsWith("Vodafone")) {
			//サンプル:Vodafone/1.0/V902SH/SHJ001 Browser/UP.Browser/7.0.2.1 Profile/MIDP-2.0 Configuration/CLDC-1.1
			int pos = userAgent.indexOf(" ");
			if (pos >= 0) tmpStr = userAgent.substring(0,pos);
			List<String> elementList = new ArrayList<String>();
			//Vodafone/1.0/V902SH/SHJ001
			BsStringUtil.tokenize(tmpStr,"/",false,true,elementList);
			if (elementList.size() >= 4) {
				checkUserAgent = BsStringUtil.marge(elementList.subList(0,4),"/").toString();
			} else {
				checkUserAgent = tmpStr;
			}
		} else if (userAgent.startsWith("SoftBank")) {
			//サンプル:SoftBank/1.0/001SH/SHJ001/SN100010101010  Browser/NetFront/3.2 Profile/MIDP-2.0 Configuration/CLDC-1.1
			//サンプル:SoftBank/1.0/ic-02a^/1.0.3^SN3501000101010101/1^ Browser/^ Profile/MIDP-2.0 Configuration/CLDC-1.1
			int pos = userAgent.indexOf(" ");
			if (pos >= 0) tmpStr = userAgent.substring(0,pos);
			List<String> elementList = new ArrayList<String>();
			//SoftBank/1.0/001SH/SHJ001
			BsStringUtil.tokenize(tmpStr,"/",false,true,elementList);
			if (elementList.size() >= 4) {
				checkUserAgent = BsStringUtil.marge(elementList.subList(0,4),"/").toString();
			} else {
				checkUserAgent = tmpStr;
			}
		} else if (userAgent.indexOf("UP.Browser") >= 0) {
			int pos = 0;
			if (userAgent.startsWith("KDDI")) {
				//KDDI-IN01 UP.Browser/6.2.3.2 (GUI) MMP/2.0
				pos = userAgent.indexOf("/");
			} else {
				//UP.Browser/4.1Bb (Google CHTML Proxy/1.0)
				pos = userAgent.indexOf(" ");
			}
			if (pos >= 0) tmpStr = userAgent.substring(0,pos);
			checkUserAgent = tmpStr;
		} else {
			// Any other user agent, including PC browsers, is used whole as the key.
			checkUserAgent = userAgent;
		}

		TmnlTerminalType terminalType = userAgentMap.get(checkUserAgent);
		if (terminalType != null) return terminalType;

		// Only database hits are cached; the provisional type below is not stored, so an unmatched
		// key queries the database on every call.
		terminalType = getTerminalTypeByUserAgent1(session, checkUserAgent);
		if (terminalType != null) {
			userAgentMap.put(checkUserAgent, terminalType);
			return terminalType;
		}
		terminalType = getTerminalTypeUndifined(session, checkUserAgent);
		if (terminalType == null) {
			// The raw header is logged, not the reduced key, and null is returned.
			BsLogUtil.info("unknown user_aganet='"+userAgent+"'");
		}

		return terminalType;
	}

	/*
	 * PC端末種別を取得します
	 */
	public TmnlTerminalType getTerminalTypePc() {
		// Callers share this one object, so a change made through it is seen by every later
		// caller.
		return terminalTypePc;
	}

	/*
	 * ユーザエージェントに対応する仮の端末種別を取得します
	 */
	public TmnlTerminalType getTerminalTypeUndifined(DtsSession session, String userAgent) throws Exception {

		// Receives the reduced key, which keeps the carrier prefix, e.g. "KDDI-IN01 UP.Browser"
		// still starts with "KDDI".
		if (BsStringUtil.isEmpty(userAgent)) return null;

		TmnlTerminalType terminalType = null;

		// Each call builds a new object; KDDI and other UP.Browser agents get (4, 4), Vodafone,
		// J-PHONE and SoftBank get (3, 2), DoCoMo uses the no-argument form, and any other prefix
		// yields null.
		if (userAgent.startsWith("DoCoMo")) {
			terminalType = new TmnlTerminalType();
			terminalType.setNewestTerminalType();
		} else if (userAgent.startsWith("KDDI")) {
			terminalType = new TmnlTerminalType();
			terminalType.setNewestTerminalType((short) 4, (short) 4);
		} else if (userAgent.indexOf("UP.Browser") >= 0) {
			terminalType = new TmnlTerminalType();
			terminalType.setNewestTerminalType((short) 4, (short) 4);
		} else if (userAgent.startsWith("Vodafone")) {
			terminalType = new TmnlTerminalType();
			terminalType.setNewestTerminalType((short) 3, (short) 2);
		} else if (userAgent.startsWith("J-PHONE")) {
			terminalType = new TmnlTerminalType();
			terminalType.setNewestTerminalType((short) 3, (short) 2);
		} else if (userAgent.startsWith("SoftBank")) {
			terminalType = new TmnlTerminalType();
			terminalType.setNewestTerminalType((short) 3, (short) 2);
		}

		return terminalType;
	}
}
