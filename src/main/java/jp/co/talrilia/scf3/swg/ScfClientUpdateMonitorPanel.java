/*
 * Shows the updater download progress screen: the constructor frames an inner panel with fixed
 * 8-pixel margins, and initComponent places a status line, three caption/value rows and a progress
 * bar on it at computed coordinates. Callers update the public labels and bar directly.
 * showAsFrame wraps the panel in a fixed-size frame, and close disposes that frame, so showAsFrame
 * must run before close.
 */
package jp.co.talrilia.scf3.swg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.swing.SwgFrame;
import jp.co.talrilia.swing.SwgLabel;
import jp.co.talrilia.swing.SwgPanel;
import jp.co.talrilia.swing.SwgProgressBar;
import jp.co.talrilia.swing.SwgUtil;

public class ScfClientUpdateMonitorPanel extends SwgPanel {

	private static final long serialVersionUID = 6327237703440849533L;

	/**
	 * The four edge panels are empty spacers whose preferred sizes give an 8-pixel margin around
	 * the center panel.
	 */
	SwgPanel northPanel = new SwgPanel();

	SwgPanel southPanel = new SwgPanel();

	SwgPanel westPanel = new SwgPanel();

	SwgPanel eastPanel = new SwgPanel();

	SwgPanel centerPanel = new SwgPanel();

	/**
	 * Receives every label and the progress bar from initComponent; it is the single cell of the
	 * center panel's grid.
	 */
	SwgPanel downloadPanel;

	/**
	 * The public labels and progress bar are meant to be rewritten by the download code while the
	 * panel is shown.
	 */
	public SwgLabel statusLabel = new SwgLabel("", SwingConstants.CENTER);

	public SwgLabel fileNameLabel = new SwgLabel();

	public SwgLabel fileSizeLabel = new SwgLabel();

	public SwgLabel restTimeLabel = new SwgLabel();

	public SwgProgressBar progressBar = new SwgProgressBar();

	/**
	 * Set only by showAsFrame; close depends on it.
	 */
	Window window;

	public ScfClientUpdateMonitorPanel() throws Exception {
		downloadPanel = new SwgPanel();
		downloadPanel.setBorderTitle("");

		this.setLayout(new BorderLayout());
		northPanel.setPreferredSize(new Dimension(0, 8));
		this.add(northPanel, BorderLayout.NORTH);
		southPanel.setPreferredSize(new Dimension(0, 8));
		this.add(southPanel, BorderLayout.SOUTH);
		westPanel.setPreferredSize(new Dimension(8, 0));
		this.add(westPanel, BorderLayout.WEST);
		eastPanel.setPreferredSize(new Dimension(8, 0));
		this.add(eastPanel, BorderLayout.EAST);
		this.add(centerPanel, BorderLayout.CENTER);

		// A 1x1 grid makes downloadPanel fill all the space inside the margins.
		centerPanel.setLayout(new GridLayout(1, 1, 16, 16));
		centerPanel.add(downloadPanel);

		// Runs after downloadPanel exists and is added, because initComponent places components
		// onto it.
		initComponent();
	}

	/**
	 * コンポーネントの初期化を行ないます。
	 */
	public void initComponent() {
		/*
		 * ダウンロードパネル
		 */
		int rowHeight = SwgUtil.getTextFieldHeight(getFont(), null);
		// Row height and gaps come from the current font, so the layout scales with it. Example:
		// with rowHeight 20, rowGap 4 and colGap 8, the value column starts at x = 0 + 120 + 8 =
		// 128.
		int rowGap = SwgUtil.getRowDiff(getFont());
		int colGap = SwgUtil.getColDiff(getFont());
		int c1x = 0;
		int c1w = 120;
		int c2x = c1x + c1w + colGap;

		// The status line starts one row down. With the example numbers it sits at y = 20.
		int ly = rowHeight;

		SwgUtil.setLocation(downloadPanel, statusLabel, c1x, ly, 380, rowHeight);
		statusLabel.setText("アップデータをダウンロード中です。");

		ly += rowHeight + rowGap;
		// The second advance leaves a blank row under the status line, so the file row lands at 20
		// + 24 + 24 = 68.
		ly += rowHeight + rowGap;


		SwgUtil.setLocation(downloadPanel, new JLabel("ファイル ： ", SwingConstants.RIGHT), c1x, ly, c1w, rowHeight);
		SwgUtil.setLocation(downloadPanel, fileNameLabel, c2x, ly, 300, rowHeight);

		ly += rowHeight + rowGap;
		SwgUtil.setLocation(downloadPanel, new JLabel("サイズ： ", SwingConstants.RIGHT), c1x, ly, c1w, rowHeight);
		SwgUtil.setLocation(downloadPanel, fileSizeLabel, c2x, ly, 300, rowHeight);

		ly += rowHeight + rowGap;
		SwgUtil.setLocation(downloadPanel, new JLabel("残り時間： ", SwingConstants.RIGHT), c1x, ly, c1w, rowHeight);
		SwgUtil.setLocation(downloadPanel, restTimeLabel, c2x, ly, 300, rowHeight);

		ly += rowHeight + rowGap;
		// Another blank row comes before the bar. With the example numbers, size sits at 92, time
		// at 116 and the bar at 164.
		ly += rowHeight + rowGap;
		// The bar is indented 40 pixels and is 330 wide, so it ends at x = 370, inside the
		// 380-pixel status line.
		SwgUtil.setLocation(downloadPanel, progressBar, c1x + 40, ly, 330, rowHeight);
	}

	@Override
	protected void actionPerformed2(ActionEvent ev) {

	}

	@Override
	public void close() throws Exception {
		// Fails unless showAsFrame has already stored the frame.
		window.dispose();
	}

	public void showAsFrame() throws Exception {
		SwgFrame window = new SwgFrame();
		window.getContentPane().add(this, BorderLayout.CENTER);
		window.setResizable(false);
		// The title-bar close button does nothing, so the window only goes away through close().
		window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		String title = "download";
		window.setTitle(title);
		window.setIconImage(AwtImageHelper.getWindowIconImage());

		this.window = window;
		// The frame is handed to SwgUtil.setCenter with 460 by 260, and then shown.
		SwgUtil.setCenter(this.window, 460, 260);
		this.window.setVisible(true);
	}
}
