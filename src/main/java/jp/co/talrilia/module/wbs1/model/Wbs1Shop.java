/*
 * Persistent shop record whose fields also define its input form: ApcmFieldAnnotation supplies
 * labels and data sizes, ApcmFieldInput supplies hints such as required, hidden, row and column
 * counts and address autocomplete tokens, and the ORM annotations map it to a table keyed by id.
 * Listing details, prices, address, contact and image references sit beside judgement fields that
 * the getter and setter interfaces expose. The constructor calls clear, which layers the base
 * reset, this class's -1 defaults and Wbs1Constants.initField in a fixed order.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.model.ApcmFieldAnnotation;
import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.module.wbs1.common.Wbs1Constants;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * Maps the entity with id as its single primary key field.
 */
@OrmPersistenceEntity(primaryKeyField="id", columnNameConvert=true)
public class Wbs1Shop extends OrmAbstractEntity implements Serializable, Wbs1JudgementGetter, Wbs1JudgementSetter {


	/** SerialVersionUID */
	private static final long serialVersionUID = -6842945426526800361L;


	/**
	 * Primitive long, so the key can never be null; clear sets it to -1, which marks a shop with
	 * no id yet.
	 */
	@OrmPersistenceField(sequence = { 1, 1 })
	@ApcmFieldInput(inputType="hidden")
	public long id;

	/** 名称 */
	@ApcmFieldAnnotation(name = "名称")
	@ApcmFieldInput(required="true",columnCount="80")
	public String name;

	/** 名称カナ */
	@ApcmFieldAnnotation(name = "名称カナ")
	@ApcmFieldInput(columnCount="80")
	public String nameKana;

	/** 業態 */
	@ApcmFieldAnnotation(name = "業態")
	@ApcmFieldInput(columnCount="80")
	public String businessType;

	/** エリア */
	@ApcmFieldAnnotation(name = "エリア")
	@ApcmFieldInput(columnCount="40")
	public String area;

	/** 営業開始時刻 */
	@ApcmFieldAnnotation(name = "営業開始時刻")
	public Short startTime;

	/** 営業終了時刻 */
	@ApcmFieldAnnotation(name = "営業終了時刻")
	public Short endTime;

	/** 郵便番号 */
	@ApcmFieldAnnotation(name = "郵便番号", dataSize = "8")
	@ApcmFieldInput(required="true",placeholder = "例） 999-9999", autocomplete = "postal-code")
	public String postalCode;

	/** 都道府県 */
	@ApcmFieldAnnotation(name = "都道府県", dataSize = "10")
	@ApcmFieldInput(required="true",fullWidth = "true", inputDescription = "例） " + "東京都", autocomplete="address-level1",columnCount="80")
	public String prefectureName;

	/** 市区町村 */
	@ApcmFieldAnnotation(name = "市区町村")
	@ApcmFieldInput(required="true",fullWidth = "true", inputDescription = "例） " + "千代田区", autocomplete="address-level2",columnCount="80")
	public String cityName;

	/** 町域名 */
	@ApcmFieldAnnotation(name = "町域名")
	@ApcmFieldInput(required="true",fullWidth = "true", inputDescription = "例） " + "千代田", autocomplete="address-level3",columnCount="80")
	public String townName;

	/** 建物名・部屋番号 */
	@ApcmFieldAnnotation(name = "建物名・部屋番号")
	@ApcmFieldInput(fullWidth = "true", autocomplete="address-line1",columnCount="80")
	public String houseName;

	/** TEL */
	@ApcmFieldAnnotation(name = "TEL")
	@ApcmFieldInput(columnCount="80")
	public String tel;

	/** E-mail */
	@ApcmFieldAnnotation(name = "E-mail")
	@ApcmFieldInput(columnCount="80")
	public String email;

	/** 最寄り駅 */
	@ApcmFieldAnnotation(name = "最寄り駅")
	@ApcmFieldInput(columnCount="80")
	public String nearestStation;

	/** SET料金 */
	@ApcmFieldAnnotation(name = "SET料金")
	@ApcmFieldInput(columnCount="80")
	public String priceSet;

	/** サービス料 */
	@ApcmFieldAnnotation(name = "サービス料")
	@ApcmFieldInput(columnCount="80")
	public String priceService;

	/** 初回料金 */
	@ApcmFieldAnnotation(name = "初回料金")
	@ApcmFieldInput(columnCount="80")
	public String priceFirst;

	/** 利用可能なクレジットカード */
	@ApcmFieldAnnotation(name = "利用可能なクレジットカード")
	@ApcmFieldInput(columnCount="80")
	public String creditCard;

	/** 料金備考 */
	@ApcmFieldAnnotation(name = "料金備考")
	@ApcmFieldInput(columnCount="80", rowCount="4")
	public String priceNote;

	/**
	 * price1 through price4 have no ApcmFieldAnnotation and are hidden inputs, so forms carry
	 * their values without showing or labelling them.
	 */
	@ApcmFieldInput(inputType="hidden")
	public String price1;

	@ApcmFieldInput(inputType="hidden")
	public String price2;

	@ApcmFieldInput(inputType="hidden")
	public String price3;

	@ApcmFieldInput(inputType="hidden")
	public String price4;

	/** 定休日 */
	@ApcmFieldAnnotation(name = "定休日")
	@ApcmFieldInput(columnCount="80")
	public String regularHoliday;

	/** 紹介文 */
	@ApcmFieldAnnotation(name = "紹介文")
	@ApcmFieldInput(columnCount="80", rowCount="6")
	public String introduction;

	/** マップHTML */
	@ApcmFieldAnnotation(name = "マップHTML")
	@ApcmFieldInput(columnCount="80", rowCount="6")
	public String mapHtml;

	/** WEBサイトURL */
	@ApcmFieldAnnotation(name = "WEBサイトURL")
	@ApcmFieldInput(columnCount="80")
	public String siteUrl;

	/** 備考１ */
	@ApcmFieldAnnotation(name = "備考１")
	@ApcmFieldInput(columnCount="80", rowCount="6")
	public String note1;

	/** 備考２ */
	@ApcmFieldAnnotation(name = "備考２")
	@ApcmFieldInput(columnCount="80", rowCount="6")
	public String note2;

	/** 画像URL1 */
	@ApcmFieldAnnotation(name = "画像URL1")
	@ApcmFieldInput(columnCount="80")
	public String imageUrl1;

	/** 画像URL2 */
	@ApcmFieldAnnotation(name = "画像URL2")
	@ApcmFieldInput(columnCount="80")
	public String imageUrl2;

	/**
	 * The annotation declares arrayLength 2, base number 1 and a "?" placeholder in the column
	 * name, while clear sizes the array from XsysConstants.shopImageCnt, so the two lengths must
	 * change together.
	 */
	@OrmPersistenceField(columnName="file_id_?", arrayLength=2, baseNumber=1)
	@ApcmFieldInput(inputType="hidden")
	public long[] fileIds;

	/** 優先順位 */
	@ApcmFieldAnnotation(name = "優先順位")
	@ApcmFieldInput(inputType="hidden")
	public int priority;

	/**
	 * clear does not assign this field itself, unlike judgementPersonId.
	 */
	@ApcmFieldInput(inputType="hidden")
	public long ownerPersonId;

	/** 審査日時 */
	@ApcmFieldInput(enabled = "false")
	public Calendar judgementDatetime;

	/** 審査状態ID */
	@ApcmFieldInput(enabled = "false")
	public int judgementStatusId;

	/** 審査理由 */
	@ApcmFieldInput(enabled = "false")
	public String judgementReason;

	/**
	 * Hidden, and this class has no accessor for it; clear resets it to -1 as its last step.
	 */
	@ApcmFieldInput(inputType="hidden")
	public long judgementPersonId;


	/**
	 * @return judgementDatetime
	 */
	@Override
	public Calendar getJudgementDatetime() {
		return judgementDatetime;
	}

	/**
	 * @param judgementDatetime セットする judgementDatetime
	 */
	@Override
	public void setJudgementDatetime(Calendar judgementDatetime) {
		this.judgementDatetime = judgementDatetime;
	}

	/**
	 * @return judgementStatusId
	 */
	@Override
	public int getJudgementStatusId() {
		return judgementStatusId;
	}

	/**
	 * @param judgementStatusId セットする judgementStatusId
	 */
	@Override
	public void setJudgementStatusId(int judgementStatusId) {
		this.judgementStatusId = judgementStatusId;
	}

	/**
	 * @return judgementReason
	 */
	@Override
	public String getJudgementReason() {
		return judgementReason;
	}

	/**
	 * @param judgementReason セットする judgementReason
	 */
	@Override
	public void setJudgementReason(String judgementReason) {
		this.judgementReason = judgementReason;
	}

	/**
	 * Runs clear so a new shop and a reused one start from the same defaults.
	 */
	public Wbs1Shop() {
		clear();
	}

	/**
	 * Order matters: super.clear runs first so the assignments below are not overwritten by it,
	 * and initField runs after id, fileIds and priority are set, so it sees those defaults.
	 */
	@Override
	public void clear() {
		super.clear();
		this.id = -1L;
		// Allocates a new array on each call rather than refilling the old one, so a caller
		// holding the previous array does not see it change.
		this.fileIds = new long[XsysConstants.shopImageCnt];
		for (int i = 0; i < this.fileIds.length; i++) {
			// Every slot starts at -1 instead of Java's default 0; with a count of 3 the array
			// would read {-1, -1, -1}.
			this.fileIds[i] = -1L;
		}
		this.priority = -1;

		Wbs1Constants.initField(this);
		// Assigned after initField, so judgementPersonId is -1 after clear whatever initField does
		// to it.
		this.judgementPersonId = -1L;
	}

}
