/*
 * A filer main pane that builds its content node through the base class. It then fetches the URI
 * entities under the wrapped entity's path from the stub and only logs them, returning the base
 * class's node unchanged.
 */
package jp.co.talrilia.module.xfil.fx;

import java.util.List;

import javafx.scene.Node;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.XfilUriWrap;
import jp.co.talrilia.module.xfil.stub.XfilUriEntityStub;

class XfilFilerMainPane extends FxxFilerMainPane {

    public XfilFilerMainPane(FxxFilerEventController filerEventController) throws Exception {
        super(filerEventController);
    }

    @Override
    public Node createContentNode(XfilUriWrap uriWrap) throws Exception {
        Node contentNode = super.createContentNode(uriWrap);
        {
            // uriWrap path下的文件
            List<XfilUriEntity> uriEntityList = XfilUriEntityStub.getInstance().getUriByPath(uriWrap.uriEntity);
            BsLogUtil.debug(new StringBuilder("uriEntityList=").append(uriEntityList).toString());

        }

        return contentNode;
    }
}
