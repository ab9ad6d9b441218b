// 要素差し替え: クラス ${className} の要素を、その data-${dataAttributeName} 属性が持つHTMLに置き換える
(function () {
	var elements = document.querySelectorAll('.${className}');
	for (var i = 0; i < elements.length; i++) {
		var html = elements[i].getAttribute('data-${dataAttributeName}');
		if (html) {
			elements[i].outerHTML = html;
		}
	}
})();
