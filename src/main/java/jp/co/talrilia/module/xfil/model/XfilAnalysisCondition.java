/*
 * Serializable bundle of search, display, path and crawl settings that callers fill through public
 * fields and pass around as one object. The constructor calls clear() after the parent
 * constructor. clear() runs the parent's clear() first, then resets the keyword, the file and
 * directory flags, the extension, the three file date ranges and missingOnly.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;
import java.nio.file.Path;

import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.orm.entity.OrmEntityIdImpl;

public class XfilAnalysisCondition extends OrmEntityIdImpl implements Serializable {

	private static final long serialVersionUID = -7690462251193507388L;

	public String				keyword;
	public boolean				isFile;
	public boolean				isDirectory;
	public String				fileExtention;
	/**
	 * Period bounds are plain ints. clear() puts 0 back into the creation, modified and access
	 * ranges.
	 */
	public int					fileCreationPeriodStart;
	public int					fileCreationPeriodEnd;
	public int					fileModifiedPeriodStart;
	public int					fileModifiedPeriodEnd;
	public int					fileAccessPeriodStart;
	public int					fileAccessPeriodEnd;
	public int					registrationPeriodStart;
	public int					registrationPeriodEnd;
	public boolean				missingOnly;
	public boolean				fullTextColumnEnabled;
	public int					thumbnailCnt;
	public boolean				resolutionColumn;
	public boolean				videoLengthColumn;
	public boolean				fileAttributeColumn;
	public boolean				fileAccessDateTimeColumn;
	public boolean				registrationDateTimeColumn;
	public XfilConstants.DisplayOrder	displayOrder;
	public int					rowLimit;
	public Path					targerPath;
	public Path					basePath;
	public Path					deletePath;
	public long					minLenfth;
	public boolean				emptyDirdel;
	public long					indexGroupId;
	public long					crawlerId;
	public long					fileHandleConfigId;
	public int					crawｌPeriodStart;
	public int					crawｌPeriodEnd;
	public boolean				overWrirte;
	public String				directory;

	public XfilAnalysisCondition() {
		super();
		clear();
	}

	/**
	 * Only the fields named below are reset. The registration period, the column flags,
	 * thumbnailCnt, displayOrder, rowLimit, the three paths, the IDs, the crawl period and the
	 * rest keep their previous values when an instance is reused. Only a new instance has them at
	 * Java defaults (0, false, null).
	 */
	@Override
	public void clear() {
		super.clear();

		keyword = null;
		isFile = false;
		isDirectory = false;
		fileExtention = null;
		fileCreationPeriodStart = 0;
		fileCreationPeriodEnd = 0;
		fileModifiedPeriodStart = 0;
		fileModifiedPeriodEnd = 0;
		fileAccessPeriodStart = 0;
		fileAccessPeriodEnd = 0;
		missingOnly = false;
	}

}
