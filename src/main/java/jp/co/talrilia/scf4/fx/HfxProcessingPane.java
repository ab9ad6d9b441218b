/*
 * Shows a processing monitor window with a live console, an elapsed-time field and a queue-size
 * field. show opens the stage, and once it is shown DrawSerivce runs doConnect and then loopL1 on
 * a background thread. loopL1 posts a UI refresh every 200 ms that drains queued byte chunks into
 * the console. When the superclass reports success or an exception, isTop is set to end the loop
 * and to allow the window to close. The stage is then closed on the FX thread, a result dialog is
 * shown and unLock is called. isTop is shared by the polling thread, the close-request handler and
 * those callbacks.
 */
package jp.co.talrilia.scf4.fx;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.rmi.common.RmiConstants;
import jp.co.talrilia.scf4.client.ScfAbstractProcessingMonitor;

public class HfxProcessingPane extends ScfAbstractProcessingMonitor{
	protected FxDecoratePane decoratePane = new FxDecoratePane();
	protected FlowPane bottomPane = new FlowPane();
	protected FxTextField elapsedTimeField = new FxTextField();
	protected FxTextField dataSizeField = new FxTextField();
	protected Pane rightPane = new Pane();
	public HfxConsolePane consolePane = new HfxConsolePane();
	protected Window ownerWindow;
	protected String title;
	protected Stage stage;
	/**
	 * When false, success closes the window and calls unLock without showing any dialog.
	 */
	public boolean successfullyMessageEnable = true;

	public HfxProcessingPane() throws Exception{
		initComponent();
	}
	protected void initComponent() throws Exception{

		bottomPane.getChildren().add(elapsedTimeField);
		bottomPane.getChildren().add(dataSizeField);
		decoratePane.setBottom(bottomPane);
		decoratePane.setCenter(this.consolePane);
		FxUtil.setFont(decoratePane, FxFontUtil.font_11b);
		FxUtil.setEditable(decoratePane, false);
	}

	// Set once processing has finished; stops the polling loop and allows the window to be closed
	boolean isTop;

	@Override
	protected void successed() {
		super.successed();
		this.isTop = true;
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					successed_L2();
				} catch(Exception ex) {
					getLogger().error(ex);
				}
			}
		});
	}
	protected void successed_L2()throws Exception{
		close();
		if(!successfullyMessageEnable){
			this.unLock();
			return;
		}
		// Success dialog rules: no "result" object gives the default completion message. A
		// BsResult with errors gives an error dialog. A BsResult without errors lists info
		// messages followed by warnings. Any other object is shown as its string form.
		Object resultObj = rmiRes.getObject("result");
		if(resultObj == null) {
			String msg = this.getSuccessfullyMessage();
			FxOptionPane.showMessageDialog(ownerWindow, msg, BsWords.getInstance().information, JOptionPane.INFORMATION_MESSAGE);
		} else {
			if(resultObj instanceof BsResult) {
				BsResult result = (BsResult)resultObj;
				if(result.hasError()) {
					String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
					FxOptionPane.showMessageDialog(ownerWindow, msg, BsWords.getInstance().error, JOptionPane.ERROR_MESSAGE);
				} else {
					List<Object> msgList = new ArrayList<Object>();
					if(result.hasInfo()){
						msgList.addAll(result.getInfoList());
					}
					if(result.hasWarn()){
						msgList.addAll(result.getWarnList());
					}
					String msg = BsMessageCreator.getInstance().createMessage(msgList).toString();
					FxOptionPane.showMessageDialog(ownerWindow, msg, BsWords.getInstance().information, JOptionPane.INFORMATION_MESSAGE);
				}
			} else {
				String msg = BsStringUtil.toStringNotNull(resultObj);
				FxOptionPane.showMessageDialog(ownerWindow, msg, BsWords.getInstance().information, JOptionPane.INFORMATION_MESSAGE);
			}
		}
		this.unLock();
	}

	@Override
	protected void exceptionOccurred(Throwable throwable){
		super.exceptionOccurred(throwable);
		this.isTop = true;
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				close();
				// Only the throwable's toString is shown, not its stack trace.
				Object message = throwable.toString();
				FxOptionPane.showMessageDialog(ownerWindow, message, BsWords.getInstance().exception, JOptionPane.ERROR_MESSAGE);
				unLock();
			}
		});
	}
	protected void loopL1(){
		this.isTop = false;
		// Each pass computes the elapsed time on this thread and leaves the field and console
		// updates to the FX thread. Ending depends on isTop being set by success or failure.
		while(isTop == false) {
			final long elapsedTime = System.currentTimeMillis() - startTime;
			final String elapsedTimeStr = BsTimeUtil.toDurationString(elapsedTime);
			FxPlatform.runLater(new Runnable(){
				@Override
				public void run(){
					dataSizeField.setText(Integer.toString(dataQueue.size()));
					elapsedTimeField.setText(elapsedTimeStr);
					// Drains every chunk queued so far in one UI pass. Each chunk is expected to
					// be a byte array and is decoded with RmiConstants.charset into one console
					// line.
					while(true){
						Object data = dataQueue.poll();
						if(data == null)break;
						byte[] dataBytes = (byte[])data;
						consolePane.addLine(new String(dataBytes, RmiConstants.charset));
					}
				}
			});
			try{
				Thread.sleep(200);
			}catch(Exception ex){
				this.getLogger().error(ex);
			}
		}
	}
	/**
	 * Closes the stage and drops its reference, so a later show creates a new stage.
	 */
	public void close(){
		stage.close();
		stage = null;
	}

	/**
	 * Called after the result or error dialog is dismissed; it does nothing here and can be
	 * overridden.
	 */
	protected void unLock(){

	}

	public void show(String title, Window ownerWindow, boolean isWait)throws Exception{
		this.title = title;
		this.ownerWindow = ownerWindow;
		stage = new FxStage(StageStyle.UTILITY);
		// Without an owner window the stage is not modal.
		if(ownerWindow!=null){
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}
		stage.setOnShown(new EventHandler<WindowEvent>(){
			public void handle(WindowEvent ev){
				try{
					windowShown();
				}catch(Exception ex){
					exceptionOccurred(ex);
				}
			}
		});
		stage.setOnCloseRequest(new EventHandler<WindowEvent>(){
			public void handle(WindowEvent ev){
				// Consuming the request keeps the user from closing the window until processing
				// has finished.
				if(isTop == false){
					ev.consume();
				}
			}
		});
		FxScene scene = new FxScene(decoratePane);
		stage.setScene(scene);
		stage.setWidth(620);
		stage.setHeight(360);
		stage.setResizable(true);
		stage.setTitle(title);
		// With isWait set, show blocks until the stage is closed.
		if(isWait){
			stage.showAndWait();
		} else {
			stage.show();
		}
	}

	public void show(String title, Window ownerWindow)throws Exception{
		this.show(title, ownerWindow, false);
	}

	protected void windowShown()throws Exception{
		DrawSerivce drawSerivce = new DrawSerivce();
		// Started from the onShown handler, so connecting and polling begin only after the window
		// is visible.
		drawSerivce.restart();
	}

	public class DrawSerivce extends Service{
		protected Task createTask(){
			return new Task<Void>(){
				protected Void call()throws Exception{
					doConnect();
					loopL1();
					return null;
				}
			};
		}
	}
	/**
	 * Default success text, built from the title passed to show.
	 */
	protected String getSuccessfullyMessage(){
		return BsWords.getInstance().$_completed(title);
	}
}
