/*
 * Holds the script file extension and the engine name that SrpUtil looks up.
 */
package jp.co.talrilia.script;

public final class SrpConstants {

	public static enum Extention{
		js
	}
	public static final String javascript = "javascript";

	private SrpConstants(){
	}
	
}
