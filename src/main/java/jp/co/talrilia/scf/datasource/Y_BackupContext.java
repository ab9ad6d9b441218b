/*
 * Entity that records a backed-up file's name, size, modification time and backup time.
 */
package jp.co.talrilia.scf.datasource;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;

@SuppressWarnings("serial")
public class Y_BackupContext extends OrmAbstractEntity implements Serializable {
	
	/** ファイル名 */
	public String fileName;

	/** ファイルサイズ */
	public long length;
	
	/** ファイル更新日時*/
	public long lastModified;
	
	/** Backup時間 */
	public long backupTime;
	
	public Y_BackupContext() {
		this.clear();
	}

	@Override
	public void clear() {
		super.clear();
		// After the superclass clear, length is reset to -1; the constructor calls clear, so a new
		// instance also starts with length -1.
		this.length = -1;
	}
}
