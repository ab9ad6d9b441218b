/*
 * A wizard step for editing a database connection profile: it shows the profile's database product
 * read-only and takes the connection name, driver class, JDBC URL, user, password, group and note.
 * The constructor takes the profile from the wizard. initComponent then resolves the product and
 * SQL context from the profile's product id, and the three setComponant_common methods add
 * labelled fields to the center pane in display order. The completion button validates the
 * required fields and, if they pass, copies every field into the shared profile before asking the
 * wizard to finish. Cancel defers to the wizard's close confirmation.
 */
package jp.co.talrilia.module.xdts.fx;

import javax.swing.JOptionPane;

import javafx.event.ActionEvent;

import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxPasswordField;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.scf4.fx.XdtsWizardPane;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlWords;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.context.SqlContextFactory;

/**
 * <dt><span class="strong">タイトル:</span></dt>
 * <dd>プロファイル編集パネル</dd>
 *
 */
public class Z_XdtsProfileEditPane extends XdtsWizardPane {

	FxFlowPane		centerPane				= new FxFlowPane(11);

	FxTextField		productNameTextField	= new FxTextField();
	FxTextField		profileNameTextField	= new FxTextField();
	FxTextField		driverTextField			= new FxTextField();
	FxTextField		jdbcUrlTextField		= new FxTextField();
	FxTextField		userTextField			= new FxTextField();
	FxPasswordField	passwordField			= new FxPasswordField();
	FxTextField		groupTextField			= new FxTextField();
	FxTextField		noteTextField			= new FxTextField();

	/**
	 * Holds the same object the wizard keeps as profile1, so values written in dataStore_common
	 * are visible to the wizard without any copying back.
	 */
	XdtsProfile				profile;
	XdtsProfileWizard			wizard;
	SqlConstants.DatabaseProduct	databaseProduct;
	SqlContext					sqlContext;


	/**
	 * コンストラクタです。
	 *
	 * @param wizard Wizard画面
	 * @throws Exception 予期しないエラー
	 */
	public Z_XdtsProfileEditPane(XdtsProfileWizard wizard) throws Exception {
		super();
		this.wizard = wizard;
		// The profile must be set before initComponent runs, because initComponent reads
		// profile.productId to pick the database product.
		profile = wizard.profile1;
		initComponent();
	}


	/**
	 * 初期化処理です。
	 */
	@Override
	public void initComponent() throws Exception {

		super.initComponent();

		mainDecoratePane.setCenter(centerPane);

		// The product and SQL context are resolved before the field setup below, because
		// setComponant_common1 reads databaseProduct.productName into the product field.
		databaseProduct = SqlConstants.DatabaseProduct.getById(profile.productId);
		sqlContext = SqlContextFactory.getSqlContext(databaseProduct.id);

		setComponant_common1();
		setComponant_common2();
		setComponant_common3();
	}


	protected void setComponant_common1() throws Exception {

		previousButton.setVisible(true);
		// The next button is relabelled as completion because pressing it runs nextButtonAction,
		// which ends the wizard rather than moving to another page.
		nextButton.setText(BsWords.getInstance().completion);
		nextButton.setVisible(true);
		cancelButton.setVisible(true);

		productNameTextField.setPrefColumnCount(60);
		// Read-only because the product comes from the profile's product id, fixed before this
		// page is built.
		productNameTextField.setEditable(false);
		productNameTextField.setText(databaseProduct.productName);

		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().productName), productNameTextField);
		centerPane.addNodeUnit(nodeUnit);

		profileNameTextField.setPrefColumnCount(40);

		nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().dataSourceName), profileNameTextField);
		centerPane.addNodeUnit(nodeUnit);

		driverTextField.setPrefColumnCount(80);

		nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().driverClass), driverTextField);
		centerPane.addNodeUnit(nodeUnit);
	}


	protected void setComponant_common2() throws Exception {

		jdbcUrlTextField.setPrefColumnCount(80);

		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(SqlWords.getInstance().jdbcUrl), jdbcUrlTextField);
		centerPane.addNodeUnit(nodeUnit);
	}

	protected void setComponant_common3() throws Exception {

		userTextField.setPrefColumnCount(20);

		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().user), userTextField);
		centerPane.addNodeUnit(nodeUnit);

		passwordField.setPrefColumnCount(20);

		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().password), passwordField);
		centerPane.addNodeUnit(nodeUnit);

		groupTextField.setPrefColumnCount(20);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().group), groupTextField);
		centerPane.addNodeUnit(nodeUnit);

		noteTextField.setPrefColumnCount(80);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().note), noteTextField);
		centerPane.addNodeUnit(nodeUnit);

		// Called only after every field has been added, so it applies to the complete form.
		FxUtil.defaultInitialize(this);

		setPrefHeight(150);
	}


	/**
	 * Only data source name, driver class and JDBC URL are required; user, password, group and
	 * note may be left empty. Each violation is appended to the result's error list rather than
	 * thrown.
	 */
	protected BsResult validateInputValue() throws Exception {

		BsResult res = new BsResult();
		BsInputValidator v = BsInputValidator.getInstance();

		v.notNullable(SqlWords.getInstance().dataSourceName, profileNameTextField.getText(), res.getErrorList());
		v.notNullable(SqlWords.getInstance().driverClass, driverTextField.getText(), res.getErrorList());
		v.notNullable(SqlWords.getInstance().jdbcUrl, jdbcUrlTextField.getText(), res.getErrorList());

		return res;
	}


	protected void dataStore_common() throws Exception {

		// Copies the field text as typed, with no trimming or conversion. It runs only after
		// validation has passed, so name, driver and URL pass the notNullable checks.
		profile.name = profileNameTextField.getText();
		profile.driver = driverTextField.getText();
		profile.url = jdbcUrlTextField.getText();
		profile.user = userTextField.getText();
		profile.password = passwordField.getText();
		profile.group = groupTextField.getText();
		profile.note = noteTextField.getText();
	}


	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {

		super.actionPerformed(ev);
	}


	@Override
	protected void previousButtonAction() throws Exception {
	}


	@Override
	protected void nextButtonAction() throws Exception {

		// On any error, one message is built from the whole error list and shown as a warning
		// owned by the wizard's stage. The early return leaves the profile untouched and the
		// wizard on this page.
		BsResult violateResult = validateInputValue();
		if (violateResult.hasError()) {
			String msg = BsMessageCreator.getInstance().createMessage(violateResult.getErrorList());
			FxOptionPane.showMessageDialog(wizard.stage, msg, BsWords.getInstance().warning, JOptionPane.WARNING_MESSAGE);
			return;
		}

		dataStore_common();

		// Finishing comes after the store, so the wizard sees the edited values.
		wizard.step_finish();
	}


	@Override
	protected void cancelButtonAction() throws Exception {
		wizard.closeConfirm();
	}
}
