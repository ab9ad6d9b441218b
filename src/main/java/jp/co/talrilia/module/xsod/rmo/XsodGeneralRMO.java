/*
 * Serves two remote calls. getFileList compares the client's file list with the server's list from
 * XsodUtil.getUriEntityList and answers with one list of files to update and one of files to
 * delete. putCalling stores one calling record and commits, and adds nothing to the response.
 */
package jp.co.talrilia.module.xsod.rmo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.xfil.common.XfilFileCompareUtil;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.model.XfilFileCompareResultPack;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.module.xsod.dao.XsodCallingDAO;
import jp.co.talrilia.module.xsod.model.XsodCalling;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

public class XsodGeneralRMO extends RmiAbstractRMO {

	public static final String METHOD_getFileList = "getFileList";
	public static final String METHOD_putCalling = "putCalling";

	public void getFileList(RmiRmoArgument rmoArg) throws Exception {

		// The request data is the client's list of XfilUriEntity objects. The cast is unchecked,
		// so a list holding other types fails only when the comparison reads it.
		@SuppressWarnings("unchecked")
		List<XfilUriEntity> targetUriEntityList = (List<XfilUriEntity>) rmoArg.getRequest().getData();

		List<XfilUriEntity> baseUriEntityList = XsodUtil.getUriEntityList();

		// A new condition object is passed with none of its fields set.
		XfilAnalysisCondition analysisCondition = new XfilAnalysisCondition();

		XfilFileCompareUtil fileCompareUtil = new XfilFileCompareUtil();
		XfilFileCompareResultPack fileCompareResult = fileCompareUtil.doAnalyze(analysisCondition, baseUriEntityList, targetUriEntityList);

		List<File> updateFileList = new ArrayList<>();
		List<File> deleteFileList = new ArrayList<>();

		// The update list takes result1's notExistList first, then its changedList, and each
		// entity is turned into a File through XfilUtil.toFile.
		for(XfilUriEntity uriEntity : fileCompareResult.result1.notExistList) {
			File file = XfilUtil.toFile(uriEntity);
			updateFileList.add(file);
		}
		for(XfilUriEntity uriEntity : fileCompareResult.result1.changedList) {
			File file = XfilUtil.toFile(uriEntity);
			updateFileList.add(file);
		}

		// Only result2's notExistList feeds the delete list.
		for(XfilUriEntity uriEntity : fileCompareResult.result2.notExistList) {
			File file = XfilUtil.toFile(uriEntity);
			deleteFileList.add(file);
		}

		// Both lists are always added, even when empty, update list first and delete list second;
		// the caller has to read them in that order.
		rmoArg.getRespons().addData(updateFileList);
		rmoArg.getRespons().addData(deleteFileList);
	}

	public void putCalling(RmiRmoArgument rmoArg) throws Exception {

		XsodCalling calling = (XsodCalling) rmoArg.getRequest().getData();

		try(DtsSession session = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)) {
			// The caller learns only whether putEntity and commit succeeded, since no data is
			// returned.
			XsodCallingDAO.getInstance().putEntity(session, calling);
			session.commit();
		}
	}
}
