/*
 * Static helpers over Apache Tika for checking whether a file is text, guessing a character set,
 * looking up a MIME type by name and extracting body text. The detection and charset methods print
 * exceptions and return false or null instead of throwing, while getMimeType and the parse methods
 * propagate exceptions.
 */
package jp.co.talrilia.tika;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import jp.co.talrilia.base.log.BsLogUtil;

import org.apache.tika.Tika;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.AutoDetectParser;
import org.apache.tika.parser.txt.UniversalEncodingDetector;
import org.apache.tika.sax.BodyContentHandler;

/**
 * Tikaユーティリティクラス
 */
public final class BsTikaUtil {

    private static Tika tika = new Tika();

    public static boolean isTextFile(File file) {
        try {
            BsLogUtil.debug("isTextFile:file=" + file.getPath());

            String mimeType = tika.detect(file);
            BsLogUtil.debug("mimeType=" + mimeType);

            // Any text subtype counts, e.g. "text/plain" or "text/html", while a type such as
            // "application/pdf" gives false.
            return mimeType.startsWith("text/");

        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static Charset detectCharset(InputStream is) {
        Charset charset = null;
        try {
            UniversalEncodingDetector detector = new UniversalEncodingDetector();
            // Returns null when the detector finds no encoding or when reading fails.
            charset = detector.detect(is, new Metadata());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return charset;
    }

    public static Charset detectCharset(File file) {
        try {
            // The stream is closed after detection; any exception, including a missing file,
            // yields null.
            try (TikaInputStream is = TikaInputStream.get(file)) {
                return detectCharset(is);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String detectCharsetName(File file) {
        Charset charset = detectCharset(file);
        if (charset != null) {
            return charset.name();
        }

        return null;
    }

    public static String getMimeType(String fileName) throws Exception {
        // ファイル名からmimetypeを取得する
        String mimeType = tika.detect(fileName);
        return mimeType;
    }

    public static BodyContentHandler parse(InputStream is) throws Exception {
        // 文字数制限なしで本文を抽出する
        BodyContentHandler handler   = new BodyContentHandler(-1);
        AutoDetectParser   parser    = new AutoDetectParser();
        Metadata           metadata  = new Metadata();

        // Metadata gathered during parsing is discarded; callers read the text from the returned
        // handler, e.g. through toString.
        parser.parse(is, handler, metadata);

        return handler;
    }

    public static BodyContentHandler parse(File file) throws Exception {
        try (InputStream is = new FileInputStream(file)) {
            return parse(is);
        }
    }
}
