/*
 * Pairs a queued video URI with the content node that its thumbnail will replace.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.fx.viewer.FxxGeneralContentNode;
import jp.co.talrilia.module.xfil.model.XfilUriWrap;

class Pack {
	XfilUriWrap uriWrap;
	FxxGeneralContentNode contentNode;
}
