/*
 * Renders a card-payment page and charges it through the Square API. form builds the page from a
 * sales record kept in the session, creating one with amount 1000 plus computed tax when none
 * exists, and appends card-form markup read from a text file; the head loads Square's payment-form
 * script and createBodyScript appends a second file. submit reads a nonce from the request body
 * and charges amount plus tax in yen, forwarding to the article list on success; on an
 * ApiException it stores Square's errors under getValidationKey and re-renders form, which shows
 * and then removes them.
 */
package jp.co.talrilia.module.wbs1.wcb;

import com.squareup.square.Environment;
import com.squareup.square.exceptions.ApiException;
import com.squareup.square.models.CreatePaymentResponse;

import java.io.BufferedReader;
import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpSession;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.business.account.BsnAccountsUtil;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.module.xsod.model.XsodSales;
import jp.co.talrilia.module.xsys.common.XsysWebUtil;
import jp.co.talrilia.module.xsys.validation.XsysValidationResult;
import jp.co.talrilia.module.xweb.common.HtmlUtil2;
import jp.co.talrilia.module.xweb.common.WbxConstants;
import jp.co.talrilia.module.xweb.common.WbxPath;
import jp.co.talrilia.module.xweb.common.XwebUtil;
import jp.co.talrilia.web.mdl.MdlCreator;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.square.SquareCredentials;
import jp.co.talrilia.web.square.SquareUtil;

/**
 * 決済
 */
public class Wbs1PaymentWCB extends Wbs1AbstractWCB {

	/** メソッド列挙型 */
	public static enum Method implements WbxPath {
		/** フォーム**/ 		
		form("paymentForm")
		/** 提出**/		,submit("process-payment")
		;

		/** パス */
		private final String path;

		/**
		 * コンストラクタ
		 *
		 * @param path パス
		 */
		private Method(String path) {
			this.path = XwebUtil.createPath(this, path);
		}

		/** {@inheritDoc} */
		@Override
		public String getClassName() {
			return Wbs1PaymentWCB.class.getName();
		}
		/** {@inheritDoc} */
		@Override
		public String getMethodName() {
			return name();
		}
		/** {@inheritDoc} */
		@Override
		public String getPath() {
			return this.path;
		}
	}


	// =============================== メソッド ===============================

	/** {@inheritDoc} */
	@Override
	protected List<String> getHeadElementList(WbsArgument wcbArg) throws Exception {
		final List<String> list = super.getHeadElementList(wcbArg);
		// squareUrl（サイトプロパティー）があれば、submit と同じくそちら（stubs の代役）のカード入力フォームを読む
		final String squareUrl = wcbArg.getSiteContext().propertyMap.get(XsysWebUtil.SitePropertyKey.squareUrl.key);
		// Without a squareUrl property the sandbox host is used; a property value U gives U +
		// "/v2/paymentform". submit chooses its Environment from the same property, so the page
		// script and the charge target the same host.
		String src = squareUrl == null ? "https://js.squareupsandbox.com/v2/paymentform" : squareUrl + "/v2/paymentform";
		list.add("<script type=\"text/javascript\" src=\"" + src + "\"></script>");
		// The relative href resolves against the page's own URL.
		list.add("<link rel=\"stylesheet\" type=\"text/css\" href=\"mysqpaymentform.css\" />");
		return list;
	}

	/** {@inheritDoc} */
	@Override
	protected StringBuilder createBodyScript(WbsArgument wcbArg) throws Exception {
		final StringBuilder sb = super.createBodyScript(wcbArg);

		final File file = WbfwUtil.getFile(wcbArg, "square_payment_script.txt");
		// The script file is read on every request and appended after whatever the parent's body
		// script produced.
		sb.append(BsFileUtil.readAsString(file));

		return sb;
	}

	/** 起動用フォームメソッド */
	public void form(WbsArgument wcbArg) throws Exception {

		// コンテンツ
		final StringBuilder content = createContent(wcbArg);

		// コンテンツを生成する。
		String html = getBaseHtml(wcbArg);
		String title = "カード決済";
		html = this.replace(wcbArg, title, null, html);
		html = BsStringUtil.replace(html, WbxConstants.PlaceHolder.content.value, content);

		// 出力。
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}

	protected StringBuilder createContent(WbsArgument wcbArg) throws Exception {

		// セッション
		final HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);

		// エラーメッセージ
		final String validationKey = getValidationKey();
		// Holds the errors left by a failed submit, or null when there are none.
		final XsysValidationResult validationResult = (XsysValidationResult) httpSession.getAttribute(validationKey);

		XsodSales sales = XwebUtil.getAttribute1(httpSession, XsodSales.class);
		// When no sale is stored, a default one is made: amount 1000, tax from calcConsumptionTax
		// with today's yyyyMMdd date and argument 4, cut to a long by longValue, then stored in
		// the session under the class's name.
		if (sales == null) {
			sales = new XsodSales();
			sales.amount = 1000L;

			int baseDate = BsTimeUtil.createYyyyMMdd();
			BigDecimal bd = BsnAccountsUtil.calcConsumptionTax(sales.amount, baseDate, 4);
			sales.tax = bd.longValue();

			httpSession.setAttribute(sales.getClass().getName(), sales);
		}

		final StringBuilder sb = new StringBuilder();

		{
			// The displayed total is amount plus tax, the same sum submit charges.
			final String msg = "お支払い金額は" + (sales.amount + sales.tax) + "です。";
			sb.append(MdlCreator.getInstance().card_supporting_text(msg));
		}
		if (validationResult != null) {
			sb.append(MdlCreator.getInstance().card_supporting_text(XwebUtil.createMsg(validationResult)));
			// Removed after being rendered, so the messages appear on one page view only.
			httpSession.removeAttribute(validationKey);
		}

		final File squarePaymentFile = WbfwUtil.getFile(wcbArg, "square_payment_from.txt");
		byte[] bytes = BsFileUtil.read(squarePaymentFile);
		// The bytes are decoded with the platform default charset.
		sb.append(new String(bytes));

		final String formName = "form1";
		StringBuilder sb2 = HtmlUtil2.form(formName, sb.toString());


		sb2 = MdlCreator.getInstance().cell_shadow_margin("カード決済", sb2.toString());
		final String width = "480px";
		sb2 = MdlCreator.getInstance().div_card(sb2, width);
		sb2 = MdlCreator.getInstance().grid_portfolio(sb2, true);

		return sb2;
	}


	public void submit(WbsArgument wcbArg) throws Exception {

		final HttpSession httpSession = WbfwUtil.getSession(wcbArg, false, true);
		// submit needs a sale already in the session, normally put there by createContent; sales
		// is dereferenced below without a null check.
		final XsodSales sales = XwebUtil.getAttribute1(httpSession, XsodSales.class);

		// リクエストのJSONペイロードからノンスを取得する
		BufferedReader br = new BufferedReader(wcbArg.getRequest().getReader());
		// The request body is consumed here, so nothing else can read it afterwards.
		String nonce = SquareUtil.getNonce(br);
		BsLogUtil.debug("nonce=" + nonce);

		// For the default sale this is 1000 plus its tax, in yen.
		final long amount = sales.amount + sales.tax;
		final SquareUtil.Currency currency = SquareUtil.Currency.JPY;

		final SquareCredentials credentials = SquareUtil.getCredentials();


		final String squareUrl = wcbArg.getSiteContext().propertyMap.get(XsysWebUtil.SitePropertyKey.squareUrl.key);

		try {
		    // A set squareUrl switches to Environment.CUSTOM with that URL as base; otherwise the
		    // sandbox is used and squareUrl is passed as null.
		    CreatePaymentResponse createPaymentResponse = SquareUtil.createPaymentResponse(credentials.accessToken, squareUrl == null ? Environment.SANDBOX : Environment.CUSTOM, squareUrl, nonce, amount, currency);
		    BsLogUtil.debug("createPaymentResponse.getPayment()=" + createPaymentResponse.getPayment().getStatus());
		} catch (ApiException ex) {
		    BsLogUtil.error("ex.getResponseCode()=" + ex.getResponseCode());
		    // The payment page is shown again with Square's errors (createContent reads them from the session).
		    final XsysValidationResult validationResult = new XsysValidationResult();
		    {
			    // Each Square error is logged field by field and added as a "code: detail"
			    // message.
			    for (com.squareup.square.models.Error e : ex.getErrors()) {

					BsLogUtil.error(e.getCategory());
					BsLogUtil.error(e.getDetail());
					BsLogUtil.error(e.getField());
					BsLogUtil.error(e.getCode());
					validationResult.result.addError(e.getCode() + ": " + e.getDetail());
				}
		    }
		    httpSession.setAttribute(getValidationKey(), validationResult);
		    // The page is rendered directly within this request, and the return skips the forward
		    // to the article list.
		    form(wcbArg);
		    return;

		}

		// 記事一覧画面へ遷移する。
		XwebUtil.forward(wcbArg, Wbs1ArticleListWCB_DEL2.Method.articleList);

	}

	public String getValidationKey() throws Exception {
		// Uses the runtime class name, so a subclass gets its own session key and does not share
		// results with this class.
		return this.getClass().getName() + WbxConstants.AttributeSuffix._validationResult;
	}

}
