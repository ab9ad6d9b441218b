/*
 * Script execution pane: after the base execute step it runs the pane's text through ScriptHelper,
 * passing the pane's writer for both writer arguments and sending messages to the default logger.
 */
package jp.co.talrilia.module.xdts.fx;

import java.io.Writer;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.module.scrp.fx.ScrpScriptPane;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.rydeen.script.ScriptHelper;

/**
 * <pre>
 * スクリプト実行画面
 * </pre>
 *
 *
 */
class XdtsScrpScriptPane extends ScrpScriptPane {

    public XdtsScrpScriptPane() throws Exception {
        this.title = XdtsWords.getInstance().scriptExecutionPane;
    }

    @Override
    public void execute() throws Exception {
        super.execute();
        ScriptHelper scriptHelper = ScriptHelper.getInstance();
        Writer writer = this.getWriter();
        scriptHelper.executeScript(this.getText(), this.geEventHandler(), writer, writer, BsLogUtil.getDefaultLogger());
    }
}
