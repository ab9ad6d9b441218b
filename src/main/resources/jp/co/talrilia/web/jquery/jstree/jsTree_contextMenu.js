{
	select_node: false,
	items: function (node) {
		return {
			open: {
				label: 'Open',
				action: function () {
					if (!node.original.userObject) return;
					let id = node.id;
					${onClick}
				}
			}
		};
	}
}
