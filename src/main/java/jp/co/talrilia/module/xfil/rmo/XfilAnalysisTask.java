/*
 * Background task that runs an analysis over a list of URI entities. setCondition stores the
 * condition and the list, and it must be called first. taskProcess then passes both to doAnalyze
 * of a new XfilSameFileSerchUtil and keeps the outcome in analysisResult. taskProcess always
 * returns null, so callers must read analysisResult from the task itself.
 */
package jp.co.talrilia.module.xfil.rmo;

import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.module.xfil.common.XfilSameFileSerchUtil;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.model.XfilAnalysisResult;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.task.TskAbstractCallable;

class XfilAnalysisTask extends TskAbstractCallable {

	List<XfilUriEntity> uriEntityList;

	XfilAnalysisCondition analysisCondition;

	public void setCondition(XfilAnalysisCondition analysisCondition, List<XfilUriEntity> uriEntityList) {

		this.analysisCondition = analysisCondition;
		this.uriEntityList = uriEntityList;

	}

	XfilAnalysisResult analysisResult;

	@Override
	public Object taskProcess() throws Exception {

		XfilSameFileSerchUtil analysisUtil = new XfilSameFileSerchUtil();
		analysisResult = analysisUtil.doAnalyze(this.analysisCondition, uriEntityList);

		BsLogUtil.debug("#3:analysisResult=" + analysisResult);

		return null;
	}

}
