/*
 * Carries one registered terminal's native id, type id, code, name, IP address and person link on
 * top of an inherited apply-period entity. The constructor and clear() set each of these fields to
 * null, or to -1 for the int ids.
 */
package jp.co.talrilia.module.tmnl.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmApplyPeriodTimestampImpl;

/**
 * 端末登録情報
 *
 */
public class TmnlTerminal extends OrmApplyPeriodTimestampImpl implements Serializable
{
	private static final long serialVersionUID = -1875400004668684829L;

	public String nativeId;
	
	public int terminalTypeId;
	
	public String code;
	
	public String name;

	public String ipAddress;
	
	public int personId;

	public TmnlTerminal()
	{
		clear();
	}

	@Override
	public void clear()
	{
		super.clear();
		nativeId = null;
		// -1 marks an unset id, because an int field cannot hold null.
		terminalTypeId = -1;
		code = null;
		name = null;
		ipAddress = null;
		personId = -1;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		TmnlTerminal obj = (TmnlTerminal) super.clone();
		return obj;
	}

}
