/*
 * Copies tables and their rows from a source connection to a target connection. copyRow opens the
 * error file and sets the commit mode, then hands off to copyRow_L2. copyRow_L2 builds source
 * metadata for each schema object and passes it to copyRow_L3. copyRow_L3 derives a target model
 * with createTablePre, drops or creates the target table, copies rows through copyRow_L4, and
 * builds indexes. copyRow_L4 reads the source, page by page in primary-key order when paging
 * applies, and gives each result set to the XdtsResultSetCopier from createResultSetCopier. The
 * commit points depend on commitMode: AUTO commits every statement, TABLE commits after each table
 * and FINAL commits once at the end.
 */
package jp.co.talrilia.module.xdts.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdIndex;
import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsSqlConditionUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;
import jp.co.talrilia.module.xdts.model.XdtsSchemaObject;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlType;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.model.SqlSelectQuery;

/**
 * XDTS の RowCopier。
 *
 */
public class XdtsRowCopier extends BsLoggableObject {

    // ==================================================
    // Public Method.
    // ==================================================

    public void copyRow(
            SqlConnection sourceConn, 
            SqlConnection targetConn, 
            Collection<XdtsSchemaObject> schemaObjectCollection,
            XdtsProcessCondition processCondition) throws Exception {

        // The file is opened with append set to false, so each run replaces the error output of
        // the previous run.
        File errorFile = new File(processCondition.errorFilePath);
        getLogger().info("errorFile=" + errorFile.getPath());
        BsFileUtil.makeParent(errorFile);
        // Try-with-resources closes the writer both after copyRow_L2 returns and when it throws,
        // so index-creation stack traces are flushed in either case.
        try (OutputStreamWriter errorWriter = new OutputStreamWriter(new FileOutputStream(errorFile, false), BsConstants.charset.name())) {

            // Any mode other than AUTO turns autocommit off, so nothing is committed except at the
            // explicit commits for FINAL here or for TABLE in copyRow_L2.
            if (processCondition.commitMode == XdtsConstants.CommitMode.AUTO) {
                // 自動コミット
                targetConn.setAutoCommit(true);
            } else {
                targetConn.setAutoCommit(false);
            }

            this.copyRow_L2(sourceConn, targetConn, schemaObjectCollection, processCondition, errorWriter);

            // If copyRow_L2 throws, this commit is skipped and nothing is rolled back here, so
            // uncommitted FINAL-mode work is left to the caller's connection handling.
            if (processCondition.commitMode == XdtsConstants.CommitMode.FINAL) {
                // 一括コミット
                targetConn.commit();
            }
            // This runs only on success: after an exception the connection keeps the autocommit
            // setting chosen above.
            targetConn.setAutoCommit(false);
        } catch (Exception ex) {
            // The exception is rethrown unchanged; by now the writer has already been closed by
            // the resource block.
            throw ex;
        }
    }

    /**
     * Tables are handled in the collection's iteration order. An exception stops the loop, but
     * tables already committed in TABLE mode stay committed.
     */
    public void copyRow_L2(
            SqlConnection sourceConn,
            SqlConnection targetConn,
            Collection<XdtsSchemaObject> schemaObjectCollection,
            XdtsProcessCondition processCondition,
            Writer errorWriter) throws Exception {

        for (XdtsSchemaObject schemaObject : schemaObjectCollection) {

            // ----------------------------------------
            // ソースからモデルを作成
            // ----------------------------------------
            SqlContext sourceContext = sourceConn.getSqlContext();

            // Each table's source metadata is built fresh from the source connection, and
            // copyRow_L3 uses it both for the target definition and for the row query.
            MmdModel sourceModel = sourceContext.createModelMetaData(sourceConn, schemaObject.name, true);

            copyRow_L3(sourceConn, targetConn, sourceModel, processCondition, errorWriter);
            if (processCondition.commitMode == XdtsConstants.CommitMode.TABLE) {
                // テーブル毎コミット
                targetConn.commit();
            }
        }
    }

    /**
     * Prepares one target table (definition, drop/create, index metadata), optionally copies its
     * rows, then builds indexes; indexes come after the rows.
     */
    public void copyRow_L3(
            SqlConnection sourceConn,
            SqlConnection targetConn,
            MmdModel sourceModel,
            XdtsProcessCondition processCondition,
            Writer errorWriter) throws Exception {

        SqlContext sourceContext = sourceConn.getSqlContext();
        SqlContext targetContext = targetConn.getSqlContext();
        
        // ----------------------------------------
        // テーブル作成準備
        // ----------------------------------------
        Object[] res = createTablePre(sourceContext, sourceModel, targetContext, targetConn, processCondition);

        // Only element 0 is used here; the removed-field list in element 1 is not passed on to the
        // row copy.
        MmdModel targetModel = (MmdModel)res[0];

        // 警告チェック
        if (targetModel.getFieldCount() <= 0) {
            // A model left with no columns (for example, when every column was excluded as
            // non-copyable) is skipped with a warning, before any drop, create or copy.
            String msg = XdtsWords.getInstance().Not_copied_because_the_number_of_columns_is_zero + " [" + sourceModel.tableName + "]";
            getLogger().warning(msg);
            return;
        }
        // テンポラリ変換
        TempConverter tempConverter = new TempConverter();
        // This runs on targetModel before the drop/create step, so any change it makes reaches the
        // CREATE TABLE statement.
        tempConverter.conv(targetModel, getLogger());
        
        // ----------------------------------------
        // テーブル作成
        // ----------------------------------------
        boolean existTable = XdtsServerUtil.getInstance().dropTable(targetConn,
                targetModel.tableName, processCondition.recreateTable, processCondition.truncateTable, processCondition.deleteRecord);

        // A table is created from targetModel only when dropTable returns false; when it returns
        // true the existing table is reused as is.
        if (! existTable) {

            createTable(processCondition, targetModel, targetConn, errorWriter);

            // ----------------------------------------
            // モデルはJDBCの最新情報で上書き
            // ----------------------------------------
            getLogger().info("Reconstructs model metadata from JDBC information.");
            // The model is replaced with what JDBC reports for the new table, so later steps see
            // the columns as the database created them. The source indexes, added next, are the
            // ones that get built.
            targetModel = targetContext.createModelMetaData(targetConn, targetModel.tableName, true);

            // ソースのインデックス情報をセットする
            for (MmdIndex mmdIndex1 : sourceModel.indexMap.values()) {
            	// The index is cloned so that renaming its name does not change the index stored
            	// in sourceModel.
            	MmdIndex mmdIndex2 = (MmdIndex)mmdIndex1.clone();
            	// INDEX名を小文字にする
            	mmdIndex2.name = mmdIndex2.name.toLowerCase();
            	// Column names are lower-cased to match the target model's field lookups, and
            	// "name" becomes "name_". For example, element "Name" becomes "name" and then
            	// "name_".
            	for (int i = 0; i < mmdIndex2.indexElementList.size(); i++) {
                    MmdIndexElement indexElement = mmdIndex2.indexElementList.get(i);
                    // INDEX要素のフィールド名を小文字にする
                    indexElement.columnName = indexElement.columnName.toLowerCase();
                    // フィールド名 "name" は "name_" に置き換える
                    if (indexElement.columnName.equalsIgnoreCase("name")) {
                        indexElement.columnName = "name_";
                    }
            	}
            	// Indexes are added only on this newly-created path; reused tables get no source
            	// indexes added here.
            	targetModel.addIndex(mmdIndex2);
            }

            MmdIndex primaryIndex = sourceModel.getPrimaryIndex();
            if (primaryIndex != null) {
                // The primary index name is lower-cased like the index names above, so "PK_ORDERS"
                // becomes "pk_orders" and still matches the added copy.
                targetModel.primaryIndexName = primaryIndex.name.toLowerCase();
            }
        }

        // With copyRow off, the table is still prepared and indexed, but no rows are read.
        if (processCondition.copyRow) {
            copyRow_L4(sourceConn, sourceModel, targetConn, targetModel, processCondition.copyRowUnit, processCondition.ignoreException, errorWriter);
        }
        
        // Indexes are built only after the rows are loaded, and only when recreateTable is set or
        // the table was newly created; tables that were kept or truncated keep their own indexes.
        if (processCondition.recreateTable || ! existTable) {
            createIndex(targetConn, targetModel, processCondition, errorWriter);
        }
    }

    /**
     * Returns the sum of the copier's updateCount over all passes. It builds the SELECT from
     * sourceModel, which createTablePre may have trimmed to copyable columns.
     */
    public long copyRow_L4(
            SqlConnection sourceConn,
            MmdModel sourceModel,             
            SqlConnection targetConn,
            MmdModel targetModel,
            long rowCountUnit, 
            boolean ignoreException,
            Writer errorWriter) throws Exception {

        SqlContext sourceContext = sourceConn.getSqlContext();

        // ----------------------------------------
        // SelectQuery作成
        // ----------------------------------------
        SqlSelectQuery selectQuery = XdtsSqlConditionUtil.createSelectQuery(sourceContext, sourceModel);
        // ----------------------------------------
        // レコード数取得
        // ----------------------------------------
        MmdIndex primaryIndex = sourceModel.getPrimaryIndex();
        // The row count is used only to work out how many passes to make.
        long rowCount = sourceContext.getRowCount(sourceConn, sourceModel.tableName);
        getLogger().info("rowCount=" + rowCount);

        // There is one pass by default. Paging needs both a primary key and a positive
        // rowCountUnit, because only then is the query ordered, and offsets over an unordered
        // result could skip or repeat rows.
        long roopCnt = 1;
        if (primaryIndex != null) {
            List<String> orderByList = XdtsSqlConditionUtil.createOrderByList(primaryIndex);
            selectQuery.getOrderByList().addAll(orderByList);
            if (rowCountUnit > 0) {
                // 複数回に分けて実行
                roopCnt = (rowCount / rowCountUnit);
                if ((rowCount % rowCountUnit) > 0) {
                    roopCnt++;
                }
            }
        }

        long updateCountSum = 0;

        for (int i = 0; i < roopCnt; i++) {
            // Limit and offset are set only when there is more than one pass. The offset is 1 +
            // i*unit, so with unit 1000 the passes start at 1, 1001 and 2001.
            if (primaryIndex != null && roopCnt > 1) {
                selectQuery.rowLimit = rowCountUnit;
                selectQuery.rowOffset = 1 + (i * rowCountUnit);
            }
            String query = sourceContext.buildSelectQuery(selectQuery);
            getLogger().info("selectQuery=" + query);

            // ----------------------------------------
            // SourceTableからReadし、TargetTableにExportする。
            // ----------------------------------------
            try (SqlStatement stmt = sourceConn.createStatement()) {
                SqlResultSet resultSet = stmt.executeQuery(query);
                // No field list is passed for removal here; the column set is already fixed by
                // sourceModel and targetModel.
                long updateCount = this.copyResultSet(resultSet, targetConn, targetModel, null, ignoreException, errorWriter);

                updateCountSum += updateCount;
                getLogger().info("updateCount=" + updateCount + " updateCountSum=" + updateCountSum);
            } catch (Exception ex) {
                throw ex;
            }
        }

        return updateCountSum;
    }

    /**
     * The copier is given its logger, result set and target settings before taskProcess runs, and
     * updateCount is read only after taskProcess returns.
     */
    public long copyResultSet(
            SqlResultSet resultSet,
            SqlConnection targetConn,
            MmdModel targetModel,
            List<MmdField> removeFieldList,
            boolean ignoreException,
            Writer errorWriter) throws Exception {

        XdtsResultSetCopier resultSetCopier = createResultSetCopier();

        resultSetCopier.setLogger(getLogger());
        resultSetCopier.setResultSet(resultSet);
        resultSetCopier.setCondition(targetConn, targetModel, removeFieldList, ignoreException, errorWriter);
        resultSetCopier.taskProcess();

        return resultSetCopier.updateCount;
    }

    // ==================================================
    // Extension Point 
    // ==================================================

    /**
     * XDTSの ResultSetCopier を作成する際に呼び出されるメソッド。
     */
    protected XdtsResultSetCopier createResultSetCopier() throws Exception {
        // Subclasses override this to supply a different copier; copyResultSet calls it once for
        // each result set.
        return new XdtsResultSetCopier();
    }

    // ==================================================
    // Internal Method.
    // ==================================================

    public Object[] createTablePre(
            SqlContext sourceContext,
            MmdModel sourceModel,
            SqlContext targetContext, 
            SqlConnection targetConn, 
            XdtsProcessCondition processCondition) throws Exception {

        // Returns {targetModel, removed source fields}. Both models end up with matching column
        // sets, either the columns the source and target share or the source columns left after
        // removing non-copyable ones.
        MmdModel targetModel = null;
        List<MmdField> removeFieldList1 = null;
    
        boolean recreateTable = false;
        // With recreateTable set, an existing target table is ignored here and the definition is
        // rebuilt from the source.
        if (processCondition.recreateTable) {
            recreateTable = processCondition.recreateTable;
        } else {
            if (targetContext.existTable(targetConn, sourceModel.tableName)) {
                // ----------------------------------------
                // すでに存在する場合は、そのテーブル定義を取得する
                // ----------------------------------------
                getLogger().info("Retrieving existing table definition for the copy destination... tableName=" + sourceModel.tableName);
                targetModel = targetContext.createModelMetaData(targetConn, sourceModel.tableName, true);
                getLogger().debug(MmdUtil.createInfo(targetModel));
    
                // ---------------------------------------
                // フィールドの整合性をとる
                // ----------------------------------------
                List<String> removeFieldNameList1 = new ArrayList<String>();
                List<String> removeFieldNameList2 = new ArrayList<String>();
    
                // ----------------------------------------
                // Source側のフィールド存在チェック
                // ----------------------------------------
                for (int i = 0; i < sourceModel.getFieldCount(); i++) {
                    MmdField mmdField = sourceModel.getField(i);
                    // Source columns are matched to target columns by lower-cased name; reserved
                    // words go through renameReservedName first, so the match is made against the
                    // renamed column.
                    String columnName2 = BsStringUtil.toLowerCase(mmdField.columnName);
    
                    // 予約語の場合はリネームする
                    if (targetContext.isReservedWord(mmdField.columnName)) {
                        columnName2 = BsStringUtil.toLowerCase(XdtsUtil.renameReservedName(mmdField.columnName));
                    }
    
                    // Unmatched source names are collected for removal from sourceModel, and
                    // matched target names are collected in source-column order.
                    MmdField mmdField2 = targetModel.getFieldByColumnName(columnName2);
                    if (mmdField2 == null) {
                        // マッチしたフィールド名が存在しない場合
                        removeFieldNameList1.add(BsStringUtil.toLowerCase(mmdField.columnName));
                    } else {
                        removeFieldNameList2.add(columnName2);
                    }
                }
    
                // ----------------------------------------
                // Target側のフィールド存在チェック
                // ----------------------------------------
                removeFieldList1 = XdtsUtil.removeField(sourceModel, removeFieldNameList1, true, getLogger());
    
                // Target columns with no source counterpart are dropped from targetModel, so
                // neither model keeps a column the other lacks.
                List<String> removeFieldNameList3 = new ArrayList<String>();
                for (int i = 0; i < targetModel.getFieldCount(); i++) {
                    MmdField mmdField = targetModel.getField(i);
                    if (! removeFieldNameList2.contains(mmdField.columnName.toLowerCase())) {
                        removeFieldNameList3.add(mmdField.columnName.toLowerCase());
                    }
                }
                XdtsUtil.removeField(targetModel, removeFieldNameList3, true, getLogger());
    
                // renumbeField receives the matched names in source order.
                XdtsUtil.renumbeField(targetModel, removeFieldNameList2);
    
            } else {
                // A missing target table is treated the same as recreateTable.
                recreateTable = true;
            }
        }

        if (recreateTable) {
            // ----------------------------------------
            // コピー先テーブルの定義を作成する
            // ----------------------------------------
            getLogger().info("Creating the definition for the destination table...");
    
            // ソースモデルからターゲットモデルのクローンを作成する
            targetModel = BsCloneUtil.createClone(sourceModel);
    
            // ----------------------------------------
            // コピー不可のフィールドをターゲットモデルから除外する
            // ----------------------------------------
            getLogger().info("Removing non-copyable columns...");
    
            // The non-copyable column names come from definitionCondition and are removed from
            // both models, so the SELECT and the target definition keep the same columns.
            List<String> removeFieldNameList = XdtsUtil.createRemoveFieldNameList(targetContext, targetModel, processCondition.definitionCondition);
            removeFieldList1 = XdtsUtil.removeField(sourceModel, removeFieldNameList, true, getLogger());
    
            // ターゲットモデルの都合のわるい項目を削除（再採番も行う）
            XdtsUtil.removeField(targetModel, removeFieldNameList, true, getLogger());
    
        }

        // MySQL からのコピーでは日付型の項目を NULL 許可にする
        if (sourceContext.getDatabaseProduct() == SqlConstants.DatabaseProduct.MySQL)
        {
            // targetModel is set in both branches above. For a MySQL source, each TIME, DATE or
            // TIMESTAMP field that is not already nullable is made nullable, with one warning per
            // changed field.
            for (int i=0; i<targetModel.getFieldCount(); i++)
            {
                MmdField fld = targetModel.getField(i);
                switch (fld.sqlTypeId)
                {
                    case Types.TIME:
                    case Types.DATE:
                    case Types.TIMESTAMP:
                        if (fld.nullable != BsConstants.Existence.True.value)
                        {
                            fld.nullable = BsConstants.Existence.True.value;
                            getLogger().warning(String.format("When replicating from MySQL, date types are set to allow NULL values.\uff08ColumnName=%S\uff09", fld.tableColumnName));
                        }
                        break;
                }
            }
        }

        // Callers cast element 0 to MmdModel; element 1 holds the MmdField entries removed from
        // sourceModel.
        Object[] res = {targetModel, removeFieldList1};
        return res;
    }

    // ----------------------------------------
    // テーブル作成
    // ----------------------------------------
    public void createTable(
            XdtsProcessCondition processCondition,
            MmdModel mmdModel,
            SqlConnection targetConn,
            Writer errorWriter) throws Exception {

        SqlContext targetContext = targetConn.getSqlContext();

        getLogger().info(String.format("Creating table... '%s'", mmdModel.tableName));

        // errorWriter is not used here, so a failure of the CREATE statement propagates to the
        // caller.
        String query = targetContext.createCreateTableQuery(mmdModel, false, processCondition.definitionCondition);
        getLogger().info("query=" + query);
        SqlUtil.executeUpdate(targetConn, query);

    }

    // ----------------------------------------
    // インデックス作成
    // ----------------------------------------
    public void createIndex(
            SqlConnection sqlConn, 
            MmdModel mmdModel,
            XdtsProcessCondition processCondition,
            Writer errorWriter) throws Exception {
        
        getLogger().info(String.format("Creating index... '%s'", mmdModel.tableName));

        SqlContext sqlContext = sqlConn.getSqlContext();

        // ----------------------------------------
        // インデックスチェック
        // ----------------------------------------
        this.checkIndex(sqlConn, mmdModel);
        // ----------------------------------------
        // インデックス作成の実行
        // ----------------------------------------
        try {
            // A failure here is written as a stack trace to the error file; it is rethrown only
            // when ignoreException is off.
            sqlContext.createIndex(sqlConn, mmdModel, getLogger());
        } catch (Exception ex) {
            String stackTrace = BsLogUtil.toStackTrace(ex);
            errorWriter.append(stackTrace);
            if (! processCondition.ignoreException) {
                throw ex;
            }
        }
    }

    /**
     * Renames indexes whose names clash and removes those with a non-indexable column. Removal
     * waits until after the loop so the map is not changed while its entry set is being iterated.
     */
    protected void checkIndex(SqlConnection sqlConn, MmdModel mmdModel) throws Exception {

        sqlConn.getSqlContext();

        List<String> removeIndexNameList = new ArrayList<>();
        for (Map.Entry<String, MmdIndex> mapEntry : mmdModel.indexMap.entrySet()) {
            MmdIndex mmdIndex = mapEntry.getValue();

            // --------------------------------
            // インデックス名重複回避
            // --------------------------------
            this.checkIndex_L2(sqlConn, mmdIndex);

            // ----------------------------------------
            // インデックス作成可否チェック
            // ----------------------------------------
            if (! this.isIndexable(mmdModel, mmdIndex)) {
                removeIndexNameList.add(mapEntry.getKey());
            }
        }

        for (String indexName : removeIndexNameList) {
            // Removal uses the map key, which stays the same when the index is renamed.
            MmdIndex mmdIndex = mmdModel.indexMap.remove(indexName);
            getLogger().warning("removeIndex:name=" + mmdIndex.name);

            // --------------------------------
            // プライマリー・キーの場合の対応
            // --------------------------------
            if ((mmdIndex.name).equalsIgnoreCase(mmdModel.primaryIndexName)) {
                mmdModel.primaryIndexName = null;
            }
        }
    }

    protected void checkIndex_L2(SqlConnection sqlConn, MmdIndex mmdIndex) throws Exception {
        getLogger().debug("checkIndex_L2:indexName=" + mmdIndex.name);

        SqlContext sqlContext = sqlConn.getSqlContext();

        // Suffixes start at 2 and count up until the name is free: if "idx_a" and "idx_a_2" exist,
        // the index becomes "idx_a_3". The lookup passes only the name, not the table.
        if (sqlContext.existIndex(sqlConn, mmdIndex.name)) {
            int num = 1;
            String newIndexName = null;
            do {
                num++;
                newIndexName = mmdIndex.name + "_" + num;
            } while (sqlContext.existIndex(sqlConn, newIndexName));
            getLogger().info(String.format("Change the index name. %s -> %s", mmdIndex.name, newIndexName));
            mmdIndex.name = newIndexName;
        }
    }

    protected boolean isIndexable(MmdModel mmdModel, MmdIndex mmdIndex) throws Exception {

        // The first element whose column type SqlType does not know, or that XdtsUtil reports as
        // not indexable, makes the whole index non-indexable. An index with no elements counts as
        // indexable.
        for (int i=0; i<mmdIndex.indexElementList.size(); i++) {
            MmdIndexElement indexElement = mmdIndex.indexElementList.get(i);

            MmdField mmdField = mmdModel.getFieldByColumnName(indexElement.columnName);
            SqlType sqlType = SqlType.getById(mmdField.sqlTypeId);
            // A type that SqlType does not know is not indexable.
            if (sqlType == null) {
                return false;
            }
            getLogger().debug("  " + "columnName=" + indexElement.columnName
                    + " sqlType=" + sqlType.getName() 
                    + " indexable=" + XdtsUtil.isIndexable(sqlType));
            if (! XdtsUtil.isIndexable(sqlType)) {
                return false;
            }
        }
        return true;
    }
}
