package jp.co.talrilia.base.net;

import java.io.Serializable;

/**
 * Network connection condition.
 */
public class BsConnectionCondition implements Serializable, Cloneable {

	private static final long serialVersionUID = 3728002037300805969L;

	/**
	 * Connection timeout (ms).
	 */
	public int connectionTimeout;

	/**
	 * Socket timeout (ms).
	 */
	public int socketTimeout;

	/**
	 * Instantiate this object.
	 * @see #clear
	 */
	public BsConnectionCondition() {
		// Both timeouts start at -1 so a caller can tell "not set" apart from an explicit 0.
		this.clear();
	}

	/**
	 * Instantiate this object with the given values.
	 * @param connectionTimeout Connection timeout (ms)
	 * @param socketTimeout Socket timeout (ms)
	 */
	public BsConnectionCondition(int connectionTimeout, int socketTimeout) {
		// Values are stored as given; no range check is made, so negative or zero values pass
		// through.
		this.connectionTimeout = connectionTimeout;
		this.socketTimeout = socketTimeout;
	}

	/**
	 * Clear this object.
	 * <ul>
	 * <li>{@link #connectionTimeout} as {@code -1}</li>
	 * <li>{@link #socketTimeout} as {@code -1}</li>
	 * </ul>
	 */
	public void clear() {
		this.connectionTimeout = -1;
		this.socketTimeout = -1;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy; both fields are primitives, so the clone is fully independent.
		return super.clone();
	}

	/**
	 * @return This object information
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		// Each field goes on its own line, unlike BsAddressPort which separates fields with
		// spaces.
		sb.append(new StringBuilder("\n connectionTimeout=").append(this.connectionTimeout).toString());
		sb.append(new StringBuilder("\n socketTimeout=").append(this.socketTimeout).toString());
		return sb.toString();
	}
}
