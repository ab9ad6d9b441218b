package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.fx.tree.FxTreeItemHelperImpl;

/**
 * Same shape as XfilTreeItemHelper, declared as a separate base type.
 */
abstract class XfilTreeItemHelper2 extends FxTreeItemHelperImpl implements BsEventHandler<BsEvent>
{

}
