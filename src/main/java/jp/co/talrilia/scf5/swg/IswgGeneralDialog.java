/*
 * Builds a modal, non-resizable dialog on a BorderLayout base panel with north, south, west, east
 * and center sub-panels; subclasses fill the regions and call setOkButton, setCancelButton and
 * setExplanation to add buttons to the south row and a read-only wrapped text area to the north.
 * Both buttons share one ActionListener that calls actionEvent, which dispatches by event source
 * to okButtonAction or cancelButtonAction, and any exception thrown there goes to handleException.
 * The window close box is routed through windowClosing to close, so by default OK, Cancel and the
 * close box all end in dispose.
 */
package jp.co.talrilia.scf5.swg;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.swing.SwgButton;
import jp.co.talrilia.swing.SwgDialog;
import jp.co.talrilia.swing.SwgTextArea;
import jp.co.talrilia.swing.SwgUtil;

/**
 *  汎用ダイアログのための基底クラスです。
 */
public class IswgGeneralDialog extends SwgDialog
	implements WindowListener {
	private static final long serialVersionUID = -7611964786665172098L;

	/**
	 * basePanel sits in the content pane's center after init; the other five panels become its
	 * BorderLayout regions.
	 */
	protected final JPanel basePanel = new JPanel();
	protected final JPanel northPanel = new JPanel();
	protected final JPanel southPanel = new JPanel();
	protected final JPanel westPanel = new JPanel();
	protected final JPanel eastPanel = new JPanel();
	protected final JPanel centerPanel = new JPanel();

	/**
	 * The explanation area and its scroll pane are only shown once setExplanation places the
	 * scroll pane in the north panel.
	 */
	protected SwgTextArea explanationTextArea = new SwgTextArea();
	protected JScrollPane explanationScrollPane = new JScrollPane();

	//文字の幅と、マージン。ボタンの幅の設定において使用
	//ボタンの幅は、	label.length()*charWidth + margin で設定されます。
	protected int charWidth = 16;
	protected int margin = 40;
	/**
	 * Fixed height for both buttons, which fits inside the south panel's preferred height of 44
	 * set in init.
	 */
	protected int buttonHeight = 30;


	/**
	 * Catching Exception here keeps a failing button action from escaping the listener; it is
	 * reported through handleException instead.
	 */
	protected ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent ev) {
				try {
					actionEvent(ev);
				} catch (Exception ex) {
					handleException(ex);
				}
		}
	};

	protected SwgButton okButton = new SwgButton();
	protected SwgButton cancelButton = new SwgButton();



	/**
	 * init runs from both constructors after the superclass constructor, so an init override in a
	 * subclass runs before that subclass's own field initializers.
	 */
	public IswgGeneralDialog(Frame ownerWindow) throws Exception {
		super(ownerWindow);
		init();
	}

	public IswgGeneralDialog(Dialog ownerWindow) throws Exception {
		super(ownerWindow);
		init();
	}

	/**
	 * 初期化。
	 *
	 */
	protected void init() throws Exception {
		//----コアレイアウトの作成
		basePanel.setLayout(new BorderLayout());
		getContentPane().add(basePanel, BorderLayout.CENTER);
		//北パネルの配置
		basePanel.add(northPanel, BorderLayout.NORTH);
		//南パネルの配置
		southPanel.setLayout(new FlowLayout());
		//ボタンパネルの大きさをセット
		southPanel.setPreferredSize(new Dimension(10, 44));
		basePanel.add(southPanel, BorderLayout.SOUTH);

		//西パネルの配置
		basePanel.add(westPanel, BorderLayout.WEST);
		//東パネルの配置
		basePanel.add(eastPanel, BorderLayout.EAST);
		//センタパネルの配置
		basePanel.add(centerPanel, BorderLayout.CENTER);

		//----北パネルの設定
		explanationTextArea.setEditable(false);
		explanationTextArea.setLineWrap(true);

		// Gives the explanation text a 4-pixel blank margin on every side.
		explanationScrollPane.setBorder(new EmptyBorder(new Insets(4, 4, 4, 4)));
		explanationScrollPane.getViewport().add(explanationTextArea);

		//----画面イベントの設定
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Because the default close operation does nothing, this self-registration is the only
		// path by which the close box reaches windowClosing and close.
		addWindowListener(this);

		// Being modal, showing the dialog blocks the caller until close disposes it.
		setModal(true);
		setResizable(false);
	}

    public void windowActivated(WindowEvent ev) {}

    public void windowClosed(WindowEvent ev) {}

    /**
     * 閉じるボタン押下時の動作。
     * @param ev
     */
    public void windowClosing(WindowEvent ev) {
    	// The close box calls close directly, not cancelButtonAction, so an override of
    	// cancelButtonAction does not affect it.
    	close();
    }

    public void windowDeactivated(WindowEvent ev) {}

    public void windowDeiconified(WindowEvent ev) {}

    public void windowIconified(WindowEvent ev) {}

    public void windowOpened(WindowEvent ev) {}

    /**
     * OKボタンの設置。
     * @param label OKボタンのラベル
     */
	public void setOkButton(String label) {
		//----OKボタンの設定
		if(label != null) {
			okButton.setText(label);
		}else {
			okButton.setText(BsWords.getInstance().ok);
		}
		// Width counts characters, not font metrics: a two-character label gives 2*16+40 = 72
		// pixels wide and 30 high.
		okButton.setPreferredSize(new Dimension(okButton.getText().length()*charWidth + margin, buttonHeight));
		southPanel.add(okButton);
		okButton.addActionListener(actionListener);
	}

    /**
     * OKボタン押下時の動作。有効化の上、このメソッドをオーバーライドすること。
     * @throws Exception 例外
     */
    protected void okButtonAction() throws Exception {
		// Default only closes; an override's exceptions propagate to actionEvent and then to
		// handleException.
		close();

    }

    /**
     * キャンセルボタンの設置。
     * @param label ラベル
     */
	public void setCancelButton(String label) {
		//----キャンセルボタンの設定
		if(label != null) {
			cancelButton.setText(label);
		}else {
			cancelButton.setText(BsWords.getInstance().cancel);
		}
		// A five-character label gives 5*16+40 = 120 pixels wide.
		cancelButton.setPreferredSize(new Dimension(cancelButton.getText().length()*charWidth + margin, buttonHeight));
		southPanel.add(cancelButton);
		cancelButton.addActionListener(actionListener);
	}

    /**
     * キャンセルボタン押下時の動作。
     */
    protected void cancelButtonAction() {
        //キャンセル時の動作の実装
    	close();
    }

    /**
     * OKボタン、キャンセルボタンのActionEventの振り分け。
     * @param ev
     */
  	protected void actionEvent(ActionEvent ev) throws Exception {
		// Sources are compared by identity, so events from any component other than these two
		// buttons are ignored.
		if (ev.getSource() == okButton) {
			//OK時の動作を実装
			okButtonAction();

		}else if (ev.getSource() == cancelButton) {

			//キャンセル時の動作を実装
			cancelButtonAction();

		}
  	}

    /**
     * ダイアログを閉じる。
     */
    protected void close() {
        // ダイアログを閉じる
    	dispose();
    }

    /**
     * 説明書きの設置。
     * @param msg 説明文
     * @param height 説明欄の高さ（0以下の場合は64）
     */
	public void setExplanation(String msg, int height) {
		// Zero or negative heights fall back to 64 pixels.
		if (height <= 0) {
			height = 64;
		}
		// BorderLayout stretches the north region to the full width, so only the height in this
		// size takes effect.
		northPanel.setPreferredSize(new Dimension(10, height));
		// A CardLayout with 4-pixel gaps makes the single scroll pane fill the north panel.
		northPanel.setLayout(new CardLayout(4, 4));
		northPanel.add(explanationScrollPane, "");

		explanationTextArea.setText(msg);
	}

    /**
     * 例外処理ラッパ。
     * @param throwable Throwable
     */
    protected void handleException(Throwable throwable) {
        //例外処理の実装
    	SwgUtil.getExceptionHandler().handleException(throwable, this);
    }
}
