package jp.co.talrilia.base.event;

import jp.co.talrilia.base.log.BsLogger;

/**
 * 	イベント関連のユーティリティ
 */
public final class BsEventUtil
{
	private BsEventUtil()
	{
		super();
	}
	
	/**
	 * イベントを発行します。
	 * 
	 * @param handlers BsEventHandler配列
	 * @param event BsEventオブジェクト
	 * @param logger ロガー
	 */
	public static void fireEvent(BsEventHandler[] handlers,BsEvent event,BsLogger logger)
	{
		// Handlers run in array order. Each exception is logged, and the next handler still runs.
		// A null handlers array throws.
		for (int i = 0;i < handlers.length;i++)
		{
			BsEventHandler eventHandler = handlers[i];
			
			try
			{
				eventHandler.handle(event);
			}
			catch (Exception ex)
			{
				logger.error(ex);
			}
		}
	}
}
