/*
 * Opens a window that edits a URI entity's directory, name and full text, the last under a "tag"
 * label. show loads the entity by id or creates a new one, copies it into the fields and opens a
 * fixed-size stage. Completion copies the fields back into that same object and puts it through
 * the stub before closing; cancel and the window's close box only close. close removes this pane
 * from the instance registry by class and entity id.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.stub.XfilUriEntityStub;
import jp.co.talrilia.module.xsys.fx.XsysFxInstanceHelper;

public class XfilUriEntityPane extends FxDecoratePane
{
  FxFlowPane centerPane = new FxFlowPane(11);
  
  FxTextField directoryField = new FxTextField();
  
  FxTextField fileNameField = new FxTextField();
  
  FxTextField tagField = new FxTextField();
  
  FxButton completionButton = FxUtil.createCompletionButton();
  FxButton cancelButton = FxUtil.createCancelButton();
  
  /**
   * The object set by show and written back on completion, so edits land on the loaded entity with
   * its id kept.
   */
  XfilUriEntity uriEntity1;
  
  Stage stage;
  
  public XfilUriEntityPane()throws Exception
  {
    {
      directoryField.setPrefColumnCount(80);
      FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().directory), directoryField);
      centerPane.addNodeUnit(nodeUnit);
    }
  
    {
      fileNameField.setPrefColumnCount(80);
      // This field holds the entity name.
      FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().name), fileNameField);
      centerPane.addNodeUnit(nodeUnit);
    }
  
    {
      tagField.setPrefColumnCount(80);
      FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().tag), tagField);
      centerPane.addNodeUnit(nodeUnit);
    }
  
    setCenter(centerPane);

    completionButton.setOnAction(actionEventHandler);
    getControlPane().addControl(completionButton);
    
    cancelButton.setOnAction(actionEventHandler);
    getControlPane().addControl(cancelButton);

    FxUtil.defaultInitialize(this);
  }

  protected void setData(XfilUriEntity uriEntity) throws Exception
  {
    uriEntity1 = uriEntity;

    directoryField.setText(uriEntity.directory);
    fileNameField.setText(uriEntity.name);
    // The "tag" field reads and writes the entity's textFull, not a separate tag member.
    tagField.setText(uriEntity.textFull);
  }

  protected void storeData(XfilUriEntity uriEntity) throws Exception
  {
    // Each field overwrites its member unconditionally, so a cleared field is stored as whatever
    // text the field returns.
    uriEntity.directory = directoryField.getText();
    uriEntity.name = fileNameField.getText();
    uriEntity.textFull = tagField.getText();
  }
  
  @Override
  protected void actionPerformed(ActionEvent ev) throws Exception
  {
    super.actionPerformed(ev);
    
    if (ev.getSource() == completionButton)
    {
      // storeData must run before the put so the stub receives the edited values.
      storeData(uriEntity1);
      XfilUriEntityStub.getInstance().putUriEntity(uriEntity1);

      close();
    }
    else if (ev.getSource() == cancelButton)
    {
      close();
    }
  }

  public void close()
  {
    stage.close();
    // The registry entry is removed using the class together with the entity's id, so the id must
    // not change while the window is open.
    XsysFxInstanceHelper.getInstance().remove(this.getClass(), uriEntity1.id);
  }
  
  public void show(long uriEntityId)throws Exception
  {
    // Only a positive id loads a stored entity (the list's Open); otherwise a new one is made (Add).
    // If the lookup returns null, setData throws before any stage is made.
    XfilUriEntity uriEntity = uriEntityId > 0 ? XfilUriEntityStub.getInstance().getUriEntity(uriEntityId) : new XfilUriEntity();
    
    setData(uriEntity);
    
    stage = new FxStage();
    
    stage.setOnShown(new EventHandler<WindowEvent>()
        {
          @Override
          public void handle(WindowEvent ev)
          {
          }
        });
      
    stage.setOnCloseRequest(new EventHandler<WindowEvent>()
        {
          @Override
          public void handle(WindowEvent ev)
          {
            // Consuming the event routes the close through close(), so the registry entry is also
            // removed.
            ev.consume();
            try
            {
              close();
            }
            catch (Exception ex)
            {
              handleException(ex, XfilUriEntityPane.this);
            }
          }
        });
    
    FxScene scene = new FxScene(this);
    stage.setScene(scene);
    stage.setWidth(800);
    stage.setHeight(320);
    stage.setResizable(false);
    FxImageHelper.setStageIcon(stage);
    stage.show();
  }
}
