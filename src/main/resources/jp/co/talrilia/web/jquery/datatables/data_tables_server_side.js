// DataTables (DataTablesUtil.getScript_serverSide): the rows of the table come as JSON
// {draw, recordsTotal, recordsFiltered, data} from the ajax URL; with serverSide each page, search and
// sort is asked of the server, otherwise all rows once. The column definitions are "columnDefs:[...]" or empty.
$(function () {
	$('${selector}').DataTable({
		ajax: '${ajaxUrl}',
		serverSide: ${serverSide},
		pageLength: ${displayLength},
		lengthMenu: ${lengthMenu},
		language: { info: '${info}' },
		${columnDefs}
	});
});
