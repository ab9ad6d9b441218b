/*
 * Serializable holder for a host name, a host address and a Properties object; the setter stores
 * the given reference itself rather than a copy.
 */
package jp.co.talrilia.base.runtime;

import java.io.Serializable;
import java.util.Properties;

public class BsRuntimeContext implements Serializable {

	private static final long serialVersionUID = -2341104554533964668L;

	public String hostName;

	public String hostAddress;

	protected Properties sysProps;

	public void setSystemProperties(Properties pProps) {
		sysProps = pProps;
	}

	public Properties getSystemProperties() {
		return sysProps;
	}
}
