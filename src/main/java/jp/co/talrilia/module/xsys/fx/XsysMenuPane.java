/*
 * Builds the main menu screen by picking module menu panes from the application's appType
 * property, creating each by reflection and showing one directly in the center or several in a tab
 * pane. The created instances are kept in instanceList, in creation order. start, setMenu and
 * setWindowMenu forward to each of them, and the constructor itself calls start once the layout is
 * done. A language menu from XsysLanguageMenuHelper is added to the window menu and its actions
 * pass through actionPerformed. setLangage saves a chosen language code to the general
 * configuration.
 */
package jp.co.talrilia.module.xsys.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.Tab;
import javafx.scene.layout.StackPane;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.fx.control.FxTabPane;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.fx.XdtsMenuPane;
import jp.co.talrilia.module.xfil.fx.XfilMenuPane;
import jp.co.talrilia.module.xsys.common.XsysConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * メニュー画面
 * 
 */
public class XsysMenuPane extends FxBorderPane {

	/**
	 * Fully qualified names of the module panes to create, filled by the constructor from appType;
	 * its size decides between the single-pane and the tab layout.
	 */
	List<String> classNameList = new ArrayList<>();

	/**
	 * Instances created from classNameList, in the same order; each lifecycle and menu call on
	 * this pane is forwarded to every one of them.
	 */
	List<XysMenuIF> instanceList = new ArrayList<>();

	XsysLanguageMenuHelper languageMenuHelper;

	public XsysMenuPane() throws Exception {
		super();

		this.languageMenuHelper = new XsysLanguageMenuHelper();

		AfbApplication app = AfbApplication.getInstance();
		String appType = app.properties.getProperty("appType");
		// DatabaseClient maps to the database menu pane, and DocFiler and MediaFiler both map to
		// the file menu pane; any other or missing appType leaves the list empty.
		if (XsysConstants.AppType.DatabaseClient.code.equals(appType)) {
			this.classNameList.add(XdtsMenuPane.class.getName());
		} else if (XsysConstants.AppType.DocFiler.code.equals(appType) || XsysConstants.AppType.MediaFiler.code.equals(appType)) {
			this.classNameList.add(XfilMenuPane.class.getName());
		}

		// Exactly one entry puts that pane straight into the center; zero or several entries take
		// the tab layout, which with zero entries gives an empty tab pane.
		if (this.classNameList.size() == 1) {
			this.setComponant_1();
		} else {
			this.setComponant_TabPane();
		}

		FxUtil.setPaddingDefault(this);

		// Runs after the layout is built, so every created pane exists before start is forwarded
		// to it.
		this.start();
	}

	/**
	 * 画面コンポーネントの設定(1つだけの場合のみ)
	 * 
	 * @throws Exception
	 */
	protected void setComponant_1() throws Exception {
		String className = this.classNameList.get(0);
		Class<?> clz = BsLangUtil.classForName(className);
		// The named class must implement XysMenuIF and be a Node, because the instance is cast to
		// both.
		XysMenuIF menuIF = (XysMenuIF) BsReflectUtil.createInstance(clz);
		this.instanceList.add(menuIF);
		this.setCenter((Node) menuIF);
	}

	/**
	 * 画面コンポーネントの設定(複数の場合のみ)
	 * 
	 * @throws Exception
	 */
	protected void setComponant_TabPane() throws Exception {

		FxTabPane tabPane1 = new FxTabPane();
		tabPane1.setSide(Side.TOP);
		for (int i = 0; i < this.classNameList.size(); i++) {
			String className = this.classNameList.get(i);
			XysMenuIF menuIF = null;
			try {
				Class<?> clz = BsLangUtil.classForName(className);
				menuIF = (XysMenuIF) BsReflectUtil.createInstance(clz);
				this.instanceList.add(menuIF);
			} catch (ClassNotFoundException ex) {
				BsLogUtil.error(ex);
			} catch (Exception ex) {
				throw ex;
			}

			Tab tab = new Tab();
			tab.setText(menuIF.getTitle());
			tab.setGraphic(menuIF.getImageView());
			tab.setContent((Node) menuIF);
			tab.setClosable(false);
			tabPane1.getTabs().add(tab);
		}

		// Selects the first tab whenever at least one was added, so the first module is shown on
		// opening.
		if (tabPane1.getTabs().size() > 0) {
			Tab tab = tabPane1.getTabs().get(0);
			tabPane1.getSelectionModel().select(tab);
		}

		StackPane stakPane = new StackPane();
		stakPane.getChildren().addAll(tabPane1);

		this.setCenter(stakPane);
	}

	/**
	 * このインスタンスのメニューを登録する
	 * 
	 * @throws Exception
	 */
	public void setWindowMenu(Menu windowMenu) throws Exception {
		for (int i = 0; i < this.instanceList.size(); i++) {
			XysMenuIF menuIF = this.instanceList.get(i);
			menuIF.setWindowMenu(windowMenu);
		}

		// The language menu is added after all module items, so it comes last in the window menu.
		Menu languageMenu = this.languageMenuHelper.createMenu(this.actionEventHandler);
		windowMenu.getItems().add(languageMenu);
	}

	public void setMenu(MenuBar menuBar) throws Exception {
		for (int i = 0; i < this.instanceList.size(); i++) {
			XysMenuIF menuIF = this.instanceList.get(i);
			menuIF.setMenu(menuBar);
		}
	}

	/**
	 * 処理の開始時に呼び出される
	 * 
	 * @throws Exception
	 */
	public void start() throws Exception {
		for (int i = 0; i < this.instanceList.size(); i++) {
			XysMenuIF menuIF = this.instanceList.get(i);
			menuIF.start();
		}
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		// Superclass handling runs first, then the event goes to the language helper, whose menu
		// items were built with this pane's action handler.
		this.languageMenuHelper.actionPerformed(ev);
	}

	public void setLangage(String langageCode) throws Exception {
		Document doc = AfbApplication.getInstance().getGeneralConfig();
		Element rootElement = doc.getDocumentElement();
		// Writes the code into the langageCode element under the root of the general configuration
		// document, then saves the whole document back.
		BsXmlUtil.setTextValue(rootElement, "langageCode", langageCode);

		AfbApplication.getInstance().updateGeneralConfig(doc);

		// The choice is only saved here, so the dialog tells the user it takes effect after a
		// restart.
		String msg = BsWords.getInstance().Changed_language + "\n" + BsWords.getInstance().It_takes_effect_after_restarting_the_system;
		FxOptionPane.showMessageDialog(this, msg, BsWords.getInstance().information, FxOptionPane.INFORMATION_MESSAGE);

	}

}
