/*
 * Swing panel for a server connection monitor that shows one status label inside fixed padding
 * panels. The constructor builds the border layout and places the label. showAsFrame wraps the
 * panel in a non-resizable frame and stores it in window, which close disposes, so close needs
 * showAsFrame to have run first.
 */
package jp.co.talrilia.scf.swg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import jp.co.talrilia.swing.SwgFrame;
import jp.co.talrilia.swing.SwgLabel;
import jp.co.talrilia.swing.SwgPanel;
import jp.co.talrilia.swing.SwgUtil;

/**
 * <pre>
 * サーバ接続モニター
 *
 * </pre>
 */
public class EswgCennectMonitorPanel extends SwgPanel {

	/** シリアル */
	private static final long serialVersionUID = 1864208359632643460L;

	/** 余白 */
	protected SwgPanel northPanel = new SwgPanel();
	protected SwgPanel southPanel = new SwgPanel();
	protected SwgPanel westPanel = new SwgPanel();
	protected SwgPanel eastPanel = new SwgPanel();

	/** メインパネル */
	protected SwgPanel centerPanel = new SwgPanel();

	/** メッセージラベル */
	public SwgLabel statusField = new SwgLabel("", SwingConstants.CENTER);

	/** ウィンドウ */
	protected Window window;

	/**
	 * コンストラクタ
	 */
	public EswgCennectMonitorPanel() throws Exception {
		setLayout(new BorderLayout());
		
		// In BorderLayout only the height of NORTH and SOUTH and only the width of WEST and EAST
		// are used, so the zero sizes have no effect.
		northPanel.setPreferredSize(new Dimension(0, 10));
		add(northPanel, BorderLayout.NORTH);

		southPanel.setPreferredSize(new Dimension(0, 40));
		add(southPanel, BorderLayout.SOUTH);

		westPanel.setPreferredSize(new Dimension(10, 0));
		add(westPanel, BorderLayout.WEST);

		eastPanel.setPreferredSize(new Dimension(10, 0));
		add(eastPanel, BorderLayout.EAST);

		add(centerPanel, BorderLayout.CENTER);

		initComponent();
	}

	/**
	 * 初期化
	 */
	protected void initComponent() {
		// フォント情報を算出
		int rowHeight = SwgUtil.getTextFieldHeight(getFont(), null);
		SwgUtil.getRowDiff(getFont());
		int colDiff = SwgUtil.getColDiff(getFont());
		// レイアウトＸ
		int c1x = 0;
		int c1w = 80;
		int c2x = c1x + c1w + colDiff;
		// レイアウトＹ
		int ly = rowHeight;

		// Places the status label in the center panel with x c1x (0), y ly (one row height), 300.0
		// and rowHeight as the remaining size arguments.
		SwgUtil.setLocation(centerPanel, statusField, c1x, ly, 300.0, rowHeight);
	}

	@Override
	protected void actionPerformed2(ActionEvent ev) {

	}


	/**
	 * 閉じるボタンの処理
	 */
	@Override
	public void close() throws Exception {
		window.dispose();
	}


	/**
	 * フレームとして表示
	 */
	public void showAsFrame() throws Exception {

		SwgFrame frame = new SwgFrame();
		frame.getContentPane().add(this, BorderLayout.CENTER);
		frame.setResizable(false);
		// The window's close button does nothing by itself; closing is left to close().
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// タイトル
		String title = "サーバ接続";
		frame.setTitle(title);

		this.window = frame;

		// 真ん中に配置
		SwgUtil.setCenter(frame, 320.0, 140.0);

		frame.setVisible(true);
	}

}
