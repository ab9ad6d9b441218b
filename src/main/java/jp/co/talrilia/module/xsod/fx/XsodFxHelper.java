/*
 * Singleton helper that opens merchandise or category edit windows for a given code and plays the
 * notify sound. Each call to an open method builds a new edit pane and calls its show with the
 * code.
 */
package jp.co.talrilia.module.xsod.fx;

import java.net.URL;

import javafx.scene.media.AudioClip;

import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.swing.sounds.SwgSoundUtil;

/**
 * XSOD FXヘルパーです。
 */
public class XsodFxHelper extends FxBorderPane {
	
	/**
	 * 唯一のインスタンスの取得
	 * @return インスタンス
	 */
	public static XsodFxHelper getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * The holder class is loaded on the first getInstance, so the instance is made once and
	 * lazily, with thread safety from class initialization.
	 */
	private static final class SingletonHolder {
		private static final XsodFxHelper instance = new XsodFxHelper();
	}

	/**
	 * 商品変更画面表示
	 * @param merchandiseCode 商品コード
	 * @throws Exception
	 */
	public void openMerchandiseEditPane(String merchandiseCode) throws Exception {
		// A new pane is made on every call, so repeated calls each get a fresh window.
		XsodMerchandiseEditPane merchandiseEditPane = new XsodMerchandiseEditPane();
		merchandiseEditPane.show(merchandiseCode);
	}
	
	/**
	 * カテゴリ変更画面表示
	 * @param merchandiseCategoryCode 商品カテゴリコード
	 * @throws Exception
	 */
	public void openMerchandiseCategoryEditPane(String merchandiseCategoryCode) throws Exception {
		XsodCategoryEditPane categoryEditPane = new XsodCategoryEditPane();
		categoryEditPane.show(merchandiseCategoryCode);
	}
	
	/**
	 * 通知音声の開始。
	 * @throws Exception
	 */
	public void playAudio() throws Exception {
		URL soundUrl = SwgSoundUtil.getNotifyUrl();
		// Builds a new AudioClip from the URL's string form on each call. play returns without
		// waiting for the sound to end.
		AudioClip clip = new AudioClip(soundUrl.toString());
		clip.play();
	}

}
