package jp.co.talrilia.base.thread;

/**
 *
 * スレッドグループ<br>
 * <br>
 *
 */
public class BsThreadGroup extends ThreadGroup {
	/**
	 * 既定のスレッドグループ
	 */
	public static final BsThreadGroup defaultThreadGroup
		= new BsThreadGroup("dufault");

	/**
	 * コンストラクタ<br>
	 *
	 * @param name スレッドグループ名
	 */
	public BsThreadGroup(String name) {
		// Made with no parent, so the group joins the current thread's group.
		super(name);
	}

	/**
	 * コンストラクタ<br>
	 *
	 * @param parent 親のスレッドグループ
	 * @param name スレッドグループ名
	 */
	public BsThreadGroup(ThreadGroup parent, String name) {
		super(parent, name);
	}
}
