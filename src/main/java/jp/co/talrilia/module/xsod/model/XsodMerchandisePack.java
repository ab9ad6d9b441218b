/*
 * Pairs a merchandise entity with an image URL string; with no constructor or clear, both fields
 * start as null.
 */
package jp.co.talrilia.module.xsod.model;

import java.io.Serializable;

/**
 * 商品データと外部データを持つクラス<br>
 *
 */
public class XsodMerchandisePack implements Serializable {

    private static final long serialVersionUID = -62491228818258633L;



    /** 商品 */
    public XsodMerchandise merchandise;

    /** 画像URL */
    public String imageUrl;
}
