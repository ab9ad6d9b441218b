/*
 * Issues coupon detail records under an existing coupon header. createCoupon finds the header by
 * code1. It then draws random 8-character code2 values until one is not yet stored for that code1,
 * sets the person and distribution time, and saves the detail in the caller's session. parseCode
 * splits a combined code into a 4-character code1 part and an 8-character code2 part, matching
 * that layout.
 */
package jp.co.talrilia.module.wbs1.server;

import java.security.SecureRandom;
import java.util.Random;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsRandamUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.dao.Wbs1CouponDetailDAO;
import jp.co.talrilia.module.wbs1.dao.Wbs1CouponHeaderDAO;
import jp.co.talrilia.module.wbs1.model.Wbs1CouponDetail;
import jp.co.talrilia.module.wbs1.model.Wbs1CouponHeader;

public class Wbs1CouponServerUtil {

	private static final class SingletonHolder {
		private static final Wbs1CouponServerUtil instance = new Wbs1CouponServerUtil();
	}

	private Wbs1CouponServerUtil() {
	}

	/**
	 * インスタンスの取得
	 *
	 * @return Wbs1CouponServerUtil
	 */
	public static Wbs1CouponServerUtil getInstance() {
		return SingletonHolder.instance;
	}

	public Wbs1CouponDetail createCoupon(DtsSession dtsSession, String code1,
			long personId) throws Exception {
		Wbs1CouponHeaderDAO couponHeaderDAO = Wbs1CouponHeaderDAO.getInstance();
		Wbs1CouponDetailDAO couponDetailDAO = Wbs1CouponDetailDAO.getInstance();

		Wbs1CouponHeader couponHeader = couponHeaderDAO
				.getByCode1(dtsSession, code1);
		BsLogUtil.debug("couponHeader=" + couponHeader);

		Wbs1CouponDetail couponDetail = new Wbs1CouponDetail();
		// The header from getByCode1 is used without a null check, so an unknown code1 ends in a
		// NullPointerException.
		couponDetail.code1 = couponHeader.code1;

		// Codes are drawn from SecureRandom rather than a seeded Random.
		Random random = new SecureRandom();
		Wbs1CouponDetail orgCouponDetail;
		// 既存のコードと重複しないコードが得られるまで繰り返す
		while (true) {
			couponDetail.code2 = BsRandamUtil.createCode(random, BsRandamUtil.NUM_AND_ALPHABET_U, 8);
			orgCouponDetail = couponDetailDAO.getByCode(
					dtsSession, couponDetail.code1, couponDetail.code2);
			if (orgCouponDetail != null) {
				continue;
			}
			break;
		}
		couponDetail.personId = personId;
		couponDetail.distributionDateTime = BsTimeUtil.createCalendar();

		// Nothing is committed here, so the caller's session must commit for the coupon to
		// persist.
		couponDetailDAO.putEntity(dtsSession, couponDetail);

		BsLogUtil.debug("couponDetail1.code2=" + couponDetail.code2);
		return couponDetail;
	}

	/**
	 * パラメタを分割する。
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public String[] parseCode(String code) throws Exception {
		// For example, "ABCD12345678" gives {"ABCD", "12345678"}.
		return new String[] { BsStringUtil.substring(code, 0, 4),
				BsStringUtil.substring(code, 4, 12) };
	}

}
