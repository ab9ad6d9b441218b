/*
 * Provides a menu panel with one centered "ダウンロード" button that opens a download pane on each
 * click. Through XysMenuIF it supplies the title "Download" and a 64x64 schedule icon, and it adds
 * nothing to the menu bar.
 */
package jp.co.talrilia.module.xwdl.fx;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.MenuBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xsys.fx.XysMenuIF;

public class XwdlMenuPane extends FxBorderPane implements XysMenuIF {

  /** 画面レイアウト用 */
  VBox flowPane = new VBox(8);

  /** ダウンロードボタン */
  Button downloadButton = new Button("ダウンロード");

  public XwdlMenuPane() throws Exception {
    setComponant();
  }

  protected void setComponant() throws Exception {
    // Registers the inherited actionEventHandler on the button; actionPerformed below tells
    // sources apart by comparing the event source with the button.
    downloadButton.setOnAction(actionEventHandler);

    flowPane.getChildren().add(downloadButton);
    flowPane.setAlignment(Pos.CENTER);
    this.setCenter(flowPane);
  }

  @Override
  public void actionPerformed(ActionEvent ev) throws Exception {
    // The base handling runs first, and then each click creates and shows its own XwdlDownloadPane
    // with a null argument.
    super.actionPerformed(ev);

    if (ev.getSource() == downloadButton) {
      XwdlDownloadPane downloadPane = new XwdlDownloadPane();
      downloadPane.show(null);
    }
  }

  @Override
  public String getTitle() throws Exception {
    return "Download";
  }

  @Override
  public void setMenu(MenuBar menuBar) throws Exception {
  }

  @Override
  public ImageView getImageView() throws Exception {
    return FxImageHelper.createImageView_icon("schedule_64x64.png");
  }
}
