/*
 * Event type for `TmpControler` listeners, carrying a source object and one of two kinds.
 */
package jp.co.talrilia.scf4.fx;

import jp.co.talrilia.base.event.BsEvent;

public class TmpEvent extends BsEvent {


	  /** serialVersionUID */
	private static final long serialVersionUID = -3120683523367904115L;

	  /**
	   * <pre>
	   * イベントタイプ
	   * </pre>
	   */
	  public enum EventType {
	    /**
	     * Kinds of event: a reload request or a change of display context.
	     */
	    reload,
		displayContextChanged
	  }

	  /**
	   * コンストラクタ
	   * @param source
	   * @param eventType
	   */
	  public TmpEvent(Object source, EventType eventType) {
	    // The base class stores the source and the type.
	    super(source, eventType);
	  }
	}
