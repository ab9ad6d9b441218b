// CSV 比較の入力チェック (AsemCsvDiffWCB): 2 つの入力欄 ${inputFile1Id}, ${inputFile2Id} の両方にファイルがあるときだけ
// 実行ボタンを押せるようにし、押されたらアップロードする。
function tmp_ready() {
	return document.getElementById('${inputFile1Id}').files.length > 0
		&& document.getElementById('${inputFile2Id}').files.length > 0;
}
$('#${inputFile1Id}, #${inputFile2Id}').on('change', function () {
	$('#executeButton').prop('disabled', !tmp_ready());
});
function tmp_start() {
	if (tmp_ready()) {
		jqUpload_start();
	}
}
