/*
 * Singleton stub with no remote operations of its own; it offers only getInstance and whatever
 * ScfAbstractStub provides.
 */
package jp.co.talrilia.module.xfil.stub;

import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XfilVideoCaptureStub extends ScfAbstractStub{

	private static final class SingletonHolder {
		private static final XfilVideoCaptureStub instance = new XfilVideoCaptureStub();
	}

	private XfilVideoCaptureStub() {
	}

	public static XfilVideoCaptureStub getInstance() {
		return SingletonHolder.instance;
	}
}
