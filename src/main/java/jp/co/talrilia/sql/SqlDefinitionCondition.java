/*
 * Holds the conversion policy used as a condition when SQL definition information is fetched, as a
 * Serializable object.
 */
package jp.co.talrilia.sql;

import java.io.Serializable;

/**
 * SQL定義情報における取得条件を管理する.<br>
 */
public class SqlDefinitionCondition implements Serializable {

    private static final long serialVersionUID = -3033279370236941238L;


    /** SQL定義情報変換方針.<br> */
    public SqlConstants.ConversionPolicy conversionPolicy;


    /**
     * The constructor leaves conversionPolicy null; this factory sets ConversionPolicy.NULL
     * instead.
     */
    public static SqlDefinitionCondition createDefault() {
        SqlDefinitionCondition definitionCondition = new SqlDefinitionCondition();

        definitionCondition.conversionPolicy = SqlConstants.ConversionPolicy.NULL;

        return definitionCondition;
    }
}
