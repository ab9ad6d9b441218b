package jp.co.talrilia.shape;

/**
 * @description 文字列要素
 */
public interface SpmElement {
}
