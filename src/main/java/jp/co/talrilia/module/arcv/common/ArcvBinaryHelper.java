/*
 * Plain holder that bundles a statement, its result set and the binary stream read from them.
 */
package jp.co.talrilia.module.arcv.common;

import java.io.InputStream;

import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;

public class ArcvBinaryHelper
{
	public SqlStatement stmt;
	public SqlResultSet rs;
	public InputStream is;
}
