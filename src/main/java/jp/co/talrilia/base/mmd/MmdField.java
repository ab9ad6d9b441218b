/*
 * Holds one column's metadata as public fields: its database identity (table, column, type id,
 * size, position), its value conversion (converter class and instance, value map) and its web
 * display and input settings. Display and input settings live in the nested MmdFieldDisplay and
 * MmdFieldInput objects. The constructor calls clear, which sets the defaults and resets the
 * nested objects in place. clone is Object's shallow copy, so the original and the clone share
 * fieldDisplay, fieldInput, codeList, valueMap and options.
 */
package jp.co.talrilia.base.mmd;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsConstants;

/**
 * フィールド管理情報クラス
 */
public class MmdField implements Serializable, Cloneable {

    private static final long serialVersionUID = 3021236507182281135L;
    /** DB列名 */
    public String columnName;
    /** DBテーブル名 */
    public String tableName;
    /** テーブル.DB列名 */
    public String tableColumnName;
    /** DB列別名 */
    public String columnAlias;
    /**
     * テーブル別名（VIEW、df）
     */
    public String tableAlias;
    /** DB列Index（1オリジン） ※基本的にDBの数値が入るが、演算列や未格納列なども追加する場合、DBから取得しないので数値を振った上で表示順調整を行う */
    public int ordinalPosition;
    /** タイプID */
    public int sqlTypeId;
    /** NULL許可(0:NG,1:OK,2:未判断) */
    public short nullable;
    /** 列サイズ */
    public int dataSize;
    /** 小数点以下の桁数 */
    public int decimalDigit;
    /** 列数 */
    public int columnCount;
    /** 備考 */
    public String remarks;

    public String dataClassName;
    /**
     * Jackson skips this Class reference, while dataClassName carries no such annotation and is
     * serialized.
     */
    @JsonIgnore
    public Class dataClass;
    /** フィールド名 */
    public String fieldName;

    /**
     * ValueConverterクラス名
     */
    public String valueConverterClassName;

    /**
     * ValueConverter
     */
    @JsonIgnore
    public MmdValueConverter valueConverter;

    /**
     * Valueの表示・入力用マッピング
     */
    public Map valueMap;

    /** 入力タイプ */
    public String inputType;
    /** Readonly */
    public boolean readonly;
    /** 必須選択 */
    public boolean required;
    /** バリデーションパターン */
    public String inputPattern;
    /** 半角/全角選択 */
    public boolean isFullWidth;
    /** プレースホルダー */
    public String placeholder;
    /** 入力説明 */
    public String inputDescription;
    /** アイコン名 */
    public String iconName;
    /** 送信不可拒否 */
    public boolean submitDisabled;
    /** 補完タイプ */
    public String autocomplete;
    /** 文字数カウンタ有効 */
    public boolean characterCounter;
    /** 有効/無効 */
    public boolean enabled;
    /** プルダウン項目 */
    public String[] options;
    /** 初期値 */
    public String defaultValue;

    /**
     * Web表示用情報
     */
    public MmdFieldDisplay fieldDisplay = new MmdFieldDisplay();

    /**
     * Web入力用情報
     */
    public MmdFieldInput fieldInput = new MmdFieldInput();

    /**
     * コード選択画面用コードリスト
     */
    public List<String> codeList = new ArrayList<>();

    /**
     * コンストラクタ
     */
    public MmdField() {

        // clear sets the defaults, because the field initializers create only the nested objects
        // and codeList.
        this.clear();
    }

    /**
     * 初期化
     */
    public void clear() {

        this.columnName = null;
        this.tableName = null;
        this.tableColumnName = null;
        this.sqlTypeId = 0;
        // -1 marks the position as unassigned; MmdModel.addField assigns one, and
        // MmdModel.setField needs a value of 1 or more.
        this.ordinalPosition = -1;
        // nullable starts as BsConstants.Existence.True.value.
        this.nullable = BsConstants.Existence.True.value;
        this.dataSize = 0;
        // -1 means "not set" for decimalDigit and columnCount, which keeps it apart from a real 0.
        this.decimalDigit = -1;
        this.columnCount = -1;
        this.remarks = null;
        this.dataClassName = null;
        this.dataClass = null;
        this.fieldName = null;
        this.valueConverterClassName = null;
        this.valueConverter = null;
        this.valueMap = null;
        this.inputType = null;
        this.readonly = false;
        this.required = false;
        this.inputPattern = null;
        this.isFullWidth = false;
        this.placeholder = null;
        this.inputDescription = null;
        this.iconName = null;
        this.submitDisabled = false;
        this.autocomplete = null;
        this.characterCounter = false;
        this.enabled = true;
        this.defaultValue = null;
        // The nested objects are reset in place, not replaced, so any other holder of these
        // references sees the reset too. columnAlias, tableAlias, options and codeList are not
        // touched by clear.
        this.fieldDisplay.clear();
        this.fieldInput.clear();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: arrays, lists, maps and both nested objects are shared with the original.
        return super.clone();
    }
}
