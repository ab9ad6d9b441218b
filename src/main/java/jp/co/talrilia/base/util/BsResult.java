/*
 * Holds the outcome of some processing: an optional user object plus separate lists of info,
 * warning and error messages. The three lists stay null until a getter or add method first touches
 * them. The has methods read the raw fields, so checking never allocates a list. addResult merges
 * another result's messages into this one.
 */
package jp.co.talrilia.base.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 処理結果保持クラス、よく使う処理をまとめたクラス
 *
 */
public class BsResult implements Serializable
{

	/**
	 * シリアルバージョンID
	 */
	private static final long serialVersionUID = 2455615539627034659L;

	// ユーザーオブジェクト
	private Object userObject;

	// メッセージ
	private List<Object> inforList;

	// 警告メッセージ
	private List<Object> warnList;

	// エラーメッセージ
	private List<Object> errorList;



	/**
	 * コンストラクタ
	 *
	 */
	public BsResult()
	{
		// Starts every instance in the same all-null state that clear produces.
		clear();
	}



	/**
	 * 初期化
	 *
	 */
	public void clear()
	{
		this.userObject = null;
		// Drops the lists rather than emptying them, so any list a getter handed out earlier keeps
		// its contents but is no longer tied to this result.
		this.inforList = null;
		this.warnList = null;
		this.errorList = null;
	}



	/**
	 * getUserObject
	 *
	 * @return Object
	 */
	public Object getUserObject()
	{
		return this.userObject;
	}



	/**
	 * setUserObject
	 *
	 * @param  userObject
	 */
	public void setUserObject(Object userObject)
	{
		this.userObject = userObject;
	}



	/**
	 * 情報を追加<BR>
	 * 追加後の情報数を戻す
	 *
	 * @param objWarn
	 * @return int
	 */
	public int addInfo(Object objWarn)
	{
		// Goes through getInfoList so the list is created on first use; the returned count
		// includes the new entry, e.g. 1 after the first call.
		this.getInfoList().add(objWarn);
		return this.getInfoList().size();
	}



	/**
	 * 警告を追加<BR>
	 * 追加後の警告数を戻す
	 *
	 * @param objWarn
	 * @return int
	 */
	public int addWarn(Object objWarn)
	{
		this.getWarnList().add(objWarn);
		return this.getWarnList().size();
	}



	/**
	 * エラーを追加<BR>
	 * 追加後のエラー数を戻す
	 *
	 * @param objError
	 * @return int
	 */
	public int addError(Object objError)
	{
		this.getErrorList().add(objError);
		return this.getErrorList().size();
	}



	/**
	 * 情報を取得<BR>
	 * 情報がない場合は新たにインスタンスを生成して戻す
	 *
	 * @return List
	 */
	public List<Object> getInfoList()
	{
		if (this.inforList == null)
		{
			this.inforList = new ArrayList<>();
		}
		return this.inforList;
	}



	/**
	 * 警告を取得<BR>
	 * 警告がない場合は新たにインスタンスを生成して戻す
	 *
	 * @return List
	 */
	public List<Object> getWarnList()
	{
		if (this.warnList == null)
		{
			this.warnList = new ArrayList<>();
		}
		return this.warnList;
	}



	/**
	 * エラーを取得<BR>
	 * エラーがない場合は新たにインスタンスを生成して戻す
	 *
	 * @return List
	 */
	public List<Object> getErrorList()
	{
		if (this.errorList == null)
		{
			this.errorList = new ArrayList<>();
		}
		return this.errorList;
	}



	/**
	 * 情報があればtrue
	 * @return
	 */
	public boolean hasInfo()
	{
		// Passes the field, which may still be null, straight to BsCollectionUtil.getSize instead
		// of calling getInfoList, so the check creates no empty list.
		if (BsCollectionUtil.getSize(this.inforList) > 0)
		{
			return true;
		}
		return false;
	}



	/**
	 * 警告があればtrue
	 * @return
	 */
	public boolean hasWarn()
	{
		if (BsCollectionUtil.getSize(this.warnList) > 0)
		{
			return true;
		}
		return false;
	}



	/**
	 * エラーがあればtrue
	 *
	 * @return boolean
	 */
	public boolean hasError()
	{
		if (BsCollectionUtil.getSize(this.errorList) > 0)
		{
			return true;
		}
		return false;
	}



	/**
	 * 処理結果を加算
	 *
	 * @param rst 加算元
	 */
	public void addResult(BsResult rst)
	{
		// A null rst throws NullPointerException here; each list is copied only when the source
		// has entries, so merging an empty result leaves this one's lists unallocated.
		if (rst.hasInfo())
		{
			this.getInfoList().addAll(rst.getInfoList());
		}
		if (rst.hasWarn())
		{
			this.getWarnList().addAll(rst.getWarnList());
		}
		if (rst.hasError())
		{
			this.getErrorList().addAll(rst.getErrorList());
		}
	}



	/**
	 * 内容を文字列として表示
	 *
	 * @return String
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		sb.append("\n userObject=" + this.userObject);
		// Prints the raw fields, so a list never touched shows as null rather than as an empty
		// list.
		sb.append("\n inforList=" + this.inforList);
		sb.append("\n warnList=" + this.warnList);
		sb.append("\n errorList=" + this.errorList);
		return sb.toString();
	}
}
