/*
 * Builds a JavaFX form for viewing or editing a database connection profile (XdtsProfile), laying
 * out a different subset of fields for each Mode given to the constructor. The constructor runs
 * one setComponent_ method, which adds labelled FxNodeUnit rows to a flow pane that then becomes
 * the center. setData copies a profile into every field whatever the mode, and storeData copies
 * the fields back into a profile, reading driver and URL from the editable combo boxes. Two browse
 * buttons extend the form: one fills the driver file path from a file chooser, the other loads a
 * whole profile picked in XdtsDataSourceSelectPane through setData.
 */
package jp.co.talrilia.module.xdts.fx;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.stage.FileChooser;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxPasswordField;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.sql.SqlWords;

public class XdtsDataSourcePane extends FxBorderPane {

	/** 表示モード */
	public enum Mode {
		/**
		 * edit shows every field; editDestination shows only the connection fields, with a
		 * read-only name; editSimple shows the connection fields without the name; display and
		 * displaySimple show the name, URL text field and user, with display adding group and
		 * note.
		 */
		edit(1),
		editDestination(2),
		editSimple(3),
		display(21),
		displaySimple(22);
		/**
		 * Numeric code for each mode; the constructor's switch uses the constant itself, not this
		 * id.
		 */
		public final int id;
		private Mode(int id) {
			this.id = id;
		}
	}

	/**
	 * Every setComponent_ method adds its rows here, and the constructor installs it as the center
	 * once they are added.
	 */
	FxFlowPane centerPane = new FxFlowPane(11);;
	FxTextField nameTextField = new FxTextField();
	FxTextField driverTextField = new FxTextField();
	FxComboBox<String> driverComboBox = new FxComboBox<>();
	/**
	 * Display modes show the URL in this text field, while the edit modes use urlComboBox;
	 * storeData reads only the combo box.
	 */
	FxTextField urlTextField = new FxTextField();
	FxComboBox<String> urlComboBox = new FxComboBox<>();
	FxTextField userTextField = new FxTextField();
	FxPasswordField passwordField = new FxPasswordField();
	FxTextArea parametersTextArea = new FxTextArea();
	/**
	 * Holds the driver file path; the browse button beside it seeds the chooser with this text and
	 * writes the chosen path back.
	 */
	FxTextField driverFilePathField = new FxTextField();
	FxButton fileBrowsButton = FxUtil.createBrowsButton(null);
	/**
	 * One chooser per pane, re-initialized from the current path text on each browse.
	 */
	FileChooser fileChooser = new FileChooser();

	/**
	 * These eight pool and timeout fields appear only in edit mode, yet setData and storeData read
	 * and write them in every mode.
	 */
	FxNumberField minIdleField = new FxNumberField();
	FxNumberField maxIdleField = new FxNumberField();
	FxNumberField maxConnectionField = new FxNumberField();
	FxNumberField maxUsageField = new FxNumberField();
	FxNumberField queryTimeoutField = new FxNumberField();
	FxNumberField lendingTimeoutField = new FxNumberField();
	FxNumberField queryTimeoutForScrollField = new FxNumberField();
	FxNumberField lendingTimeoutForScrollField = new FxNumberField();

	FxTextField groupTextField = new FxTextField();
	FxTextField noteTextField = new FxTextField();

	/**
	 * Added only in editDestination mode, where it is the way to fill the read-only name field.
	 */
	FxButton dataSourceBrowsButton = FxUtil.createBrowsButton(null);

	protected Mode mode;

	/**
	 * The profile object last passed to setData, including one picked through the data source
	 * browse button; null until setData runs.
	 */
	XdtsProfile profile;

	public XdtsDataSourcePane(Mode mode) throws Exception {
		this.mode = mode;
		// edit and editDestination share one builder, which branches on mode internally; a null
		// mode makes this switch throw NullPointerException.
		switch(mode) {
		case edit:
		case editDestination:
			setComponent_edit();
			break;
		case editSimple:
			setComponent_editSimple();
			break;
		case display:
			setComponent_display();
			break;
		case displaySimple:
			setComponent_displaySimple();
			break;
		default:
			break;
		}

		setCenter(centerPane);
		FxUtil.defaultInitialize(this);
	}

	protected void setComponent_edit() throws Exception {
		nameTextField.setPrefColumnCount(80);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().name), nameTextField);
		// In editDestination the name cannot be typed, only filled by choosing an existing data
		// source, which replaces all fields through setData.
		if (mode == Mode.editDestination) {
			dataSourceBrowsButton.setOnAction(actionEventHandler);
			nodeUnit.addRightNodes(dataSourceBrowsButton);
			nameTextField.setEditable(false);
		}
		centerPane.addNodeUnit(nodeUnit);

		setupDriverComboBox(driverComboBox);
		nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().driverClass), driverComboBox);
		centerPane.addNodeUnit(nodeUnit);

		setupUrlComboBox(urlComboBox);
		nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().jdbcUrl), urlComboBox);
		centerPane.addNodeUnit(nodeUnit);

		userTextField.setPrefColumnCount(40);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().user), userTextField);
		centerPane.addNodeUnit(nodeUnit);

		passwordField.setPrefColumnCount(40);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().password), passwordField);
		// The password unit gets the CONTINUE arrangement, unlike the user unit before it; the
		// same value is set on the later pool and timeout units that follow min idle and query
		// timeout.
		nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
		centerPane.addNodeUnit(nodeUnit);

		parametersTextArea.setPrefColumnCount(100);
		parametersTextArea.setPrefRowCount(4);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().parameter), parametersTextArea);
		centerPane.addNodeUnit(nodeUnit);

		driverFilePathField.setPrefColumnCount(100);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().driverFile.toPlain()), driverFilePathField);
		// actionPerformed tells this button apart from the data source button by the event source.
		fileBrowsButton.setOnAction(actionEventHandler);
		nodeUnit.addRightNodes(fileBrowsButton);
		centerPane.addNodeUnit(nodeUnit);

		// Only full edit mode adds the pool, timeout, group and note rows; editDestination instead
		// fixes the pane size.
		if (mode == Mode.edit) {
			minIdleField.setPrefColumnCount(4);
			nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().minIdle), minIdleField);
			centerPane.addNodeUnit(nodeUnit);

			maxIdleField.setPrefColumnCount(4);
			nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().maxIdle), maxIdleField);
			nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
			centerPane.addNodeUnit(nodeUnit);

			maxConnectionField.setPrefColumnCount(4);
			nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().maxConnection), maxConnectionField);
			nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
			centerPane.addNodeUnit(nodeUnit);

			maxUsageField.setPrefColumnCount(4);
			nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().maxUsage), maxUsageField);
			nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
			centerPane.addNodeUnit(nodeUnit);

			queryTimeoutField.setPrefColumnCount(6);
			nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().queryTimeout), queryTimeoutField);
			centerPane.addNodeUnit(nodeUnit);

			lendingTimeoutField.setPrefColumnCount(6);
			nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().lendingTimeout), lendingTimeoutField);
			nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
			centerPane.addNodeUnit(nodeUnit);

			queryTimeoutForScrollField.setPrefColumnCount(6);
			nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().queryTimeoutForScroll), queryTimeoutForScrollField);
			nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
			centerPane.addNodeUnit(nodeUnit);

			lendingTimeoutForScrollField.setPrefColumnCount(6);
			nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().lendingTimeoutForScroll), lendingTimeoutForScrollField);
			nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
			centerPane.addNodeUnit(nodeUnit);

			groupTextField.setPrefColumnCount(40);
			nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().group), groupTextField);
			centerPane.addNodeUnit(nodeUnit);

			noteTextField.setPrefColumnCount(100);
			nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().note), noteTextField);
			centerPane.addNodeUnit(nodeUnit);
		}
		else if (mode == Mode.editDestination) {
			setPrefSize(920, 240);
		}
	}

	/**
	 * Same connection rows as edit mode without the name row, with a two-row parameter area
	 * instead of four and a fixed pane size.
	 */
	protected void setComponent_editSimple() throws Exception {
		setupDriverComboBox(driverComboBox);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().driverClass), driverComboBox);
		centerPane.addNodeUnit(nodeUnit);

		setupUrlComboBox(urlComboBox);
		nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().jdbcUrl), urlComboBox);
		centerPane.addNodeUnit(nodeUnit);

		userTextField.setPrefColumnCount(40);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().user), userTextField);
		centerPane.addNodeUnit(nodeUnit);

		passwordField.setPrefColumnCount(40);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().password), passwordField);
		nodeUnit.arrangement = FxFlowPane.Arrangement.CONTINUE.value;
		centerPane.addNodeUnit(nodeUnit);

		parametersTextArea.setPrefColumnCount(100);
		parametersTextArea.setPrefRowCount(2);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().parameter), parametersTextArea);
		centerPane.addNodeUnit(nodeUnit);

		driverFilePathField.setPrefColumnCount(100);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().driverFile.toPlain()), driverFilePathField);
		fileBrowsButton.setOnAction(actionEventHandler);
		nodeUnit.addRightNodes(fileBrowsButton);
		centerPane.addNodeUnit(nodeUnit);

		setPrefSize(940, 172);
	}

	/**
	 * Read-view layout: group is placed to the right of the user on the same unit rather than on a
	 * row of its own.
	 */
	protected void setComponent_display() throws Exception {
		nameTextField.setPrefColumnCount(40);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().dataSourceName), nameTextField);
		centerPane.addNodeUnit(nodeUnit);

		urlTextField.setPrefColumnCount(80);
		nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().jdbcUrl), urlTextField);
		centerPane.addNodeUnit(nodeUnit);

		userTextField.setPrefColumnCount(20);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().user), userTextField);
		groupTextField.setPrefColumnCount(20);
		nodeUnit.addRightNodes(new FxLabel(BsWords.getInstance().group), groupTextField);
		centerPane.addNodeUnit(nodeUnit);

		noteTextField.setPrefColumnCount(80);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().note), noteTextField);
		centerPane.addNodeUnit(nodeUnit);

		setPrefSize(680, 110);
	}

	/**
	 * Smallest layout, with only name, URL and user and a fixed 560 by 80 size.
	 */
	protected void setComponent_displaySimple() throws Exception {
		nameTextField.setPrefColumnCount(40);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().dataSourceName), nameTextField);
		centerPane.addNodeUnit(nodeUnit);

		urlTextField.setPrefColumnCount(60);
		nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().jdbcUrl), urlTextField);
		centerPane.addNodeUnit(nodeUnit);

		userTextField.setPrefColumnCount(20);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().user), userTextField);
		centerPane.addNodeUnit(nodeUnit);

		setPrefSize(560, 80);
	}

	public XdtsProfile getProfile() throws Exception {
		return profile;
	}

	/**
	 * Dereferences profile at once, so a null argument throws NullPointerException; every field is
	 * filled, including ones the current mode did not lay out, so storeData later writes back
	 * consistent values.
	 */
	public void setData(XdtsProfile profile) throws Exception {
		this.profile = profile;

		nameTextField.setText(profile.name);
		driverTextField.setText(profile.driver);
		// Driver and URL go into both the text field and the combo box, because the display modes
		// show the text fields while the edit modes show the combo boxes.
		driverComboBox.setValue(profile.driver);
		urlTextField.setText(profile.url);
		urlComboBox.setValue(profile.url);
		userTextField.setText(profile.user);
		passwordField.setText(profile.password);
		parametersTextArea.setText(profile.parameters);
		driverFilePathField.setText(profile.driverFilePath);

		minIdleField.setValue(profile.minIdle);
		maxIdleField.setValue(profile.maxIdle);
		maxConnectionField.setValue(profile.maxConnection);
		maxUsageField.setValue(profile.maxUsage);
		queryTimeoutField.setValue(profile.queryTimeout);
		lendingTimeoutField.setValue(profile.lendingTimeout);
		queryTimeoutForScrollField.setValue(profile.queryTimeoutForScroll);
		lendingTimeoutForScrollField.setValue(profile.lendingTimeoutForScroll);

		groupTextField.setText(profile.group);
		noteTextField.setText(profile.note);
	}

	/**
	 * Writes into the argument rather than the stored profile field, so the caller chooses which
	 * object to update.
	 */
	public void storeData(XdtsProfile profile) throws Exception {
		profile.name = nameTextField.getText();
		profile.driver = driverComboBox.getValue();
		profile.url = urlComboBox.getValue();
		profile.user = userTextField.getText();
		profile.password = passwordField.getText();
		profile.parameters = parametersTextArea.getText();
		profile.driverFilePath = driverFilePathField.getText();

		// BigDecimal.intValue drops any fraction, so an entry of 2.7 is stored as 2, and a value
		// beyond the int range keeps only its low-order 32 bits.
		profile.minIdle = minIdleField.getBigDecimal().intValue();;
		profile.maxIdle = maxIdleField.getBigDecimal().intValue();
		profile.maxConnection = maxConnectionField.getBigDecimal().intValue();
		profile.maxUsage = maxUsageField.getBigDecimal().intValue();
		profile.queryTimeout = queryTimeoutField.getBigDecimal().intValue();
		profile.lendingTimeout = lendingTimeoutField.getBigDecimal().intValue();
		profile.queryTimeoutForScroll = queryTimeoutForScrollField.getBigDecimal().intValue();
		profile.lendingTimeoutForScroll = lendingTimeoutForScrollField.getBigDecimal().intValue();

		profile.group = groupTextField.getText();
		profile.note = noteTextField.getText();
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		// The superclass handling runs first, then the two browse buttons are handled by source.
		super.actionPerformed(ev);

		if (ev.getSource() == fileBrowsButton) {
			FxUtil.initFileChooser(fileChooser, driverFilePathField.getText());
			// showOpenDialog returns null when the user cancels, which leaves the current path
			// untouched.
			File file = fileChooser.showOpenDialog(getScene().getWindow());
			if (file != null) {
				driverFilePathField.setText(file.getPath());
			}
		}
		else if (ev.getSource() == dataSourceBrowsButton) {
			// A new selection pane is created on each click; it blocks in show until closed and
			// returns null when nothing was chosen.
			XdtsDataSourceSelectPane dataSourceSelectPane = new XdtsDataSourceSelectPane();
			XdtsProfile profile = dataSourceSelectPane.show(getScene().getWindow());
			if (profile != null) {
				setData(profile);
			}
		}
	}

	/**
	 * Makes the combo editable so any driver class can be typed, and adds six sample class names
	 * as suggestions; called once per builder, since each call appends the items again.
	 */
	public void setupDriverComboBox(FxComboBox<String> comboBox) throws Exception {
		comboBox.columnCount.set(100);
		comboBox.setEditable(true);
		comboBox.getItems().add("org.h2.Driver");
		comboBox.getItems().add("org.postgresql.Driver");
		comboBox.getItems().add("com.mysql.jdbc.Driver");
		comboBox.getItems().add("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		comboBox.getItems().add("oracle.jdbc.driver.OracleDriver");
		comboBox.getItems().add("sun.jdbc.odbc.JdbcOdbcDriver");
	}

	/**
	 * Editable like the driver combo, with six sample URL patterns to be completed by the user.
	 */
	public void setupUrlComboBox(FxComboBox<String> comboBox) throws Exception {
		comboBox.columnCount.set(100);
		comboBox.setEditable(true);
		comboBox.getItems().add("jdbc:h2:file:C:\\hoge");
		comboBox.getItems().add("jdbc:postgresql://localhost/hoge");
		comboBox.getItems().add("jdbc:mysql://localhost:3306/hoge");
		comboBox.getItems().add("jdbc:sqlserver://localhost;databaseName=hoge");
		comboBox.getItems().add("jdbc:oracle:thin:@");
		comboBox.getItems().add("jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=");
	}

}
