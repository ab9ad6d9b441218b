/*
 * Holds table and column name constants and mode codes for model definitions, plus a list of every
 * JDBCType in declaration order. The static block fills the list once at class initialisation, and
 * the two index methods convert between list positions and vendor type numbers over it.
 */
package jp.co.talrilia.module.mmdx.common;

import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.List;

public final class MmdxConstants {

	/**
	 * Positions follow JDBCType.values() order, so a stored index stays valid only while nothing
	 * adds to or removes from this list.
	 */
	public final static List<JDBCType> sqlTypeList = new ArrayList<>();

	public static final String TBNM_property = "z901_property";
	public static final int PROPITID_moduleEnabled = 1;

	public static final String frwk_model_id = "frwk_model.id";

	public static final int MODE_unknown = -1;
	public static final int MODE_add = 1;
	public static final int MODE_update = 2;
	public static final int MODE_delete = 3;

	public static enum TableColmnName {
		mdx_model__schema_id("mdx_model.schema_id"),
		mdx_model__table_name("mdx_model.table_name"),
		mdx_field__column_name("mdx_field.column_name"),
		;
		public final String value;
		TableColmnName(String value) { this.value = value; }
	}

	public static final String TBNM_mmd_model = "mdx_model";
	public static final String TBNM_mmd_field = "mdx_field";
	public static final String TBNM_mmd_index = "mdx_index";
	public static final String TBNM_mmd_index_field = "mdx_index_field";

	static {
		for (JDBCType jdbcType : JDBCType.values()) {
			sqlTypeList.add(jdbcType);
		}
	}

	/**
	 * An index outside the list makes List.get throw IndexOutOfBoundsException; index 0 gives the
	 * vendor number of the first JDBCType constant.
	 */
	public static int indexToSqlTypeId(int index) {
		JDBCType jdbcType = sqlTypeList.get(index);
		return(jdbcType.getVendorTypeNumber());
	}
	/**
	 * A linear scan returns the first position whose vendor number matches, or -1 when no constant
	 * matches.
	 */
	public static int sqlTypeIdToIndex(int jdbcTypeId) {
		for (int i = 0; i < sqlTypeList.size(); i++) {
			JDBCType jdbcType = sqlTypeList.get(i);
			if ( jdbcTypeId == jdbcType.getVendorTypeNumber() ) {
				return(i);
			}
		}
		return(-1);
	}

	private MmdxConstants() {
	}
}
