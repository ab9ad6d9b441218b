/*
 * Client-side stub for article operations, reached through a singleton and holding no state. Each
 * method packs the target class name, the method name and its arguments into an RmiRequest. It
 * sends the request through the agent of the ScfClientContainer singleton and converts the
 * response data to the return type.
 */
package jp.co.talrilia.module.wbs1.stub;

import jp.co.talrilia.module.wbs1.model.Wbs1Article;
import jp.co.talrilia.module.wbs1.rmo.Wbs1ArticleRMO;
import jp.co.talrilia.module.xsys.rmo.XsysJobRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class Wbs1ArticleStub extends ScfAbstractStub {

    private static final class SingletonHolder {
        private static final Wbs1ArticleStub instance = new Wbs1ArticleStub();
    }

    public static Wbs1ArticleStub getInstance() {
        return SingletonHolder.instance;
    };

    private Wbs1ArticleStub() {
    }

    /**
     * お知らせ登録
     *
     */

    public Wbs1Article putArticle(Wbs1Article article) throws Exception{
        // The class name, the method name and the added data together make up the whole call
        // description sent to the server.
        RmiRequest  rmiReq = new RmiRequest();
        rmiReq.setClassName(Wbs1ArticleRMO.class.getName());
        rmiReq.setMethodName("putArticle");
        rmiReq.addData(article);

        RmiRespons    rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
        // The response data is cast to Wbs1Article, so any other type in the response raises
        // ClassCastException here.
        Wbs1Article  article2   = (Wbs1Article)rmiRes.getData();
        return article2;
    }

    /**
     * お知らせ取得
     *
     */
    public Wbs1Article getArticle(int articleId) throws Exception{
        RmiRequest  rmiReq = new RmiRequest();
        rmiReq.setClassName(Wbs1ArticleRMO.class.getName());
        rmiReq.setMethodName("getArticle");
        rmiReq.addData(articleId);

        RmiRespons    rmiRes       = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
        Wbs1Article  article        = (Wbs1Article)rmiRes.getData();
        return article;
    }

    /**
     * お知らせ削除
     *
     */
    public int deleteArticle(int articleId) throws Exception{

        RmiRequest  rmiReq = new RmiRequest();
        rmiReq.setClassName(XsysJobRMO.class.getName());
        rmiReq.setClassName(Wbs1ArticleRMO.class.getName());
        rmiReq.setMethodName("deleteArticle");
        rmiReq.addData(articleId);

        RmiRespons  rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
        // The response data is read as an int count through getDataAsInteger.
        int cnt = rmiRes.getDataAsInteger();
        return cnt;

    }

}
