// 人名抽出の入力チェック (AsemNameFindWCB): 入力欄 ${inputFile1Id} にファイルがあるときだけ実行ボタンを押せるようにし、
// 押されたらアップロードする。
function tmp_ready() {
	return document.getElementById('${inputFile1Id}').files.length > 0;
}
$('#${inputFile1Id}').on('change', function () {
	$('#executeButton').prop('disabled', !tmp_ready());
});
function tmp_start() {
	if (tmp_ready()) {
		jqUpload_start();
	}
}
