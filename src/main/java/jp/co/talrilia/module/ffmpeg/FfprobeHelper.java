/*
 * Runs FFprobe on a media file and turns its JSON report into an XfilMovieInfo holding width,
 * height, duration and the raw report. Like FfmpegHelper, it keeps the binary path and a BsResult
 * status that starts as an error and is replaced once setFfprobePath completes a version run.
 * Every process run uses the stored path and FfmpegHelper's charset. createMovieInfo builds the
 * arguments, runs the process and parses stdout only on exit code 0.
 */
package jp.co.talrilia.module.ffmpeg;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsProcessExecutor;
import jp.co.talrilia.base.util.BsProcessExecutor.BsProcessResult;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.module.xfil.model.XfilMovieInfo;

/**
 * FFprobe のヘルパクラス。
 */
public class FfprobeHelper extends BsLoggableObject {

    /**
     * The constant name is passed as the -print_format value, so each must match an FFprobe writer
     * name.
     */
    public enum PrintFormat {
        json,
    }

    /**
     * インスタンスキャッシュ用のクラス。
     */
    private static final class SingletonHolder {
        /** インスタンス */
        private static final FfprobeHelper instance = new FfprobeHelper();
    }

    /** 単純プロセス実行クラス */
    protected BsProcessExecutor processExecutor = new BsProcessExecutor();

    /** FFprobe のパス */
    private String ffprobePath;

    /** レスポンス */
    private BsResult result;

    /**
     * このクラスのインスタンスを、一つのアプリケーションで一つだけ持つ。
     *
     * @return インスタンス
     */
    public static FfprobeHelper getInstance() {
        // Created lazily on the first call through the holder class.
        return SingletonHolder.instance;
    }

    /**
     * Starts in an error state until setFfprobePath finishes its version run.
     */
    public FfprobeHelper() {
        BsResult result = new BsResult();
        result.addError("FFprobe is not set.");
        this.setResult(result);
    }

    @Override
    public void setLogger(BsLogger logger) {
        super.setLogger(logger);
        processExecutor.setLogger(logger);
    }

    /**
     * FFprobe パスを取得。
     *
     * @return FFprobe パス
     */
    public String getFfprobePath() {
        return ffprobePath;
    }

    /**
     * FFprobe パスを設定。
     *
     * @param ffprobePath FFprobe パス
     */
    public void setFfprobePath(String ffprobePath) {
        this.ffprobePath = ffprobePath;
        this.getLogger().info("FFprobe path=" + ffprobePath);

        // An empty path skips the file checks, but the version run still happens.
        if (!BsStringUtil.isEmpty(ffprobePath)) {
            File file = new File(ffprobePath);
            if (!file.exists()) {
                BsResult result = new BsResult();
                result.addError(BsWords.getInstance().$_does_not_exists(file.getPath()));
                this.setResult(result);
                return;
            }

            if (!file.canExecute()) {
                // Attempts owner-only execute permission; an error is recorded only if that
                // attempt fails.
                if (!file.setExecutable(true, true)) {
                    result.addError(String.format("%s is not executable.", file.getName()));
                }
            }
        }

        // FFprobe を実行して異常があるかどうかの確認。
        try {
            // Only an exception from the run counts as failure; a non-zero exit code is logged and
            // the result is still reset.
            this.getLogger().info(this.getVersion());
            this.setResult(new BsResult());

        } catch (Exception ex) {
            this.getLogger().error(ex);
            BsResult result = new BsResult();
            result.addError(ex);
            this.setResult(result);
        }
    }

    /**
     * バージョンを取得。
     *
     * @return ステータス
     * @throws Exception
     */
    public Integer getVersion() throws Exception {
        // バージョンチェック
        FfprobeParamBuiler ffprobeParamBuiler = new FfprobeParamBuiler();
        // Returns the exit code of ffprobe -version, not the version string.
        final List<String> argList = ffprobeParamBuiler.version().build();
        BsProcessResult processResult = processExecutor.execute(ffprobePath, argList, FfmpegHelper.charset);
        return processResult.exitValue;

    }

    /**
     * レスポンスを取得。
     *
     * @return レスポンス
     */
    public BsResult getResult() {
        return result;
    }

    /**
     * レスポンスを設定。
     *
     * @param result レスポンス
     */
    public void setResult(BsResult result) {
        this.result = result;
    }

    /**
     * 動画ファイルをインスペクトするためのコマンドリストの作成。
     *
     * @param imputFile 入力ファイル
     * @return コマンドリスト
     */
    public static List<String> createArgList(File imputFile) throws Exception {
        // Produces -hide_banner -loglevel error -show_streams -show_format -print_format json
        // followed by the file path, given as a bare argument without -i.
        FfprobeParamBuiler ffprobeParamBuiler = new FfprobeParamBuiler();
        ffprobeParamBuiler.hide_banner();
        ffprobeParamBuiler.loglevel_error();
        ffprobeParamBuiler.show_streams();
        ffprobeParamBuiler.show_format();
        ffprobeParamBuiler.print_format(PrintFormat.json);

        final List<String> argList = ffprobeParamBuiler.build();

        // build returns the builder's own list, so this append lands after the options.
        argList.add(imputFile.getPath());

        return argList;
    }

    /**
     * 動画ファイルをインスペクト。
     *
     * @param file ファイル
     * @return インスペクト結果
     * @throws Exception
     */
    public XfilMovieInfo createMovieInfo(File file) throws Exception {

        final List<String> argList = FfprobeHelper.createArgList(file);

        BsProcessResult processResult = processExecutor.execute(this.ffprobePath, argList, FfmpegHelper.charset);

        XfilMovieInfo movieInfo = null;
        // On a non-zero exit nothing is parsed and the method returns null, so callers must handle
        // that.
        if (processResult.exitValue == 0) {
            movieInfo = this.parce(processResult.out);
        } else {
            this.getLogger().error("FFprobe:exitValue=" + processResult.exitValue);
        }

        return movieInfo;
    }

    protected XfilMovieInfo parce(String jsonStr) throws Exception {

        this.getLogger().debug("parce:jsonStr=" + jsonStr);

        // Reads the whole report as a tree; a malformed report makes readTree throw out of this
        // method.
        JsonNode jsonNode = JacksonUtil.getObjectMapper().readTree(jsonStr);

        JsonNode streams = jsonNode.get("streams");

        JsonNode stream_video = null;
        // Takes the first stream whose codec_type is video; audio and other streams are skipped.
        for (int i = 0; i < streams.size(); i++) {
            JsonNode stream = streams.get(i);

            JsonNode codec_type = stream.get("codec_type");
            if (codec_type.asText().equals("video")) {
                stream_video = stream;
                break;
            }
        }

        XfilMovieInfo movieInfo = new XfilMovieInfo();
        // Keeps the full JSON report alongside the extracted values.
        movieInfo.note = jsonStr;

        // Each field starts at -1 and keeps it if the lookup fails; with no video stream or no
        // width, the null access throws and the empty catch swallows it.
        movieInfo.width = -1;
        try {
            JsonNode width = stream_video.get("width");
            movieInfo.width = width.asInt();
        } catch (Exception e) {
        }

        movieInfo.height = -1;
        try {
            JsonNode height = stream_video.get("height");
            movieInfo.height = height.asInt();
        } catch (Exception e) {
        }

        JsonNode format = jsonNode.get("format");

        movieInfo.durationMillis = -1;
        try {
            JsonNode duration = format.get("duration");
            // FFprobe gives duration in seconds as a decimal; 12.3456 becomes 12345 ms, the cast
            // dropping the fraction.
            movieInfo.durationMillis = (long) (duration.asDouble() * 1000);
        } catch (Exception e) {
        }

        return movieInfo;
    }
}
