package jp.co.talrilia.model;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * モデルクラスのフィールドの入力情報を表すアノテーションです。<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface ApcmFieldInput
{
    /**
     * インプット種別<br>
     */
    String inputType() default "";

    /**
     * 読み取り専用か<br>
     */
    String readonly() default "false";

    /**
     * 必須<br>
     */
    String required() default "false";

    /**
     * 列数<br>
     */
    String columnCount() default "-1";

    /**
     * 行数<br>
     */
    String rowCount() default "-1";

    /**
     * 入力パターン<br>
     */
    String pattern() default "";

    /**
     * 全角か<br>
     */
    String fullWidth() default "false";

    /**
     * プレースホルダ<br>
     */
    String placeholder() default "";

    /**
     * 入力説明文<br>
     */
    String inputDescription() default "";

    /**
     * アイコン名<br>
     */
    String iconName() default "";

    /**
     * 送信不可にするか<br>
     */
    String submitDisabled() default "false";

    /**
     * オートコンプリートフラグ<br>
     */
    String autocomplete() default "";

    /**
     * カウンター表示をするか<br>
     */
    String characterCounter() default "false";

    /**
     * 入力可能か<br>
     */
    String enabled() default "true";

    /**
     * 選択肢<br>
     */
    String[] option() default {};
}
