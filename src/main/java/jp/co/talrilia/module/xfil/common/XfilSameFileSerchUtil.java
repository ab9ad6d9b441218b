/*
 * Groups the given URI entities by the key XfilUtil.createKey builds, and keeps only the keys
 * shared by two or more entities. doAnalyze first resets each entity's tmpSeq to 0. It then calls
 * analyze_L2 for each entity not yet grouped, which opens a list for that key and pulls in every
 * ungrouped entity that analyze_L3 accepts, marking each one with tmpSeq 1. tmpSeq is state shared
 * by all three methods, so the reset must come first. The map is rebuilt on each call and also
 * stays in the analysisResult field.
 */
package jp.co.talrilia.module.xfil.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.model.XfilAnalysisResult;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;

public class XfilSameFileSerchUtil {
	XfilAnalysisCondition analysisCondition;
	Collection<XfilUriEntity> uriEntityCollection1;

	public XfilAnalysisResult analysisResult;

	public XfilAnalysisResult doAnalyze(
			XfilAnalysisCondition analysisCondition
			, Collection<XfilUriEntity> uriEntityCollection1)
			throws Exception {
		this.analysisCondition = analysisCondition;
		this.uriEntityCollection1 = uriEntityCollection1;

		this.analysisResult = new XfilAnalysisResult();
		this.analysisResult.uriEntityMap = new HashMap<>();

		BsLogUtil.info("検査対象ファイル数=" + uriEntityCollection1.size());

		// Clears marks left by an earlier run; without this, entities marked 1 before would be
		// skipped and never grouped.
		for(XfilUriEntity uriEntity1: uriEntityCollection1) {
			uriEntity1.tmpSeq = 0;
		}

		// 検査対象を１つ選択し,１つ１つ比較する。

		for(XfilUriEntity uriEntity1: uriEntityCollection1) {
			BsLogUtil.debug("uriEntity=" + uriEntity1.directory
					+ "/" + uriEntity1.name + " tmpSeq=" + uriEntity1.tmpSeq);

			// Already placed in a group by an earlier analyze_L2 call.
			if(uriEntity1.tmpSeq > 0) {
				continue;
			}

			analyze_L2(uriEntity1);
		}

		// Keys are collected first and removed afterwards, because removing from the HashMap while
		// iterating its entry set would break the iteration.
		List<Object> keyList = new ArrayList<Object>();

		for(Map.Entry<String, List<XfilUriEntity>> mapEntry: this.analysisResult.uriEntityMap.entrySet()) {
			List<XfilUriEntity> uriEntityList2 = mapEntry.getValue();

			// A list of one holds only the entity itself, so it has no duplicate and its key is
			// dropped.
			if(uriEntityList2.size() > 1) {
				continue;
			}

			keyList.add(mapEntry.getKey());
		}

		BsCollectionUtil.removeByKeyCollection(this.analysisResult.uriEntityMap, keyList);

		return this.analysisResult;
	}

	protected void analyze_L2(XfilUriEntity uriEntity1) throws Exception {
		String key1 = XfilUtil.createKey(uriEntity1);

		List<XfilUriEntity> uriEntityList2 = this.analysisResult.uriEntityMap.get(key1);

		// A key already in the map was handled by an earlier call, so the scan is not repeated.
		if(uriEntityList2 != null) {
			BsLogUtil.debug("--- 済");
			return;
		}

		// The list is put in the map before the scan, so a later entity with the same key stops at
		// the check above.
		uriEntityList2 = new ArrayList<>();
		this.analysisResult.uriEntityMap.put(key1, uriEntityList2);

		for(XfilUriEntity uriEntity2: this.uriEntityCollection1) {

			// 検査対象を２つ選択し,比較する。

			if(uriEntity2.tmpSeq > 0) {
				continue;
			}

			BsResult result = analyze_L3(uriEntity1, key1, uriEntity2);

			// An empty result means the key matches and the entity is not yet grouped; uriEntity1
			// itself passes, so it becomes the first member of its own list.
			if(! result.hasInfo()) {
				uriEntity2.tmpSeq = 1;
				uriEntityList2.add(uriEntity2);
			}
		}

		uriEntity1.tmpSeq = 1;
	}

	/**
	 * Returns a result holding one info message that says why uriEntity2 does not join the group,
	 * or no message when it does.
	 */
	protected BsResult analyze_L3(XfilUriEntity uriEntity1
			, String key1
			, XfilUriEntity uriEntity2)
			throws Exception {
		BsResult result = new BsResult();

		String key2 = XfilUtil.createKey(uriEntity2);

		if(! key1.equals(key2)) {
			result.addInfo("キーが異なる");
			return result;
		}

		if(uriEntity2.tmpSeq > 0) {
			result.addInfo("tmpSeqが異なる");
			return result;
		}

		return result;
	}

	/**
	 * Builds File objects from directory and name, and hands the comparison to
	 * BsFileUtil.fileCompare.
	 */
	protected long fileCompare(XfilUriEntity fileAttribute1
			, XfilUriEntity fileAttribute2) throws Exception {
		File file1 = new File(fileAttribute1.directory, fileAttribute1.name);
		File file2 = new File(fileAttribute2.directory, fileAttribute2.name);

		return BsFileUtil.fileCompare(file1, file2);
	}

}
