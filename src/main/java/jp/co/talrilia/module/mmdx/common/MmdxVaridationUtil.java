/*
 * Singleton validator that records input errors in a BsResult's error list through the shared
 * BsInputValidator instead of throwing. chackModel requires both tableName and modelName.
 * chackFiled requires a positive dataSize only for VARCHAR fields.
 */
package jp.co.talrilia.module.mmdx.common;

import java.io.Serializable;
import java.sql.Types;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.module.mmdx.model.MmdxField;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.sql.SqlWords;

public class MmdxVaridationUtil implements Serializable{
	
	private static final long serialVersionUID = 8200758028000748938L;
	/**
	 * Created eagerly when the class loads, so every getInstance call returns this one object.
	 */
	private static MmdxVaridationUtil instance = new MmdxVaridationUtil();

	protected BsInputValidator inputValidator = BsInputValidator.getInstance();


    //----------------------------------------------------------------------
    //コンストラクタ
    //----------------------------------------------------------------------
    private MmdxVaridationUtil() {}
	
    //----------------------------------------------------------------------
    //インスタンスの取得
    //----------------------------------------------------------------------
    public static MmdxVaridationUtil getInstance() {
        return instance;
    }

    //----------------------------------------------------------------------
    //入力チェック
    //---------------------------------------------------------------------- 
	
    /**
     * M_modelを入力チェックします。
     * @param mmdModel チェック対象のモデル
     * @param result エラーの格納先
     * @throws Exception 各種例外
     */
    public void chackModel(MmdModel mmdModel, BsResult result)
            throws Exception {
        // The labels from SqlWords and BsWords name the offending item in the messages, and each
        // failed check is appended to result.getErrorList(), so both checks run even if the first
        // one fails.
        inputValidator.notNullable(SqlWords.getInstance().tableName.toPlain(),
                mmdModel.tableName,
                result.getErrorList());
        inputValidator.notNullable(BsWords.getInstance().logicalName,
                mmdModel.modelName,
                result.getErrorList());
    }
    
    /**
     * M_fieldを入力チェックします
     * @param xmmdModel フィールドの属するモデル
     * @param mmdField チェック対象のフィールド
     * @param result エラーの格納先
     * @throws Exception 各種例外
     */
    public void chackFiled(MmdxModel xmmdModel, MmdxField mmdField, BsResult result)
            throws Exception {
        BsLogUtil.debug("mmdField.sqlType="+mmdField.sqlTypeId);
        // Only VARCHAR is checked. Fields of any other SQL type pass whatever their dataSize.
        if(mmdField.sqlTypeId == Types.VARCHAR){
            BsLogUtil.debug("mmmdField.dataSize="+mmdField.dataSize);
            // Zero or a negative size counts as missing and adds a "please enter size" error.
            if(mmdField.dataSize<=0){
                inputValidator.pleaseEnter(BsWords.getInstance().size,
                        result.getErrorList());
            }
        }
       
    }

	
	
	
	

}
