// 人名抽出の実行 (AsemNameFindWCB): 入力欄 ${inputFile1Id} にファイルがあればアップロードする。
function tmp_start() {
	if (document.getElementById('${inputFile1Id}').files.length == 0) {
		alert('ファイルを選択して下さい。');
		return;
	}
	jqUpload_start();
}
