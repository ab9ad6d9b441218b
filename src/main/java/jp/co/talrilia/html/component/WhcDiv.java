/*
 * Container of arbitrary children, rendered by WhcBuilder as a div that wraps each child's HTML in
 * order.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

/**
 * DIVコンポーネント
 */
public class WhcDiv extends WhcParent<Object> implements Serializable {
	private static final long serialVersionUID = -8913564094684614585L;
}
