package jp.co.talrilia.shape.renderer;

/// 表示文字列列要素（文字、モノ）
/// 
public interface SprRowElement {
}
