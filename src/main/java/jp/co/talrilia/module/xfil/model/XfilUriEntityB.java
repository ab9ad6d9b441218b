/*
 * Persistent entity with a subset of the XfilUriEntity columns: location, size, creation and
 * modified times, media size and duration, thumbnails, and the text beginning and summary. It
 * declares no constructor or clear(), so nothing here sets its numeric fields to -1 the way
 * XfilUriEntity.clear() does.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class XfilUriEntityB extends OrmAbstractEntity implements Serializable {

	private static final long		serialVersionUID	= 3915573981794975577L;

	@OrmPersistenceField(sequence = { 1L, 1L })
	public long						id;
	public Calendar					addTimestamp;
	public long						indexGroupId;
	/**
	 * file.isDirectory() == false の場合は親ディレクトリの文字列
	 */
	@OrmPersistenceField(columnName = "directory_")
	public String					directory;
	/**
	 * file.isDirectory() == false の場合は親ディレクトリに格納されるファイル名
	 */
	@OrmPersistenceField(columnName = "name_")
	public String					name;
	/**
	 * file.isDirectory() == false の場合（Fileオブジェクトに&quot;.&quot;が含まれる場合）
	 */
	@OrmPersistenceField(columnName = "extention_")
	public String					extention;
	@OrmPersistenceField(columnName = "size_")
	public long						size;
	public Calendar					creationDatetime;
	public Calendar					lastModifiedDatetime;
	public int						width;
	public int						height;
	public long						durationMillis;
	public String					thumbnailFiles;
	public String					textBeginning;
	public String					textSummary;

}
