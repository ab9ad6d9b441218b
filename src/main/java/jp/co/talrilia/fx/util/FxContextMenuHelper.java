/*
 * Fills a ContextMenu with three separated groups of items bound to one TextInputControl: undo and
 * redo; cut, copy, paste and delete; and select all. Each item's action calls the control
 * directly. Each time the user asks for the menu, a handler on the control enables or disables the
 * items from the control's undo and redo state, its selection, its text and the system clipboard.
 * The undo through delete items are held as fields, so calling setContextMenu again rebinds their
 * actions to the newer control.
 */
package jp.co.talrilia.fx.util;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.Clipboard;

import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;

/**
 * 汎用 コンテキストメニュー ヘルパ。
 *
 */
public class FxContextMenuHelper {
	/**
	 * Created once per helper instance, with labels taken from the BsWords singleton.
	 */
	MenuItem undoMenuItem = new MenuItem(BsWords.getInstance().undo);
	MenuItem redoMenuItem = new MenuItem(BsWords.getInstance().redo);
	MenuItem cutMenuItem = new MenuItem(BsWords.getInstance().cut);
	MenuItem copyMenuItem = new MenuItem(BsWords.getInstance().copy);
	MenuItem pastMenuItem = new MenuItem(BsWords.getInstance().paste);
	MenuItem deleteMenuItem = new MenuItem(BsWords.getInstance().delete);
	MenuItem selectAllMenuItem = new MenuItem(BsWords.getInstance().selectAll.toPlain());

	TextInputControl textInputControl;

	/**
	 * コンテキストメニューを設定する。<br>
	 *
	 * @param textInputControl {@link TextInputControl}
	 * @param contextMenu {@link ContextMenu}
	 */
	public void setContextMenu(TextInputControl textInputControl, ContextMenu contextMenu) {
		undoMenuItem.setOnAction((e) -> {
			textInputControl.undo();
		});
		redoMenuItem.setOnAction((e) -> {
			textInputControl.redo();
		});
		contextMenu.getItems().addAll(undoMenuItem, redoMenuItem);
		contextMenu.getItems().add(new SeparatorMenuItem());

		cutMenuItem.setOnAction((e) -> {
			textInputControl.cut();
		});
		copyMenuItem.setOnAction((e) -> {
			textInputControl.copy();
		});
		pastMenuItem.setOnAction((e) -> {
			textInputControl.paste();
		});
		deleteMenuItem.setOnAction((e) -> {
			// Removes exactly the selected range. The item is disabled whenever that range is
			// empty.
			textInputControl.deleteText(textInputControl.getSelection());
		});
		contextMenu.getItems().addAll(cutMenuItem, copyMenuItem, pastMenuItem, deleteMenuItem);
		contextMenu.getItems().add(new SeparatorMenuItem());

		MenuItem selectAllMenuItem = new MenuItem(BsWords.getInstance().selectAll.toPlain());
		selectAllMenuItem.setOnAction((e) -> {
			textInputControl.selectAll();
		});
		contextMenu.getItems().addAll(selectAllMenuItem);

		// setOnContextMenuRequested replaces any earlier handler on this control. The refresh runs
		// each time the menu is requested, so the enabled states match the moment of opening.
		textInputControl.setOnContextMenuRequested((ev) -> {
			undoMenuItem.setDisable(!textInputControl.isUndoable());
			redoMenuItem.setDisable(!textInputControl.isRedoable());
			Clipboard clipboard = Clipboard.getSystemClipboard();
			// The AWT clipboard string feeds only the debug log. Paste availability below comes
			// from the JavaFX system clipboard alone.
			String awtStr = AwtUtil.getClipboardString();
			BsLogUtil.debug("setOnContextMenuRequested:" + "ev.getSource()=" + ev.getSource() + " clipboard.hasString()=" + clipboard.hasString()
					+ " clipboard.getString()=" + clipboard.getString() + " awtStr=" + awtStr);
			// Cut, copy and delete need a selection at least one character long.
			cutMenuItem.setDisable(textInputControl.getSelection().getLength() <= 0);
			copyMenuItem.setDisable(textInputControl.getSelection().getLength() <= 0);
			deleteMenuItem.setDisable(textInputControl.getSelection().getLength() <= 0);
			pastMenuItem.setDisable(!clipboard.hasString());
			// Select all is disabled when the control holds no text.
			selectAllMenuItem.setDisable(BsStringUtil.isEmpty(textInputControl.getText()));
		});
	}
}
