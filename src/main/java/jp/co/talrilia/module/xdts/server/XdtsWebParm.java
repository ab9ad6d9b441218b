package jp.co.talrilia.module.xdts.server;

import java.io.Serializable;

import jp.co.talrilia.model.ApcmFieldInput;
import jp.co.talrilia.module.xdts.common.XdtsConstants;

/**
 * <pre>
 * Manages menu operation information.
 * </pre>
 */
public class XdtsWebParm implements Serializable {

	/** Data source ID */
	@ApcmFieldInput(inputType = "hidden")
	public long dataSourceId;

	/** Schema object type */
	@ApcmFieldInput(inputType = "hidden")
	public XdtsConstants.SchemaObjectType schemaObjectType;

	/** Schema object ID */
	@ApcmFieldInput(inputType = "hidden")
	public String schemaObjectId;

}
