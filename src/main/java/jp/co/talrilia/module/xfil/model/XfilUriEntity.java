/*
 * Persistent record for one file or directory under an index group. It holds the location split
 * into drive, directory, name and extension, along with size, timestamps, permission flags, media
 * dimensions and duration, thumbnail data, inspection state and extracted text. The constructor
 * calls clear(), which resets most fields to -1 or null so that an unset value can be told apart
 * from a real one. tmpSeq is transient and is left out of Java serialization.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class XfilUriEntity extends OrmAbstractEntity implements Serializable {

	private static final long		serialVersionUID	= -322404257736925922L;

	@OrmPersistenceField(sequence = { 1L, 1L })
	public long						id;
	public long						nid;
	public Calendar					addTimestamp;
	public Calendar					updateTimestamp;
	public long						indexGroupId;
	public short					schemeId;
	public String					drive;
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
	public Calendar					lastAccessDatetime;
	/**
	 * Boolean wrappers rather than boolean, so null can mark a flag that has not been read;
	 * clear() sets each of them to null.
	 */
	public Boolean					executable;
	public Boolean					readable;
	public Boolean					writable;
	public Boolean					hidden;
	public Boolean					symbolicLink;
	public Short					entityType;
	public int						childCount;
	public String					owner;
	public String					posixPermission;
	public int						width;
	public int						height;
	public long						durationMillis;
	public Boolean					thumbnailFlag;
	public Calendar					thumbnailTimestamp;
	public String					thumbnailFiles;
	public String					imageFiles;
	public String					mediaInfo;
	public long						handleConfigId;
	public long						crawlId;
	public Calendar					inspectionTimestamp;
	/**
	 * clear() sets this to BsConstants.Existence.True.value, not to zero.
	 */
	public short					inspectionStatus;
	public String					error1;
	public String					error2;
	public Short					short01;
	public Integer					int01;
	public Integer					int02;
	public String					text02;
	public String					tag;
	public String					textFull;
	public String					textBeginning;
	public String					textSummary;

	/**
	 * Java serialization skips this field, so a deserialized copy holds 0 here; clear() does not
	 * reset it either.
	 */
	public transient int	tmpSeq;

	public XfilUriEntity() {
		super();
		clear();
	}

	/**
	 * super.clear() runs first, then each field below is reset. schemeId, entityType and tmpSeq
	 * are not assigned here and keep their values on reuse.
	 */
	@Override
	public void clear() {
		super.clear();

		id = -1;
		nid = -1;
		addTimestamp = null;
		updateTimestamp = null;
		indexGroupId = -1;
		drive = null;
		directory = null;
		name = null;
		extention = null;
		size = -1;
		creationDatetime = null;
		lastModifiedDatetime = null;
		lastAccessDatetime = null;
		executable = null;
		readable = null;
		writable = null;
		hidden = null;
		symbolicLink = null;
		childCount = -1;
		owner = null;
		posixPermission = null;
		durationMillis = -1;
		width = -1;
		height = -1;
		thumbnailFlag = null;
		thumbnailTimestamp = null;
		thumbnailFiles = null;
		imageFiles = null;
		mediaInfo = null;
		handleConfigId = -1;
		crawlId = -1;
		inspectionTimestamp = null;
		inspectionStatus = BsConstants.Existence.True.value;
		error1 = null;
		error2 = null;
		short01 = null;
		int01 = null;
		int02 = null;
		text02 = null;
		tag = null;
		textFull = null;
		textBeginning = null;
		textSummary = null;
	}
}
