/*
 * Copies objects and moves them to and from files using standard Java object serialization.
 * createClone makes a deep copy by serializing through toByteArray and reading the bytes straight
 * back. A clone failure becomes a CloneNotSupportedException carrying the original error as a
 * suppressed exception. serialize and deserialize do the same round trip through a file and pass
 * any failure on unchanged.
 */
package jp.co.talrilia.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * クローン機能ユーティリティクラス。
 */
public final class BsCloneUtil {

    /**
     * デフォルトコンストラクタ。
     */
    private BsCloneUtil() {

    }

    /**
     * 指定したオブジェクトのクローンを生成します。
     * @param serializable オブジェクト
     * @return クローン
     * @throws CloneNotSupportedException 例外
     */
    public static <E> E createClone(E serializable)
        throws CloneNotSupportedException {
            // The whole object graph must be serializable. Fields marked transient come back with
            // default values in the copy.
            try {
                byte[] bytes = BsCloneUtil.toByteArray(serializable);
                try (
                        // Deserialize from a byte array
                        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                        ObjectInputStream objis = new ObjectInputStream(bais)) {
                    // The cast is unchecked after erasure, so no type check happens here.
                    @SuppressWarnings("unchecked")
                    E newObject = (E) objis.readObject();
                    return newObject;
                } catch (NotSerializableException ex) {
                    // The original error is attached with addSuppressed, not as a cause, so
                    // getCause() on the thrown exception stays null.
                    CloneNotSupportedException cloneEx = new CloneNotSupportedException();
                    cloneEx.addSuppressed(ex);
                    throw cloneEx;
                } catch (Exception ex) {
                    CloneNotSupportedException cloneEx = new CloneNotSupportedException();
                    cloneEx.addSuppressed(ex);
                    throw cloneEx;
                }
            } catch (Exception e) {
                // Java's precise rethrow lets this catch keep the narrow throws clause, since only
                // CloneNotSupportedException can arrive here.
                throw e;
            }
    }

    /**
     * 指定したオブジェクトをバイト配列へ変換します。
     * @param serializable オブジェクト
     * @return バイト配列
     * @throws CloneNotSupportedException 例外
     */
    public static byte[] toByteArray(Object serializable)
        throws CloneNotSupportedException {
        try (
                // Serialize to a byte array
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream objos = new ObjectOutputStream(baos)) {
            // Any object in the graph that is not serializable raises NotSerializableException,
            // which is converted below.
            objos.writeObject(serializable);
            byte[] bytes = baos.toByteArray();
            return bytes;
        } catch (NotSerializableException ex) {
            // Both catch blocks wrap errors in the same way.
            CloneNotSupportedException cloneEx = new CloneNotSupportedException();
            cloneEx.addSuppressed(ex);
            throw cloneEx;
        } catch (Exception ex) {
            CloneNotSupportedException cloneEx = new CloneNotSupportedException();
            cloneEx.addSuppressed(ex);
            throw cloneEx;
        }
    }

    /**
     * 指定したオブジェクトをシリアライズし、ファイルへ出力します。
     * @param serializable オブジェクト
     * @param destFile 出力先ファイル
     * @throws Exception 例外
     */
    public static void serialize(Object serializable, File destFile)
        throws Exception {
        try (
                ObjectOutputStream objos = new ObjectOutputStream(new FileOutputStream(destFile))) {
            // FileOutputStream creates destFile or overwrites it, and the stream is closed when
            // the try block ends.
            objos.writeObject(serializable);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 指定したファイルからオブジェクトをデシリアライズした結果を返却します。
     * @param inputFile オブジェクトファイル
     * @return オブジェクト
     * @throws Exception 例外
     */
    public static Object deserialize(File inputFile)
        throws Exception {
        try (
                ObjectInputStream objis = new ObjectInputStream(new FileInputStream(inputFile))) {
            // The result is a plain Object, so the caller must cast it to the type that was
            // written.
            return objis.readObject();
        } catch (Exception ex) {
            throw ex;
        }
    }

}
