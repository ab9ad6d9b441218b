/*
 * A callback that takes request arguments and content and returns the built text.
 */
package jp.co.talrilia.module.wbfw.common;

import jp.co.talrilia.web.server.WbsArgument;

public interface WbfwTagSetter
{
	StringBuilder tagSetting( WbsArgument wcbArg, CharSequence contentsArg ) throws Exception ;
}
