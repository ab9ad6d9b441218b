/*
 * Contract for writing one access record to the usage log.
 */
package jp.co.talrilia.module.xweb.common;

import jp.co.talrilia.module.wbs1.model.Wbs1Access;

/**
 * システム利用状況ログ出力。
 */
public interface WbxAccessLogger {

	public void log(Wbs1Access wbs1Access);

}
