/*
 * Runs the connector over a loopback socket pair whose server side accepts the connection and
 * never writes, with receive waits of 10 ms and five retries. sendRequest must end with an
 * exception that reports the retry count, rather than blocking.
 */
package jp.co.talrilia.rmi.connector;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.rmi.model.RmiNetConfig;
import jp.co.talrilia.rmi.model.RmiRequest;

/**
 * The object stream connector as the network client uses it, on a loopback socket to a peer that accepts the
 * connection and never replies.
 */
class RmiObjectStreamConnectorTest {

	@Test
	void aRequestThatThePeerNeverAnswersFailsAfterTheConfiguredRetries() throws Exception {
		// Port 0 picks a free ephemeral port; the accepted peer socket is held open so the
		// connector sees silence, not a closed stream.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket peer = server.accept()) {
			RmiNetConfig netConfig = new RmiNetConfig();
			netConfig.recieveFirstWaitMillis = 10;
			netConfig.recieveRetryIntervalMillis = 10;
			netConfig.recieveRetryCountMax = 5;
			RmiObjectStreamConnector connector = new RmiObjectStreamConnector();
			connector.setNetConfig(netConfig);
			connector.setSocket(socket);
			try {
				RmiRequest request = new RmiRequest();
				request.setClassName("jp.co.talrilia.scf.rmo.ScfHandleRMO");
				request.setMethodName("heartBeart");
				// assertTimeoutPreemptively stops the call after 20 seconds, so a connector that
				// keeps waiting fails instead of hanging the build.
				Exception ex = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> assertThrows(Exception.class, () -> connector.sendRequest(request)));
				// A maximum of 5 retries is expected to show up in the message as retryCnt=6.
				assertTrue(ex.getMessage().startsWith("sendRequest2:retryCnt=6 "), ex.getMessage());
			} finally {
				// close runs in finally, so it happens whatever the assertions did.
				connector.close(this);
			}
		}
	}
}
