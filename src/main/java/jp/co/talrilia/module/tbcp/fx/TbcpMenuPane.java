/*
 * Builds a menu pane with one button that opens the CSV comparison view, and shows the task
 * monitor once the pane is built. The constructor runs initComponant, which wires, sizes and
 * centres the button in a VBox; actionPerformed then picks the action by event source.
 */
package jp.co.talrilia.module.tbcp.fx;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.tbcp.common.TbcpWords;
import jp.co.talrilia.module.xsys.fx.XysMenuIF;
import jp.co.talrilia.scf4.fx.HfxTaskMonitor;

public class TbcpMenuPane extends FxBorderPane implements XysMenuIF {

	VBox vBox = new VBox(8);
	Button compareButton = new Button(TbcpWords.getInstance().compare_CSV_files);
	/**
	 * Button width and height in pixels, applied in initComponant.
	 */
	double bw = 220;
	double bh = 32;

	public TbcpMenuPane() throws Exception {
		initComponant();
	}

	protected void initComponant() throws Exception {
		compareButton.setOnAction(actionEventHandler);
		// Sized from bw and bh, so changing those fields changes the button.
		compareButton.setPrefSize(bw, bh);
		vBox.getChildren().add(compareButton);
		vBox.setAlignment(Pos.TOP_CENTER);
		setCenter(vBox);

		// Shows the task monitor as soon as the menu pane is built.
		HfxTaskMonitor.getInstance().show();
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		// Compared by reference, so only this button instance triggers the comparison view.
		if (ev.getSource() == compareButton) {
			TbcpDesktopPane.show2();
		}
	}

	@Override
	public String getTitle() throws Exception {
		return TbcpWords.getInstance().compare_CSV_files;
	}

	/**
	 * Left empty, so this pane adds no entries to the window menu or menu bar.
	 */
	@Override
	public void setWindowMenu(Menu menu) throws Exception {

	}

	@Override
	public void setMenu(MenuBar menuBar) throws Exception {

	}

	@Override
	public ImageView getImageView() throws Exception {
		// The icon comes from a named image resource in the image helper.
		return FxImageHelper.createImageView_icon("schedule_64x64.png");
	}

}
