// CSV 比較の実行 (AsemCsvDiffWCB): 2 つの入力欄 ${inputFile1Id}, ${inputFile2Id} にファイルがあればアップロードする。
function tmp_start() {
	var ids = ['${inputFile1Id}', '${inputFile2Id}'];
	for (var i = 0; i < ids.length; i++) {
		if (document.getElementById(ids[i]).files.length == 0) {
			alert('ファイル-' + (i + 1) + ' を選択して下さい。');
			return;
		}
	}
	jqUpload_start();
}
