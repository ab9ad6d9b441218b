/*
 * Holds the state of one import run: the source file, sheet name, import definition, model, and a
 * map of import columns keyed by integer.
 */
package jp.co.talrilia.module.xdts.model;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.module.impt.model.ImptImportDefine;

public class XdtsImportContext implements Serializable {

	private static final long serialVersionUID = -5131943477175401741L;

	public File file;
	public ImptImportDefine importDefine = new ImptImportDefine();
	public Map<Integer, XdtsImportColumn> columnaMap;
	public MmdModel mmdModel;
	public String sheetName;

	public XdtsImportContext() {
		clear();
	}

	public void clear() {
		file = null;
		// clear builds a fresh definition and an empty map instead of emptying the old ones, so
		// references taken earlier keep their contents.
		importDefine = new ImptImportDefine();
		columnaMap = new HashMap<Integer, XdtsImportColumn>();
		mmdModel = null;
		sheetName = null;
	}

}
