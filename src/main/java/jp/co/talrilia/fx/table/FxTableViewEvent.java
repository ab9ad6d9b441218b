/*
 * Callbacks with default no-op bodies that FxTableView calls when the selected index changes and
 * on each mouse click; implementing classes override them.
 */
package jp.co.talrilia.fx.table;

import javafx.collections.ObservableList;
import javafx.scene.control.TablePosition;
import javafx.scene.input.MouseEvent;

public interface FxTableViewEvent {

	default void rowSelectionChanged(FxTableView tableView, ObservableList<Integer> rowIdList, int prevRowId, int nextRowId) throws Exception {
	}

	default void rowSelected(FxTableView tableView, ObservableList<TablePosition> tablePositionList, MouseEvent ev, boolean doubleClicked) throws Exception {
	}

}
