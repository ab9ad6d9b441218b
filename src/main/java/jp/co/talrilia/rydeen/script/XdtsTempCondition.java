/*
 * Holds a commit mode and a query as public strings, with no checks or defaults.
 */
package jp.co.talrilia.rydeen.script;

public class XdtsTempCondition {
	
	public String commitMode;
	
	public String query;

	
}
