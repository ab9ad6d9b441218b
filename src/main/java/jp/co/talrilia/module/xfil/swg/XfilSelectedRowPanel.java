/*
 * Modal confirmation dialog whose options share one ButtonGroup. Each option's extra component
 * stays disabled until its button fires an item event. showAsDialog stores the entity id list,
 * wraps the panel in a modal JDialog, blocks until the window is disposed and returns resBool.
 * Only the OK path sets resBool to true, and closing the window counts as cancel.
 */
package jp.co.talrilia.module.xfil.swg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.swing.SwgDecoratePanel;
import jp.co.talrilia.swing.SwgUtil;

class XfilSelectedRowPanel extends SwgDecoratePanel {
	ButtonGroup buttonGroup = new ButtonGroup();
	String confirmKey = "ABCDEFG";
	/**
	 * Set only in showAsDialog; close disposes it, so close needs showAsDialog to have run first.
	 */
	Window window;
	boolean resBool;
	protected ItemListener itemListener = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent ev) {
			try {
				XfilSelectedRowPanel.this.itemStateChanged2(ev);
			} catch (Exception ex) {
				XfilSelectedRowPanel.this.handleException(ex);
			}
		}
	};
	/**
	 * Maps each option button to its extra component, with null stored for options that have none.
	 */
	Map<AbstractButton, Component> map = new HashMap<>();
	
	List entityIdList;

	public XfilSelectedRowPanel() throws Exception {
		initComponent();
	}

	protected void initComponent() throws Exception {
		List<TmpAbstractOption> optionList = new ArrayList<>();
		optionList.add(new TmpOptionIndexGroup());
		optionList.add(new TmpOptionDlete());

		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		// Each option adds its button and then, if present, its component below it in the vertical
		// BoxLayout.
		for (int i = 0; i < optionList.size(); i++) {
			TmpAbstractOption option = optionList.get(i);
			AbstractButton button = option.getButton();
			button.addItemListener(itemListener);
			buttonGroup.add(button);
			centerPanel.add(button);
			Component optionComponent = option.getComponent();
			if (optionComponent != null) {
				centerPanel.add(optionComponent);
			}
			map.put(button, optionComponent);
			if (optionComponent != null) {
				SwgUtil.setEnabled(optionComponent, false);
			}
		}

		setBorderSize(20, 40, 8, 8);
		setDescription("確認キー'" + confirmKey + "' を入力して下さい。", -1);
		setOkButton(BsWords.getInstance().execute);
		setCancelButton(BsWords.getInstance().cancel);
		setLine();
	}

	protected void itemStateChanged2(ItemEvent ev) throws Exception {
		// Runs for both select and deselect events and only ever enables; no line here disables
		// the component of an option that loses selection.
		AbstractButton button = (AbstractButton)ev.getSource();
		Component component = map.get(button);
		if (component != null) {
			SwgUtil.setEnabled(component, true);
		}
	}

	@Override
	protected void okButtonAction() throws Exception {
		List<String> msgList = new ArrayList<>();

		// Collected messages keep the dialog open and are shown as a warning; otherwise resBool is
		// set before closing.
		if (msgList.size() > 0) {
			JOptionPane.showMessageDialog(this
					, SwgUtil.createMessageComponent(null, msgList)
					, BsWords.getInstance().warning
					, JOptionPane.WARNING_MESSAGE);
			return;
		}

		resBool = true;
		close();
	}

	@Override
	protected void cancelButtonAction() {
		close();
	}

	@Override
	public void close() {
		window.dispose();
	}

	/**
	 * setVisible on the modal dialog blocks until close disposes the window, so the return reads
	 * resBool after OK or cancel. resBool is never reset to false, so a second call on the same
	 * panel returns true if OK was pressed before.
	 */
	public boolean showAsDialog(Component ownerCompo, List entityIdList) throws Exception {
		this.entityIdList = entityIdList;
		
		JDialog dialog = SwgUtil.createDialog(ownerCompo);
		dialog.getContentPane().add(this, BorderLayout.CENTER);
		dialog.setModal(true);
		dialog.setResizable(false);
		// With DO_NOTHING_ON_CLOSE and this listener, the window's close button acts as cancel and
		// leaves resBool unchanged.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent ev) {
				cancelButtonAction();
			}
		});
		dialog.setTitle("シャットダウン確認");
		dialog.setIconImage(AwtImageHelper.getWindowIconImage());
		window = dialog;
		SwgUtil.setCenter(dialog, 640d, 480d);
		dialog.setVisible(true);
		return resBool;
	}

}
