/*
 * Integer codes for the binary type kept in an index record; ArcvUtil assigns the file code.
 */
package jp.co.talrilia.module.arcv.common;

/**
 * 定数クラス.<br>
 */
public final class ArcvConstants
{
	private ArcvConstants()
	{
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// binary Type

	/** binary type:null */
	public static final int BINARY_TYPE_null = -1;

	/** binary type:ファイル */
	public static final int BINARY_TYPE_file = 1;
}
