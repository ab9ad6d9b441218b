package jp.co.talrilia.base.net;

import java.io.Serializable;

/**
 * Address/Port.
 */
public class BsAddressPort implements Serializable, Cloneable {

	private static final long serialVersionUID = 6927030461657974723L;

	/**
	 * Address.
	 */
	public String address;

	/**
	 * Port.
	 */
	public int port;

	/**
	 * Instantiate this object.
	 * @see #clear
	 */
	public BsAddressPort() {
		// The no-argument form relies on clear(), so an unset port reads as -1 rather than 0.
		this.clear();
	}

	/**
	 * Instantiate this object with the given values.
	 * @param address Address
	 * @param port Port
	 */
	public BsAddressPort(String address, int port) {
		this.address = address;
		this.port = port;
	}

	/**
	 * Clear this object.
	 * <ul>
	 * <li>{@link #address} as {@code null}</li>
	 * <li>{@link #port} as {@code -1}</li>
	 * </ul>
	 */
	public void clear() {
		this.address = null;
		this.port = -1;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy; the address string is shared, which is harmless because strings are
		// immutable.
		return super.clone();
	}

	/**
	 * @return This object information
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		// A null address prints as "address=null" because StringBuilder.append writes the text
		// "null".
		sb.append(new StringBuilder(" address=").append(this.address).toString());
		sb.append(new StringBuilder(" port=").append(this.port).toString());
		return sb.toString();
	}
}
