/*
 * Detects whether another process is already running by taking an exclusive lock on a lock file.
 * tryLock opens the file for writing and asks its channel for a lock. When another process holds
 * the lock, the message is logged and shown in a dialog if a GUI is available, or paused on the
 * console otherwise, and null is returned. When the lock is obtained, a shutdown hook releases it,
 * closes the channel and stream, and deletes the file at JVM exit.
 */
package jp.co.talrilia.app.common;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.swing.JOptionPane;

import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsConsoleHelper;
import jp.co.talrilia.base.util.BsWords;

/**
 * 二重起動防止ヘルパー
 * 
 */
public class AfbSingleInstanceHelper {

    /** シングルトン設計 */
    private static final class SingletonHolder {
        private static final AfbSingleInstanceHelper instance = new AfbSingleInstanceHelper();
    }
    
    /**
     * The text logged and shown when the lock is held elsewhere; it is a public static field, so
     * it can be replaced before tryLock runs.
     */
    public static String msg = "このアプリケーションは既に起動しています。";
    
    static BsConsoleHelper consoleHelper =  new BsConsoleHelper();


    /**
     * コンストラクタ
     */
    private AfbSingleInstanceHelper() {
        ;
    }

    /**
     * インスタンスを返す
     * 
     * @return このクラスのインスタンス
     */
    public static AfbSingleInstanceHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 二重起動チェック
     * 
     * @param file ロックファイル
     * @return 取得したロック. 既に起動している場合は null
     * @throws Exception
     */
    public synchronized FileLock tryLock(final File file) throws Exception {
        // Opening the file with FileOutputStream creates or empties it before the lock is
        // attempted.
        final FileOutputStream fos = new FileOutputStream(file);
        final FileChannel fileChannel = fos.getChannel();
        final FileLock fileLock = fileChannel.tryLock();
        if (fileLock == null) {
            BsLogUtil.warning(msg);
            if (AwtUtil.isGuiEnabled()) {
                JOptionPane.showMessageDialog(null,
                        msg,
                        BsWords.getInstance().information,
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                consoleHelper.pause(msg);
            }
            // fileLock is null on this path, which tells the caller another instance holds the
            // lock.
            return fileLock;
        }

        Runtime.getRuntime().addShutdownHook(new Thread() {

            @Override
            public void run() {
                try {
                    // The lock is released before the channel and stream are closed, and the file
                    // is deleted last; any failure is logged.
                    if (fileLock != null && fileLock.isValid()) {
                        fileLock.release();
                    }
                    fileChannel.close();
                    fos.close();
                    BsFileUtil.deleteFile(file);
                } catch (Exception e) {
                    BsLogUtil.error(e);
                }
            }
        });
        return fileLock;
    }

}
