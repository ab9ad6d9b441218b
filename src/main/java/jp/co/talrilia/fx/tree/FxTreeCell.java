/*
 * A tree cell that shows each item's text and swaps in an FxTextField while editing. The text
 * comes from the item's FxTreeItemHelper when one is set; otherwise it comes from the item's
 * value, or from the item itself when the value is null. updateItem links the cell to its
 * FxTreeItem and applies that item's tooltip. Pressing Escape in the edit field cancels the edit.
 */
package jp.co.talrilia.fx.tree;

import javafx.event.EventHandler;
import javafx.scene.control.TreeCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.swing.SwgUtil;

public class FxTreeCell<T> extends TreeCell<T>  {


	protected FxTextField textField;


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

	@Override
	public void startEdit()
	{
		super.startEdit();
		// The field is created once and then reused for every later edit in this cell, whatever
		// item the cell shows by then.
		if (textField == null)
		{
			createTextField();
		}
		textField.setText(getItemText());
		setText(null);
		setGraphic(textField);


		// Selecting all the text lets typing replace the old text.
		textField.selectAll();

	}

	@Override
	public void cancelEdit()
	{
		super.cancelEdit();
		setText(getItemText());
		// Puts back the item's own graphic in place of the edit field.
		setGraphic(getTreeItem().getGraphic());
	}

	@Override
	public void updateItem(T value, boolean empty)
	{

		super.updateItem(value, empty);
		if (empty)
		{
			setText(null);
			setGraphic(null);
		}
		else
		{

			if (isEditing())
			{
				if (textField != null)
				{
					textField.setText(getItemText());
				}
				setText(null);
				setGraphic(textField);
			} else
			{
				setText(getItemText());
				setGraphic(getTreeItem().getGraphic());
			}
		}
		// Every tree item shown must be an FxTreeItem or this cast throws. Because cells are
		// reused, the item ends up pointing at the most recent cell that displayed it.
		FxTreeItem treeItem = (FxTreeItem) this.getTreeItem();
		if (treeItem != null)
		{
			treeItem.setTreeCell(this);
			setTooltip(treeItem.tooltip);
		}
	}

	protected void createTextField()
	{
		try
		{
			textField = new FxTextField(getItemText());
			textField.setOnKeyPressed(keyEventHandler);
			textField.setOnKeyReleased(keyEventHandler);
			textField.setOnKeyTyped(keyEventHandler);

		} catch (Exception ex)
		{
			handleException(ex);
		}

	}

	public String getItemText()
	{
		String str = null;

		try
		{
			str = getItemText_L2();
		} catch (Exception ex)
		{
			// If reading fails, the exception message becomes the displayed text, and it may be
			// null.
			str = ex.getMessage();
			handleException(ex);
		}

		return str;
	}

	public String getItemText_L2() throws Exception
	{

		String str = null;

		FxTreeItem treeItem = (FxTreeItem) getTreeItem();
		FxTreeItemHelper treeItemHelper = treeItem.getTreeItemHelper();
		if (treeItemHelper != null)
		{
			str = treeItemHelper.getItemText(treeItem);
		} else
		{

			// If the value is null, the TreeItem itself is converted with
			// BsStringUtil.toStringNotNull.
			Object object = getTreeItem().getValue();
			if (object == null)
			{
				object = getTreeItem();
			}

			str = BsStringUtil.toStringNotNull(object);

		}
		return str;
	}

	protected void keyEvent(KeyEvent ev) throws Exception {

		BsLogUtil.debug("ev=" + ev);

		// Only events from the edit field are handled here.
		if (ev.getSource() != textField)
		{
			return;
		}

		// Escape in the edit field cancels editing
		if (ev.getEventType() == KeyEvent.KEY_PRESSED)
		{
			if ((ev.getCode() == KeyCode.ENTER))
			{

			}
			else
			{
				if (ev.getCode() == KeyCode.ESCAPE)
				{
					cancelEdit();
				}
			}

		}



	}

	protected void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}
}
