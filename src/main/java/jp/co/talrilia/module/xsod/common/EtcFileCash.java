/*
 * Caches whole file contents as byte arrays keyed by the file's path string, reading the file from
 * disk only on a miss.
 */
package jp.co.talrilia.module.xsod.common;

import java.io.File;

import jp.co.talrilia.base.io.BsFileUtil;

public class EtcFileCash extends EtcObjectCash<String, byte[]> {

	public EtcFileCash(int capacity) {
		super(capacity);
	}

	public byte[] getData(File file) throws Exception {
		byte[] data = get(file.getPath());
		if(data != null){
			return data;
		}
		// A missing file yields null and nothing is cached for it, so each later call for that
		// path checks the disk again.
		if(!file.exists()){
			getLogger().warning("File not found. path=" + file.getPath());
			return data;
		}
		data = BsFileUtil.read(file);
		put(file.getPath(), data);
		return data;
	}

}
