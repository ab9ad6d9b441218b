/*
 * Serializable packet that carries an id, a type byte and a map of values. Values go in under an
 * explicit key, under the name of their class, or under sequential Integer keys. Sequential keys
 * use the dataIndex cursor, and writing (addData) and reading (getData…) both move that same
 * cursor. After a run of addData calls, the cursor has to be set back to -1 with setDataIndex
 * before the values can be read in order. Subclasses set the type in their constructors and extend
 * clear and clone.
 */
package jp.co.talrilia.rmi.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsObjectConvertor;

/**
 * ネットワークでやりとりするパケットの基本構造体
 */
public class RmiPacket implements Serializable, Cloneable {

	private static final long serialVersionUID = -851831487037992150L;

	/**
	 * パケットID
	 */
	protected long id = -1;

	/**
	 * パケットのタイプ
	 */
	protected byte packetType;

	/**
	 * dataMap参照、挿入位置
	 */
	protected short dataIndex = -1;

	/**
	 * パケットに挿入されたデータの保持領域
	 */
	protected Map<Object, Object> dataMap = new HashMap<Object, Object>( 4 );

	/**
	 * 各パケット型は必要に応じて拡張クリア処理を行う。
	 */
	public void clear() {
		// Holds the same lock as the Object putData overload and clone. Resetting the cursor to -1
		// makes the next addData write key 0.
		synchronized ( dataMap ) {
			id = -1;
			dataMap.clear();
			dataIndex = -1;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// アクセサ
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public long getId() {
		return id;
	}

	public void setId( long id ) {
		this.id = id;
	}

	/**
	 * The byte is widened to int, so callers can switch on it against the packet type constants.
	 */
	public int getPacketType() {
		return packetType;
	}

	protected void setPacketType( byte packetType ) {
		this.packetType = packetType;
	}

	public Map<Object, Object> getDataMap() {
		return dataMap;
	}

	/**
	 * Replaces the map reference. Later synchronized blocks lock the new map, not the old one.
	 */
	public void setDataMap( Map<Object, Object> dataMap ) {
		this.dataMap = dataMap;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// データ挿入
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * dataMapにデータを挿入する。任意のキーを直接指定して挿入する。
	 */
	public void putData( Object key, Object value ) {
		// Of the insert methods, only this overload locks dataMap. The int and boolean overloads
		// and removeData write without the lock.
		synchronized ( dataMap ) {
			dataMap.put( key, value );
		}
	}

	public void putData( Object key, int value ) {
		// Stored as an Integer, so getDataAsInteger reads it back. getDataAsLong on the same key
		// throws ClassCastException.
		dataMap.put( key, new Integer( value ) );
	}

	public void putData( Object key, boolean value ) {
		dataMap.put( key, new Boolean( value ) );
	}

	/**
	 * クラス名をキーにオブジェクトを挿入する。そのクラスからキーは決定されているので、キーの指定は無用。 キーが既に存在していた場合は後勝ち。
	 */
	public void putDataClassNameKey( Object value ) {
		// The key is the runtime class name: a java.util.Date is stored under "java.util.Date" and
		// found by getObjectByClass(Date.class). An instance of a subclass is not found by its
		// superclass. A null value throws NullPointerException.
		dataMap.put( value.getClass().getName(), value );
	}

	/**
	 * 挿入位置を進めて、インデックスベースのキーで挿入する。
	 */
	public void addData( Object value ) throws Exception {
		// Pre-increment: from the initial -1, the first call uses key 0, the second key 1, and so
		// on.
		dataIndex++;
		putData( createKey( dataIndex ), value );
	}

	/**
	 * インデックスベースのキーを作成する。
	 * <p>
	 * Integerを採用しているが、サイズによってはShortとするか、N文字メソッドを用意すると良いかも・・・
	 */
	protected Object createKey( int index ) throws Exception {
		// Sequential keys share the map with explicit keys. A putData under Integer 0 would meet
		// the first value added by addData.
		return new Integer( index );
	}

	public void removeData( Object key ) {
		dataMap.remove( key );
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// データ取得
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public Object getObject( Object key ) {
		return dataMap.get( key );
	}

	public Object getObjectByClass( Class clazz ) {
		return dataMap.get( clazz.getName() );
	}

	/**
	 * An absent key or a null value returns null without going through the converter. Any other
	 * value is turned into a String by BsObjectConvertor.
	 */
	public String getDataAsString( Object key ) throws Exception {

		// 取得
		Object value = dataMap.get( key );
		if ( value == null ) {
			return null;
		}

		// 型変換
		value = BsObjectConvertor.getInstance().convert( value, String.class, null, null );

		return (String) value;
	}

	public Long getDataAsLong( Object key ) {
		// These typed getters only cast, so a value of another type throws ClassCastException.
		return (Long) dataMap.get( key );
	}

	public Integer getDataAsInteger( Object key ) {
		return (Integer) dataMap.get( key );
	}

	public Short getDataAsShort( Object key ) {
		return (Short) dataMap.get( key );
	}

	public Number getDataAsNumber( Object key ) {
		return (Number) dataMap.get( key );
	}

	public boolean getDataAsBoolean( Object key ) {
		// An absent key gives null, and unboxing it to boolean throws NullPointerException.
		Object value = dataMap.get( key );
		return (Boolean) value;
	}

	public Calendar getDataAsCalendar( Object key ) {
		return (Calendar) dataMap.get( key );
	}

	public byte[] getDataAsByteArray( Object key ) {
		return (byte[]) dataMap.get( key );
	}

	public Object getData() throws Exception {
		// Same pre-increment as addData. After three adds and setDataIndex(-1), three calls read
		// keys 0, 1 and 2.
		dataIndex++;
		return getObject( createKey( dataIndex ) );
	}

	public String getDataAsString() throws Exception {
		dataIndex++;
		return getDataAsString( createKey( dataIndex ) );
	}

	public Long getDataAsLong() throws Exception {
		dataIndex++;
		return getDataAsLong( createKey( dataIndex ) );
	}

	public Integer getDataAsInteger() throws Exception {
		dataIndex++;
		return getDataAsInteger( createKey( dataIndex ) );
	}

	public Short getDataAsShort() throws Exception {
		dataIndex++;
		return getDataAsShort( createKey( dataIndex ) );
	}

	public Number getDataAsNumber() throws Exception {
		dataIndex++;
		return getDataAsNumber( createKey( dataIndex ) );
	}

	public boolean getDataAsBoolean() throws Exception {
		dataIndex++;
		return getDataAsBoolean( createKey( dataIndex ) );
	}

	public Calendar getDataAsCalendar() throws Exception {
		dataIndex++;
		return getDataAsCalendar( createKey( dataIndex ) );
	}

	public byte[] getDataAsByteArray() throws Exception {
		dataIndex++;
		return getDataAsByteArray( createKey( dataIndex ) );
	}

	public void setDataIndex( int dataIndex ) {
		// Narrowed to short, so large values wrap: 70000 becomes 4464.
		this.dataIndex = (short) dataIndex;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// その他
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public boolean hasMoreData() throws Exception {
		// Looks at the next key without moving the cursor. An entry that exists but holds null
		// also reports false.
		Object value = getObject( createKey( dataIndex + 1 ) );
		if ( value != null ) {
			return true;
		}
		return false;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 実装：　Cloneable
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * <pre>
	 * 階層的に浅いcloneです。（ネストに対してはshallow）
	 * バッファリングなどのコストがかかるため、安易な利用は控えます。
	 * </pre>
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		// Copies under the lock so that locked writers cannot change the map mid-copy. The clone
		// gets its own map, so its puts do not reach the original. Any failure is rethrown
		// unchecked.
		synchronized ( dataMap ) {
			try {
				//値コピー
				RmiPacket obj = (RmiPacket) super.clone();
				obj.dataMap = new HashMap<Object, Object>( 2 );
				BsCollectionUtil.copy( dataMap, obj.dataMap, true );
				return obj;
			} catch ( Exception ex ) {
				throw new RuntimeException( ex );
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// toString
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public String toString() {
		// Only the map size and the cursor are shown, not the id or the values.
		String str = new StringBuilder()
		.append( " dataMap.size()=" ).append( dataMap.size() ).append( " dataIndex=" ).append( dataIndex ).toString();
		return str;
	}
}
