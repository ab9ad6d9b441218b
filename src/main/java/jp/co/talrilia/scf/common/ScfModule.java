/*
 * Describes a module's lifecycle: init, start and end calls, their ordering numbers, and setup
 * from an XML DOM node.
 */
package jp.co.talrilia.scf.common;

import org.w3c.dom.Node;

public interface ScfModule{

	public String getModuleName();

	public int getInitNo();
	public void setInitNo(int initNo);

	public int getStartNo();
	public void setStartNo(int startNo);

	public int getEndNo();
	public void setEndNo(int endNo);

	public void init() throws Exception ;

	public void start() throws Exception;

	public void end() throws Exception;

	public void setModuleNode(Node moduleNode) throws Exception;
}
