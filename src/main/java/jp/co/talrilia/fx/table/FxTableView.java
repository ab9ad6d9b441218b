/*
 * Extends TableView with multiple row selection and an empty placeholder. It routes key, mouse,
 * focus, selection, column and skin events to protected hooks or to the FxTableViewEvent
 * callbacks. Each callback is wrapped so that exceptions go to the exception handler from SwgUtil
 * instead of escaping. A click reports the currently selected cells to rowSelected, with a
 * double-click flag. A change of the selected index reports all selected indices to
 * rowSelectionChanged. Once a skin is installed, the header row node is looked up and its
 * preferred height is set from getHeaderHeight.
 */
package jp.co.talrilia.fx.table;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Skin;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;

import javax.swing.table.TableModel;

import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.swing.SwgUtil;

public class FxTableView<S> extends TableView<S> implements FxTableViewEvent {

	/**
	 * Attached in init as the key-pressed handler; any exception from keyEvent is passed to
	 * handleException rather than thrown back into event dispatch.
	 */
	protected EventHandler<KeyEvent> keyEventHandler = new EventHandler<KeyEvent>() {

		@Override
		public void handle(KeyEvent ev) {
			try {
				keyEvent(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}

	};

	protected EventHandler<MouseEvent> mouseEventHandler = new EventHandler<MouseEvent>() {

		@Override
		public void handle(MouseEvent ev) {
			try {
				mouseEventHandle(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}

	};

	/**
	 * Gaining focus calls focusIn and losing it calls focusOut; newValue is unboxed for the
	 * comparison.
	 */
	protected ChangeListener<Boolean> focuseChangeListener = new ChangeListener<Boolean>() {

		@Override
		public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
			try {
				if (newValue == true) {
					focusIn();
				} else {
					focusOut();
				}
			} catch (Exception ex) {
				handleException(ex);
			}
		}

	};

	/**
	 * Because init runs inside the constructor, a subclass override of init runs before that
	 * subclass's own field initializers have been applied.
	 */
	public FxTableView() throws Exception {
		init();
	}

	protected void init() throws Exception {
		// Show an empty label instead of the default placeholder text
		this.setPlaceholder(new Label(""));

		TableViewSelectionModel selectionModel = this.getSelectionModel();
		selectionModel.setSelectionMode(SelectionMode.MULTIPLE);

		this.setOnKeyPressed(keyEventHandler);

		this.setOnMouseClicked(mouseEventHandler);

		this.focusedProperty().addListener(focuseChangeListener);


		// The property holds only the most recent index, while rowIdList holds every selected row;
		// with multiple selection, rowIdList can list several rows when nextRowIndex is one of
		// them.
		selectionModel.selectedIndexProperty().addListener(new ChangeListener<Number>() {

			@Override
			public void changed(ObservableValue<? extends Number> value, Number prevRowIndex, Number nextRowIndex) {
				try {

					ObservableList<Integer> rowIdList = getSelectionModel().getSelectedIndices();

					rowSelectionChanged(FxTableView.this, rowIdList, prevRowIndex.intValue(), nextRowIndex.intValue());


				} catch (Exception ex) {
					handleException(ex);
				}
			}

		});

		selectionModel.selectedItemProperty().addListener(new ChangeListener<Object>() {

			@Override
			public void changed(ObservableValue<? extends Object> value, Object previous, Object next) {

			}

		});

		selectionModel.selectedItemProperty().addListener(new InvalidationListener() {

			@Override
			public void invalidated(Observable value) {

			}

		});

		setOnDragDetected(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent ev) {


				// Starts a copy drag gesture whose content is an empty ClipboardContent, and
				// consumes the mouse event so it goes no further.
				Dragboard dragboard = startDragAndDrop(TransferMode.COPY);
				ClipboardContent clipboardContent = new ClipboardContent();
				dragboard.setContent(clipboardContent);
				ev.consume();


			}

		});

		setOnDragOver(new EventHandler<DragEvent>() {

			@Override
			public void handle(DragEvent ev) {
				ev.consume();
			}

		});

		setOnDragDropped(new EventHandler<DragEvent>() {

			@Override
			public void handle(DragEvent ev) {


			}

		});

		setOnMouseDragEntered(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent ev) {


			}

		});

		this.getColumns().addListener(new ListChangeListener() {
			@Override
            public void onChanged(ListChangeListener.Change change) {
                // A Change must be advanced with next() before it can be read. Only the first
                // change group is advanced here, so a columnChanged override that reads later
                // groups must call next() itself.
                change.next();

				try {
					columnChanged(change);
				} catch (Exception ex) {
					handleException(ex);
				}
            }
        });

		// The header row node exists only after a skin is installed, so the header is resized here
		// rather than in init.
		this.skinProperty().addListener(new ChangeListener<Skin>() {

			@Override
			public void changed(ObservableValue<? extends Skin> value, Skin previous, Skin next) {

				try {
					skinChanged(previous, next);
				} catch (Exception ex) {
					handleException(ex);
				}
			}});

	}

	/**
	 * Computed once, when the instance is created. skinChanged reads it through getHeaderHeight,
	 * so a subclass can override that method instead of using the field.
	 */
	public double headerHeight = FxTableUtil.calcHeaderHeight(2);

	private Pane headerPane;

	/**
	 * The lookup result is cached. A null result, such as one from a call made before a skin
	 * exists, stays null, so the next call retries the lookup.
	 */
	public Pane getHeaderPane() throws Exception {

		// Header row node of the skin, found by its CSS type selector
		if (headerPane == null) {
			headerPane = (Pane) this.lookup("TableHeaderRow");
		}

		return headerPane;
	}

	/**
	 * Stores a Swing TableModel supplied by callers; this class only keeps it and returns it.
	 */
	public TableModel getAttributeTable() {
		return attributeTable;
	}

	public void setAttributeTable(TableModel attributeTable) {
		this.attributeTable = attributeTable;
	}

	private TableModel attributeTable;

	/**
	 * On every click, single or double, this passes the cells selected at that moment, not a
	 * position computed from the pointer.
	 */
	protected void mouseEventHandle(MouseEvent ev) throws Exception {

		boolean doubleClicked = FxUtil.isDoubleClicked(ev);
		TableViewSelectionModel tableViewSelectionModel = getSelectionModel();
		ObservableList<TablePosition> tablePositionList = tableViewSelectionModel.getSelectedCells();

		rowSelected(this, tablePositionList, ev, doubleClicked);

	}

	protected void keyEvent(KeyEvent ev) throws Exception {

	}

	protected void focusIn() throws Exception {

	}

	protected void focusOut() throws Exception {

	}

	protected void columnChanged(ListChangeListener.Change change) throws Exception {

	}


	protected void skinChanged(Skin preSkin, Skin newSkin) throws Exception {

		getHeaderPane().setPrefHeight(getHeaderHeight());


	}

	protected double getHeaderHeight() throws Exception {

		return headerHeight;
	}

	/**
	 * Reports the throwable, with this view as its source, to the exception handler that SwgUtil
	 * returns.
	 */
	protected void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}

}
