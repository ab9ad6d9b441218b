// 進捗表示 (JqProgressUtil): ${baseUrl} にトークンを付けて ${interval} ミリ秒ごとに問い合わせ、
// 応答 WbsProgress {statusId: 1=OK(処理中) 2=NG 3=Finished, percent, message, data} を表示する。
function jqProgress_start(token) {
	$('#progressTag').val(0);
	$('#${progressMessage}').text('');
	$('#resultDiv').html('');
	jqProgress_poll(token);
}
function jqProgress_poll(token) {
	$.getJSON('${baseUrl}' + encodeURIComponent(token)).done(function (progress) {
		if (progress.percent >= 0) {
			$('#progressTag').val(progress.percent);
		}
		$('#${progressMessage}').text(progress.message || '');
		if (progress.statusId == 1) {
			setTimeout(function () { jqProgress_poll(token); }, ${interval});
		} else {
			if (progress.statusId == 3) {
				$('#resultDiv').html(progress.data || '');
			}
			process_end();
		}
	}).fail(function (xhr) {
		$('#${progressMessage}').text('通信エラー (' + xhr.status + ')');
		process_end();
	});
}
