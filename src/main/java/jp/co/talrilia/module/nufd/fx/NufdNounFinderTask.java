/*
 * Runs term extraction as a background callable: taskProcess configures a NufdNounFinderCsv with
 * the task's logger and condition, runs find on that same condition, and passes the resulting file
 * to the overridable finished hook before returning null. condition must be assigned before the
 * task runs.
 */
package jp.co.talrilia.module.nufd.fx;

import java.io.File;
import java.util.concurrent.Future;

import jp.co.talrilia.module.nufd.common.NufdCondition;
import jp.co.talrilia.module.nufd.common.NufdNounFinderCsv;
import jp.co.talrilia.task.TskAbstractCallable;

/**
 * 【Task】用語抜き出し処理.
 *
 */
class NufdNounFinderTask extends TskAbstractCallable {
    /** Future. */
    public Future future;
    /** 用語抜き出し検索条件. */
    public NufdCondition condition;
    
    @Override
    public Object taskProcess() throws Exception {
        
        NufdNounFinderCsv csv = new NufdNounFinderCsv();
        csv.setLogger(getLogger());
        csv.setup(this.condition);
        File destFile = csv.find(this.condition);
        
        // Reached only when find returns without throwing, and the file it returns may be null.
        finished(destFile);
        
        return null;
    }
    
    /**
     * 用語抜き出しが完了した際の後処理。汎用性のあるメソッドとするために前後に表示等を設けている。
     *
     * @param outputFile 出力ファイル.
     * @throws Exception 失敗時.
     */
    protected void finished(File outputFile) throws Exception {
    }
}
