// ドラッグ＆ドロップ (WebDndUtil): 領域 ${dndAreaId} に落としたファイルを入力欄 ${inputFileId} に入れ、
// ファイルを選んだときと同じ change を起こす (入力欄の checkFile と各画面の入力チェックが動く)。
(function () {
	var area = document.getElementById('${dndAreaId}');
	var input = document.getElementById('${inputFileId}');
	if (!area || !input) {
		return;
	}
	area.addEventListener('dragover', function (e) {
		e.preventDefault();
		area.classList.add('dragover');
	});
	area.addEventListener('dragleave', function () {
		area.classList.remove('dragover');
	});
	area.addEventListener('drop', function (e) {
		e.preventDefault();
		area.classList.remove('dragover');
		if (e.dataTransfer.files.length > 0) {
			input.files = e.dataTransfer.files;
			input.dispatchEvent(new Event('change'));
		}
	});
})();
