/*
 * Plays an audio file bundled next to this class through a JavaFX AudioClip.
 */
package jp.co.talrilia.module.xdts.fx;

import java.net.URL;

import javafx.scene.media.AudioClip;

/**
 * 音楽再生ユーティリティ
 */
public class XdtsMediaUtil{


	/** 音楽リソース名 */
	public static final String 大岡越前 = "ooka_echizen.mp3";

	/**
	 * リソース内の音楽を再生
	 *
	 * @param resourceName
	 * @throws Exception
	 */
	public static void playMusic(String resourceName) throws Exception {

		// A missing resource gives a null URL, so toString throws a NullPointerException.
		URL url = XdtsMediaUtil.class.getResource(resourceName);
		AudioClip audioClip = new AudioClip(url.toString());
		audioClip.play();

	}

}
