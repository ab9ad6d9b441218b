/*
 * Editor window for one file handler config. The header pane edits the id, name, ignore-case flag
 * and note, and the center pane edits the list of handler settings kept as JSON in the config's
 * value. show loads or creates the config, fills both panes through setData and opens the stage.
 * The add button appends a handler chosen in a selection dialog; completion writes the header
 * back, serializes the handler list into value, validates and saves through the stub before
 * closing. close both closes the stage and removes this editor from XsysFxInstanceHelper.
 */
package jp.co.talrilia.module.xfil.fx;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxTabPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilFileHandlerConfigUtil;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.XfilFileHandleConfig;
import jp.co.talrilia.module.xfil.model.v001.XfilAbstrractConfig;
import jp.co.talrilia.module.xfil.stub.XfilFileHandleConfigStub;
import jp.co.talrilia.module.xsys.fx.XsysFxInstanceHelper;
import jp.co.talrilia.module.xsys.validation.XsysValidator;

public class XfilFileHandlerConfigPane extends FxDecoratePane{

	FxBorderPane borderPane = new FxBorderPane();
	XfilFileHandleConfigHeaderPane headerPane = new XfilFileHandleConfigHeaderPane();

	FxButton addButton = FxUtil.createAddButton();

	XfilFileHandlerPane fileHandlerPane = new XfilFileHandlerPane();

	FxButton completionButton = FxUtil.createCompletionButton();
	FxButton cancelButton = FxUtil.createCancelButton();

	FxTabPane tabPane = new FxTabPane();

	XfilFileHandleConfig fileHandleConfig;

	Stage stage;
	/**
	 * Base content width; show fixes the stage width at this plus 80.
	 */
	public static int width = 1080;
	/**
	 * Created on the first use of the add button and reused after that.
	 */
	XfilFilerHandlerSelectionPane filerHandlerSelectionPane;

	public XfilFileHandlerConfigPane()throws Exception{
		addButton.setOnAction(actionEventHandler);
		
		borderPane.setCenter(headerPane);
		borderPane.setBottom(addButton);
		
		setTop(borderPane);

		setCenter(fileHandlerPane);

		underLineEnabled();

		completionButton.setOnAction(actionEventHandler);
		getControlPane().addControl(completionButton);

		cancelButton.setOnAction(actionEventHandler);
		getControlPane().addControl(cancelButton);

		FxUtil.defaultInitialize(this);
	}

	/**
	 * An empty value means no handlers yet, so an empty list is used instead of parsing; otherwise
	 * the JSON is read with the v001 parser.
	 */
	protected void setData(final XfilFileHandleConfig fileHandleConfig)throws Exception{
		this.fileHandleConfig = fileHandleConfig;
		headerPane.setData(fileHandleConfig);

		List<XfilAbstrractConfig> fileHandlerConfigList = null;
		if(BsStringUtil.isEmpty(fileHandleConfig.value)){
			fileHandlerConfigList = new ArrayList<XfilAbstrractConfig>();
		}else{
			fileHandlerConfigList = XfilFileHandlerConfigUtil.parseJson_v001(fileHandleConfig.value);
		}
		fileHandlerPane.setData(fileHandlerConfigList);
	}
	/**
	 * Writes only the header fields; the handler list is serialized into value separately, on
	 * completion.
	 */
	protected void storeData(final XfilFileHandleConfig fileHandleConfig)throws Exception{
		headerPane.storeData(fileHandleConfig);
	}


	@Override
	protected void actionPerformed(final ActionEvent ev)throws Exception{
		super.actionPerformed(ev);
		if(ev.getSource() == addButton){
			if(filerHandlerSelectionPane == null){
				filerHandlerSelectionPane = new XfilFilerHandlerSelectionPane();
			}
			// Returns null when no handler was chosen, and then nothing is added.
			XfilConstants.FileHandlerDef fileHandlerDef = filerHandlerSelectionPane.select(this);
			if(fileHandlerDef != null){
				XfilAbstrractConfig fileHandlingConfig = XfilFileHandlerConfigUtil.createFileHandlerConfig(fileHandlerDef);
				fileHandlerPane.addData(fileHandlingConfig);
			}
		}else if(ev.getSource() == completionButton){
			storeData(fileHandleConfig);
			List<XfilAbstrractConfig> configList = fileHandlerPane.getData();
			ObjectMapper objectMapper = JacksonUtil.getObjectMapper();
			// The handler list is serialized into value before validation so the validator checks
			// the config exactly as it would be saved.
			String jsonStr = objectMapper.writeValueAsString(configList);
			fileHandleConfig.value = jsonStr;
			XsysValidator validator = XsysValidator.getInstance();
			BsResult result = validator.validateForGui(fileHandleConfig);
			// On errors the warning is shown and the method returns before put and close, leaving
			// the window open with the user's edits.
			if(result.hasError()){
				String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
				FxOptionPane.showMessageDialog(this, msg,
						BsWords.getInstance().warning,
						2);
				return;
			}

			XfilFileHandleConfigStub.getInstance().put(fileHandleConfig);
			close();
		}else if(ev.getSource() == cancelButton){
			close();
		}
	}
	/**
	 * Requires show to have run, since stage and fileHandleConfig are set there; the instance is
	 * removed under its class and the config's id.
	 */
	public void close() {
		stage.close();
		XsysFxInstanceHelper.getInstance().remove(this.getClass(), fileHandleConfig.id);
	}

	/**
	 * An id above zero loads the saved config from the stub; zero or less starts a new one. The
	 * data is loaded before the stage is built.
	 */
	public void show(final long entityId)throws Exception{
		XfilFileHandleConfig fileHandleConfig = null;
		if(entityId > 0){
			fileHandleConfig = (XfilFileHandleConfig)XfilFileHandleConfigStub.getInstance().get(entityId);
		}else{
			fileHandleConfig = new XfilFileHandleConfig();
		}
		setData(fileHandleConfig);

		stage = new FxStage();
		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(final WindowEvent ev) {
			}
		});
		// Consuming the event stops the window from closing on its own, so the window's close
		// button goes through close and the editor is also unregistered.
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(final WindowEvent ev) {
				ev.consume();
				try{
					close();
				}catch(Exception ex){
					handleException(ex, XfilFileHandlerConfigPane.this);
				}
			}
		});

		FxScene scene = new FxScene(this);
		stage.setScene(scene);

		FxUtil.setFixedWidth(stage, XfilFileHandlerConfigPane.width + 80);
		stage.setHeight(860);
		stage.setResizable(true);
		// Shows the id that was passed in, for example "ID=0" when show(0) opens a new config.
		stage.setTitle(XfilWords.getInstance().fileHandlerConfig + " ID=" + entityId);
		
		FxImageHelper.setStageIcon(stage);
		
		stage.show();
	}
}
