/*
 * Shows a decorated window for editing one crawler, with the header form in the centre and
 * completion and cancel buttons below it. show(entityId) loads an existing crawler from the stub
 * when the id is above 0, or builds a default one otherwise, then fills the form and opens the
 * stage. Completion copies the form into that same crawler object and validates it. If there are
 * errors, a warning dialog appears and the window stays open; if not, the crawler is saved through
 * the stub and the window closes. Closing also removes the window from the instance helper under
 * the crawler id, so setData must have run first.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.event.ActionEvent;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.common.XfilVideoUtil;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.module.xfil.stub.XfilFileCrawlerStub;
import jp.co.talrilia.module.xsys.fx.XsysFxInstanceHelper;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.scf8.fx.XsysStageHelper;

public class XfilCrawlerPane extends XsysStageHelper {

	FxDecoratePane decoratePane = new FxDecoratePane();
	XfilCrawlerHeaderPane headerPane = new XfilCrawlerHeaderPane();

	FxButton completionButton = FxUtil.createCompletionButton();
	FxButton cancelButton = FxUtil.createCancelButton();

	XfilCrawler crawler;

	/**
	 * This is static and shared by every instance; createStage adds 80 to it and pins the stage
	 * width to the result.
	 */
	public static int width = 1020;

	public XfilCrawlerPane() throws Exception {
		super(StageStyle.DECORATED);

		decoratePane.setCenter(headerPane);

		completionButton.setOnAction(actionEventHandler);
		decoratePane.getControlPane().addControl(completionButton);

		cancelButton.setOnAction(actionEventHandler);
		decoratePane.getControlPane().addControl(cancelButton);

		setParent(decoratePane);

		FxUtil.defaultInitialize(decoratePane);
	}

	protected void setData(XfilCrawler crawler) throws Exception {
		this.crawler = crawler;
		headerPane.setData(crawler);
	}

	protected void storeData(XfilCrawler crawler) throws Exception {
		headerPane.storeData(crawler);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if( ev.getSource() == completionButton ) {
			// The form is written into the object held since setData, so the validator and the
			// stub both see the edited values.
			storeData(crawler);

			XsysValidator validator = XsysValidator.getInstance();
			BsResult result = validator.validateForGui(crawler);
			if( result.hasError() ) {
				String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
				FxOptionPane.showMessageDialog(decoratePane, msg, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
				// Returning here skips both the save and close(), which leaves the user in the
				// window to correct the input.
				return;
			}

			XfilFileCrawlerStub.getInstance().put(crawler);
			close();

		} else if( ev.getSource() == cancelButton ) {
			close();
		}
	}

	@Override
	protected Stage createStage() throws Exception {
		Stage stage = super.createStage();
		// For example, width 1020 gives a fixed stage width of 1100, because min and max width are
		// set to it; only the height can change, from 600 upward.
		stage.setWidth(width + 80);
		stage.setHeight(800);
		stage.setMinWidth(stage.getWidth());
		stage.setMaxWidth(stage.getWidth());
		stage.setMinHeight(600);
		stage.setResizable(true);

		stage.getIcons().clear();
		stage.getIcons().add(FxImageHelper.getImage("web_64x64.png"));

		return stage;
	}

	@Override
	public void close() throws Exception {
		super.close();
		// The crawler id is the key, so a crawler created by show(0) is removed under the id of
		// its default object.
		XsysFxInstanceHelper.getInstance().remove(getClass(), crawler.id);
	}

	public void show(long entityId) throws Exception {

		XfilCrawler crawler = null;
		if( entityId > 0 )
			crawler = (XfilCrawler)XfilFileCrawlerStub.getInstance().get(entityId);
		else
			crawler = XfilVideoUtil.createCrawlerDefault();

		setData(crawler);
		// The title uses the argument rather than crawler.id, so a new crawler shows the id that
		// was passed in, for example "ID=0".
		getStage().setTitle(XfilWords.getInstance().crawler + " ID=" + entityId);

		show(null);
	}

}
