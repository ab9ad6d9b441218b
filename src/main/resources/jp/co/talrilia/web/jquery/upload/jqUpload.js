// アップロード (JqUploadUtil): 入力欄 ${elementIds} のファイルをフォームのトークンと共に ${url} へ送り、
// 応答 WbsProgress の data (トークン) で進捗の問い合わせを始める。
function jqUpload_start() {
	var formData = new FormData();
	formData.append('token', $('input[name="token"]').val());
	$.each('${elementIds}'.split(','), function (i, id) {
		var input = document.getElementById(id);
		if (input && input.files.length > 0) {
			formData.append(input.name, input.files[0]);
		}
	});
	process_start();
	$.ajax({url: '${url}', type: 'POST', data: formData, processData: false, contentType: false, dataType: 'json'})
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
