/*
 * Converts text to bytes one char at a time, and also offers charset detection and URL helpers.
 * toByteBuffer tries four rules in order: the charMap table, a one-byte copy for control and ASCII
 * chars, a fixed shift for half-width katakana, and then the CharsetEncoder. setEncodCharset keeps
 * the encoder and charMap matched to the charset, and fills the table only for Shift_JIS-family
 * names. An unencodable char either throws BsCharacterCodingException or becomes one 0x3F byte,
 * depending on isThrowException.
 */
package jp.co.talrilia.base.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.charset.BsSjisUtil;
import jp.co.talrilia.base.charset.BsWindows3JUtil;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;

import org.mozilla.universalchardet.UniversalDetector;

public class BsEncoder {

  private Charset encodeCharset;
  /**
   * Reused for every fallback char. CharsetEncoder keeps state, so one BsEncoder should not run
   * toByteBuffer on several threads at once.
   */
  private CharsetEncoder encoder;
  private boolean isThrowException;
  /**
   * Public and mutable. Its entries override every other rule in toByteBuffer, even for ASCII
   * chars.
   */
  public Map<Character, byte[]> charMap;

  public BsEncoder() throws Exception {
    init();
  }

  public void init() throws Exception {
    // charMap is created first, so a Shift_JIS or Windows-31J table set by the charset is
    // kept after init.
    this.charMap = new HashMap<Character, byte[]>();
    this.setEncodCharset(BsConstants.charset);
    // By default an unencodable character throws.
    this.isThrowException = true;
  }

  public boolean isThrowException() {
    return isThrowException;
  }

  public void setThrowException(boolean isThrowException) {
    this.isThrowException = isThrowException;
  }

  public Charset getEncodCharset() {
    return encodeCharset;
  }

  public void setEncodCharset(Charset encodeCharset) {
    this.encodeCharset = encodeCharset;
    // Switching charsets clears the previous charMap entries.
    this.encoder = encodeCharset.newEncoder();
    this.charMap.clear();
    // Names are compared ignoring case. Other charsets leave charMap empty, so only the encoder is
    // used.
    if (BsStringUtil.equalsIgnoreCase(encodeCharset.name(), BsCharsetNames.SJIS.value)
        || BsStringUtil.equalsIgnoreCase(encodeCharset.name(), BsCharsetNames.Shift_JIS.value)) {
      BsSjisUtil.setCharMap(this.charMap);
    } else if (BsStringUtil.equalsIgnoreCase(encodeCharset.name(), BsCharsetNames.Windows_31J.value)) {
      BsWindows3JUtil.setCharMap(this.charMap);
    }
  }

  public ByteBuffer toByteBuffer(CharSequence cs) throws Exception {
    CharBuffer cb = CharBuffer.wrap(cs);
    ByteBuffer ret = null;
    ByteArrayOutputStream out = null;
    // 半角カナ(U+FF61～U+FF9F)を1バイトコード(0xA1～0xDF)へ変換する差分
    int offset = 65216;
    try {
      out = new ByteArrayOutputStream();
      for (int i = 0; i < cb.length(); i++) {
        char ch = cb.charAt(i);
        byte[] bytes = this.charMap.get(ch);
        if (bytes != null) {
          BsLogUtil.debug("char1=" + ch);
          BsLogUtil.debug("bytes=" + bytes);
          out.write(bytes);
        } else if (isControl(ch) || isAscii(ch)) {
          // write(int) keeps the low 8 bits, which for these ranges equal the char code.
          out.write(ch);
        } else if (isHankana(ch)) {
          // Example: U+FF71 minus 65216 gives 0xB1, which lies within 0xA1–0xDF.
          out.write(ch - offset);
        } else {
          try {
            char[] buff = new char[1];
            buff[0] = ch;
            // Only the encoded bytes are taken, not the whole backing array.
            ByteBuffer encoded = this.encoder.encode(CharBuffer.wrap(buff));
            bytes = new byte[encoded.remaining()];
            encoded.get(bytes);
            out.write(bytes);
          } catch (CharacterCodingException e) {
            if (this.isThrowException) {
              BsCharacterCodingException cce = new BsCharacterCodingException();
              // Carries the char that failed so the caller can report it.
              cce.errorText = ch;
              throw cce;
            } else {
              out.write(new byte[]{0x3F});
            }
          }
        }
      }
    } finally {
      if (out != null) {
        // Closing a ByteArrayOutputStream keeps its contents, so toByteArray below still returns
        // every byte.
        out.close();
      }
    }
    ret = ByteBuffer.wrap(out.toByteArray());
    return ret;
  }

  public static final boolean isControl(char ch) {
    // C0 controls 0x00–0x1F plus DEL 0x7F.
    if (ch >= 0x00 && ch <= 0x1F || ch == 0x7F) {
      return true;
    }
    return false;
  }

  public static final boolean isAscii(char ch) {
    if (ch >= 0x20 && ch <= 0x7E) {
      return true;
    }
    return false;
  }

  public static final boolean isHankana(char ch) {
    if (ch >= 0xFF61 && ch <= 0xFF9F) {
      return true;
    }
    return false;
  }

  /**
   * 自動判定を行う。
   *
   * @param is
   * @throws IOException
   */
  public static String detectEncoding(InputStream is) throws IOException {
    String detectedCharset = null;
    byte[] buf = new byte[4096];
    UniversalDetector universalDetector = new UniversalDetector(null);
    int nread;
    // Feeds 4096-byte chunks until end of stream or until the detector has decided. The stream is
    // not closed here and may be left partly read.
    while ((nread = is.read(buf)) > 0 && !universalDetector.isDone()) {
      universalDetector.handleData(buf, 0, nread);
    }
    universalDetector.dataEnd();
    detectedCharset = universalDetector.getDetectedCharset();
    universalDetector.reset();
    return detectedCharset;
  }

  public static String urlDecode(final String src, String enc) throws Exception {
    // Empty input is returned as given, and enc is not checked.
    if (BsStringUtil.isEmpty(src)) {
      return src;
    }
    return URLDecoder.decode(src, enc);
  }

  /**
   * 文字セットを検出します。
   *
   * @param file
   * @throws Exception
   */
  public static String detectEncoding(final File file) throws Exception {
    String encoding = null;
    // Closed in finally even when detection throws, and a failure to close is rethrown.
    FileInputStream fis = new FileInputStream(file);
    try {
      encoding = detectEncoding(fis);
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (Exception e) {
          throw e;
        }
      }
    }
    return encoding;
  }

  public static String urlEncode(final String src, String enc) throws Exception {

    if (BsStringUtil.isEmpty(src)) {
      return src;
    }
    return URLEncoder.encode(src, enc);
  }

}
