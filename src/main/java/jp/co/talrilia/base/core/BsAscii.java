package jp.co.talrilia.base.core;

public enum BsAscii {

		 NULL(		0, 	"Null" 		, 	null, "")
		,SOH(		1, 	"Start Of Heading" 		, 	"", "")
		,space(	0x20, 	"Space" 		, 	null, "")
		,underLine(	0x5F, 	"\tHorizontal bar", 	null, "アンダーライン")
		;

	public final byte code;
	public final String rfcName;
	public final String abbreviation;
	public final String note;

	private BsAscii(int code,String rfcName,String abbreviation,String note) {
		this.code = (byte) code;
		this.rfcName = rfcName;
		this.abbreviation = abbreviation;
		this.note = note;
	}
}
