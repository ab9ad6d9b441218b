/*
 * Maps a database product to a bundled icon image: a switch picks a PNG file name for each listed
 * product, and the file is loaded from the resources folder next to this class.
 */
package jp.co.talrilia.module.xdts.swg;

import java.awt.Image;

import javax.imageio.ImageIO;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.sql.SqlConstants;

/**
 * XdtsImageUtilクラス
 */
public class XdtsImageUtil {
	
	/**
	 * A private constructor.
	 */
	private XdtsImageUtil() {
	}
	
	/**
	 * 製品に対応したイメージを返します。
	 * 
	 * @param	databaseProduct		製品
	 * @return	処理結果
	 * @throws	Exception			例外
	 */
	public static Image getProductImage(SqlConstants.DatabaseProduct databaseProduct) throws Exception {
		String fileName = null;
		switch (databaseProduct) {
			case H2:
				fileName = "h2_32x32.png";
				break;
			case HSQLDB:
				fileName = "hsqldb_128x49.png";
				break;
			case Derby:
				fileName = "derby_50x50.png";
				break;
			case PostgreSQL:
				fileName = "postgre_sql_102x102.png";
				break;
			case MySQL:
				fileName = "my_sql_64x64.png";
				break;
			case Oracle:
				fileName = "oracle_102x102.png";
				break;
			case SQLServer:
				fileName = "sql_server_102x102.png";
				break;
			case Access:
				fileName = "access_256x256.png";
				break;
			case DB2:
				fileName = "db2_48x48.png";
				break;
			// Any product not listed leaves fileName null, so the method returns null instead of
			// reading a file.
			default:
				break;
		}
		
		Image image = null;
		if(!BsStringUtil.isEmpty(fileName)) {
			// The path is relative to this class's package on the classpath; ImageIO.read throws
			// IllegalArgumentException if the resource is missing and the stream is null.
			image = ImageIO.read(XdtsImageUtil.class.getResourceAsStream("resources/" + fileName));
		}
		return image;
	}
}
