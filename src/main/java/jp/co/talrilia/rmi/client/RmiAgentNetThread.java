/*
 * Runs the connection procedure for one RmiAgentNet on a low-priority thread. run2 picks a remote
 * address from the table when none is current, shows a monitor panel when a GUI is available, and
 * calls doConnectL1. doConnectL1 repeats doConnectL2, which opens a socket, writes a fixed
 * handshake string and lets RmiAgentNetThread_v100 read the reply. On success the agent is marked
 * open and the thread suspends. A failure on a freshly picked address clears it, so the next run
 * moves to the next row.
 */
package jp.co.talrilia.rmi.client;

import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.rmi.ServerException;

import javax.swing.JOptionPane;

import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.base.thread.BsThread;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.rmi.model.RmiNetConfig;
import jp.co.talrilia.scf.swg.EswgCennectMonitorPanel;

public class RmiAgentNetThread extends BsThread {

	protected RmiAgentNet rmiAgentNet;
	protected RmiNetConfig rmiNetConfig;
	/**
	 * Row index into the remote host address table; starting at -1 makes the first increment
	 * select row 0.
	 */
	private int addressRowId = -1;
	private EswgCennectMonitorPanel cennectMonitorPanel;

	public RmiAgentNetThread(RmiAgentNet rmiAgentNet) throws Exception {
		this.rmiAgentNet = rmiAgentNet;
		rmiNetConfig = rmiAgentNet.getNetConfig();
		setPriority(Thread.MIN_PRIORITY);
	}

	@Override
	protected void run2() throws Exception {
		getLogger()
				.debug(
						new StringBuilder("rmiNetConfig.currentRemoteHostAddressPort=").append(
								rmiNetConfig.currentRemoteHostAddressPort).toString());

		// An address that is already current, such as one rewritten by a redirect, is tried under
		// the retry limits. A freshly picked one gets only the short non-retry attempt.
		boolean doRetry = true;

		if (rmiNetConfig.currentRemoteHostAddressPort == null) {
			// Advances one row per run without a current address, for example -1 to 0, then 0 to 1
			// after row 0 fails. Passing the last row ends the process.
			addressRowId++;
			BsAddressPort addressPort = findAddress();
			if (addressPort == null) {
				String msg = new StringBuilder("リモートホスト巡回上限 に達しました。addressRowId=")
						.append(addressRowId).toString();
				getLogger().info(msg);

				if (AwtUtil.isGuiEnabled()) {
					JOptionPane.showMessageDialog(null, msg, BsWords.getInstance().exception,
							JOptionPane.ERROR_MESSAGE);
				}

				System.exit(0);
			}
			rmiNetConfig.currentRemoteHostAddressPort = addressPort;
			getLogger().info(rmiNetConfig.currentRemoteHostAddressPort.toString());

			doRetry = false;
		}

		if (AwtUtil.isGuiEnabled()) {
			if (cennectMonitorPanel == null) {
				cennectMonitorPanel = new EswgCennectMonitorPanel();
			}

			cennectMonitorPanel.showAsFrame();
		}

		try {
			boolean isConnected = doConnectL1(doRetry);

			if (isConnected) {
				rmiAgentNet.setOpen(true);
				suspendThread();

				StringBuilder sb = new StringBuilder();
				sb.append(
						new StringBuilder("address=").append(
								rmiNetConfig.currentRemoteHostAddressPort.address).toString());
				sb.append(
						new StringBuilder(" port=").append(
								rmiNetConfig.currentRemoteHostAddressPort.port).toString());
				getLogger().info(
						new StringBuilder().append(sb).append(" への接続を完了しました。")
								.toString());
			} else {
				// Forgetting the address makes the next run advance to the following row instead
				// of retrying this one.
				if (!doRetry) {
					rmiNetConfig.currentRemoteHostAddressPort = null;
				}
			}
		} catch (Exception ex) {
			getLogger().error(ex);
			suspendThread();
		}

		if (cennectMonitorPanel != null) {
			cennectMonitorPanel.close();
		}
	}

	protected boolean doConnectL1(boolean doRetry) throws Exception {
		int tryCnt = 0;
		boolean isConnected = false;

		while (true) {
			tryCnt++;

			String msg = new StringBuilder("address=").append(
					rmiNetConfig.currentRemoteHostAddressPort.address).append(" port=").append(
					rmiNetConfig.currentRemoteHostAddressPort.port).append(" に接続中（").append(tryCnt)
					.append("）").toString();
			getLogger().info(msg);

			if (AwtUtil.isGuiEnabled()) {
				cennectMonitorPanel.statusField.setText(msg);
			}

			try {
				doConnectL2();
				if (rmiAgentNet.timer != null) {
					rmiAgentNet.timer.cancel();
				}
				isConnected = true;
				break;
			} catch (SocketException ex) {
				getLogger().error(ex);
				// Each failed attempt closes the agent, clearing its open flag, connector and
				// timer before the next try.
				rmiAgentNet.close();
			} catch (ServerException ex) {
				getLogger().error(ex);
				rmiAgentNet.close();
			} catch (Exception ex) {
				getLogger().error(ex);
				rmiAgentNet.close();
			}

			if (doRetry) {
				// With connectRetryCountMax 3, attempts 1 to 3 each sleep
				// connectRetryIntervalMillis after failing, and a failure on attempt 4 exits. A
				// max of zero or less retries without limit.
				if (rmiNetConfig.connectRetryCountMax > 0
						&& tryCnt > rmiNetConfig.connectRetryCountMax) {
					msg = "接続試行回数上限 に達しました。";
					getLogger().info(msg);

					if (AwtUtil.isGuiEnabled()) {
						JOptionPane.showMessageDialog(null, msg, BsWords.getInstance().exception,
								JOptionPane.ERROR_MESSAGE);
					}

					System.exit(0);
				}

				Thread.sleep(rmiNetConfig.connectRetryIntervalMillis);
			} else {
				// Without retry, two attempts are made: failure at tryCnt 1 loops again, failure
				// at tryCnt 2 breaks.
				if (tryCnt > 1) {
					break;
				}
			}
		}

		return isConnected;
	}

	protected void doConnectL2() throws Exception {
		Socket socket = new Socket(rmiNetConfig.currentRemoteHostAddressPort.address,
				rmiNetConfig.currentRemoteHostAddressPort.port);
		try {
			getLogger().debug(
					new StringBuilder("socket.getSoTimeout()=").append(socket.getSoTimeout())
							.toString());

			ObjectOutputStream objos = new ObjectOutputStream(socket.getOutputStream());
			objos.writeObject("rmix_100");
			objos.flush();

			RmiAgentNetThread_v100 rmiAgentNetThread_v100 = new RmiAgentNetThread_v100(this, socket);
			rmiAgentNetThread_v100.setLogger(getLogger());
			rmiAgentNetThread_v100.doConnectL2();
		} catch (Exception ex) {
			socket.close();
			throw ex;
		}
	}

	protected BsAddressPort findAddress() throws Exception {
		// Null here means every row has been tried; run2 then ends the process.
		if (addressRowId >= rmiNetConfig.remoteHostAddressTable.getRowCount()) {
			return null;
		}

		BsAddressPort addressPort = (BsAddressPort) rmiNetConfig.remoteHostAddressTable
				.getValueAt(addressRowId, 0);

		return addressPort;
	}
}
