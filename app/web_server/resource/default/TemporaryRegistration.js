// 会員仮登録フォーム (Wbs1TemporaryRegistrationWCB): 文字数カウンター (mdc-text-field-character-counter) の付いた欄に、
// 入力した文字数と最大文字数を「n / 最大」で表示する。
document.querySelectorAll('.mdc-text-field').forEach(function (field) {
	var input = field.querySelector('input');
	var line = field.nextElementSibling;
	var counter = line ? line.querySelector('.mdc-text-field-character-counter') : null;
	if (!input || !counter) {
		return;
	}
	var show = function () {
		counter.textContent = input.value.length + ' / ' + input.maxLength;
	};
	input.addEventListener('input', show);
	show();
});
