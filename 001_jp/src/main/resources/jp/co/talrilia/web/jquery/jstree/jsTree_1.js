// jsTree (JsTreeUtil.getScript): the tree loads its nodes (JsTreeItem as JSON) from the ajax URL;
// selecting a node runs the click script with the node's id in "id".
$(function () {
	$('${selector}').jstree({
		core: {
			data: { url: '${ajaxUrl}', dataType: 'json' }
		},
		plugins: ['contextmenu'],
		contextmenu: ${contextMenu}
	}).on('select_node.jstree', function (e, data) {
		let id = data.node.id;
		${onClick}
	});
});
