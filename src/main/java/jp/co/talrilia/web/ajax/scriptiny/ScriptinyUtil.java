/*
 * Builds one HTML fragment: a navigation bar whose buttons and select carry data-nav names,
 * followed by an inline script that finds the table and the bar by their ids and wires them
 * together. The script keeps the body rows in its own array, sorts that array when a header is
 * clicked, and shows one page at a time by hiding the other rows. The page number, page size and
 * sort column live in closure variables shared by all handlers, and every change ends with a call
 * to show().
 */
package jp.co.talrilia.web.ajax.scriptiny;

/**
 * 一覧表(ファイルマネージャのファイル一覧など)の並べ替えとページ送りを行うスクリプト。
 * scriptinyのTinyTable(見出しクリックで並べ替え、上部バーでページ送り)と同じ操作を提供する。
 *
 * 対象の表はid {@link #TABLE_ID}、class "sortable"。先頭行(またはthead)が見出し。
 */
public final class ScriptinyUtil {

	/** 対象の表のid */
	public static final String TABLE_ID = "table_01";

	/** ナビゲーションバーのid */
	public static final String NAVI_ID = "tablenav";

	/** 1ページの行数の選択肢 */
	static final int[] PAGE_SIZES = { 20, 50, 100, 500 };

	private ScriptinyUtil() {
	}

	/**
	 * ナビゲーション上部バーのDIVと、表の並べ替え・ページ送りのスクリプトを返す。
	 *
	 * @return HTML(div + script)
	 * @throws Exception
	 */
	public static String naviScript() throws Exception {
		StringBuilder sb = new StringBuilder();

		// ナビゲーション上部バー
		sb.append("<div id=\"").append(NAVI_ID).append("\" class=\"tablenav\">\n");
		sb.append(" <button type=\"button\" data-nav=\"first\">&laquo;</button>\n");
		sb.append(" <button type=\"button\" data-nav=\"prev\">&lsaquo;</button>\n");
		sb.append(" <span class=\"tablenav-page\">Page <span data-nav=\"current\">1</span> / <span data-nav=\"total\">1</span></span>\n");
		sb.append(" <button type=\"button\" data-nav=\"next\">&rsaquo;</button>\n");
		sb.append(" <button type=\"button\" data-nav=\"last\">&raquo;</button>\n");
		sb.append(" <select data-nav=\"size\">");
		for (int i = 0; i < PAGE_SIZES.length; i++) {
			sb.append("<option value=\"").append(PAGE_SIZES[i]).append("\"");
			// The first size, 20, is preselected, and the script reads its starting page size from
			// this select.
			if (i == 0) {
				sb.append(" selected");
			}
			sb.append(">").append(PAGE_SIZES[i]).append("</option>");
		}
		sb.append("</select>\n");
		sb.append("</div>\n");

		// 並べ替え・ページ送り
		sb.append("<script>\n");
		sb.append("(function() {\n");
		sb.append("  function init() {\n");
		sb.append("    var table = document.getElementById('").append(TABLE_ID).append("');\n");
		sb.append("    var navi = document.getElementById('").append(NAVI_ID).append("');\n");
		sb.append("    if (!table || !navi) { return; }\n");
		sb.append("    var headRow = table.tHead ? table.tHead.rows[0] : table.rows[0];\n");
		sb.append("    if (!headRow) { return; }\n");
		sb.append("    var body = table.tBodies[0];\n");
		sb.append("    var rows = [];\n");
		sb.append("    for (var i = 0; i < table.rows.length; i++) {\n");
		// Only rows inside the first tbody are collected, so rows in thead, tfoot or a second
		// tbody are never sorted or paged.
		sb.append("      if (table.rows[i] !== headRow && table.rows[i].parentNode === body) { rows.push(table.rows[i]); }\n");
		sb.append("    }\n");
		// nav is a function declaration, which is hoisted, so it can be called here before the
		// line that defines it.
		sb.append("    var page = 0, size = parseInt(nav('size').value, 10), sortCol = -1, asc = true;\n");
		sb.append("    function nav(name) { return navi.querySelector('[data-nav=\"' + name + '\"]'); }\n");
		// There is always at least one page, even with no rows: 45 rows at size 20 give ceil(2.25)
		// = 3 pages.
		sb.append("    function pages() { return Math.max(1, Math.ceil(rows.length / size)); }\n");
		sb.append("    function cellText(row, col) { var c = row.cells[col]; return c ? c.textContent.trim() : ''; }\n");
		sb.append("    function compare(a, b) {\n");
		sb.append("      var x = cellText(a, sortCol), y = cellText(b, sortCol);\n");
		sb.append("      var nx = parseFloat(x.replace(/,/g, '')), ny = parseFloat(y.replace(/,/g, ''));\n");
		// Compares numerically only when both cells contain just digits, minus signs, dots or
		// commas, so '1,200' sorts after '900'; otherwise it uses localeCompare.
		sb.append("      var r = (!isNaN(nx) && !isNaN(ny) && /^[-0-9.,]+$/.test(x) && /^[-0-9.,]+$/.test(y)) ? nx - ny : x.localeCompare(y);\n");
		sb.append("      return asc ? r : -r;\n");
		sb.append("    }\n");
		sb.append("    function show() {\n");
		// Clamps the page after prev, next or a larger page size; for example, page index 3 with 2
		// pages becomes 1.
		sb.append("      if (page >= pages()) { page = pages() - 1; }\n");
		sb.append("      if (page < 0) { page = 0; }\n");
		sb.append("      for (var i = 0; i < rows.length; i++) {\n");
		// Re-appending each row moves it to the end of the body, so the DOM order follows the
		// sorted array.
		sb.append("        body.appendChild(rows[i]);\n");
		sb.append("        rows[i].style.display = (i >= page * size && i < (page + 1) * size) ? '' : 'none';\n");
		sb.append("      }\n");
		sb.append("      nav('current').textContent = page + 1;\n");
		sb.append("      nav('total').textContent = pages();\n");
		sb.append("    }\n");
		sb.append("    for (var c = 0; c < headRow.cells.length; c++) {\n");
		sb.append("      (function(col) {\n");
		sb.append("        var th = headRow.cells[col];\n");
		sb.append("        th.style.cursor = 'pointer';\n");
		sb.append("        th.addEventListener('click', function() {\n");
		// Clicking the same column again flips the direction; a new column starts in ascending
		// order.
		sb.append("          asc = (sortCol === col) ? !asc : true;\n");
		sb.append("          sortCol = col;\n");
		sb.append("          rows.sort(compare);\n");
		// Removes a trailing asc or desc class from every header before marking the clicked
		// header.
		sb.append("          for (var k = 0; k < headRow.cells.length; k++) { headRow.cells[k].className = headRow.cells[k].className.replace(/ ?(asc|desc)$/, ''); }\n");
		sb.append("          th.className = (th.className ? th.className + ' ' : '') + (asc ? 'asc' : 'desc');\n");
		sb.append("          page = 0;\n");
		sb.append("          show();\n");
		sb.append("        });\n");
		sb.append("      })(c);\n");
		sb.append("    }\n");
		sb.append("    nav('first').addEventListener('click', function() { page = 0; show(); });\n");
		sb.append("    nav('prev').addEventListener('click', function() { page--; show(); });\n");
		sb.append("    nav('next').addEventListener('click', function() { page++; show(); });\n");
		sb.append("    nav('last').addEventListener('click', function() { page = pages() - 1; show(); });\n");
		sb.append("    nav('size').addEventListener('change', function() { size = parseInt(this.value, 10); page = 0; show(); });\n");
		sb.append("    show();\n");
		sb.append("  }\n");
		// Runs init immediately if the DOM is already parsed; otherwise it waits for
		// DOMContentLoaded.
		sb.append("  if (document.readyState === 'loading') { document.addEventListener('DOMContentLoaded', init); } else { init(); }\n");
		sb.append("})();\n");
		sb.append("</script>\n");

		return sb.toString();
	}
}
