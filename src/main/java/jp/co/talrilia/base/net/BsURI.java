package jp.co.talrilia.base.net;

import java.io.Serializable;

/**
 * URI.
 */
public class BsURI implements Serializable {

	private static final long serialVersionUID = -8562463883626914996L;

	/**
	 * Scheme.
	 */
	public String scheme;

	/**
	 * Authority.<br>
	 * ex. '[user:pass@]hostmane'
	 */
	public String authority;

	/**
	 * Port.
	 */
	public int port;

	/**
	 * Path.<br>
	 * ex. '/test1/test2'
	 */
	public String path;

	/**
	 * Query.<br>
	 * ex. 'par1=val1&par2=val2'
	 */
	public String query;

	/**
	 * Fragment.<br>
	 * ex. 'fragment'
	 */
	public String fragment;

	/**
	 * Instantiate this object.
	 * @see #clear
	 */
	public BsURI() {
		// Starts with all text fields null and port 0 so the parser only sets the parts it finds.
		this.clear();
	}

	/**
	 * Clear this object.<br>
	 * Set {@link #port} to {@code 0} and all other members to {@code null}.
	 */
	public void clear() {
		this.scheme = null;
		this.authority = null;
		this.port = 0;
		this.path = null;
		this.query = null;
		this.fragment = null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The class does not implement Cloneable, so super.clone() throws
		// CloneNotSupportedException.
		return super.clone();
	}
}
