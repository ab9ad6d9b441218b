/*
 * Console interaction over System.out and System.in. disp prints text. input shows an optional
 * message and the prompt, then reads one line as raw bytes and decodes it with
 * BsConstants.charset. ask_yn builds a yes/no answer on input, and pause waits for a single byte.
 * screenClear runs cls on Windows and writes escape sequences elsewhere. Each instance holds the
 * streams plus the prompt and line separator that input uses.
 */
package jp.co.talrilia.base.util;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;

import org.apache.commons.lang3.ArrayUtils;

public final class BsConsoleHelper {

    private PrintStream os = System.out;

    private InputStream is = System.in;

    public String prompt = ">";

    public String lineSeparator = BsUnicode.LF.string;

    public final String windows_cmd = "cmd";

    public void disp(String str) throws Exception {

        this.os.print(str);
    }

    public PrintStream gePrintStream() {

        return this.os;
    }

    /**
     * Reading stops at LF or end of stream, and CR bytes are skipped, so CRLF and LF lines read
     * alike. Bytes are gathered first and decoded once, so multibyte characters are not split. An
     * empty line returns an empty string.
     */
    public String input(String msg) throws Exception {

        if (BsStringUtil.isEmpty(msg) == false) {
            this.disp(msg);
            this.disp(lineSeparator);
        }

        this.disp(prompt);


        List<Byte> byteList = new ArrayList<Byte>();

        int intValue;
        char aChar;

        while ((intValue = is.read()) != -1) {
            aChar = (char) intValue;
            if (aChar == '\r') {
                continue;
            }
            if (aChar == '\n') {
                break;
            }

            byteList.add((byte) intValue);
        }


        Byte[] byteObjects = byteList.toArray(new Byte[byteList.size()]);
        byte[] bytes = ArrayUtils.toPrimitive(byteObjects);


        return new String(bytes, BsConstants.charset);
    }

    public void screenClear() throws Exception {

        if (BsRuntimeUtil.getOsType() == BsRuntimeUtil.OsType.Windows) {
            ProcessBuilder processBuilder = new ProcessBuilder(windows_cmd, "/c", "cls");
            // waitFor blocks until cls ends, so output written afterwards is not wiped.
            processBuilder.inheritIO().start().waitFor();

        } else {
            os.print(BsEscapeSequence.SCREEN_CLEAR);
            os.print(BsEscapeSequence.CURSOR_START);
        }
    }

    public void pause(String msg) throws Exception {

        this.disp(msg);
        // Reads one byte only; any further typed characters stay in the stream for the next read.
        is.read();
    }

    /**
     * True only when the first character is y or Y, so "yes" gives true, while an empty line or
     * "no" gives false.
     */
    public boolean ask_yn(String msg) throws Exception {

        String input = this.input(msg);
        char aChar = 0;
        if (input.length() != 0) {
            aChar = input.charAt(0);
        }

        boolean bool = false;
        if ((aChar == 'y') || (aChar == 'Y')) {
            bool = true;
        }

        return bool;
    }

}
