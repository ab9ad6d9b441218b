/*
 * Interface for reading and writing one input text value; both accessors may throw.
 */
package jp.co.talrilia.etc.model;

public interface EtcInputText {

	public String getInputText() throws Exception;

	public void setInputText(String in) throws Exception;
}
