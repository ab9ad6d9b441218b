/*
 * Builds FFmpeg command lines and runs them through a shared BsProcessExecutor to grab a single
 * frame with optional text overlays, extract chosen frame numbers as JPEG files, or repackage a
 * video as an HLS playlist. Every run uses the stored path, so setFfmpegPath must be called first,
 * and getResult reports an error until it succeeds. Each call builds its arguments with a fresh
 * FfmpegParamBuiler and then appends output options in the order FFmpeg reads them.
 */
package jp.co.talrilia.module.ffmpeg;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsProcessExecutor;
import jp.co.talrilia.base.util.BsProcessExecutor.BsProcessResult;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;

import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * FFmpeg のヘルパクラス。
 */
public class FfmpegHelper extends BsLoggableObject {

    /**
     * Charset handed to every process execution, including those made by FfprobeHelper.
     */
    public static final Charset charset = StandardCharsets.UTF_8;

    /**
     * Pattern for formatDuration; 90500 ms becomes 00:01:30.500, a form FFmpeg accepts for -ss and
     * -t.
     */
    public static final String FORMAT_time = "HH:mm:ss.SSS";

    /**
     * インスタンスキャッシュ用のクラス。
     */
    private static final class SingletonHolder {
        /** インスタンス */
        private static final FfmpegHelper instance = new FfmpegHelper();
    }

    /** 単純プロセス実行クラス */
    protected BsProcessExecutor processExecutor = new BsProcessExecutor();

    /** FFmpeg のパス */
    private String ffmpegPath;

    /** レスポンス */
    private BsResult result;

    /**
     * このクラスのインスタンスを、一つのアプリケーションで一つだけ持つ。
     *
     * @return インスタンス
     */
    public static FfmpegHelper getInstance() {
        // The holder class is initialised on the first call, so the shared instance is created
        // lazily and once by the JVM.
        return SingletonHolder.instance;
    }

    /**
     * Starts with an error result so that callers checking getResult see a failure until
     * setFfmpegPath completes a version run.
     */
    public FfmpegHelper() {
        BsResult result = new BsResult();
        result.addError("FFmpeg is not set.");
        this.setResult(result);
    }

    @Override
    public void setLogger(BsLogger logger) {
        super.setLogger(logger);
        // Keeps the process executor logging through the same logger as this helper.
        processExecutor.setLogger(logger);
    }

    /**
     * FFmpeg パスを取得。
     *
     * @return FFmpeg パス
     */
    public String getFfmpegPath() {
        return ffmpegPath;
    }

    /**
     * FFmpeg パスを設定。
     *
     * @param ffmpegPath FFmpeg パス
     */
    public void setFfmpegPath(String ffmpegPath) {
        this.ffmpegPath = ffmpegPath;
        this.getLogger().info("FFmpeg path=" + ffmpegPath);

        // An empty path skips the file checks but still goes on to the version run below.
        if (!BsStringUtil.isEmpty(ffmpegPath)) {
            File file = new File(ffmpegPath);
            if (!file.exists()) {
                BsResult result = new BsResult();
                result.addError(BsWords.getInstance().$_does_not_exists(file.getPath()));
                this.setResult(result);
                return;
            }

            if (!file.canExecute()) {
                // Tries to grant execute permission to the owner only; an error is added to the
                // current result only if that attempt fails.
                if (!file.setExecutable(true, true)) {
                    result.addError(String.format("%s is not executable.", file.getName()));
                }
            }
        }

        // FFmpeg を実行して異常があるかどうかの確認。
        try {
            // getVersion throws only when the process cannot be run; a non-zero exit code is
            // merely logged, and the result is then reset to a fresh BsResult.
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
        FfmpegParamBuiler ffmpegParamBuiler = new FfmpegParamBuiler();
        // Runs the binary with just -version and returns its exit code, not the version text.
        final List<String> argList = ffmpegParamBuiler.version().build();
        BsProcessResult processResult = processExecutor.execute(ffmpegPath, argList, charset);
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
     * 経過ミリ秒を時間表記の文字列に変換。
     *
     * @param durationMillis 経過ミリ秒
     * @return 時間表記の文字列
     */
    public String formatDuration(long durationMillis) {
        return DurationFormatUtils.formatDuration(durationMillis, FORMAT_time);
    }

    /**
     * 原稿を作成するためのコマンドリストの作成。
     *
     * @param ffpegParam パラメータ
     * @return コマンドリスト
     */
    public List<String> createArgList(FfpegParam ffpegParam) throws Exception {
        // Argument order matters: -ss before -i makes FFmpeg seek in the input, then scale and
        // each drawtext filter are joined into one -vf chain in the order added.
        FfmpegParamBuiler ffmpegParamBuiler = new FfmpegParamBuiler();
        ffmpegParamBuiler.startTimeMillis(ffpegParam.startTimeMillis);
        ffmpegParamBuiler.input(ffpegParam.inputPath);
        ffmpegParamBuiler.scale(ffpegParam.width, ffpegParam.height);
        // A null or empty text list just leaves the frame without overlays.
        if (!BsCollectionUtil.isEmpty(ffpegParam.ffpegTextList)) {
            for (FfpegText ffpegText : ffpegParam.ffpegTextList) {
                ffmpegParamBuiler.text(ffpegText);
            }
        }

        final List<String> argList = ffmpegParamBuiler.build();
        // Output options follow the filters: one frame only, image2 muxer, overwrite with -y,
        // output path last; start 90500 ms, width 640, height 0 gives -ss 00:01:30.500 -i in -vf
        // scale=640:-2 -vframes 1 -f image2 -y out.
        argList.add("-vframes");
        argList.add("1");

        argList.add("-f");
        argList.add("image2");

        argList.add("-y");
        argList.add(ffpegParam.outputPath);

        return argList;
    }

    /**
     * 原稿画像を作成。
     *
     * @param ffpegParam
     * @return
     * @throws Exception
     */
    public BsProcessResult createImage(FfpegParam ffpegParam) throws Exception {
        final List<String> argList = this.createArgList(ffpegParam);
        // Unlike the other runs, the executable is put at index 0 and the one-list form of execute
        // is used.
        argList.add(0, ffmpegPath);

        final BsProcessResult processResult = processExecutor.execute(argList, charset);

        return processResult;

    }

    /**
     * 原稿を作成するためのコマンドリストの作成。
     *
     * @param imputFile 入力ファイル
     * @param outputFile 出力ファイル（親ディレクトリに出力）
     * @param width スケール（幅）
     * @param height スケール（高さ）
     * @param frameNoCollection フレーム番号
     */
    public List<String> createArgList(File imputFile, File outputFile, int width, int height, Collection<Long> frameNoCollection) throws Exception {
        FfmpegParamBuiler ffmpegParamBuiler = new FfmpegParamBuiler();
        // Filters are added as scale then select, so the chosen frames are picked from the scaled
        // stream.
        ffmpegParamBuiler.input(imputFile.getPath());
        ffmpegParamBuiler.scale(width, height);
        ffmpegParamBuiler.eq(frameNoCollection);

        final List<String> argList = ffmpegParamBuiler.build();
        // -vsync 0 passes the selected frames through without FFmpeg duplicating or dropping
        // frames to keep a constant rate.
        argList.add("-vsync");
        argList.add("0");
        argList.add("-f");
        argList.add("image2");
        argList.add("-y");
        // Only the parent directory of outputFile is used; frames are written there as
        // out-001.jpg, out-002.jpg and so on, overwriting earlier files.
        argList.add(outputFile.getParentFile().getPath() + "/out-%03d.jpg");

        return argList;
    }

    /**
     * 原稿を作成。
     *
     * @param imputFile 入力ファイル
     * @param outputFile 出力ファイル（親ディレクトリに出力）
     * @param width スケール（幅）
     * @param height スケール（高さ）
     * @param frameNoCollection フレーム番号
     * @return 作成するプロセス
     * @throws Exception
     */
    public BsProcessResult createImage(File imputFile, File outputFile, int width, int height, Collection<Long> frameNoCollection) throws Exception {
        final List<String> argList = this.createArgList(imputFile, outputFile, width, height, frameNoCollection);

        final BsProcessResult processResult = processExecutor.execute(ffmpegPath, argList, charset);

        return processResult;
    }

    /**
     * HLS 再生リストを作成。
     *
     * @param imputFile 入力ファイル
     * @param outputFile 出力ファイル
     * @return 作成するプロセス
     * @throws Exception
     */
    public BsProcessResult createHls(File imputFile, File outputFile) throws Exception {

        this.getLogger().debug("Creating HLS... imput=" + imputFile.getPath() + " output=" + outputFile.getPath());

        // The parent directory is made before the run so FFmpeg can write the playlist and
        // segments into it.
        BsFileUtil.createParentIfNotExists(outputFile.toPath());


        FfmpegParamBuiler ffmpegParamBuiler = new FfmpegParamBuiler();
        ffmpegParamBuiler.input(imputFile.getPath());

        // Segments go beside the playlist, named from its base name plus a four-digit counter that
        // FFmpeg fills in.
        String segmentFilename = BsFileUtil.getBaseName(outputFile.getName()) + "-%4d.ts";
        File segmentFile = new File(outputFile.getParentFile(), segmentFilename);

        final List<String> argList = ffmpegParamBuiler.build();
        // Both streams are copied without re-encoding, so segment cut points depend on the source
        // keyframes.
        argList.add("-c:v");
        argList.add("copy");

        argList.add("-c:a");
        argList.add("copy");

        argList.add("-f");
        argList.add("hls");

        // Target segment length is 10 seconds; vod marks the playlist as complete, listing every
        // segment.
        argList.add("-hls_time");
        argList.add("10");

        argList.add("-hls_playlist_type");
        argList.add("vod");

        argList.add("-hls_segment_filename");
        argList.add(segmentFile.getPath());

        argList.add(outputFile.getPath());

        final BsProcessResult processResult = processExecutor.execute(ffmpegPath, argList, charset);

        return processResult;
    }

    /**
     * Extension used by nameTo_m3u8.
     */
    public static final String m3u8 = "m3u8";

    /**
     * m3u8 形式に変換。
     * 
     * @param fileName ファイル名
     * @return 変換後のファイル名
     * @throws Exception
     */
    public String nameTo_m3u8(String fileName) throws Exception {
        // Keeps the base name of fileName and gives it the m3u8 extension through
        // BsFileUtil.createFileName.
        String newFileName = BsFileUtil.createFileName(BsFileUtil.getBaseName(fileName), m3u8, null);
        return newFileName;
    }
}
