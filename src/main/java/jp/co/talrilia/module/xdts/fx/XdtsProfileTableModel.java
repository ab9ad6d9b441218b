/*
 * Adapts a list of profiles to a Swing table with five columns: entity id, name, database product
 * name, URL and user. profileList must be assigned before the table asks for rows, because
 * getRowCount reads its size directly.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.sql.SqlConstants;

/**
 * ProfileTableModel
 * 
 */
public class XdtsProfileTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -1989818366887113192L;

	public List<XdtsProfile> profileList;

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public Class<?> getColumnClass(int columnId) {
		// Every column reports Object, so Swing renders each cell with its default Object
		// renderer, which uses toString.
		return Object.class;
	}

	@Override
	public int getRowCount() {
		return profileList.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		XdtsProfile profile = profileList.get(rowIndex);
		// The product is looked up from the profile's productId on each cell request. Column 2
		// shows "?" when the lookup returns null.
		SqlConstants.DatabaseProduct databaseProduct = SqlConstants.DatabaseProduct.getById(profile.productId);

		Object value = null;

		switch (columnIndex) {
		case 0:
			value = profile.getEntityId();
			break;
		case 1:
			value = profile.name;
			break;
		case 2:
			if (databaseProduct != null) {
				value = databaseProduct.productName;
			} else {
				value = "?";
			}

			break;
		case 3:
			value = profile.url;
			break;
		case 4:
			value = profile.user;
			break;
		case 5:
			value = profile.note;
		}

		return value;
	}
}
