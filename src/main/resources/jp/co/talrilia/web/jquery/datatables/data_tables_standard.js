// DataTables (DataTablesUtil.getScript_standard): the rows are in the page's table;
// sorting, search and paging in the browser. The column definitions are "columnDefs:[...]" or empty.
$(function () {
	$('${selector}').DataTable({
		language: { url: '${languageUrl}' },
		pageLength: ${displayLength},
		lengthMenu: ${lengthMenu},
		${columnDefs}
	});
});
