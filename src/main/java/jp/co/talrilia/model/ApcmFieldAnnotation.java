package jp.co.talrilia.model;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * モデルクラスのフィールドに付与するアノテーションです。<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface ApcmFieldAnnotation
{
    /**
     * フィールド名<br>
     */
    String name();

    /**
     * Converterクラス文字列<br>
     */
    String converter() default "";

    /**
     * データサイズ<br>
     */
    String dataSize() default "-1";

    /**
     * 注釈<br>
     */
    String appendix() default "";

    /**
     * 記法<br>
     */
    String note() default "";

    /**
     * 配置<br>
     */
    String arrangement() default "";
}
