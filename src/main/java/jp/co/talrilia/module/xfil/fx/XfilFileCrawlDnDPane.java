/*
 * Lets the user drop files onto a text area and crawl the listed paths, using the index group,
 * file handler config and overwrite choice from the condition set at the top. The execute button,
 * or a drop while the auto box is checked, calls executeButtonAcction. That method packs the
 * conditions and the area's text into an XfilCrawler and clears the area. The crawl then runs on
 * its own thread through ValidationTask and crawlDroppedPaths, which hands the paths to the file
 * crawl stub. Every crawl from one pane reuses the crawler id fetched once in the constructor, and
 * show must run before close.
 */
package jp.co.talrilia.module.xfil.fx;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.CheckBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.extension.FxxFilePathDndHelper;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.layout.FxTitledPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.model.XfilCrawler;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.stub.XfilFileCrawlStub;
import jp.co.talrilia.module.xsys.common.XsysUtil;

/**
 * ファイルクロールドラッグアンドドロップパネル
 * 
 */
public class XfilFileCrawlDnDPane extends FxDecoratePane{
	FxFlowPane topPane = new FxFlowPane(11);

	XfilFileConditionSet fileConditionSet = new XfilFileConditionSet();

	FxFlowPane centerPane = new FxFlowPane(11);
	FxTextArea filePathTextArea = new InnerTextArea();
	FileChooser fileChooser = new FileChooser();
	FxCheckBox autoCheckBox = new FxCheckBox(BsWords.getInstance().auto);

	FxButton executeButton = FxUtil.createExecuteButton();
	FxButton closeButton = FxUtil.createCloseButton();

	Stage stage;
	/**
	 * Crawler id requested from the stub once, at the end of construction, and stamped on every
	 * crawler this pane builds, so repeated crawls share one id.
	 */
	long crawlerIdForDnD ;

	public XfilFileCrawlDnDPane() throws Exception{
		//条件文
		fileConditionSet.initIndexGroupUnit(false, true);
		topPane.addNodeUnit(fileConditionSet.indexGroupUnit);
		fileConditionSet.initConfigUnit(false, true);
		topPane.addNodeUnit(fileConditionSet.fileHandlerConfigUnit);
		topPane.addNodeUnit(fileConditionSet.overWrirteUnit);

		new XfilCrawler();

		topPane.setPrefHeight(100);
		setTop(topPane);

		//ドラッグアンドドロップ
		// パネル設定
		FxTitledPane titledPane = new FxTitledPane();
		titledPane.setContentNode(filePathTextArea);
		titledPane.setTitle(XfilWords.getInstance().dragAndDropArea.toPlain());
		titledPane.setPrefSize(XfilCrawlerPane.width, 400);
		FxNodeUnit nodeUnit; 
		nodeUnit = new FxNodeUnit(titledPane);
		centerPane.addNodeUnit(nodeUnit);

		setCenter(centerPane);

		getControlPane().addControl(autoCheckBox);

		// Starts disabled because the area starts empty; InnerTextArea enables it once non-blank
		// text appears.
		executeButton.setDisable(true);
		executeButton.setOnAction(actionEventHandler);
		getControlPane().addControl(executeButton);

		closeButton.setOnAction(actionEventHandler);
		getControlPane().addControl(closeButton);

		// Checking auto disables the manual button and at once runs a crawl with whatever the area
		// holds; unchecking only re-enables the button. Errors are logged here because an event
		// handler cannot throw.
		autoCheckBox.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(final ActionEvent event) {
				CheckBox checkBox = (CheckBox)event.getSource();
				executeButton.setDisable(checkBox.isSelected());
				if(checkBox.isSelected()){
					try {
						executeButtonAcction();
					} catch (Exception ex) {
						BsLogUtil.error(ex);
					}
				}
			}
		});

		//ドラッグアンドドロップ処理
		InnerDndTargetHelper dndTargetHelper = new InnerDndTargetHelper();
		// Binds drop handling to the text area; InnerDndTargetHelper adds the auto-execute step
		// after each drop.
		dndTargetHelper.setTextInputControl(filePathTextArea, true);

		FxUtil.defaultInitialize(this);
		crawlerIdForDnD = XfilFileCrawlStub.getInstance().createCrawlerIdForDnD();

	}
	@Override
	protected void actionPerformed(final ActionEvent ev)throws Exception{
		super.actionPerformed(ev);
		if(ev.getSource() == executeButton){
			executeButtonAcction();
		}else if(ev.getSource() == closeButton){
			close();
		}
	}
	/**
	 * Copies the current conditions and the area's text into a new crawler. The text is read into
	 * targetPath before the area is cleared, so the crawl still receives it while the area is
	 * ready for the next drop. Clearing also fires InnerTextArea, which disables the button again
	 * when auto is off.
	 */
	protected void executeButtonAcction() throws Exception{
		XfilAnalysisCondition condition = fileConditionSet.getCondition();
		XfilCrawler crawler = new XfilCrawler();
		crawler.id = crawlerIdForDnD;
		crawler.indexGroupId = condition.indexGroupId;
		crawler.fileHandleConfigId = condition.fileHandleConfigId;
		crawler.overwrirte = condition.overWrirte;
		crawler.targetPath = filePathTextArea.getText();
		filePathTextArea.clear();
		crawlInBackground(crawler);
	}
	protected void crawlInBackground(final XfilCrawler crawler) throws Exception{
		// 実行
		ValidationTask validationTask = new ValidationTask();
		validationTask.crawler = crawler;
		// A new single-thread executor per crawl: shutdown right after submit lets the queued task
		// finish but refuses further work, so the thread ends once the crawl is done and the UI
		// thread never waits on it.
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.submit(validationTask);
		executorService.shutdown();
	}
	protected void crawlDroppedPaths(final XfilCrawler crawler) throws Exception{
		// targetPath is the raw area text; XsysUtil turns it into paths, which become URI entities
		// before the stub runs the crawl.
		List<Path> pathList = XsysUtil.toPathList(crawler.targetPath);
		List<XfilUriEntity> uriEntityList = XfilUtil.createUriEntityList(pathList, false);
		XfilFileCrawlStub.getInstance().fileCrawl_DnD(uriEntityList, crawler);
	}
	/**
	 * Requires show to have run first, since stage is only assigned there.
	 */
	public void close() {
		stage.close();
	}
	public void show(final File file)throws Exception{
		stage = new FxStage();
		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(final WindowEvent ev) {
			}
		});

		FxScene scene = new FxScene(this);
		stage.setScene(scene);
		stage.setResizable(false);

		String title = BsWords.getInstance().dragAndDrop_abbreviation + " " + XfilWords.getInstance().fileCrawl.toPlain();
		stage.setTitle(title);

		FxImageHelper.setStageIcon(stage);

		FxUtil.setWindowLocation(stage, 100, 100, XfilCrawlerPane.width + 40, 620);
		stage.show();
	}

	/**
	 * Runs the base drop handling first, then starts a crawl immediately when auto is checked, so
	 * a single drop both fills the area and submits it.
	 */
	class InnerDndTargetHelper extends FxxFilePathDndHelper{
		@Override
		protected void droppedFileList(final List<File> fileList)throws Exception{
			super.droppedFileList(fileList);
			if(autoCheckBox.isSelected()){
				executeButtonAcction();
			}
		}
	}
	/**
	 * Body of the background crawl. Exceptions are logged here because the Future returned by
	 * submit is never read, so they would otherwise go unseen.
	 */
	public class ValidationTask implements Callable{
		XfilCrawler crawler;
		@Override
		public final Object call()throws Exception{
			try{
				crawlDroppedPaths(crawler);
			}catch(Exception ex){
				BsLogUtil.error(ex);
			}

			return null;
		}
	}

	/**
	 * Keeps the execute button enabled only while the stripped text is non-empty; for example,
	 * text of only spaces leaves it disabled. With auto checked the button is left as the checkbox
	 * set it, disabled.
	 */
	class InnerTextArea extends FxTextArea{
		@Override
		protected void textchanged(final ObservableValue<? extends String> observable,
				final String oldValue,
				final String newValue)throws Exception{
			super.textchanged(observable, oldValue, newValue);
			if(!autoCheckBox.isSelected()){
				executeButton.setDisable(BsStringUtil.isEmpty(BsStringUtil.strip(getText())));
			}
		}
	}
}
