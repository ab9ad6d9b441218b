// 進捗待ち差し替え: クラス ${className} の要素ごとに ${url}<data-entity_id> を定期的に取得し、
// 処理が終わったら(statusId 1=OK は処理中、2=NG、3=Finished)返されたHTML(data)に置き換える
(function () {
	var url = '${url}';
	function poll(element) {
		var xhr = new XMLHttpRequest();
		xhr.open('GET', url + encodeURIComponent(element.getAttribute('data-entity_id')));
		xhr.onload = function () {
			var progress = null;
			try {
				progress = JSON.parse(xhr.responseText);
			} catch (e) {
				return;
			}
			if (progress.statusId === 1) {
				setTimeout(function () { poll(element); }, 3000);
			} else if (progress.data) {
				element.outerHTML = progress.data;
			}
		};
		xhr.send();
	}
	var elements = document.querySelectorAll('.${className}');
	for (var i = 0; i < elements.length; i++) {
		poll(elements[i]);
	}
})();
