/*
 * Menu panel for data-model management, shown through the XysMenuIF contract. Four buttons are
 * stacked and centered in a VBox and all share one action handler. The handler runs
 * actionPerformed, which picks the action by comparing the event source with each button by
 * identity. The title comes from the word table, and the icon is loaded from an image resource by
 * file name.
 */
package jp.co.talrilia.module.mmdx.fx;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.MenuBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

import jp.co.talrilia.fx.datechooser.FxDateChooserPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.mmdx.common.MmdxWords;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.module.mmdx.stub.MmdxModelStub;
import jp.co.talrilia.module.xsys.fx.XysMenuIF;

/**
 * MMDX用メニューペインです。
 */
public class MmdxMenuPane extends FxBorderPane implements XysMenuIF
{
	VBox flowPane = new VBox(8);
	
	Button addModelButton = new Button("モデル新規登録");
	Button modelListButton = new Button("モデルリスト");
	Button button3 = new Button("カレンダ");
	Button test1Button = new Button("Test1");
	
	/**
	 * インスタンスを構築します。
	 */
	public MmdxMenuPane() throws Exception
	{
		initComponant();
	}

	protected void initComponant() throws Exception
	{
		addModelButton.setOnAction(actionEventHandler);
		flowPane.getChildren().add(addModelButton);
		modelListButton.setOnAction(actionEventHandler);
		flowPane.getChildren().add(modelListButton);
		button3.setOnAction(actionEventHandler);
		flowPane.getChildren().add(button3);
		test1Button.setOnAction(actionEventHandler);
		flowPane.getChildren().add(test1Button);
		flowPane.setAlignment(Pos.CENTER);
		
		setCenter(flowPane);
	}
	
	/* 
	 * アクションが起こった時に実行する処理を実装します。
	 * 引数:
	 * ev - イベント
	 */
	@Override
	public void actionPerformed(ActionEvent ev) throws Exception
	{
		// The superclass handling runs first, then only the branch whose button is the exact event
		// source runs.
		super.actionPerformed(ev);
		if( ev.getSource() == addModelButton )
		{
			// A new empty model is handed to the editor, which opens without an owner window.
			MmdxModelEditor modelEditor = new MmdxModelEditor();
			modelEditor.setData(new MmdxModel());
			modelEditor.show(null);
		}
		else if( ev.getSource() == modelListButton )
		{
			MmdxModelListPane modelListPane = new MmdxModelListPane();
			modelListPane.show(null);
		}
		else if( ev.getSource() == button3 )
		{
			FxDateChooserPane dateChooserPane = new FxDateChooserPane();
			// The chooser is owned by this pane's window, so the pane must already be in a scene
			// or getScene returns null and this throws.
			dateChooserPane.show(this.getScene().getWindow(), null);
		}
		else if( ev.getSource() == test1Button )
		{
			MmdxModelStub.getInstance().test1();
		}
	}
	
	/*
	 * メニュータイトルを取得して返します。
	 */
	@Override
	public String getTitle() throws Exception
	{
		return MmdxWords.getInstance().データモデル管理;
	}

	/*
	 * メニューを設定します。
	 */
	@Override
	public void setMenu(MenuBar menuBar) throws Exception
	{
	}

	/*
	 * メニューのイメージアイコンを取得して返します。
	 */
	@Override
	public ImageView getImageView() throws Exception
	{
		// The icon is created from the named image resource on each call.
		return FxImageHelper.createImageView_icon("schedule_64x64.png");
	}
}
