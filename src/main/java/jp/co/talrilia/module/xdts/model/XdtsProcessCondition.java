/*
 * Carries the options for one data processing run: data source id, selected schema objects, output
 * and error paths, a query, commit mode and table handling flags. The constructor calls clear,
 * which sets every field to its default, so a new instance and a cleared one hold the same values.
 */
package jp.co.talrilia.module.xdts.model;

import java.io.Serializable;
import java.util.List;

import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlDefinitionCondition;

public class XdtsProcessCondition implements Serializable {

	private static final long serialVersionUID = -7864389752461761513L;

	public long dataSourceId;

	public List<XdtsSchemaObject> schemaObjectList;

	public String destDirPath;

	public String destFilePath;

	public String errorFilePath;

	public boolean executeQuery;

	public XdtsConstants.CommitMode commitMode;

	public boolean recreateTable;

	public boolean truncateTable;

	public boolean deleteRecord;

	public boolean copyRow;

	public long copyRowUnit;

	public boolean ignoreException;

	public String query;

	public SqlConstants.DatabaseProduct databaseProduct;

	public String newTableName;

	public XdtsProfile profile2;

	public SqlDefinitionCondition definitionCondition;

	public boolean append;

	public XdtsProcessCondition() {
		clear();
	}

	public void clear() {
		dataSourceId = -1;
		schemaObjectList = null;
		destDirPath = null;
		destFilePath = null;
		errorFilePath = null;
		executeQuery = false;
		commitMode = XdtsConstants.CommitMode.AUTO;
		query = null;
		recreateTable = false;
		// By default the table is truncated and appended to, not recreated and not emptied by
		// deleting records.
		truncateTable = true;
		deleteRecord = false;
		copyRow = false;
		// copyRowUnit defaults to 10000 while copyRow itself starts false.
		copyRowUnit = 10000;
		ignoreException = false;
		databaseProduct = null;
		newTableName = null;
		profile2 = null;
		definitionCondition = null;
		append = true;
	}

}
