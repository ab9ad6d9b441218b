/*
 * Persistent entity for a stored file's attributes, mapped by the ORM annotations with a few
 * column name overrides. The constructor calls clear, so every new instance starts from the same
 * reset values.
 */
package jp.co.talrilia.scf5.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * ファイルリソース エンティティ。<br>
 * ファイルの内容(file_binary 列)と、ファイル名・MIME タイプ・画像サイズなどの属性を持つ行です。
 * 内容は {@link jp.co.talrilia.scf5.dao.ScfAbstractFileResourceDAO} が別に読み書きします。
 */
@OrmPersistenceEntity(primaryKeyMethod="getEntityId", columnNameConvert=true)
public class ScfFileResource extends OrmEntityIdImpl implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = 5281903376645520938L;

	/** ファイル名 */
	public String fileName;

	/** 拡張子 */
	public String fileExtention;

	/** MIMEタイプ */
	public String mimeType;

	/** 画像の幅 */
	public int imageWidth;

	/** 画像の高さ */
	public int imageHeight;

	/** リソース属性ID */
	public int resourceAttributeId;

	/** 分類1 */
	@OrmPersistenceField(columnName="class_01_id")
	public short class01Id;

	/** 分類2 */
	@OrmPersistenceField(columnName="class_02_id")
	public short class02Id;

	/** 備考 */
	@OrmPersistenceField(columnName="note_")
	public String note;

	/**
	 * コンストラクター
	 *
	 */
	public ScfFileResource() {
		// フィールド値を全てクリアします。
		clear();
	}

	// このエンティティのフィールド値を全てクリアします。
	@Override
	public void clear() {
		// The superclass resets its own state first, then the fields declared here.
		super.clear();
		this.fileName = null;
		this.fileExtention = null;
		this.mimeType = null;
		// Numeric fields use -1 as the not-set value instead of Java's default 0, so a new object
		// reports imageWidth -1 until a real size is stored.
		this.imageWidth = -1;
		this.imageHeight = -1;
		this.resourceAttributeId = -1;
		// No cast is needed because the constant -1 fits in a short.
		this.class01Id = -1;
		this.class02Id = -1;
		this.note = null;
	}
}
