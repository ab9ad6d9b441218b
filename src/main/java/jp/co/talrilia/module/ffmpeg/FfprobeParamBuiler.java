/*
 * Collects FFprobe arguments in call order through fluent methods that each append and return the
 * builder; build hands back the same list rather than a copy, so later calls or appends by the
 * caller change what was built.
 */
package jp.co.talrilia.module.ffmpeg;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * FFprobe の実行引数の作成をアシストするクラス。
 */
class FfprobeParamBuiler extends BsLoggableObject {

    /** リスト */
    private List<String> list = new ArrayList<>();

    /**
     * クリア。
     *
     * @return クラス自身
     */
    public FfprobeParamBuiler clear() {
        list.clear();

        return this;
    }

    /**
     * コマンドのリストを取得。
     *
     * @return コマンドリスト
     */
    public List<String> build() {
        // Returns the live list, which FfprobeHelper.createArgList appends the file path to
        // directly.
        return list;
    }

    /**
     * 一つのパラメータを組み立て。
     *
     * @param propertyName パラメータプロパティ名
     * @param values パラメータ値
     * @return 生成文字列
     */
    public StringBuilder toElem(String propertyName, String values) {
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
    protected FfprobeParamBuiler addParam(String... params) {

        for (String param : params) {
            list.add(param);
        }

        return this;
    }

    /**
     * バージョンを取得。
     *
     * @return コマンドリスト
     */
    public FfprobeParamBuiler version() {
        return this.addParam("-version");
    }

    public FfprobeParamBuiler input() {
        // Adds -i with the literal argument input, not a caller-given path.
        return this.addParam("-i", "input");

    }

    public FfprobeParamBuiler hide_banner() {
        StringBuilder sb = new StringBuilder();

        return this.addParam("-hide_banner");
    }

    public FfprobeParamBuiler loglevel_error() {
        StringBuilder sb = new StringBuilder();

        return this.addParam("-loglevel", "error");
    }

    public FfprobeParamBuiler show_streams() {
        return this.addParam("-show_streams");
    }

    public FfprobeParamBuiler show_format() {
        return this.addParam("-show_format");
    }

    public FfprobeParamBuiler print_format(FfprobeHelper.PrintFormat printFormat) {
        // The enum constant's name is the format value, e.g. PrintFormat.json gives -print_format
        // json.
        return this.addParam("-print_format", printFormat.name());
    }


}
