/*
 * Carries a URL with a mode and two extra string parameters, all public fields with no defaults.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

public class WbsUrlParam implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = -2972061354072338041L;

	public String url;

	public String mode;

	public String param1;

	public String param2;
}
