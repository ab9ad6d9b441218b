package jp.co.talrilia.module.xfil.server;

import java.util.List;

import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.XfilVideoCaptureParameter;

/**
 * 一時インデックス
 */
public class XfilTempIndex {

	/**
	 * URIエンティティ
	 */
	public List<XfilUriEntity> uriEntityList;

	/**
	 * ビデオ・キャプチャ・パラメータ
	 */
	public XfilVideoCaptureParameter videoCaptureParameter;

}
