// 入力画面共通処理(データ連携): ${selector} に当たる入力欄どうしで値を揃える
// (同じ項目が画面内に複数ある場合、どれかを入力すると他の欄にも同じ値が入る)
(function () {
	var selectors = '${selector}';
	document.addEventListener('input', function (ev) {
		var source = ev.target;
		if (!source.matches || !source.matches(selectors)) {
			return;
		}
		var fields = document.querySelectorAll(selectors);
		for (var i = 0; i < fields.length; i++) {
			if (fields[i] !== source && fields[i].value !== source.value) {
				fields[i].value = source.value;
			}
		}
	});
})();
