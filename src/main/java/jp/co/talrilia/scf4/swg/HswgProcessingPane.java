/*
 * Runs a server request on a background thread while a Swing window shows the server's streamed
 * log lines, the elapsed time and the count of undisplayed data. showAsDiaolg or showAsFrame
 * builds the window and passes it to show, whose windowOpened listener starts the worker that
 * calls doConnect and then loopL1. loopL1 posts UI refreshes to the event thread until the
 * inherited callbacks successed or exceptionOccurred set isTop. The worker and the event thread
 * share isTop and the inherited dataQueue. Once isTop is set, the window can be closed, and it is
 * disposed before the result or exception is shown.
 */
package jp.co.talrilia.scf4.swg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.rmi.common.RmiConstants;
import jp.co.talrilia.scf4.client.ScfAbstractProcessingMonitor;
import jp.co.talrilia.swing.SwgFrame;
import jp.co.talrilia.swing.SwgUtil;

/**
 * 処理中ウィンドウ（Swing）
 * <p>
 * リクエストをサーバーで実行し、その間サーバーのログ出力をコンソールに流し、経過時間と未表示の受信データ数を
 * 表示する（{@link jp.co.talrilia.scf4.fx.HfxProcessingPane} の Swing 版）。処理が終わるまでウィンドウは閉じられない。
 * 終わるとウィンドウを閉じ、成功なら結果（"result" の値。無ければ完了のメッセージ）を、失敗なら例外を表示する。
 * </p>
 */
public class HswgProcessingPane extends ScfAbstractProcessingMonitor {

	/** 本体 */
	protected JPanel mainPanel = new JPanel(new BorderLayout());

	/** コンソール */
	protected JTextArea consoleArea = new JTextArea();

	/** 経過時間 */
	protected JTextField elapsedTimeField = new JTextField(10);

	/** 未表示の受信データ数 */
	protected JTextField dataSizeField = new JTextField(6);

	/** ウィンドウ */
	protected Window window;

	/** オーナーコンポーネント */
	protected Component ownerCompo;

	/** タイトル */
	protected String title;

	/** 成功時にメッセージを表示するか */
	public boolean successfullyMessageEnable = true;

	/** 処理が終わったか（ポーリングを止め、ウィンドウを閉じられるようにする） */
	protected volatile boolean isTop;

	/**
	 * コンストラクタ
	 * @throws Exception 例外
	 */
	public HswgProcessingPane() throws Exception {
		// All three components only display output, so none of them accepts user input.
		consoleArea.setEditable(false);
		elapsedTimeField.setEditable(false);
		dataSizeField.setEditable(false);

		// The elapsed time and the data count sit left-aligned in one row below the scrolling
		// console.
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bottomPanel.add(elapsedTimeField);
		bottomPanel.add(dataSizeField);

		mainPanel.add(new JScrollPane(consoleArea), BorderLayout.CENTER);
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);
	}

	/**
	 * モーダルダイアログで実行し、終わるまで待つ。
	 * @param ownerCompo オーナーコンポーネント（null 可）
	 * @param title タイトル
	 * @throws Exception 例外
	 */
	public void showAsDiaolg(Component ownerCompo, String title) throws Exception {
		this.ownerCompo = ownerCompo;
		this.title = title;
		JDialog dialog = SwgUtil.createDialog(ownerCompo);
		// Because the dialog is modal, the setVisible call in show blocks the caller until close
		// disposes the dialog.
		dialog.setModal(true);
		dialog.getContentPane().add(mainPanel, BorderLayout.CENTER);
		show(dialog);
	}

	/**
	 * 独立したフレームで実行する（待たない）。
	 * @param title タイトル
	 * @throws Exception 例外
	 */
	public void showAsFrame(String title) throws Exception {
		// ownerCompo is not set here, so on a fresh instance the result messages get a null
		// parent.
		this.title = title;
		SwgFrame frame = new SwgFrame();
		frame.setIconImage(AwtImageHelper.getWindowIconImage());
		frame.getContentPane().add(mainPanel, BorderLayout.CENTER);
		show(frame);
	}

	/**
	 * ウィンドウを表示し、表示されたら実行を始める。
	 * @param window ウィンドウ（JDialog または JFrame）
	 * @throws Exception 例外
	 */
	protected void show(Window window) throws Exception {
		// The window is kept so that close can dispose it later from any of the completion paths.
		this.window = window;
		if (window instanceof JDialog) {
			((JDialog) window).setTitle(title);
			((JDialog) window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		} else if (window instanceof JFrame) {
			((JFrame) window).setTitle(title);
			((JFrame) window).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		}
		window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent ev) {
				// The work runs on its own thread because a modal setVisible blocks the caller,
				// and doing it on the event thread would freeze the window. Starting it in
				// windowOpened means the request begins only once the window is on screen, and
				// loopL1 runs only after doConnect returns.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						doConnect();
						loopL1();
					}
				}, "HswgProcessingPane");
				thread.start();
			}

			@Override
			public void windowClosing(WindowEvent ev) {
				// 処理が終わるまでは閉じない
				if (isTop) {
					// The close button is ignored until isTop becomes true, so the user cannot
					// close the window while the request is still running.
					close();
				}
			}
		});
		SwgUtil.setCenter(window, 620, 360);
		window.setVisible(true);
	}

	/**
	 * 処理が終わるまで、約 200 ミリ秒ごとに経過時間を表示し、受信データをコンソールに流す。
	 */
	protected void loopL1() {
		isTop = false;
		while (!isTop) {
			// The elapsed time is computed on the worker thread from the inherited startTime and
			// captured as a final string for the event-thread task.
			final String elapsedTimeStr = BsTimeUtil.toDurationString(System.currentTimeMillis() - startTime);
			// Swing components are touched only on the event thread. The queue size is read before
			// drainQueue empties it, so the field shows how many items were waiting at this tick.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					dataSizeField.setText(Integer.toString(dataQueue.size()));
					elapsedTimeField.setText(elapsedTimeStr);
					drainQueue();
				}
			});
			try {
				// An interrupt is only logged and the loop keeps going, so it ends only when isTop
				// is set.
				Thread.sleep(200);
			} catch (Exception ex) {
				getLogger().error(ex);
			}
		}
	}

	/**
	 * 受信データ（RMI の文字コードのバイト列）を行としてコンソールに流す。
	 */
	protected void drainQueue() {
		while (true) {
			// poll returns null once the queue is empty, so each call empties whatever has arrived
			// so far.
			Object data = dataQueue.poll();
			if (data == null) {
				break;
			}
			// Every queued item is cast to byte[] and decoded with the RMI charset, then written
			// as one console line.
			consoleArea.append(new String((byte[]) data, RmiConstants.charset));
			consoleArea.append("\n");
		}
	}

	@Override
	protected void successed() {
		super.successed();
		// Setting the flag stops loopL1 within about 200 ms and lets the close button work.
		isTop = true;
		// The result is shown on the event thread, and exceptions are logged because a Runnable
		// cannot throw them.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					successed_L2();
				} catch (Exception ex) {
					getLogger().error(ex);
				}
			}
		});
	}

	/**
	 * 成功：閉じてから、結果の種類に応じたメッセージを 1 つ表示する。
	 * @throws Exception 例外
	 */
	protected void successed_L2() throws Exception {
		// Closing first makes the processing window disappear before the modal message appears.
		close();
		if (!successfullyMessageEnable) {
			return;
		}
		// For example, a null result shows the completed message for the title, and a BsResult
		// with errors shows only those errors. A BsResult without errors shows its info messages
		// followed by its warnings, and any other object is shown as text.
		Object resultObj = rmiRes.getObject("result");
		if (resultObj == null) {
			String msg = BsWords.getInstance().$_completed(title);
			JOptionPane.showMessageDialog(ownerCompo, msg, BsWords.getInstance().information, JOptionPane.INFORMATION_MESSAGE);
		} else if (resultObj instanceof BsResult) {
			BsResult result = (BsResult) resultObj;
			// エラーがあればエラーだけを表示する
			if (result.hasError()) {
				String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
				JOptionPane.showMessageDialog(ownerCompo, msg, BsWords.getInstance().error, JOptionPane.ERROR_MESSAGE);
			} else {
				List<Object> msgList = new ArrayList<Object>();
				if (result.hasInfo()) {
					msgList.addAll(result.getInfoList());
				}
				if (result.hasWarn()) {
					msgList.addAll(result.getWarnList());
				}
				String msg = BsMessageCreator.getInstance().createMessage(msgList).toString();
				JOptionPane.showMessageDialog(ownerCompo, msg, BsWords.getInstance().information, JOptionPane.INFORMATION_MESSAGE);
			}
		} else {
			String msg = BsStringUtil.toStringNotNull(resultObj);
			JOptionPane.showMessageDialog(ownerCompo, msg, BsWords.getInstance().information, JOptionPane.INFORMATION_MESSAGE);
		}
	}

	@Override
	protected void exceptionOccurred(Throwable throwable) {
		super.exceptionOccurred(throwable);
		// As on success, the flag ends polling before the window is disposed on the event thread.
		isTop = true;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				close();
				// String.valueOf on a Throwable gives its class name followed by its message.
				JOptionPane.showMessageDialog(ownerCompo, String.valueOf(throwable), BsWords.getInstance().exception, JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/**
	 * ウィンドウを閉じる。
	 */
	public void close() {
		// window is null until show has been called, so calling close before that does nothing.
		if (window != null) {
			window.dispose();
		}
	}
}
