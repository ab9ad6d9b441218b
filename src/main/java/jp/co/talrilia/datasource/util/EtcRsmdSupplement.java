/*
 * Serializable holder of two string-to-string alias maps, one for tables and one for columns.
 */
package jp.co.talrilia.datasource.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EtcRsmdSupplement implements Serializable {
	public Map<String, String> tableAliasMap = new HashMap<String, String>();
	public Map<String, String> columnAliasMap = new HashMap<String, String>();
}
