/*
 * Builds request parameter maps keyed by WbfwConstants names. The three-argument form adds the
 * requested session id and the cmc code. The two-argument form holds only submitMode.
 */
package jp.co.talrilia.module.wbfw.common;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.web.server.WbsArgument;

public class WbfwXXXX
{
	protected static HtmlBuilder htmlBuilder = new HtmlBuilder();

	/**
	 * @param wcbArg
	 * @param cmc
	 * @param submitMode
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> createParameterMap( WbsArgument wcbArg, String cmc, String submitMode ) throws Exception
	{
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put( WbfwConstants.HRPK_sessionId, wcbArg.getRequest().getRequestedSessionId() );
		paramMap.put( WbfwConstants.HRPK_classMethodCode, cmc );
		// submitMode is added only when BsStringUtil.isEmpty reports it non-empty, so an empty
		// mode leaves the key out entirely. For example, (arg, "list", "") gives just sid and cmc.
		if ( BsStringUtil.isEmpty(submitMode) == false )
			paramMap.put( WbfwConstants.HRPK_submitMode, submitMode );
		return paramMap;
	}

	/**
	 * @param wcbArg
	 * @param submitMode
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> createParameterMap( WbsArgument wcbArg, String submitMode ) throws Exception
	{
		Map<String, Object> paramMap = new HashMap<>();
		if ( BsStringUtil.isEmpty(submitMode) == false )
			paramMap.put( WbfwConstants.HRPK_submitMode, submitMode );
		return paramMap;
	}


}
