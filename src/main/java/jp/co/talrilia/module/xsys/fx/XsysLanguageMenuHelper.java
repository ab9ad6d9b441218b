/*
 * Builds a language menu with English and Japanese items, both wired to a handler supplied by the
 * caller. actionPerformed maps a click on either item to setLangage, which writes the language
 * code into the general configuration, saves it through the application and tells the user the
 * change applies after a restart.
 */
package jp.co.talrilia.module.xsys.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;

import org.w3c.dom.Document;

/**
 * 言語MENUヘルパー
 *
 */
public class XsysLanguageMenuHelper {
	
	/**
	 * 英語
	 */
	protected MenuItem englishMenuItem = new MenuItem(BsISO.ISO_639.English.name());

	/**
	 * 日本語
	 */
	protected MenuItem japaneseMenuItem = new MenuItem(BsISO.ISO_639.Japanese.name());

	/**
	 * 作成
	 */
	public Menu createMenu(EventHandler<ActionEvent> actionEventHandler) throws Exception {
		
  	// 言語
		Menu languageMenu = new Menu(BsWords.getInstance().language);
		languageMenu.setGraphic(FxImageHelper.createImageView_icon("earth_64x64.png"));
		
		// 英語
		englishMenuItem.setOnAction(actionEventHandler);
		englishMenuItem.setGraphic(FxImageHelper.createImageView_icon("flag_united_kingdom_64x64.png"));
		// The item for the language currently in use is disabled, so only a switch to the other
		// language can be chosen. The enum constants are compared by identity.
		englishMenuItem.setDisable(BsLocaleUtil.getIso639() == BsISO.ISO_639.English ? true : false);
		languageMenu.getItems().add(englishMenuItem);
		
  	// 日本語
		japaneseMenuItem.setOnAction(actionEventHandler);
		japaneseMenuItem.setGraphic(FxImageHelper.createImageView_icon("flag_japan_64x64.png"));
		japaneseMenuItem.setDisable(BsLocaleUtil.getIso639() == BsISO.ISO_639.Japanese ? true : false);
		languageMenu.getItems().add(japaneseMenuItem);
		
 		return languageMenu;
	}

	/**
	 * イベント
	 */
	public void actionPerformed(ActionEvent ev) throws Exception {
		
		// The event source is compared by identity with the two field items, so events from any
		// other source do nothing.
		if (ev.getSource() == englishMenuItem) {
  		// 英語
  		setLangage(BsISO.ISO_639.English.code);
		} else if (ev.getSource() == japaneseMenuItem) {
  		// 日本語
			setLangage(BsISO.ISO_639.Japanese.code);
		}
	}
	
	/**
	 * 言語（langageCode）の設定
	 */
	public void setLangage(String langageCode) throws Exception{
  	// This is a read, modify and write of the whole configuration document: the langageCode
  	// element is set, then the document is passed back to the application to save.
  	Document generalConfig = AfbApplication.getInstance().getGeneralConfig();
  	BsXmlUtil.setTextValue(generalConfig.getDocumentElement(), "langageCode", langageCode);
  	AfbApplication.getInstance().updateGeneralConfig(generalConfig);
  	// The running session keeps its language; the message says the change applies only after a
  	// restart.
  	String msg = BsWords.getInstance().Changed_language + "\n" + BsWords.getInstance().It_takes_effect_after_restarting_the_system;
  	FxOptionPane.showMessageDialog(this,msg,BsWords.getInstance().information, FxOptionPane.INFORMATION_MESSAGE);
	}
}
