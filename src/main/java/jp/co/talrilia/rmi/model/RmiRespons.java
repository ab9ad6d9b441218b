/*
 * Response packet that links back to a request by id and carries a status byte. A thrown exception
 * travels in the data map under the key "exception".
 */
package jp.co.talrilia.rmi.model;

import java.io.Serializable;
import jp.co.talrilia.rmi.common.RmiConstants;

public class RmiRespons extends RmiPacket implements Serializable, Cloneable {

	private static final long serialVersionUID = 3068202861339323652L;

	/**
	 * -1 until setRequestId is called.
	 */
	protected long requestId = -1;
	protected byte statusId;

	public RmiRespons() {
		setPacketType( RmiConstants.PTI_respons );
	}

	@Override
	public void clear() {
		super.clear();
		requestId = -1;
		// statusId is 0 on a new instance but -1 after clear.
		statusId = -1;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// アクセサ
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId( long requestId ) {
		this.requestId = requestId;
	}

	public byte getStatusId() {
		return statusId;
	}

	public void setStatusId( int statusId ) {
		// Narrowed to byte: 200 would become -56.
		this.statusId = (byte) statusId;
	}

	public Exception getException() {
		// Null when no exception was stored.
		return (Exception) getObject( "exception" );
	}

	public void setException( Exception exception ) {
		// The status is set first, so even a null exception marks the response as an exception.
		setStatusId( RmiConstants.RSI_exception );
		putData( "exception", exception );
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 実装
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public Object clone() throws CloneNotSupportedException {
		RmiRespons obj = (RmiRespons) super.clone();
		return obj;
	}

}
