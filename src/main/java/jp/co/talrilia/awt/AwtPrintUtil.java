package jp.co.talrilia.awt;

import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;

import jp.co.talrilia.base.util.BsSIUnitUtil;

/**
 * 印刷ユーティリティ.
 */
public class AwtPrintUtil {

    /**
     * コンストラクタ.
     */
    private AwtPrintUtil() {
    }

    /**
     * プリントサービス一覧文字列を取得する
     *
     * @return プリントサービス一覧文字列
     * @throws Exception 例外
     */
    public static List<String> getPrintServiceNameList()
            throws Exception {
        // Names are copied in the order the lookup returns them; with no printers installed the
        // result is an empty list, never null.
        List<String> printServiceNameList = new ArrayList<String>();
        PrintService[] printServices = PrinterJob.lookupPrintServices();
        for (int i = 0; i < printServices.length; i++) {
            printServiceNameList.add(printServices[i].getName());
        }
        return printServiceNameList;
    }

    /**
     * プリントサービス名からプリントサービスを参照する
     *
     * @param printServiceName プリントサービス名
     * @return プリントサービス
     * @throws Exception 例外
     */
    public static PrintService lookupPrintService(String printServiceName)
            throws Exception {

        // プリントサービス確保
        PrintService printService = null;

        // 対応データフレーバー作成
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;

        // プリントサービスの属性集合作成
        PrintServiceAttributeSet printAttrSet = new HashPrintServiceAttributeSet();

        // プリンタ名設定
        printAttrSet.add(new PrinterName(printServiceName, Locale.getDefault()));

        // プリントサービス群検索
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(flavor, printAttrSet);

        // プリントサービス設定
        if (printServices.length > 0) {
            // When several services match the name, the first one returned wins; no match leaves
            // the result null, so callers must check it.
            printService = printServices[0];
        }

        return printService;
    }

    /**
     * 既定のプリンタを取得する.
     *
     * @return 既定のプリントサービス
     * @throws Exception 例外
     */
    public static PrintService getDefaultPrintService() throws Exception {

        // プリント処理クラス生成
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        PrintService printService = null;
        if (printerJob != null) {
            // プリントサービス取得
            printService = printerJob.getPrintService();
        }

        // Null when no printer job or no default printer is available.
        return printService;
    }

    /**
     * 既定のプリント名を取得する.
     *
     * @return プリント名
     * @throws Exception 例外
     */
    public static String getDefaultPrintServiceName() throws Exception {
        String printServiceName = null;
        PrintService printService = getDefaultPrintService();
        if (printService != null) {
            printServiceName = printService.getName();
        }
        // Null when there is no default print service.
        return printServiceName;
    }

    /** ポイントの分母(1ポイント=1/72インチ) */
    public static final int POINT_DENOMINATOR = 72;

    /** 72インチとピクセルの変換割合 */
    public static final double inch72Retio = 1.0266948;

    /**
     * ポイントをインチに変換.
     * @param pt ポイント
     * @return インチ
     */
    public static double ptToInch(double pt) {
        return pt / POINT_DENOMINATOR;
    }

    /**
     * インチをポイントに変換.
     * @param inch インチ
     * @return ポイント
     */
    public static double inchToPt(double inch) {
        return inch * POINT_DENOMINATOR;
    }

    /**
     * ポイントをPXに変換.
     * @param pt ポイント
     * @return PX
     */
    public static double ptToPx(double pt) {
        // Points to pixels at 96 per inch, e.g. 72 pt gives 96 px and 12 pt gives 16 px.
        return pt * 96 / POINT_DENOMINATOR;
    }

    /**
     * インチをPXに変換.
     * @param inch インチ
     * @return PX
     */
    public static double inchToPx(double inch) {
        // This multiplies by 72, the point factor, not 96, so 1 inch gives 72 and matches inchToPt
        // rather than ptToPx.
        return inch * POINT_DENOMINATOR;
    }

    /**
     * ミリをピクセルに変換.
     * @param mm ミリ
     * @return ピクセル
     */
    public static double mmToPixel(double mm) {
        double inch = BsSIUnitUtil.mm_to_inch(mm);
        // The result follows inchToPx, so it scales by 72 per inch.
        return inchToPx(inch);
    }

    /**
     * 72インチをピクセルに変換.
     * @param inch72 72インチ
     * @return ピクセル
     */
    public static double inch72ToPixel(double inch72) {
        // Divides by inch72Retio, so 100 gives about 97.4; pixelToInch72 is the exact inverse.
        return inch72 / inch72Retio;
    }

    /**
     * ピクセルを72インチに変換.
     * @param pixcel ピクセル
     * @return 72インチ
     */
    public static double pixelToInch72(double pixcel) {
        return pixcel * inch72Retio;
    }
    /**
     * ミリをピクセルに変換.
     * @param mm ミリ
     * @return ピクセル
     */
    public static double mmToPixel_deprecated1(double mm) {
        // Fixed factor; 10 mm gives 26.5.
        return mm * 2.65;
    }
    /**
     * ミリをピクセルに変換.
     * @param mm ミリ
     * @return ピクセル
     */
    public static double mmToPixel_deprecated2(double mm) {
        // Fixed factor; 10 mm gives 28.49.
        return mm * 2.849;
    }

}
