// jsTree (JsTreeUtil.getScript): the tree loads its nodes (JsTreeItem as JSON) from the ajax URL;
// selecting a node that carries an object (userObject: the leaves) runs the click script with the node's id in "id";
// the root and the folders carry none and are only opened or closed.
$(function () {
	$('${selector}').jstree({
		core: {
			data: { url: '${ajaxUrl}', dataType: 'json' }
		},
		plugins: ['contextmenu'],
		contextmenu: ${contextMenu}
	}).on('select_node.jstree', function (e, data) {
		if (!data.node.original.userObject) return;
		let id = data.node.id;
		${onClick}
	});
});
