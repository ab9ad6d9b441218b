/*
 * Serializable type with no fields of its own; MmdxModelListRMO casts the request data to it as
 * its search condition.
 */
package jp.co.talrilia.module.mmdx.model;

import java.io.Serializable;

public class MmdxCondition implements Serializable {

	/**
	 * UID
	 */
	private static final long serialVersionUID = -8883505636823423815L;
}
