/*
 * Base desktop pane that builds its stage on the first show call and reuses it on later calls. The
 * first call runs init and createStage, fixes the size, sets the application name as the title,
 * sets the stage icon and asks the subclass for a position through setWindowLocation before
 * showing. Closing the pane also exits the whole application.
 */
package jp.co.talrilia.module.xsys.fx;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.control.Menu;
import javafx.stage.Window;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbApplicationContext;
import jp.co.talrilia.fx.extension.FxxAbstractDesktopPane;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.scf4.fx.HfxClientUtil;
import jp.co.talrilia.scf6.fx.JfxAboutPane;

/** デスクトップパネルベースクラス */
public abstract class XsysAbstractDesktopPane extends FxxAbstractDesktopPane {

	@Override
	protected Menu createWindowMenu() throws Exception {
		Menu menu = super.createWindowMenu();
		return menu;
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
	}

	@Override
	public void close() throws Exception {
		super.close();
		// Runs after the superclass close, so the application exits only once the pane's own
		// closing has finished.
		AfbApplication.getInstance().exit();
	}

	@Override
	public void aboutAction() throws Exception {
		JfxAboutPane aboutPane = new JfxAboutPane();
		aboutPane.show(getStage());
	}

	// ウィンドウを閉じようとしたときに呼び出されるメソッド。ユーザが終了を確認しなかった場合はウィンドウを閉じない。
	@Override
	public void closeRequested(Object src) throws Exception {
		if (! HfxClientUtil.confirmExit(getStage())) {
			return;
		}
		super.closeRequested(src);
	}

	public void show() throws Exception {

		// A non-null stage means show has already run once, so that stage is shown and raised
		// instead of building a second one.
		if (getStage() != null) {
			getStage().show();
			getStage().toFront();

			return;
		}

		init();

		createStage();

	    getStage().iconifiedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> prop, final Boolean oldValue, final Boolean newValue) {
            }
        });
        ReadOnlyBooleanProperty fullScreenProperty = getStage().fullScreenProperty();
        fullScreenProperty.addListener(new ChangeListener<Boolean>() {
        	@Override
            public void changed(ObservableValue<? extends Boolean> observable,
                    Boolean oldValue, Boolean isFullScreen) {
        		if (isFullScreen) {

        		}
        	}
        });

		getStage().setResizable(false);

		AfbApplicationContext applicationContext = AfbApplication.getInstance().getApplicationContext();

		getStage().setTitle(applicationContext.appName);

		FxImageHelper.setStageIcon(getStage());

		// Subclasses place and size the window here, before the first show, so the stage appears
		// at that position.
		setWindowLocation(getStage());

		getStage().show();

	}

	protected abstract void setWindowLocation(Window window) throws Exception;
}
