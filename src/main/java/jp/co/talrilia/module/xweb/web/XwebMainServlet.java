/*
 * Logs every request, then routes it. The root path forwards to the site's homePath, ImageMenu
 * paths render an image list, paths registered in the default site's servletPathMap are passed by
 * class and method name to WbfwUtil.invoke, and everything else goes to WbsMainServlet. The
 * constructor fills that map, so registrations exist before the first request. Exceptions and
 * session timeouts store the throwable as a request attribute and forward to the error page.
 * isThrowableLoop checks that attribute first, so a failure while handling an error writes a plain
 * page instead of forwarding again.
 */
package jp.co.talrilia.module.xweb.web;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsSharedObjectManager;
import jp.co.talrilia.module.wbfw.common.WbSessionTimeoutException;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbfw.server.XwebMailHelper;
import jp.co.talrilia.module.wbs1.model.Wbs1Access;
import jp.co.talrilia.module.wbs1.wcb.Wbs1ErrorWCB;
import jp.co.talrilia.module.wbs1.wcb.X_Wbs1ImageListWCB;
import jp.co.talrilia.module.xweb.common.WbxAccessLoggerImpl;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbsSiteContext;
import jp.co.talrilia.web.servlet.WbsMainServlet;

public class XwebMainServlet extends WbsMainServlet {
    private static final long serialVersionUID = -3436012240721836043L;

    /**
     * Each constant is a routable path whose class name is this servlet and whose method name is
     * the constant's name. subDir is read only for gomatachi, as a folder under the data
     * directory.
     */
    public enum ImageMenu implements WbxPath {
        image1("image1", "画像１", "image1"), //
        gomatachi("gomatachi", "ゴマ達", "gomatachi"), //
        ;
        public final String path;
        public final String headTitle;
        public final String subDir;

        ImageMenu(String path, String headTitle, String subDir) {
            this.path = XwebUtil.createPath(this, path);
            this.headTitle = headTitle;
            this.subDir = subDir;
        }

        @Override
        public String getClassName() {
            return XwebMainServlet.class.getName();
        }

        @Override
        public String getMethodName() {
            return name();
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    /**
     * One logger per servlet instance, called at the start of httpTrans before any routing
     * decision.
     */
    WbxAccessLoggerImpl accessLogger = new WbxAccessLoggerImpl();

    public XwebMainServlet() throws Exception {
        WbsSiteContext siteContextDefault = WbsResourceHolder.getInstance().webContainer.getSiteContextDefault();
        Map<String, RmiMethodContext> servletPathMap = siteContextDefault.servletPathMap;

        // Each class name from XwebPathSetting is handed to XwebUtil.putToMap with the default
        // site's servletPathMap, the same map httpTrans looks paths up in.
        XwebPathSetting pathSetting = new XwebPathSetting();
        List<String> classNameList = pathSetting.getAll();
        for (String className : classNameList) {
            XwebUtil.putToMap(className, servletPathMap);
        }
    }

    /**
     * ルートパス、画像メニューのパス、登録済みのパスを処理する.
     * それ以外はスーパークラスに処理を委ねる.
     */
    @Override
    public void httpTrans(WbsArgument wcbArg) throws Exception {
        HttpServletRequest httpReq = wcbArg.getRequest();

        //アクセスログを記録
        Wbs1Access access = XwebUtil.createAccessLog(wcbArg);
        accessLogger.log(access);

        // The root check runs before all others. An empty homePath throws with its value in the
        // message instead of forwarding.
        if ("/".equals(httpReq.getServletPath())) {
            WbsSiteContext siteContext = wcbArg.getSiteContext();
            if (BsStringUtil.isEmpty(siteContext.homePath)) {
                throw new Exception("homePath=" + siteContext.homePath);
            }
            XwebUtil.forward(wcbArg, siteContext.homePath);
            return;
        }

        // Image menu paths are matched before the registered map, so a menu path wins over a map
        // entry for the same path.
        for (ImageMenu imageMenu : ImageMenu.values()) {
            if (imageMenu.getPath().equals(wcbArg.servletPath)) {
                imageProc(wcbArg, imageMenu);
                return;
            }
        }

        WbsSiteContext siteContextDefault = WbsResourceHolder.getInstance().webContainer.getSiteContextDefault();
        // methodContext is assigned even when the lookup misses, so super.httpTrans runs with it
        // set to null.
        wcbArg.methodContext = siteContextDefault.servletPathMap.get(wcbArg.servletPath);
        if (wcbArg.methodContext != null) {
            WbfwUtil.invoke(wcbArg.methodContext.className, wcbArg.methodContext.methodName, wcbArg);
            return;
        }

        super.httpTrans(wcbArg);
    }

    @Override
    protected void fileList(WbsArgument wcbArg, File file) throws Exception {
        XwebFileManagerWCB fileManagerWCB = new XwebFileManagerWCB();
        fileManagerWCB.file(wcbArg);
    }

    @Override
    protected void notFound(WbsArgument wcbArg) throws Exception {
        Object notFound = wcbArg.getRequest().getAttribute(WbfwConstants.RequestAttributeKey.notFound.name());
        // Only a request without the notFound attribute is forwarded to the notFound error page;
        // one that has it is logged and handed to the superclass.
        if (notFound == null) {
            wcbArg.getRequest().setAttribute(WbfwConstants.RequestAttributeKey.notFound.name(), null);
            String path = XwebUtil.toContextPath(Wbs1ErrorWCB.Method.notFound);
            XwebUtil.forward(wcbArg, path);
        } else {
            BsLogUtil.warning("notFound=" + notFound);
            super.notFound(wcbArg);
        }
    }

    /**
     * セッション切れ発生.<br>
     */
    @Override
    public void sessionTimeoutOccurred(WbsArgument wcbArg, WbSessionTimeoutException throwable) throws Exception {
        // Uses the same loop guard and error page as exceptionOccurred, but sets no status, writes
        // no log entry and sends no webmaster mail.
        if (isThrowableLoop(wcbArg, throwable)) {
            return;
        }
        wcbArg.getRequest().setAttribute(WbfwConstants.RequestAttributeKey.throwable.name(), throwable);
        String path = XwebUtil.toContextPath(Wbs1ErrorWCB.Method.error);
        XwebUtil.forward(wcbArg, path);
        return;
    }

    /**
     * 例外発生.
     */
    @Override
    public void exceptionOccurred(WbsArgument wcbArg, Throwable throwable) throws Exception {
        if (isThrowableLoop(wcbArg, throwable)) {
            return;
        }
        // The 500 status is set first. The throwable is then stored so a failure during the error
        // page is caught as a loop. The webmaster mail is queued last.
        getLogger().error(throwable);
        wcbArg.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

        wcbArg.getRequest().setAttribute(WbfwConstants.RequestAttributeKey.throwable.name(), throwable);
        // The throwable is logged twice: once as the object, and once as the text from
        // BsLogUtil.convertMessage, which also becomes the mail body.
        getLogger().error(BsLogUtil.convertMessage(throwable));
        String path = XwebUtil.toContextPath(Wbs1ErrorWCB.Method.error);
        XwebUtil.forward(wcbArg, path);

        XwebMailHelper.getInstance().addMailToWebMaster(wcbArg.getSiteContext(), "Error", BsLogUtil.convertMessage(throwable));

    }

    /**
     * リクエスト属性に例外(Throwable)が登録されていたら trueが返る.<br>
     * まずはこのメソッドで例外処理中における例外のループを回避する.
     */
    public boolean isThrowableLoop(WbsArgument wcbArg, Throwable throwable) throws Exception {

        // A throwable already stored here means the error path has already started once in this
        // request. Null means this is the first failure, and returning false lets the caller
        // continue.
        Throwable throwablePre = (Throwable) wcbArg.getRequest().getAttribute(WbfwConstants.RequestAttributeKey.throwable.name());
        if (throwablePre == null) {
            return false;
        }

        getLogger().error("========== 例外ループ ==========】");
        getLogger().error(BsLogUtil.convertMessage(throwable));

        String content = BsLogUtil.convertMessage(throwable);
        // The page is built by replacing the headTitle and content placeholders in
        // WbxConstants.htmlTemplateSimple. It is written with WbfwUtil.outputHtml rather than
        // forwarded, so the error page is not entered again.
        String html = WbxConstants.htmlTemplateSimple;
        html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.headTitle.value, "例外ループ");
        html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, content);
        WbfwUtil.outputHtml(wcbArg, html.toString());

        // The webmaster is mailed before true is returned, which tells the caller to stop.
        XwebMailHelper.getInstance().addMailToWebMaster(wcbArg.getSiteContext(), "例外ループ", content.toString());

        return true;
    }

    @Override
    protected void defaultPage(WbsArgument wcbArg) throws Exception {
        // The default page is index.html as resolved by WbfwUtil.getFile, sent through fileOutput.
        File file = WbfwUtil.getFile(wcbArg, "index.html");
        fileOutput(wcbArg, file);
    }

    protected void imageProc(WbsArgument wcbArg, ImageMenu imageMenu) throws Exception {

        // Each menu's page object is built once and kept in BsSharedObjectManager under the
        // constant's name, so later requests reuse it.
        Object wcbInstance = BsSharedObjectManager.getInstance().get(imageMenu.name());
        if (wcbInstance == null) {
            // image1 gets an InnerImageWCB backed by database entities, and gomatachi gets a plain
            // X_Wbs1ImageListWCB over a folder. For gomatachi that folder is AfbConstants.DIR_data
            // plus "gomatachi", made into a real path by AfbApplication.toReal.
            if (imageMenu.equals(ImageMenu.image1)) {
                InnerImageWCB imageWCB = new InnerImageWCB();
                imageWCB.setHeadTitle(imageMenu.headTitle);
                wcbInstance = imageWCB;
            } else if (imageMenu.equals(ImageMenu.gomatachi)) {
                X_Wbs1ImageListWCB imageWCB = new X_Wbs1ImageListWCB();
                String tmpPath = AfbApplication.getInstance().toReal(AfbConstants.DIR_data + imageMenu.subDir);
                imageWCB.setHeadTitle(imageMenu.headTitle);
                imageWCB.setDir(new File(tmpPath));
                wcbInstance = imageWCB;
            }
            BsSharedObjectManager.getInstance().put(imageMenu.name(), wcbInstance);
        }

        //リンクに対応するindexページの処理を実行
        WbfwUtil.invoke(wcbInstance, X_Wbs1ImageListWCB.Method.imageList.name(), wcbArg);
    }
}
