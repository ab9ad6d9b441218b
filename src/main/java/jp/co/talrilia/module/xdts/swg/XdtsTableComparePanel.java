/*
 * Places two comparison table views side by side in a horizontal split pane, each in its own
 * scroll pane, and shows the panel in a frame. Callers set tableView1 and tableView2 before init,
 * which puts them into the scroll panes, and call showAsFrame after init.
 */
package jp.co.talrilia.module.xdts.swg;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

import jp.co.talrilia.swing.SwgBorderPanel;
import jp.co.talrilia.swing.SwgFrame;
import jp.co.talrilia.swing.SwgUtil;

class XdtsTableComparePanel extends SwgBorderPanel {

	JSplitPane splitPane = new JSplitPane();
	XdtsTablePanelCompare tableView1;
	XdtsTablePanelCompare tableView2;
	JScrollPane tableScrollPane1 = new JScrollPane();
	JScrollPane tableScrollPane2 = new JScrollPane();

	Window window;


	public XdtsTableComparePanel() throws Exception {

	}

	void init() throws Exception {
		setBorderSize(0, 0, 0, 0);

		this.tableScrollPane1.setViewportView(tableView1);
		this.tableScrollPane2.setViewportView(tableView2);

		this.splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		this.splitPane.setDividerSize(2);
		this.splitPane.add(tableScrollPane1, JSplitPane.LEFT);
		this.splitPane.add(tableScrollPane2, JSplitPane.RIGHT);
		// The divider starts 500 pixels from the left, and its size of 2 keeps it thin.
		this.splitPane.setDividerLocation(500);

		add(splitPane, BorderLayout.CENTER);
	}

	public void showAsFrame() throws Exception {
		// Only one frame is kept per panel: while window is set, another call just brings it to
		// the front, and the closing handler clears it.
		if (this.window != null) {
			window.toFront();
			return;
		}

		SwgFrame frame = new SwgFrame();
		frame.getContentPane().add(this, BorderLayout.CENTER);
		// With DO_NOTHING_ON_CLOSE, the windowClosing handler disposes the frame so that a later
		// call creates a new one.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent ev) {
			}
			@Override
			public void windowClosing(WindowEvent ev) {
				ev.getWindow().dispose();
				XdtsTableComparePanel.this.window = null;
			}
		});

		window = frame;
		SwgUtil.setCenter(window, 1400, 1000);
		window.setVisible(true);
	}


}
