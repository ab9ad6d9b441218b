package jp.co.talrilia.task;

/**
 * コントロール可能インターフェース
 */
public interface TskControllable<T> {
}
