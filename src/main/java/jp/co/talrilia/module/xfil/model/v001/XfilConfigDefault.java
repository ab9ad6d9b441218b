/*
 * Concrete config type that adds nothing to the shared base fields.
 */
package jp.co.talrilia.module.xfil.model.v001;

/** 既定の設定オブジェクト */
public class XfilConfigDefault extends XfilAbstrractConfig {

	private static final long serialVersionUID = 8566132754650695827L;

}
