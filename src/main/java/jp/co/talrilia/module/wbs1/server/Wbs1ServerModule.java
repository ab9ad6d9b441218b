/*
 * Registers display metadata for the news_article table's columns with ScfMmdServerUtil when the
 * module initialises. Each entry is keyed by a table-qualified column name and carries a size
 * number and an HTML header label. The date and time columns also carry a Java type and a format
 * pattern.
 */
package jp.co.talrilia.module.wbs1.server;

import java.sql.Date;
import java.sql.Time;

import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.scf.server.ScfAbstractServerModule;

public class Wbs1ServerModule extends ScfAbstractServerModule {

	@Override
	public void init() throws Exception {
		// Keys are table-qualified, like the names the list query puts in its select list
		// (tableName + ".id").
		ScfMmdServerUtil.addColumnNameAndModel("news_article.id", 8,
				"<html><center>記事<br>ID</center></html>");
		// The add_date and add_time columns are registered as java.sql.Date with pattern
		// "yyyy/MM/dd" and java.sql.Time with "HH:mm", so their values display as formatted dates
		// and times.
		ScfMmdServerUtil.addColumnNameAndModel("news_article.add_date", Date.class, "yyyy/MM/dd",
				8, "<html><center>登録日</center></html>", 0);
		ScfMmdServerUtil.addColumnNameAndModel("news_article.add_time", Time.class, "HH:mm",
				8, "<html><center>登録時刻</center></html>", 0);
		ScfMmdServerUtil.addColumnNameAndModel("news_article.subject", 20,
				"<html><center>題目</center></html>");
		ScfMmdServerUtil.addColumnNameAndModel("news_article.body", 80,
				"<html><center>本文</center></html>");
		// The HTML labels centre the header text, and a <br> like the one in the id label splits
		// it over two lines.
		ScfMmdServerUtil.addColumnNameAndModel("news_article.sint_1", 2,
				"<html><center>カテゴリ</center></html>");
		ScfMmdServerUtil.addColumnNameAndModel("news_article.sint_2", 2,
				"<html><center>配置</center></html>");
		ScfMmdServerUtil.addColumnNameAndModel("news_article.int_1", 2,
				"<html><center>順位</center></html>");
		ScfMmdServerUtil.addColumnNameAndModel("news_article.note_1", 2,
				"<html><center>備考１</center></html>");
		ScfMmdServerUtil.addColumnNameAndModel("news_article.note_2", 2,
				"<html><center>備考２</center></html>");
		ScfMmdServerUtil.addColumnNameAndModel("news_article.note_3", 2,
				"<html><center>備考３</center></html>");
		ScfMmdServerUtil.addColumnNameAndModel("news_article.note_4", 2,
				"<html><center>備考４</center></html>");
	}

}
