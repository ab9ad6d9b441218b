/*
 * Serves three coupon endpoints, listed as constants of the Method enum, each named like its
 * handler method. getCoupon reads code1 from a JSON body for the logged-in account, creates a
 * coupon detail inside a data-source session and commits. It then returns JSON whose couponCode is
 * code1 and code2 joined. couponShow parses that combined code, loads the detail and its header,
 * and fills the base page's content placeholder with the header name, an image pointing at
 * couponImage, and the escaped code. couponImage loads the detail again and streams a 240 by 240
 * QR code PNG of the stored code1 and code2.
 */
package jp.co.talrilia.module.wbs1.wcb;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import jp.co.talrilia.barcode.renderer.SprQrCodeRenderer;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.wbs1.dao.Wbs1CouponDetailDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1CouponHeaderDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1Account;
import jp.co.talrilia.module.wbs1.model.Wbs1CouponDetail;
import jp.co.talrilia.module.wbs1.model.Wbs1CouponHeader;
import jp.co.talrilia.module.wbs1.server.Wbs1CouponServerUtil;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsRequestParameter;
import jp.co.talrilia.web.util.WbsJacksonUtil;

public class Wbs1CouponWCB extends Wbs1AbstractWCB
{
    public enum Method implements WbxPath
    {
        getCoupon(null),
        couponShow(null),
        couponImage(null),

        ;

        // **************************************************
        // * Instance Fields.
        // **************************************************
        private final String path;

        // **************************************************
        // * Constructor.
        // **************************************************
        Method(String path)
        {
            // Runs once per constant when the enum is initialized, so getPath returns this cached
            // value built by XwebUtil.createPath from the constant and its null argument.
            this.path = XwebUtil.createPath(this, path);
        }

        // **************************************************
        // * Implements.
        // **************************************************
        @Override
        public String getClassName()
        {
            return Wbs1CouponWCB.class.getName();
        }

        @Override
        public String getMethodName()
        {
            // The constants are spelled exactly like the handler methods below, and getMethodName
            // returns that spelling, so a constant and its handler must be renamed together.
            return name();
        }

        @Override
        public String getPath()
        {
            return path;
        }
    }

    public void getCoupon(WbsArgument wcbArg) throws Exception
    {
        // **************************************************
        // * Preparation.
        // **************************************************
        WbfwUtil.getSession(wcbArg, false, true);

        // **************************************************
        // * Authentication and Authorization.
        // **************************************************
        Wbs1Account account = XwebUtil.getLoginAccount(wcbArg, true);

        // **************************************************
        // * Parse request.
        // **************************************************
        JsonNode reqJsonNode = WbsJacksonUtil.getJsonNode(wcbArg.getRequest());

        // code1 is taken as text from the top-level JSON object of the request body.
        String code1 = reqJsonNode.get("code1").asText();
        BsLogUtil.debug("code1=" + code1);

        // **************************************************
        // * Main.
        // **************************************************
        Wbs1CouponDetail couponDetail = null;

        try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this))
        {
            couponDetail = Wbs1CouponServerUtil.getInstance().createCoupon(dtsSession, code1,
                    account.personId);

            // The commit comes before the response is built, so the new coupon stays stored even
            // if writing the response later fails.
            dtsSession.commit();

            // **************************************************
            // * Response.
            // **************************************************
            Map<String, Object> resMap = new HashMap<>();
            // code1 and code2 are joined with no separator; couponShow and couponImage split the
            // same string back apart with parseCode.
            resMap.put("couponCode", couponDetail.code1 + couponDetail.code2);
            String resStr = JacksonUtil.getObjectMapper().writeValueAsString(resMap);

            // The JSON text is sent through outputHtml, the same output call the HTML page uses.
            WbfwUtil.outputHtml(wcbArg, resStr);
        }
    }

    public void couponShow(WbsArgument wcbArg) throws Exception
    {
        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        String couponCode = requestParameter.getAsString("couponCode");
        BsLogUtil.debug("couponCode=" + couponCode);

        // The first two entries of the parseCode result are used as code1 and code2 for the detail
        // lookup.
        String[] codes = Wbs1CouponServerUtil.getInstance().parseCode(couponCode);
        BsLogUtil.debug("codes[0]=" + codes[0] + " codes[1]=" + codes[1]);

        Wbs1CouponHeader couponHeader = null;
        Wbs1CouponDetail couponDetail = null;
        // The session is closed before any HTML is built, so everything after this block works
        // only on the loaded objects.
        try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this))
        {
            couponDetail =
                    Wbs1CouponDetailDAO.getInstance().getByCode(dtsSession, codes[0], codes[1]);

            if (couponDetail != null)
            {
                // The header is looked up by the detail's own code1, not by the parsed request
                // value.
                couponHeader =
                        Wbs1CouponHeaderDAO.getInstance().getByCode1(dtsSession, couponDetail.code1);
            }
        }

        StringBuilder processedBody = new StringBuilder();

        processedBody.append(getHtmlBuilder().center_start());

        processedBody.append(getHtmlBuilder().div_start(""));
        processedBody.append(getHtmlBuilder().span_start(null));
        processedBody.append(getHtmlBuilder().h(2, couponHeader.name));
        processedBody.append(getHtmlBuilder().span_end());
        processedBody.append(getHtmlBuilder().div_end());

        processedBody.append(getHtmlBuilder().div_start(""));
        {
            String queryString = WbfwUtil.createParameter("couponCode", couponCode);

            // The image URL carries the same couponCode as a query parameter, so couponImage
            // repeats the lookup on its own request.
            String src = XwebUtil.toRelativePath(wcbArg.getRequest(), Method.couponImage)
                    + WbfwUtil.createUrlQuery(queryString);
            processedBody.append(getHtmlBuilder().image(src, "coupon"));
        }
        processedBody.append(getHtmlBuilder().div_end());

        processedBody.append(getHtmlBuilder().div_start(""));
        {
            processedBody.append(getHtmlBuilder().span_start(null));
            // couponCode comes straight from the request, so it is escaped both here and in the
            // page title.
            processedBody.append("クーポンコード: " + escapeHtml(couponCode));
            processedBody.append(getHtmlBuilder().span_end());
        }
        processedBody.append(getHtmlBuilder().div_end());

        processedBody.append(getHtmlBuilder().center_end());

        // The centered body is wrapped first in an MdlCreator grid cell and then in a portfolio
        // grid before it is inserted into the page.
        processedBody = MdlCreator.getInstance().grid_cell(12, processedBody);
        processedBody = MdlCreator.getInstance().grid_portfolio(processedBody, true);

        // **************************************************
        // * Create resource value map.
        // **************************************************
        String htmlStr = getBaseHtml(wcbArg);

        String title = "クーポン:" + escapeHtml(couponCode);

        // The escaped title is applied to the base page first, and the body then replaces the
        // content placeholder.
        htmlStr = replace(wcbArg, title, null, htmlStr);

        String content = processedBody.toString();
        htmlStr = BsStringUtil.replace(htmlStr, WbxConstants.PlaceHolder.content.value, content);

        WbfwUtil.outputHtml(wcbArg, htmlStr.toString());
    }

    public void couponImage(WbsArgument wcbArg) throws Exception
    {
        WbsRequestParameter requestParameter = wcbArg.getRequestParameter();

        String couponCode = requestParameter.getAsString("couponCode");
        BsLogUtil.debug("couponCode=" + couponCode);

        String[] codes = Wbs1CouponServerUtil.getInstance().parseCode(couponCode);
        BsLogUtil.debug("codes[0]=" + codes[0] + " codes[1]=" + codes[1]);

        Wbs1CouponDetail couponDetail = null;
        try (DtsSession dtsSession = XwebUtil.createDataSourceSession(wcbArg.getSiteContext(), this))
        {
            couponDetail =
                    Wbs1CouponDetailDAO.getInstance().getByCode(dtsSession, codes[0], codes[1]);
        }

        SprQrCodeRenderer renderer = new SprQrCodeRenderer();
        renderer.setWidth(240);
        renderer.setHeight(240);
        // The encoded value is the combined code from the stored record, not the raw request text.
        renderer.setBarcodeValue(couponDetail.code1 + couponDetail.code2);
        BufferedImage barcodeImage = renderer.getImage();

        OutputStream out = wcbArg.getResponse().getOutputStream();
        // The PNG is written straight to the response output stream, and this method sets no
        // content type itself.
        ImageIO.write(barcodeImage, "png", out);
    }

    /**
     * Escapes the five HTML-significant characters, for example a<b becomes a&lt;b. Null input
     * returns null.
     */
    private static String escapeHtml(String text)
    {
        if (text == null)
        {
            return null;
        }
        // The capacity starts at the input length, since escaping can only make the text longer.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Each of the five characters maps to one entity, so it's a&b becomes it&#39;s
            // a&amp;b; every other char, including non-ASCII text, is copied as it is.
            switch (c)
            {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }
}
