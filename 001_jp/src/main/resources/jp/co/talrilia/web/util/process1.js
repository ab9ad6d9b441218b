// 時間のかかる処理 (WebProcessUtil.getScript1): 実行ボタン (tmp_start2) でフォームの入力を送信先 (submitUrl) へ送り、
// 応答 WbsProgress の data (トークン) で進捗の問い合わせ (jqProgress_start) を始める。処理中は実行ボタンを押せなくする。
function tmp_start2() {
	var form = $('#executeButton').closest('form');
	process_start();
	$.ajax({url: '${submitUrl}', type: 'POST', data: form.find(':input').not('[name="token"]').serialize(), dataType: 'json'})
		.done(function (progress) {
			if (progress.statusId == 1) {
				jqProgress_start(progress.data);
			} else {
				$('#progressMessage').text(progress.message || '');
				process_end();
			}
		}).fail(function (xhr) {
			$('#progressMessage').text('通信エラー (' + xhr.status + ')');
			process_end();
		});
}
function process_start() {
	$('#executeButton').prop('disabled', true);
}
function process_end() {
	$('#executeButton').prop('disabled', false);
}
