/*
 * Persistent record of one crawl run, keyed by id, holding its crawler, start and end times,
 * status and counts. The constructor calls clear(), so a fresh instance starts with id -1, null
 * timestamps and the CrawlStatus.NULL status.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

@OrmPersistenceEntity(primaryKeyField = "id", columnNameConvert = true)
public class XfilCrawl extends OrmAbstractEntity implements Serializable {

	private static final long	serialVersionUID	= 1894210704354627601L;

	@OrmPersistenceField(sequence = { 1L, 1L })
	public long					id;
	public long					crawlerId;
	public Calendar				startTimestamp;
	public Calendar				endTimestamp;
	public short				statusId;
	/**
	 * The three counts start at -1 after clear(), which keeps a reset record apart from a crawl
	 * that really found zero items.
	 */
	public long					directoryCount;
	public long					fileCount;
	public long					missingCount;
	@OrmPersistenceField(columnName = "note_")
	public String				note;

	public XfilCrawl() {
		super();
		clear();
	}

	@Override
	public void clear() {
		super.clear();

		// crawlerId is not reset here and keeps its prior value when the instance is reused.
		id = -1;
		startTimestamp = null;
		endTimestamp = null;
		statusId = XfilConstants.CrawlStatus.NULL.id;
		directoryCount = -1;
		fileCount = -1;
		missingCount = -1;
		note = null;
	}
}
