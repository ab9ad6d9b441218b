/*
 * Builds an image-viewing panel. The top row holds a menu bar with a File menu whose exit item
 * closes the window. The centre holds a scroll pane whose view is an image panel with fitToImage
 * turned on, and callers reach that panel through getImagePanel. showAsFrame wraps this panel in a
 * new frame, keeps the frame in window, and sends the frame's close button through close, so the
 * exit item and the window button end the same way. close needs showAsFrame to have run first,
 * because it disposes the stored window.
 */
package jp.co.talrilia.scf4.swg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.swing.SwgBorderPanel;
import jp.co.talrilia.swing.SwgFrame;
import jp.co.talrilia.swing.SwgImagePanel;
import jp.co.talrilia.swing.SwgMenu;
import jp.co.talrilia.swing.SwgMenuBar;
import jp.co.talrilia.swing.SwgMenuItem;
import jp.co.talrilia.swing.SwgUtil;

/**
 * The constructor registers the panel as its own mouse and mouse-motion listener; all seven
 * handlers below have empty bodies, so mouse events do nothing unless a subclass overrides them.
 */
public class HswgImageViewerPanel extends SwgBorderPanel implements
		MouseListener, MouseMotionListener {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -2414026217643928152L;

	// メニュー
	SwgMenuBar menuBar = new SwgMenuBar();
	SwgMenu fileMenu = new SwgMenu("ファイル(F)");
	SwgMenuItem exitMenuItem = new SwgMenuItem("終了");

	SwgMenu viewMenu = new SwgMenu("表示");
	SwgMenuItem fullScreenMenuItem = new SwgMenuItem("Full Screen");

	SwgMenu lookAndFeelMenu;

	SwgMenu helpMenu = new SwgMenu("ヘルプ(H)");
	SwgMenuItem aboutAppMenuItem = new SwgMenuItem(BsWords.getInstance().aboutThisSoftware,
			new ImageIcon(AwtImageHelper.getImageAsIcon("about_64x64.png")));
	SwgMenuItem jvmInfoMenuItem = new SwgMenuItem(BsWords.getInstance().javaRuntimeEnvironment,
			new ImageIcon(AwtImageHelper.getImageAsIcon("java_64x64_01.jpg")));

	protected JScrollPane tableScrollPane = new JScrollPane();
	protected SwgImagePanel imagePanel = new SwgImagePanel();

	/**
	 * コンストラクタ
	 * @throws Exception 
	 */
	public HswgImageViewerPanel() throws Exception {
		super();

		// The north row is a single-row grid, and the menu bar is the only component placed in it.
		northPanel.setLayout(new GridLayout(1,2));
		createMenuBar();
		northPanel.add(menuBar);

		// Adding to the viewport makes the image panel the scrolled view, so scroll bars appear
		// when it is larger than the visible area.
		tableScrollPane.getViewport().add(imagePanel);

		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(tableScrollPane, BorderLayout.CENTER);

		imagePanel.fitToImage = true;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	protected void createMenuBar() throws Exception {
		// Only the height of 24 matters; the grid layout of northPanel stretches the width to fill
		// the row.
		menuBar.setPreferredSize(new Dimension(10, 24));

		// ファイル
		menuBar.add(this.fileMenu);
		// The inherited actionListener receives the click, and actionPerformed2 below matches the
		// event source to reach close.
		exitMenuItem.addActionListener(actionListener);
		this.fileMenu.add(this.exitMenuItem);
	}

	public SwgImagePanel getImagePanel() {
		return this.imagePanel;
	}
	/**
	 * ActionListener
	 */
	protected void actionPerformed2(ActionEvent ev) throws Exception {
		// The superclass handler runs first, then the exit item is checked.
		super.actionPerformed2(ev);
		if (ev.getSource() == exitMenuItem) {
			close();
		}
	}
	public void mouseClicked(MouseEvent ev) {}
	public void mousePressed(MouseEvent ev) {}
	public void mouseReleased(MouseEvent ev) {}
	public void mouseEntered(MouseEvent ev) {}
	public void mouseExited(MouseEvent ev) {}
	public void mouseDragged(MouseEvent ev) {}
	public void mouseMoved(MouseEvent ev) {}

	/**
	 * Runs the superclass close and then disposes the frame stored by showAsFrame; window is null
	 * until showAsFrame has run.
	 */
	public void close() throws Exception {
		super.close();
		// Frame の close
		window.dispose();
	}

	/**
	 * The frame created by showAsFrame, kept so close can dispose it.
	 */
	protected Window window;

	public void showAsFrame(Component ownerCompo) throws Exception {
		// JFrame の作成
		JFrame frame = new SwgFrame();
		window = frame;
		// Mainパネルを配置
		frame.getContentPane().add(this, BorderLayout.CENTER);

		// DO_NOTHING_ON_CLOSE leaves the close button to the listener below, so the window closes
		// through close and its superclass step instead of the frame's default handling.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				try {
					close();
				} catch (Exception ex) {
					// windowClosing cannot throw checked exceptions, so a failure in close is
					// logged here.
					BsLogUtil.error(ex);
				}
			}
		});

		// ウィンドウのタイトルを設定する
		frame.setTitle("Image Viewer");
		// ウィンドウのアイコンを設定する
		frame.setIconImage(AwtImageHelper.getWindowIconImage());
		// ウィンドウが画面の中央に表示される位置とサイズを設定する
		SwgUtil.setCenter(frame, 0);
		// ウィンドウを表示する
		frame.setVisible(true);
	}

}
