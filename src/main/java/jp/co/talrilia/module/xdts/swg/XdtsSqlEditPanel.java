/*
 * Hosts the JavaFX XdtsSqlEditPane inside Swing through a JFXPanel and exposes its SQL text as a
 * string or as an EtcGeneralCondition. The scene is created inside a Runnable given to
 * FxPlatform.runLater. setText goes the same way, while getText reads the pane directly on the
 * calling thread.
 */
package jp.co.talrilia.module.xdts.swg;

import java.awt.GridLayout;

import javafx.embed.swing.JFXPanel;

import jp.co.talrilia.etc.model.EtcGeneralCondition;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.module.xdts.fx.XdtsSqlEditPane;
import jp.co.talrilia.swing.SwgBorderPanel;

public class XdtsSqlEditPanel extends SwgBorderPanel {

	XdtsSqlEditPane sqlEditPane = new XdtsSqlEditPane();
	JFXPanel jfxPanel = new JFXPanel();


	public XdtsSqlEditPanel() throws Exception {
		setBorderSize(2, 2, 2, 2);

		centerPanel.setLayout(new GridLayout(1, 1));
		centerPanel.add(jfxPanel);

		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				// Exceptions from building the scene are caught inside the Runnable and passed to
				// handleException.
				try {
					FxScene scene = new FxScene(sqlEditPane);
					jfxPanel.setScene(scene);
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});
	}

	public String getText() {
		return sqlEditPane.getSql();
	}

	public void setText(final String text) {
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				sqlEditPane.setSql(text);
			}
		});
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		try {
			// Cloning builds a fresh panel with its own pane and copies only the current SQL text;
			// a failure in the constructor becomes a RuntimeException.
			XdtsSqlEditPanel obj = new XdtsSqlEditPanel();
			obj.setText(getText());
			return obj;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}


	public EtcGeneralCondition getCondition() throws Exception {
		// Only sql is filled in the new condition.
		EtcGeneralCondition generalCondition = new EtcGeneralCondition();
		generalCondition.sql = getText();
		return generalCondition;
	}

	public void setCondition(EtcGeneralCondition generalCondition) throws Exception {
		setText(generalCondition.sql);
	}


}
