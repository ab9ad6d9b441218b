/*
 * Collects FFmpeg arguments in two parts: plain options in call order, and video filters that
 * build emits as a single comma-joined -vf value after the options. Each fluent method appends to
 * one of the two lists and returns the builder, so the order of calls decides both the option
 * order and the filter chain order. The time-based options format milliseconds through the shared
 * FfmpegHelper instance.
 */
package jp.co.talrilia.module.ffmpeg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.fx.skin.FxCssUtil;

/**
 * FFmpeg の実行引数の作成をアシストするクラス。
 */
public class FfmpegParamBuiler extends BsLoggableObject {

    /** リスト */
    private List<String> list = new ArrayList<>();

    /**
     * Video filter expressions, each one stage of the -vf chain.
     */
    private List<String> vfList = new ArrayList<>();

    /**
     * クリア。
     *
     * @return クラス自身
     */
    public FfmpegParamBuiler clear() {
        // Both list and vfList are emptied.
        list.clear();
        vfList.clear();

        return this;
    }

    /**
     * 一つのパラメータを組み立て。
     *
     * @param propertyName パラメータプロパティ名
     * @param values パラメータ値
     * @return 生成文字列
     */
    public StringBuilder toElem(String propertyName, String values) {
        // Returns name:value, e.g. toElem("scale", "640") gives scale:640.
        StringBuilder sb = new StringBuilder();
        sb.append(propertyName);
        sb.append(':');
        sb.append(values);
        return sb;
    }

    /**
     * パラメータを追加。
     *
     * @param params パラメータ
     * @return クラス自身
     */
    protected FfmpegParamBuiler addParam(String... params) {

        for (String param : params) {
            list.add(param);
        }

        return this;
    }

    /**
     * コマンドのリストを生成して取得。
     *
     * @return コマンドリスト
     */
    public List<String> build() {
        // Copies the options into a new list, so callers can append output arguments without
        // changing the builder.
        List<String> argList = new ArrayList<>();
        argList.addAll(list);

        // With no filters no -vf is emitted; scale(640, 0) then eq([3]) gives -vf
        // scale=640:-2,select=... with the stages in call order.
        if (vfList.size() > 0) {

            StringBuilder vf = new StringBuilder();
            for (String param : vfList) {
                if (vf.length() > 0) {
                    vf.append(",");
                }

                vf.append(param);

            }

            argList.add("-vf");
            argList.add(vf.toString());

            return argList;
        }

        return argList;
    }

    /**
     * バージョンを取得。
     *
     * @return コマンドリスト
     */
    public FfmpegParamBuiler version() {
        // -version makes FFmpeg print its build information and exit.
        return this.addParam("-version");
    }

    /**
     * 入力のパスを取得。
     * 
     * @param path 入力のパス
     * @return コマンドリスト
     */
    public FfmpegParamBuiler input(String path) {
        // Options added before this apply to the input, those added after it to the output.
        return this.addParam("-i", path);
    }

    /**
     * 動画の開始位置を取得。
     * 
     * @param startMillis 動画の開始位置
     * @return コマンドリスト
     */
    public FfmpegParamBuiler startTimeMillis(long startMillis) {
        // -ss position
        // seek to given time position in seconds; hh:mm:ss[.xxx] syntax is also
        // supported

        return this.addParam("-ss", FfmpegHelper.getInstance().formatDuration(startMillis));
    }

    /**
     * 動画のトリミング（Trimming）時の動画時間を取得。
     *
     * @param duration 動画時間
     * @return コマンドリスト
     */
    public FfmpegParamBuiler trimmingDuration(long duration) {
        // -t duration

        return this.addParam("-t", FfmpegHelper.getInstance().formatDuration(duration));
    }

    /**
     * 動画の大きさを変更。
     * 
     * @param width 動画の幅
     * @param height 動画の高さ
     * @return コマンドリスト
     */
    public FfmpegParamBuiler scale(int width, int height) {
        // scale=w:h
        // scale=640:480

        // scale=-2:400
        StringBuilder sb = new StringBuilder();
        // -2 lets FFmpeg compute that side from the aspect ratio, rounded to an even number; width
        // 640, height 0 gives scale=640:-2 and width 0, height 400 gives scale=-2:400.
        sb.append("scale=");

        if (width > 0) {
            sb.append(width);
            sb.append(":");
            if (height > 0) {
                sb.append(height);
            } else {
                sb.append("-2");
            }

        } else {
            sb.append("-2:");
            if (height > 0) {
                sb.append(height);
            } else {
                // When neither side is positive no scale filter is added and the builder is
                // returned unchanged.
                return this;
            }

        }
        this.vfList.add(sb.toString());

        return this;
    }

    /**
     * フレーム番号を取得。
     *
     * @param frameNo フレーム番号
     * @return フレーム番号を選択する構文
     */
    public String eq(long frameNo) {
        // Gives the select expression that is true for one frame index, e.g. 12 gives eq(n,12).
        StringBuilder sb = new StringBuilder();
        sb.append("eq(n,");
        sb.append(frameNo);
        sb.append(")");
        return sb.toString();
    }

    /**
     * フレームを取得。
     *
     * @param frameNoCollection フレーム番号
     * @return クラス自身
     * @throws Exception 例外
     */
    public FfmpegParamBuiler eq(Collection<Long> frameNoCollection) throws Exception {

        // Joining with + means logical OR in FFmpeg expressions, so [3, 10] gives eq(n,3)+eq(n,10)
        // and both frames are selected.
        StringBuilder sb = new StringBuilder();
        for (Long frameNo : frameNoCollection) {
            if (sb.length() > 0) {
                sb.append("+");
            }
            sb.append(this.eq(frameNo));
        }

        // The expression contains commas, which in a -vf chain separate filters; it goes through
        // BsStringUtil.singleQuotation before being added.
        vfList.add("select=" + BsStringUtil.singleQuotation(sb.toString()));

        return this;
    }

    /**
     * テキストを描画。
     *
     * @param ffpegText テキスト
     * @return クラス自身
     */
    public FfmpegParamBuiler text(FfpegText ffpegText) throws Exception {

        // Null or empty text adds no drawtext filter.
        if (BsStringUtil.isEmpty(ffpegText.text)) {
            return this;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("drawtext=");
        sb.append("text=" + BsStringUtil.singleQuotation(ffpegText.text));

        // x and y are strings, so FFmpeg expressions such as (w-text_w)/2 can be given as well as
        // plain numbers.
        if (!BsStringUtil.isEmpty(ffpegText.x)) {
            sb.append(":x=" + ffpegText.x);
        }

        if (!BsStringUtil.isEmpty(ffpegText.y)) {
            sb.append(":y=" + ffpegText.y);
        }

        // Zero or negative size, border width and shadow offsets are left out, keeping FFmpeg's
        // defaults.
        if (ffpegText.fontSize > 0) {
            sb.append(":fontsize=" + ffpegText.fontSize);
        }

        // Colours are converted with FxCssUtil.toColorCode and quoted the same way as the text.
        if (ffpegText.fontColor != null) {
            // 文字色は #ffffff
            sb.append(":fontcolor=" + BsStringUtil.singleQuotation(FxCssUtil.toColorCode(ffpegText.fontColor)));
        }

        if (ffpegText.borderw > 0) {
            sb.append(":borderw=" + ffpegText.borderw);
            // borderColor is read whenever borderw is positive, so the two are set together.
            sb.append(":bordercolor=" + BsStringUtil.singleQuotation(FxCssUtil.toColorCode(ffpegText.borderColor)));
        }

        if (ffpegText.shadowX > 0) {
            sb.append(":shadowx=" + ffpegText.shadowX);
        }

        if (ffpegText.shadowY > 0) {
            sb.append(":shadowy=" + ffpegText.shadowY);
        }

        // The drawtext stage goes after any filters already added, so text added after scale is
        // drawn on the scaled image.
        this.vfList.add(sb.toString());

        return this;
    }

}
