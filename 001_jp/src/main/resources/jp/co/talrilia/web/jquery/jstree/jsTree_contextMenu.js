{
	items: function (node) {
		return {
			open: {
				label: 'Open',
				action: function () {
					let id = node.id;
					${onClick}
				}
			}
		};
	}
}
