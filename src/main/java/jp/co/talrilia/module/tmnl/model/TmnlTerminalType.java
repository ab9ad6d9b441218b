/*
 * Describes one terminal type's display capabilities, such as the HTML version, the image and
 * sound formats and two image sizes, as an id-based entity. clear() resets it to nulls, -1 codes
 * and zero sizes. The setNewestTerminalType overloads fill it with a fixed default profile whose
 * entity id is -1. The shorter overloads all lead to the three-argument form, supplying 0 for
 * function01, or 2 and 3 for the group and image format.
 */
package jp.co.talrilia.module.tmnl.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;

/**
 * 端末タイプ
 *
 */
public class TmnlTerminalType extends OrmEntityIdImpl implements Serializable
{
	private static final long serialVersionUID = 6973190569546904438L;

	public String name;

	public short terminalGroupId;

	public int browserClassId;

	public String profile;

	public short htmlVersion;

	public short imageFormat;

	public short soundFormat;

	public short image01Width;

	public short image01Height;

	public short image02Width;

	public short image02Height;

	public short resourceGeneration;

	public int function01;

	public String note;

	public TmnlTerminalType()
	{
		clear();
	}

	@Override
	public void clear()
	{
		super.clear();
		name = null;
		terminalGroupId = -1;
		browserClassId = -1;
		profile = null;
		htmlVersion = -1;
		imageFormat = -1;
		soundFormat = -1;
		image01Width = 0;
		image01Height = 0;
		image02Width = 0;
		image02Height = 0;
		resourceGeneration = 0;
		function01 = 0;
		note = null;
	}


	/**
	 * 未定義の最新端末種別を設定する
	 *
	 */
	public void setNewestTerminalType(short terminalGroupId, short imageFormat, int function01)
	{
		// Each call overwrites every field, so nothing from an earlier load survives. Only the
		// group, the image format and function01 come from the caller.
		setEntityId(-1L);
		name = "undifined";
		this.terminalGroupId = terminalGroupId;
		this.browserClassId = 21;
		profile = null;
		this.htmlVersion = -1;
		this.imageFormat = imageFormat;
		this.soundFormat = -1;
		this.image01Width = 135;
		this.image01Height = 135;
		this.image02Width = 0;
		this.image02Height = 0;
		this.resourceGeneration = 2;
		this.function01 = function01;
		this.note = null;
	}

	public void setNewestTerminalType( short terminalGroupId, short imageFormat )
	{
		setNewestTerminalType(terminalGroupId, imageFormat, 0);
	}

	public void setNewestTerminalType( int function01 )
	{
		setNewestTerminalType((short) 2, (short) 3, function01);
	}

	public void setNewestTerminalType()
	{
		// With no arguments the result is group 2, image format 3 and function01 0.
		setNewestTerminalType(0);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		TmnlTerminalType obj = (TmnlTerminalType) super.clone();
		return obj;
	}

}
