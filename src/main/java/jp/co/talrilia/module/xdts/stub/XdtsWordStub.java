/*
 * Client-side singleton for the words of a data source. Each method takes its remote method name
 * from an XdtsWordRMO.Method constant, adds its arguments in order starting with the data source
 * id, and invokes XdtsWordRMO through the client agent.
 */
package jp.co.talrilia.module.xdts.stub;

import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.etc.model.EtcWord;
import jp.co.talrilia.module.xdts.rmo.XdtsWordRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;

public class XdtsWordStub extends ScfAbstractStub {

	/**
	 * Holder idiom: the instance is created lazily and thread-safely on the first getInstance
	 * call.
	 */
	private static final class SingletonHolder {
		private static final XdtsWordStub instance = new XdtsWordStub();
	}

	private XdtsWordStub() {
		// Do nothing
	}

	public static XdtsWordStub getInstance() {
		return XdtsWordStub.SingletonHolder.instance;
	}

	/**
	 * Arguments go in the order id, file path, then the dataClear flag, and the reply's first
	 * value is returned as a BsResult.
	 */
	public BsResult importCsv(long dataSourceId, String filePath,boolean dataClear) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsWordRMO.class.getName());
		// The name comes from the enum constant's name(), so renaming that constant changes the
		// string that is sent.
		rmiReq.setMethodName(XdtsWordRMO.Method.importCsv.name());
		rmiReq.addData(dataSourceId);
		rmiReq.addData(filePath);
		rmiReq.addData(dataClear);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		BsResult result = (BsResult)rmiRes.getData();
		return result;
	}

	/**
	 * Same as importCsv but without the dataClear flag, sending only the id and the path.
	 */
	public BsResult exportCsv(long dataSourceId, String filePath) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsWordRMO.class.getName());
		rmiReq.setMethodName(XdtsWordRMO.Method.exportCsv.name());
		rmiReq.addData(dataSourceId);
		rmiReq.addData(filePath);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		BsResult result = (BsResult)rmiRes.getData();
		return result;
	}

	/**
	 * The reply is cast unchecked to a list of EtcWord.
	 */
	public List<EtcWord> getWordList(long dataSourceId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsWordRMO.class.getName());
		rmiReq.setMethodName(XdtsWordRMO.Method.getWordList.name());
		rmiReq.addData(dataSourceId);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		List<EtcWord> wordList = (List<EtcWord>)rmiRes.getData();
		return wordList;
	}

	/**
	 * Sends the id, the word collection and the field collection in that order. The reply from
	 * invoke is not read, so the caller gets nothing back unless an exception is thrown.
	 */
	public void putWordCollection(long dataSourceId, Collection<EtcWord> wordCollection,Collection<MmdField> filedCollection) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsWordRMO.class.getName());
		rmiReq.setMethodName(XdtsWordRMO.Method.putWordCollection.name());
		rmiReq.addData(dataSourceId);
		rmiReq.addData(wordCollection);
		rmiReq.addData(filedCollection);
		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}
}
