/*
 * Base for the drawable shapes: it keeps a name, an integer transform flag, a z value and an
 * arbitrary user-data object, while each subclass stores its own geometry and maps
 * getX/getY/setX/setY onto it. Subclass clear() methods call this clear() first and then allocate
 * their geometry. Subclass clone() methods call this clone() for the shallow copy and then replace
 * the geometry with a copy.
 */
package jp.co.talrilia.shape;

import java.io.Serializable;

public abstract class SpmAbstractShape implements SpmShape, Serializable {

	private static final long serialVersionUID = -6559815982409423991L;

	/////////////////////////////////////////////////////////////////////////////////////////////
	// 1.フィールド
	/////////////////////////////////////////////////////////////////////////////////////////////
	private String name;

	/**
	 * Reset to 0 by clear(), the same value as SpmConstants.TRF_init.
	 */
	private int transformFlag;

	/**
	 * Starts at 1 and, unlike name and transformFlag, is not reset by clear(), so a cleared shape
	 * keeps its z.
	 */
	private int z = 1;

	/**
	 * Never read or reset here; clone() copies the reference, so a copy shares the same object.
	 */
	private Object userData;

	/////////////////////////////////////////////////////////////////////////////////////////////
	// 2.コンストラクタ
	/////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * コンストラクタ。
	 * @throws Exception 
	 */
	public SpmAbstractShape() throws Exception {
		// clear() is overridable, so this runs the subclass version before the subclass
		// constructor body, which is how subclass geometry objects already exist when their
		// constructors run.
		clear();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	// 3.データ制御系
	/////////////////////////////////////////////////////////////////////////////////////////////
		
	/**
	 * データを初期化する。
	 * @throws Exception 
	 */
	public void clear() throws Exception {
		name = null;
		transformFlag = 0;
	}

	/**
	 * 名前を設定する。
	 * @param name 名前
	 * @throws Exception 
	 */
	public void setName(String name) throws Exception {
		this.name = name;
	}
	
	/**
	 * 名前を取得する。
	 * @throws Exception
	 * @return String 名前
	 */
	public String getName() throws Exception {
		return name;
	}
	
	public abstract void setX(double x) throws Exception;
	
	public abstract double getX() throws Exception;

	public abstract void setY(double y) throws Exception;
	
	public abstract double getY() throws Exception;

	public void setTransformFlag(int transformFlag) throws Exception {
		this.transformFlag = transformFlag;
	}
	
	public int getTransformFlag() throws Exception {
		return transformFlag;
	}

	public void setZ(int z) throws Exception {
		this.z = z;
	}
	
	public int getZ() throws Exception {
		return z;
	}
	
	/**
	 * ユーザーデータを設定する。
	 * @param userData ユーザーデータ
	 */
	public void setUserData(Object userData) {
		this.userData = userData;
	}
	
	/**
	 * ユーザーデータを取得する。
	 * @return ユーザーデータ
	 */
	public Object getUserData() {
		return userData;
	}
	
	/**
	 * オブジェクトをコピーする。
	 * @return Object コピーされたオブジェクト
	 */
	public Object clone() throws CloneNotSupportedException {
		// Field-by-field shallow copy: references such as userData and the subclass geometry are
		// shared until the subclass replaces them.
		return super.clone();
	}
}
