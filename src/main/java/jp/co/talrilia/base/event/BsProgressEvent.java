package jp.co.talrilia.base.event;

/**
 * 	経過状況のイベント
 */
public class BsProgressEvent extends BsEvent
{
	/**
	 * 最大値
	 */
	public long max;
	/**
	 * 位置
	 */
	public long value;
	
	/**
	 * コンストラクタ
	 * 
	 * @param source イベント発生元のインスタンス
	 * @throws Exception 例外
	 */
	public BsProgressEvent(Object source) throws Exception
	{
		super(source);
	}
	
	private static final long serialVersionUID = -6397462416973765548L;
	
}
