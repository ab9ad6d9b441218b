/*
 * Builds a report editor window. The constructor creates a JFrame, puts this panel in it, and adds
 * a desktop pane with two internal frames: one holds a DcfEditorControlPanel, and the other holds
 * that panel's property panel to its right. A file combo in the control bar loads the selected
 * file as a script into the control panel, but only while fileComboIsEvent is true. Closing the
 * window only hides the frame.
 */
package jp.co.talrilia.doc.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.Charset;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.doc.script.DcmScriptConstants;
import jp.co.talrilia.swing.SwgComboBox2;
import jp.co.talrilia.swing.SwgPanel;
import jp.co.talrilia.swing.SwgUtil;

public class DcfDocumentEditor extends SwgPanel {

	public DcfEditorControlPanel editorControlPanel;

	//定義ファイル選択コンボ
	SwgComboBox2 fileCombo;
	/**
	 * Gate for the combo listener: a selection loads a script only while this is true, and it
	 * starts false.
	 */
	boolean fileComboIsEvent;

	String title = "レポートエディタ";
	String fileName;
	String script;

	public JFrame frame;

	protected JDesktopPane desktopPane;

	protected JInternalFrame internalFrame1;
	protected JInternalFrame internalFrame2;

	//コンストラクタ
	public DcfDocumentEditor() throws Exception {

		setLayout(new BorderLayout());

		// Must run before the frame is used on the next line, because setFrame is what creates it.
		setFrame();
		frame.getContentPane().add(this);

		desktopPane = new JDesktopPane();
		add(desktopPane, BorderLayout.CENTER);

		fileCombo = new SwgComboBox2();
		// Must exist before setControl, which adds components to this panel's control bar and a
		// listener to its button.
		editorControlPanel = new DcfEditorControlPanel();

		setControl();

		//--- #1
		internalFrame1 = new JInternalFrame(title, true, false, true, true);
		internalFrame1.setSize(780, 500);

		internalFrame1.getContentPane().add(editorControlPanel);
		desktopPane.add(internalFrame1, JLayeredPane.DEFAULT_LAYER);

		internalFrame1.setVisible(true);

		//--- #2
		internalFrame2 = new JInternalFrame("property", true, false, true, true);
		internalFrame2.setSize(300, 500);
		// Placed at x=790, so it sits 10 pixels to the right of the 780-wide first frame.
		internalFrame2.setLocation(790, 0);

		internalFrame2.getContentPane().add(editorControlPanel.getPropertyPanel());

		// PALETTE_LAYER lies above DEFAULT_LAYER, so the property frame stays in front of the
		// editor frame where they overlap.
		desktopPane.add(internalFrame2, JLayeredPane.PALETTE_LAYER);

		internalFrame2.setVisible(true);
	}

	//コンポーネント初期化
	protected void setControl() {
		//
		//	JLabel
		//
		editorControlPanel.getControlPanel().add(new JLabel("定義ファイル"), -1);
		//
		//  定義ファイル選択コンボ
		//
		fileCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ev) {
				// A change fires DESELECTED for the old item and SELECTED for the new one. Only
				// SELECTED gets past here, so each change loads the file once.
				if (ev.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				if (fileComboIsEvent) {
					//変更時
					fileName = (String) fileCombo.getSelectedItem();
					loadScript(fileName);
				}
			}
		});
		editorControlPanel.getControlPanel().add(fileCombo);

		//列挙ボタン
		//
		editorControlPanel.columnSelectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
			}
		});
	}

	protected void setFrame() {
		frame = new JFrame();
		frame.setTitle(title);
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				closeTransaction();
			}
		});
		SwgUtil.setCenter(frame, 0.0);
	}

	//Scriptロード
	protected boolean loadScript(String fileName) {
		this.fileName = fileName;
		// For example, the file a.txt gives the title "レポートエディタ:a.txt". The title is set even if
		// reading the file then fails.
		frame.setTitle(title + ":" + fileName);
		try {
			// The chosen file is read into the script field and set in the editor. Exceptions are
			// logged and the method still returns true.
			script = BsFileUtil.readAsString(new File(fileName), Charset.forName(DcmScriptConstants.CHAR_SET));
			editorControlPanel.setDefineScript(script, null);
		}
		catch (Exception ex) {
			BsLogUtil.error(ex);
		}
		return true;
	}

	protected void closeTransaction() {
		editorControlPanel.isEdited();

		//
		//画面クローズ
		//
		if (frame != null) {
			frame.setVisible(false);
		}
	}
}
