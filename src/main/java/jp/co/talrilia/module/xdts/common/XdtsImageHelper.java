/*
 * Maps a database product id to a bundled logo image and loads that image on demand. FileName
 * pairs each product id from SqlConstants with a PNG file name and adds Default for the generic
 * table image. getImage resolves the id, falls back to Default when nothing matches, and caches
 * each loaded image in a static map keyed by file name, so later calls for the same file reuse it.
 */
package jp.co.talrilia.module.xdts.common;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.sql.SqlConstants;

public class XdtsImageHelper {
	private XdtsImageHelper() { }

	public static enum FileName {

		H2(SqlConstants.DatabaseProduct.H2.id, "H2_250x137.png")
		,HSQLDB(SqlConstants.DatabaseProduct.HSQLDB.id, "hsqldb_64x64.png")
		,Derby(SqlConstants.DatabaseProduct.Derby.id, "Apache_Derby_256x200.png")
		,PostgreSQL(SqlConstants.DatabaseProduct.PostgreSQL.id, "PostgreSQL_64x64.png")
		,MySQL(SqlConstants.DatabaseProduct.MySQL.id, "MySQL_360x360.png")
		,Oracle(SqlConstants.DatabaseProduct.Oracle.id, "Oracle_256x256.png")
		,SQLServer(SqlConstants.DatabaseProduct.SQLServer.id, "Microsoft_SQL_Server_330x268.png")
		,Access(SqlConstants.DatabaseProduct.Access.id, "Microsoft_Access_330x313.png")
		,DB2(SqlConstants.DatabaseProduct.DB2.id, "IBM_DB2_300x300x.png")

		,Default(-1, "db_table_64x64.png")
		;

		private FileName(int productId,String fileName) {
			this.productId = productId;
			this.fileName = fileName;
		}

		/**
		 * Linear scan over the constants; returns null for an id no constant carries, which
		 * getImage turns into Default.
		 */
		public static FileName getById(int productId) {
			for(FileName e : FileName.values()) {
				if(e.productId == productId) {
					return e;
				}
			}
			return null;
		}

		public final int productId;
		public final String fileName;
	}

	static Map<String,BufferedImage> imageMap = new HashMap<>();
	public static BufferedImage getImage(int id) throws Exception {

		FileName fn = FileName.getById(id);
		if(fn == null) {
			fn = FileName.Default;
		}

		BufferedImage image = imageMap.get(fn.fileName);
		if(image == null) {
			// The resource path is relative to this class's package under images/, and the
			// extension taken from the file name is passed to the loader alongside the stream.
			image = AwtImageUtil.loadImage(XdtsImageHelper.class.getResourceAsStream("images/" + fn.fileName), BsFileUtil.getExtention(fn.fileName));
			imageMap.put(fn.fileName, image);
		}
		return image;
	}

}
