package jp.co.talrilia.sql.context;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.sql.SqlConstants;

/**
 * The SQL that the Access context writes for its functions.
 */
class SqlContext_AccessTest {

	@Test
	void toCharTakesTheDigitsAfterThePointAsTheDecimalCount() throws Exception {
		SqlContext_Access sqlContext = new SqlContext_Access(SqlConstants.DatabaseProduct.Access);
		assertEquals("STR(price,2)", sqlContext.func_toChar("price", "0.00"));
	}
}
