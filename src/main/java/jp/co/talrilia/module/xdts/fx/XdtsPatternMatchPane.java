/*
 * Shows one radio button for each SqlConstants.PatternMatch constant, labelled with its nameJp.
 * All buttons share a toggle group, so at most one is selected. Each constant is kept as its
 * button's user data, which lets the getter and setter map between buttons and constants.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;

import jp.co.talrilia.fx.control.FxRadioButton;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.sql.SqlConstants;

public class XdtsPatternMatchPane extends FxBorderPane {

	protected ToggleGroup toggleGroup = new ToggleGroup();

	public XdtsPatternMatchPane() throws Exception {

		FxFlowPane centerPane = new FxFlowPane(21);

		for (SqlConstants.PatternMatch patternMatch : SqlConstants.PatternMatch.values()) {
			FxRadioButton radioButton = new FxRadioButton(patternMatch.nameJp);
			radioButton.setUserData(patternMatch);
			radioButton.setToggleGroup(toggleGroup);

			FxNodeUnit nodeUnit = new FxNodeUnit(radioButton);
			centerPane.addNodeUnit(nodeUnit);
		}
		setCenter(centerPane);

	}

	/**
	 * Returns null while no button is selected.
	 */
	public SqlConstants.PatternMatch getPatternMatch() throws Exception {
		Toggle toggle = toggleGroup.getSelectedToggle();
		if (toggle != null) {
			return (SqlConstants.PatternMatch) toggle.getUserData();
		}
		return null;
	}

	/**
	 * Selects the first toggle whose user data equals the argument and leaves the selection
	 * unchanged when none matches. A null argument throws NullPointerException, since equals is
	 * called on it.
	 */
	public void setPatternMatch(SqlConstants.PatternMatch patternMatch) throws Exception {
		for (Toggle toggle : toggleGroup.getToggles()) {
			if (patternMatch.equals(toggle.getUserData())) {
				toggleGroup.selectToggle(toggle);
				break;
			}
		}

	}

}
