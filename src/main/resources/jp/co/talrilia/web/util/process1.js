// 時間のかかる処理 (WebProcessUtil.getScript1): 実行ボタン (tmp_start2) でフォームの入力を送信先 (submitUrl) へ送り、
// 応答 WbsProgress の data (トークン) で進捗の問い合わせ (jqProgress_start) を始める。実行ボタンは入力欄 (読み取り専用でない
// textarea) に文章が入ると押せるようになり、処理中は押せなくする。
$('#executeButton').closest('form').find('textarea:not([readonly])').on('input', function () {
	$('#executeButton').prop('disabled', this.value.length == 0);
});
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
