/*
 * Supplies a URL for a short notification sound. It returns a WAV resource beside the class if one
 * is on the class path; otherwise it synthesises a chime once into a temporary file and caches
 * that file's URL in a static field. getNotifyUrl is synchronized, so the temporary file is
 * written only once.
 */
package jp.co.talrilia.swing.sounds;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * サウンド ユーティリティ
 */
public class SwgSoundUtil {

	/** 通知音のリソース名（このクラスからの相対） */
	public static final String NOTIFY_RESOURCE = "resources/notify.wav";

	/** サンプリング周波数 */
	protected static final float SAMPLE_RATE = 22050f;

	/** 作成した通知音のＵＲＬ */
	private static URL notifyUrl;

	/**
	 * コンストラクタ
	 */
	private SwgSoundUtil() {
	}

	/**
	 * 通知音のＵＲＬを返す。
	 * <p>
	 * 通知音のリソースがクラスパスにあればそれを返す。ない場合（最初のコミットには音声ファイルが
	 * 含まれていない）は、短い２音のチャイムを WAV で一時ファイルに作り、そのＵＲＬを返す。
	 * </p>
	 * @return 通知音のＵＲＬ
	 * @throws Exception
	 */
	public static synchronized URL getNotifyUrl() throws Exception {
		URL url = SwgSoundUtil.class.getResource(NOTIFY_RESOURCE);
		if (url != null) {
			return url;
		}
		// The temporary file is deleted when the JVM exits, so the cached URL is valid only for
		// this run.
		if (notifyUrl == null) {
			File file = File.createTempFile("notify", ".wav");
			file.deleteOnExit();
			writeChime(file);
			notifyUrl = file.toURI().toURL();
		}
		return notifyUrl;
	}

	/**
	 * ２音（880Hz、1320Hz）が減衰しながら続くチャイムを 16bit モノラルの WAV で書き出す。
	 * @param file 出力ファイル
	 * @throws Exception
	 */
	protected static void writeChime(File file) throws Exception {
		double[] frequencies = { 880d, 1320d };
		double noteSeconds = 0.15d;
		// 0.15 s at 22050 Hz gives 3307 samples per note; at two bytes per sample for two notes,
		// that makes 13228 bytes.
		int noteSamples = (int) (SAMPLE_RATE * noteSeconds);
		byte[] pcm = new byte[noteSamples * frequencies.length * 2];
		int pos = 0;
		for (double frequency : frequencies) {
			for (int i = 0; i < noteSamples; i++) {
				double t = i / (double) SAMPLE_RATE;
				double envelope = Math.exp(-t * 12d);
				// Each note restarts t at 0, so its exp(-12t) decay falls to about 16% by 0.15 s;
				// the peak is half of full scale.
				short sample = (short) (Math.sin(2d * Math.PI * frequency * t) * envelope * Short.MAX_VALUE * 0.5d);
				// little endian
				pcm[pos++] = (byte) (sample & 0xff);
				pcm[pos++] = (byte) ((sample >> 8) & 0xff);
			}
		}
		AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
		// The frame count is the byte count divided by 2, because each mono 16-bit frame is two
		// bytes.
		try (AudioInputStream ais = new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2)) {
			AudioSystem.write(ais, AudioFileFormat.Type.WAVE, file);
		}
	}
}
