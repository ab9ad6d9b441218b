package jp.co.talrilia.base.yaml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;

import org.yaml.snakeyaml.Yaml;

/**
 * YAMLユーティリティクラス。
 *
 */
public final class BsYamlUtil {

    /** ymlという拡張子。 */
    public static final String EXTENTION_yml = "yml";
    /** .ymlという拡張子。 */
    public static final String EXTENTION_dot_yml = BsStringUtil.period_str + EXTENTION_yml;

    /**
     * One parser instance is created once and shared by every load call.
     */
    private static Yaml yaml = new Yaml();

    /**
     * Only static members, so the class is never instantiated.
     */
    private BsYamlUtil() {
    }

    /**
     * YAMLを読み込み、オブジェクトを返す。
     *
     * @param is
     *            InputStream
     * @return オブジェクト
     * @throws Exception
     */
    public static Object load(InputStream is) throws Exception {
        Object object = yaml.load(is);
        return object;
    }

    /**
     * YAMLファイルを読み込み、オブジェクトを返す。
     *
     * @param yamlFile
     * @return オブジェクト
     * @throws Exception
     */
    public static Object load(File yamlFile) throws Exception {
        // The file stream is closed by try-with-resources after parsing; an IOException is
        // rethrown unchanged.
        try (FileInputStream is = new FileInputStream(yamlFile)) {
            return load(is);
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * YAMLファイルかどうかを判定する。
     *
     * @param fileExtention
     *            拡張子
     * @return true : YAMLファイル、false : YAMLファイルでない
     * @throws Exception
     */
    public static boolean isYamlFile(String fileExtention) throws Exception {
        // Accepts "yml" and "yaml" in any case; a null extension yields false because
        // equalsIgnoreCase(null) is false.
        if (!EXTENTION_yml.equalsIgnoreCase(fileExtention) && !"yaml".equalsIgnoreCase(fileExtention)) {
            return false;
        }

        return true;
    }

    /**
     * YAMLファイルかどうかを判定する。
     *
     * @param file
     * @return true : YAMLファイル、false : YAMLファイルでない
     * @throws Exception
     */
    public static boolean isYamlFile(File file) throws Exception {
        return isYamlFile(BsFileUtil.getExtention(file));
    }

}
