/*
 * A filer pane whose only change is to supply XfilFilerMainPane through the main-pane factory.
 */
package jp.co.talrilia.module.xfil.fx;

public class XfilFilerPane extends FxxFilerPane {
	
    @Override
    protected FxxFilerMainPane createFilerMainPane(FxxFilerEventController filerEventController) throws Exception {
        return new XfilFilerMainPane(filerEventController);
    }
}
