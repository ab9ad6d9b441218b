/*
 * Persistable connection profile: name, JDBC driver class and driver file, URL, user, password,
 * extra parameters, pool and timeout numbers, plus a group, a note and the time and count of
 * connections. The constructor calls clear, which resets the identity and connection fields but
 * not the driver file path or the pool and timeout numbers.
 */
package jp.co.talrilia.module.xdts.model;

import java.util.Calendar;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.orm.entity.OrmAdditionImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyMethod = "getEntityId", columnNameConvert = true)
public class XdtsProfile extends OrmAdditionImpl implements Cloneable {

	private static final long serialVersionUID = -673463253298456078L;

	@OrmPersistenceField(columnName = "name_")
	@ApcmFieldAnnotation(name = "データソース名", dataSize = "255")
	public String name;

	@ApcmFieldAnnotation(name = "JDBCドライバ", dataSize = "255")
	public String driver;

	@OrmPersistenceField(columnName = "url_")
	@ApcmFieldAnnotation(name = "JDBC URL", dataSize = "1024")
	public String url;

	@OrmPersistenceField(columnName = "user_")
	@ApcmFieldAnnotation(name = "ユーザー", dataSize = "255")
	public String user;

	@OrmPersistenceField(columnName = "password_")
	@ApcmFieldAnnotation(name = "パスワード", dataSize = "255")
	public String password;

	@OrmPersistenceField(columnName = "parameters_")
	public String parameters;

	public int productId;

	@ApcmFieldAnnotation(name = "ドライバファイル", dataSize = "2048")
	@OrmPersistenceField(enable = true)
	public String driverFilePath;

	public int minIdle;

	public int maxIdle;

	public int maxConnection;

	public int maxUsage;

	/**
	 * Set to 0 once at construction; clear does not touch it, nor the other limit and timeout
	 * fields below.
	 */
	public long queryTimeout = 0;

	public long lendingTimeout;

	public long queryTimeoutForScroll;

	public long lendingTimeoutForScroll;

	@OrmPersistenceField(columnName = "group_")
	@ApcmFieldAnnotation(name = "グループ", dataSize = "255")
	public String group;

	@OrmPersistenceField(columnName = "note_")
	public String note;

	public Calendar connectionTimestamp;

	public int connectionCount;

	public XdtsProfile() {
		clear();
	}

	@Override
	public void clear() {
		super.clear();
		name = null;
		driver = null;
		url = null;
		user = null;
		password = null;
		parameters = null;
		productId = -1;
		group = null;
		note = null;
		connectionTimestamp = null;
		connectionCount = 0;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		// Object.clone makes a shallow copy, so the copy shares the same Calendar in
		// connectionTimestamp; changing that Calendar changes both profiles.
		return super.clone();
	}

}
