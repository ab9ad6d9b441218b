/*
 * Builds a fixed-size settings window that edits a data-source profile, the FFprobe and FFmpeg
 * file paths and a JobRunr port. show creates the stage and calls setupData, which loads profile
 * id 1 (or a new one with that id) and reads the three values from the property table into the
 * fields. Pressing completion writes the profile and the three values back, runs the general
 * setting validation and shows a warning listing any errors. Both completion and cancel end in
 * close, which closes the stage and removes this class from the instance registry; show must have
 * run first because close uses the stage it creates.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.layout.FxTitledPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.fx.XdtsDataSourcePane;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;
import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.stub.XfilGeneralStub;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.module.xsys.fx.XsysFxInstanceHelper;
import jp.co.talrilia.scf5.model.ZScfIntProperties;
import jp.co.talrilia.scf5.stub.ScfPropertyStub;
import jp.co.talrilia.sql.SqlWords;

public class XfilSettingPane extends FxDecoratePane
{
  FxFlowPane centerPane = new FxFlowPane(11);
  
  XdtsDataSourcePane dataSourcePane = new XdtsDataSourcePane(XdtsDataSourcePane.Mode.editSimple);
  
  XfilFilePathPane ffprobePane = new XfilFilePathPane();
  XfilFilePathPane ffmpegPane = new XfilFilePathPane();
  
  /**
   * The port is kept as text: setupData puts the stored property string into this field, and
   * completion writes the field's text back unchanged.
   */
  FxNumberField jobRunrPortField = new FxNumberField(-1, 0, false);
  
  FxButton completionButton = FxUtil.createCompletionButton();
  FxButton cancelButton = FxUtil.createCancelButton();
  
  /**
   * Assigned in setupData and edited in place by the data-source pane on completion, so it stays
   * null until show has run.
   */
  XdtsProfile profile;
  
  /**
   * Created anew on each show call; close dereferences it, so close before show throws.
   */
  Stage stage;

  public XfilSettingPane() throws Exception
  {
    completionButton.setOnAction(actionEventHandler);
    getControlPane().addControl(completionButton);
    
    cancelButton.setOnAction(actionEventHandler);
    getControlPane().addControl(cancelButton);
    
    {
      FxTitledPane titledPane = new FxTitledPane();
      titledPane.setTitle(SqlWords.getInstance().dataSource);
      titledPane.setIconNode(FxImageHelper.createImageView_icon("db_64x64.png"));
      titledPane.setContentNode(dataSourcePane);
      // The titled pane is sized to the data-source pane's preferred size plus 20 on each axis,
      // for example 400 by 300 becomes 420 by 320.
      titledPane.setPrefSize(dataSourcePane.getPrefWidth() + 20, dataSourcePane.getPrefHeight() + 20);
      
      FxNodeUnit nodeUnit = new FxNodeUnit(null, titledPane);
      centerPane.addNodeUnit(nodeUnit);
    }
    
    {
      FxTitledPane titledPane = new FxTitledPane();
      titledPane.setTitle(XfilWords.getInstance().FFprobe);
      titledPane.setContentNode(ffprobePane);
      titledPane.setPrefSize(920, 70);
      
      FxNodeUnit nodeUnit = new FxNodeUnit(null, titledPane);
      centerPane.addNodeUnit(nodeUnit);
    }
    
    {
      FxTitledPane titledPane = new FxTitledPane();
      titledPane.setTitle(XfilWords.getInstance().FFmpeg);
      titledPane.setContentNode(ffmpegPane);
      titledPane.setPrefSize(920, 70);
      
      FxNodeUnit nodeUnit = new FxNodeUnit(null, titledPane);
      centerPane.addNodeUnit(nodeUnit);
    }
    
    {
      FxTitledPane titledPane = new FxTitledPane();
      titledPane.setTitle(XsysWords.getInstance().jobRunr);
      
      FxFlowPane jobRunrPane = new FxFlowPane(11);
      
      jobRunrPortField.setPrefColumnCount(6);
      
      FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().port), jobRunrPortField);
      jobRunrPane.addNodeUnit(nodeUnit);
      
      titledPane.setContentNode(jobRunrPane);
      titledPane.setPrefSize(920, 70);
      
      nodeUnit = new FxNodeUnit(null, titledPane);
      centerPane.addNodeUnit(nodeUnit);
    }
    
    // Set after all four titled panes are added, just before the flow pane becomes the center.
    centerPane.rowSpace = 12.0;
    setCenter(centerPane);

    FxUtil.defaultInitialize(this);
  }
  
  @Override
  protected void actionPerformed(ActionEvent ev) throws Exception
  {
    super.actionPerformed(ev);
    
    if (ev.getSource() == completionButton)
    {
      // Copies the edits into the same profile object setupData loaded, so its entity id (1) is
      // kept for the put.
      dataSourcePane.storeData(profile);
      BsResult result = XdtsProfileStub.getInstance().putProfile(profile);
      
      ZScfIntProperties intProps = new ZScfIntProperties();
      intProps.put(XdtsConstants.Property.ffprobeFilePath.id,  ffprobePane.filePathField.getText());
      intProps.put(XdtsConstants.Property.ffmpegFilePath.id,   ffmpegPane.filePathField.getText());
      intProps.put(XdtsConstants.Property.jobRunrPort.id,      jobRunrPortField.getText());
      // The values are written under the same table name that setupData reads, so reopening the
      // window shows what was saved here.
      ScfPropertyStub.getInstance().putProperties(XdtsConstants.TableName.xdts_property_old.name(), intProps);

      // Validation runs only after both the profile and the properties are stored, so it checks
      // the saved values.
      BsResult result2 = XfilGeneralStub.getInstance().settingValidation();
      
      // Errors from the profile put and from validation are merged into one message; the values
      // are stored even when errors are found.
      result.addResult(result2);
      if (result.hasError() == true)
      {
        String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
        FxOptionPane.showMessageDialog(this, msg, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
      }
      
      // Reached on both paths, so the window closes after the warning dialog as well.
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
    XsysFxInstanceHelper.getInstance().remove(this.getClass());
  }

  public void show() throws Exception
  {
    // setupData runs right after this, before any handler or scene is set, so a load failure
    // propagates out of show and the stage is never shown.
    stage = new FxStage();

    setupData();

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
        // Consuming the event stops the default window close, so closing always goes through
        // close() and the registry entry is removed.
        ev.consume();

        try
        {
          close();
        }
        catch (Exception ex)
        {
          handleException(ex, XfilSettingPane.this);
        }
      }
    });

    FxScene scene = new FxScene(this);
    stage.setScene(scene);
    stage.setWidth(980);
    stage.setHeight(580);
    stage.setResizable(false);
    stage.setTitle(XfilWords.getInstance().Setting.toPlain());
    stage.getIcons().add(FxImageHelper.getImage("gear_64x64.png"));
    stage.show();

  }

  protected void setupData() throws Exception
  {
    // Only profile id 1 is used; when it is absent, a new profile with that id is made so the put
    // on completion stores it under id 1.
    profile = XdtsProfileStub.getInstance().getProfileById(1L);
    if(profile == null)
    {
      profile = new XdtsProfile();
      profile.setEntityId(1L);
    }
    
    dataSourcePane.setData(profile);
    
    // One property table holds all three values, each looked up by its property id.
    ZScfIntProperties intProps = ScfPropertyStub.getInstance().getProperties(XdtsConstants.TableName.xdts_property_old.name());
    
    String propValue;
    
    propValue = intProps.get(XdtsConstants.Property.ffprobeFilePath.id);
    ffprobePane.filePathField.setText(propValue);
    
    propValue = intProps.get(XdtsConstants.Property.ffmpegFilePath.id);
    ffmpegPane.filePathField.setText(propValue);
    
    propValue = intProps.get(XdtsConstants.Property.jobRunrPort.id);
    jobRunrPortField.setText(propValue);
  }
}
