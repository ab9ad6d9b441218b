package jp.co.talrilia.module.xdts.fx;

import java.util.List;
import java.util.Map;

import jp.co.talrilia.sql.model.SqlSelectQuery;

public class XdtsFxCondition {

	// key=dataSourceName(name) 同じdataSourceNameだと同じものを使用する
	public Map<String, SqlSelectQuery> selectQueryMap;

	/**
	 *
	 * controlUnitMap key=seq, value=list<XdtsControlUnit>
	 * <pre>
	 * (例)
	 * controlUnitMap.put(1, 		{
	 * uc11 = {
	 * },
	 * uc12 = {
	 * }
	 * });
	 * controlUnitMap.put(2, 		{
	 * uc21 = {
	 * },
	 * uc22 = {
	 * }
	 * });
	 * </pre>
	 */
	public Map<Integer, List<XdtsControlUnit>> controlUnitMap;

	SqlSelectQuery selectQuery;
}
