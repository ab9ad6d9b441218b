package jp.co.talrilia.scf4.swg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The network settings dialog: OK with a valid address and ports returns them. Headless.
 */
class HswgNetworkPropertyPanelTest {

	@Test
	void okReturnsTheEnteredAddressAndPorts() throws Exception {
		HswgNetworkPropertyPanel panel = new HswgNetworkPropertyPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public void close() {
				// no dialog is shown here
			}
		};
		panel.hostAddressField.setText("192.168.0.5");
		panel.hostPortNoField.setText("9100");
		panel.localPortNoField.setText("9200");

		panel.okButtonAction();

		Properties expected = new Properties();
		expected.setProperty("hostAddress", "192.168.0.5");
		expected.setProperty("hostPortNo", "9100");
		expected.setProperty("localPortNo", "9200");
		assertEquals(expected, panel.netProps);
	}
}
