// 時間のかかる処理 (WebProcessUtil.getScript2): 処理中は実行ボタンを押せなくする。
function process_start() {
	$('#executeButton').prop('disabled', true);
}
function process_end() {
	$('#executeButton').prop('disabled', false);
}
