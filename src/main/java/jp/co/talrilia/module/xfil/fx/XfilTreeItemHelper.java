/*
 * Abstract base that joins FxTreeItemHelperImpl with BsEventHandler, adding no members of its own.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.fx.tree.FxTreeItemHelperImpl;

abstract class XfilTreeItemHelper extends FxTreeItemHelperImpl implements BsEventHandler<BsEvent>
{

}
