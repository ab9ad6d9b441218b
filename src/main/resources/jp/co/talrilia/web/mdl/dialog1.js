// 確認ダイアログ (MdlCreator.dialog、id dialog_1): MdlCreator.button_showModal のボタン (id dialog_button_1) で開き、
// button_close のボタン (class close) で閉じる。ダイアログの OK のボタンは自分の onclick で処理する。
(function () {
	var dialog = document.getElementById('dialog_1');
	var button = document.getElementById('dialog_button_1');
	if (!dialog || !button) {
		return;
	}
	button.addEventListener('click', function () {
		dialog.showModal();
	});
	dialog.querySelectorAll('.close').forEach(function (close) {
		close.addEventListener('click', function () {
			dialog.close();
		});
	});
})();
