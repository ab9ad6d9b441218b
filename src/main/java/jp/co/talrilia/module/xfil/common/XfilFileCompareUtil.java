/*
 * Compares two collections of file entries in both directions, matching entries by name only.
 * doAnalyze first indexes each collection into a map keyed by createKey. analyze_L2 then puts each
 * entry of one side into one of three lists: missing from the other side, same size, or changed
 * size. The inputs and maps of the last call stay in fields, and each call replaces analysisResult
 * with a new one holding an empty map.
 */
package jp.co.talrilia.module.xfil.common;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCompareUtil;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.model.XfilAnalysisResult;
import jp.co.talrilia.module.xfil.model.XfilFileCompareResult;
import jp.co.talrilia.module.xfil.model.XfilFileCompareResultPack;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;

/**
 * ファイル比較ユーティリティ
 *
 */
public class XfilFileCompareUtil extends BsLoggableObject {

	public XfilFileCompareUtil() {
	}

	XfilAnalysisCondition analysisCondition;
	Collection<XfilUriEntity> uriEntityCollection1;
	Collection<XfilUriEntity> uriEntityCollection2;
	Map<String, XfilUriEntity> uriEntityMap1;
	Map<String, XfilUriEntity> uriEntityMap2;
	public XfilAnalysisResult analysisResult;

	/**
	 * 比較処理
	 * uriEntityCollection1とuriEntityCollection2を相互に比較する。
	 */
	public XfilFileCompareResultPack doAnalyze(XfilAnalysisCondition analysisCondition,
			Collection<XfilUriEntity> uriEntityCollection1,
			Collection<XfilUriEntity> uriEntityCollection2)
		throws Exception {
		this.analysisCondition = analysisCondition;
		this.uriEntityCollection1 = uriEntityCollection1;
		this.uriEntityCollection2 = uriEntityCollection2;
		uriEntityMap1 = createMap(uriEntityCollection1);
		uriEntityMap2 = createMap(uriEntityCollection2);

		analysisResult = new XfilAnalysisResult();
		analysisResult.uriEntityMap = new HashMap<>();

		XfilFileCompareResultPack fFileCompareResult = new XfilFileCompareResultPack();
		// Example: side 1 holds {a.txt 10, b.txt 5} and side 2 holds {a.txt 12, c.txt 7}. result1
		// then has a.txt changed and b.txt not existing, and result2 has a.txt changed and c.txt
		// not existing.
		fFileCompareResult.result1 = analyze_L2(uriEntityCollection1, uriEntityMap2);
		fFileCompareResult.result2 = analyze_L2(uriEntityCollection2, uriEntityMap1);

		return fFileCompareResult;
	}

	protected XfilFileCompareResult analyze_L2(
			Collection<XfilUriEntity> uriEntityCollection,
			Map<String, XfilUriEntity> uriEntityMap) throws Exception {

		XfilFileCompareResult compareResult = new XfilFileCompareResult();
		for (XfilUriEntity uriEntity1 : uriEntityCollection) {
			String key1 = createKey(uriEntity1);

			XfilUriEntity uriEntity2 = uriEntityMap.get(key1);
			if ( uriEntity2 == null ) {
				compareResult.notExistList.add(uriEntity1);
				continue;
			}
			// Only size decides equality: two entries with the same name and size count as the
			// same, whatever their other fields hold.
			if ( BsCompareUtil.compare(uriEntity1.size, uriEntity2.size)
					== BsCompareUtil.Comparison.equals.value ) {
				compareResult.sameList.add(uriEntity1);
				continue;
			}
			compareResult.changedList.add(uriEntity1);
		}
		BsLogUtil.debug("notExistList.size()=" + compareResult.notExistList.size());
		BsLogUtil.debug("changedList.size()=" + compareResult.changedList.size());
		BsLogUtil.debug("sameList.size()=" + compareResult.sameList.size());

		return compareResult;
	}

	protected Map<String, XfilUriEntity> createMap(
			Collection<XfilUriEntity> uriEntityCollection) throws Exception {
		Map<String, XfilUriEntity> uriEntityMap = new HashMap<String, XfilUriEntity>();
		for (XfilUriEntity uriEntity : uriEntityCollection) {
			String key = createKey(uriEntity);
			// Entries with equal keys collide and the later one replaces the earlier, so a lookup
			// finds only the last entry of each name.
			uriEntityMap.put(key, uriEntity);
		}
		return uriEntityMap;
	}

	/**
	 * The key holds only the name, so entries that differ only in other fields match each other.
	 */
	public static String createKey(XfilUriEntity uriEntity) {
		StringBuilder key = new StringBuilder();
		key.append(uriEntity.name); 		// ファイル名
		return key.toString();
	}


}
