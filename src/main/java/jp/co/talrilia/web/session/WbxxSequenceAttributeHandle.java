package jp.co.talrilia.web.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;

/**
 * 順次遷移保持ハンドル
 *
 */
public class WbxxSequenceAttributeHandle extends WbxxAttributeHandle implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = -6605841688365143923L;

	/** 順次遷移SeqNo */
	protected BsInteger seqNo = new BsInteger();

	/** Messageリスト */
	protected List msgList = new ArrayList();

	/**
	 * 順次遷移SeqNo取得
	 *
	 * @return SeqNo
	 */
	public int getSeqNo() {
		return seqNo.value;
	}

	/**
	 * 順次遷移SeqNoカウントアップ
	 *
	 * @return SeqNo(+1後)
	 */
	public int countupSeqNo() {
		// This increments before returning, so a fresh handle returns 1 on the first call and
		// getSeqNo returned 0 before it.
		seqNo.value++;
		return seqNo.value;
	}

	/**
	 * オブジェクト設定
	 *
	 * @param name
	 * @param seq
	 * @param object
	 * @throws Exception
	 */
	public void setSequentialTransObject(String name, int seq, Object object) throws Exception {

		// The key is the name followed by the index in brackets. For example, name "Form" and seq
		// 2 give "Form[2]", so every overload that shares a name shares one key space.
		setAttribute(name + "[" + seq + "]", object);
	}

	/**
	 * オブジェクト設定
	 *
	 * @param name
	 * @param object
	 * @throws Exception
	 */
	public void setSequentialTransObject(String name, Object object) throws Exception {

		// Calls without an index use slot 0, the same slot as an explicit seq of 0.
		setSequentialTransObject(name, 0, object);
	}

	/**
	 * オブジェクト設定
	 *
	 * @param object
	 * @param seq
	 * @throws Exception
	 */
	public void setSequentialTransObject(Object object, int seq) throws Exception {

		// The key uses the runtime class name. An object stored here can be found by
		// getSequentialTransObject(Class) only when that exact class is passed, not a superclass.
		setSequentialTransObject(object.getClass().getName(), seq, object);
	}

	/**
	 * オブジェクト設定
	 *
	 * @param object
	 * @throws Exception
	 */
	public void setSequentialTransObject(Object object) throws Exception {

		setSequentialTransObject(object.getClass().getName(), 0, object);
	}

	/**
	 * オブジェクト取得
	 *
	 * @param name
	 * @param seq
	 * @return
	 * @throws Exception
	 */
	public Object getSequentialTransObject(String name, int seq) throws Exception {

		return getAttribute(name + "[" + seq + "]");
	}

	/**
	 * オブジェクト取得
	 *
	 * @param name
	 * @return
	 * @throws Exception
	 */
	public Object getSequentialTransObject(String name) throws Exception {

		return getSequentialTransObject(name, 0);
	}

	/**
	 * オブジェクト取得
	 *
	 * @param classType
	 * @param seq
	 * @return
	 * @throws Exception
	 */
	public Object getSequentialTransObject(Class classType, int seq) throws Exception {

		return getSequentialTransObject(classType.getName(), seq);
	}

	/**
	 * オブジェクト取得
	 *
	 * @param classType
	 * @return
	 * @throws Exception
	 */
	public Object getSequentialTransObject(Class classType) throws Exception {

		return getSequentialTransObject(classType.getName(), 0);
	}

	/**
	 * Messageリスト取得
	 *
	 * @return
	 */
	public List getMessageList() {
		return this.msgList;
	}

	/**
	 * Messageリスト設定
	 *
	 * @param msgList
	 */
	public void setMessageList(List msgList) {
		// The list is stored by reference and may be set to null, and getMessageList then returns
		// null.
		this.msgList = msgList;
	}
}
