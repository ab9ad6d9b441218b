/*
 * Combo box whose text conversion and list-cell text go through overridable methods. init installs
 * a converter that delegates to toString and fromString, and a cell factory whose cells show
 * toStringForList. It also adds a listener forwarding value changes to valueChanged, sets a 20-row
 * popup and gives the editor the default font.
 */
package jp.co.talrilia.fx.control;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;
import javafx.util.StringConverter;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.fx.util.FxFontUtil;

public class FxComboBox<T> extends ComboBox<T> {

	protected StringConverter<T> stringConverter = new StringConverter<T>() {
		@Override
		public String toString(final T item) {
			return FxComboBox.this.toString(item);
		}

		@Override
		public T fromString(final String value) {
			return FxComboBox.this.fromString(value);
		}
	};

	public IntegerProperty columnCount = new SimpleIntegerProperty();

	class InnerListCell extends ListCell<T> {
		@Override
		protected void updateItem(T item, boolean isEmpty) {
			super.updateItem(item, isEmpty);
			// A null item is treated like an empty cell. The text and graphic are cleared here.
			if (item == null || isEmpty) {
				setText(null);
				setGraphic(null);
			} else {
				setText(toStringForList(item));
			}
		}
	}

	/**
	 * This class's own T shadows the combo box's type parameter, and call returns a raw ListCell,
	 * hence the suppressed warnings; each call makes a new InnerListCell tied to this combo box.
	 */
	class InnerCellFactory<T> implements Callback<ListView<T>, ListCell<T>> {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public ListCell call(ListView<T> listView) {
			return new InnerListCell();
		}
	}

	public FxComboBox() throws Exception {
		super();
		init();
	}

	public FxComboBox(ObservableList<T> items) throws Exception {
		super(items);
		init();
	}

	protected void init() throws Exception {
		setConverter(stringConverter);
		valueProperty().addListener(new ChangeListener<T>() {
			@Override
			public void changed(ObservableValue<? extends T> observableValue, T oldValue, T newValue) {
				valueChanged(observableValue, oldValue, newValue);
			}
		});

		final Callback<ListView<T>, ListCell<T>> cellFactory = createCellFactory();

		setCellFactory(cellFactory);
		setVisibleRowCount(20);
		getEditor().setFont(FxFontUtil.getDefaultFont());
	}

	/**
	 * Default text for an item, used by the converter for the button and editor and, through
	 * toStringForList, for the list rows.
	 */
	public String toString(T item) {
		return BsStringUtil.toString(item);
	}

	public String toStringForList(T item) {
		return toString(item);
	}

	/**
	 * Returns the typed text itself; the cast is unchecked, so no conversion to T happens here.
	 */
	@SuppressWarnings("unchecked")
	protected T fromString(String value) {
		return (T) value;
	}

	protected void valueChanged(ObservableValue observableValue, T oldValue, T newValue) {
	}

	/**
	 * Overridable so subclasses can supply other cells; init calls it once.
	 */
	protected Callback<ListView<T>, ListCell<T>> createCellFactory() {
		InnerCellFactory<T> cellFactory = new InnerCellFactory<T>();
		return cellFactory;
	}

}
