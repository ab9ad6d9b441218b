<script>
// 位置の選択リスト (WbfNewJsUtil.locationChangeJs、${selector}): 選んだ項目の値の URL へ移る。
document.querySelectorAll('${selector}').forEach(function (select) {
	select.addEventListener('change', function () {
		if (select.value) {
			location.href = select.value;
		}
	});
});
</script>
