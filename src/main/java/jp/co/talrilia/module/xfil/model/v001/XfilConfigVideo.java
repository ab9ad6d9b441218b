/*
 * Video config that adds image-capture settings to the shared base fields: capture size, interval,
 * seconds skipped at start and end, a capture count limit, and whether and where elapsed time is
 * shown.
 */
package jp.co.talrilia.module.xfil.model.v001;

/** 動画の設定オブジェクト */
public class XfilConfigVideo extends XfilAbstrractConfig {

	private static final long serialVersionUID = 1354493012935547877L;

	/** 画像キャプチャ:横幅 */
	public int capturingWidth;

	/** 画像キャプチャ:高さ */
	public int capturingHeight;

	/** 画像キャプチャ:間隔(sec) */
	public int intervalSec;

	/** 画像キャプチャ:開始時の画像をスキップする秒数 */
	public int headMarginSec;

	/** 画像キャプチャ:終了時の画像をスキップする秒数 */
	public int tailMarginSec;

	/** 画像キャプチャ:キャプチャ数上限 */
	public int capturingCountMax;

	/** 画像キャプチャ:経過時間の表示(true),しない(false) */
	public boolean elapsedTime;

	/** 画像キャプチャ:経過時間の水平位置 */
	public int elapsedTimeHorizontalPositionId;

	/** 画像キャプチャ:経過時間の垂直位置 */
	public int elapsedTimeVerticalPositionId;

}
