/*
 * Rewrites an MmdModel in place: the table name and the column names of every field and every
 * index element are lowercased, and any column called name becomes name_, with a warning logged.
 * Fields and index elements get the same rename, so index entries keep matching their renamed
 * columns.
 */
package jp.co.talrilia.module.xdts.server;

import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdIndex;
import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.sql.context.XsqlConverter;

class TempConverter implements XsqlConverter {

	@Override
	public void conv(MmdModel mmdModel, BsLogger logger) {
		mmdModel.tableName = mmdModel.tableName.toLowerCase();

		for (int i = 0; i < mmdModel.getFieldCount(); i++) {
			MmdField mmdField = mmdModel.getField(i);
			mmdField.columnName = mmdField.columnName.toLowerCase();

			// The test runs after lowercasing, so NAME and Name match too, and the warning shows
			// the lowercased old name.
			if (mmdField.columnName.equalsIgnoreCase("name")) {
				String newName = "name_";
				logger.warning("conveted:" + mmdField.columnName + "->" + newName);
				mmdField.columnName = newName;
			}
		}

		for (MmdIndex mmdIndex : mmdModel.indexMap.values()) {
			for (int i = 0; i < mmdIndex.indexElementList.size(); i++) {
				MmdIndexElement indexElement = mmdIndex.indexElementList.get(i);
				indexElement.columnName = indexElement.columnName.toLowerCase();

				if (indexElement.columnName.equalsIgnoreCase("name")) {
					String newName = "name_";
					logger.warning("conveted:" + indexElement.columnName + "->" + newName);
					indexElement.columnName = newName;
				}
			}
		}
	}

}
