<script>
// クーポン (Wbs1MyPageWCB.coupon の couponButton): 未取得のもの (data-code1) は get-coupon へ {"code1": …} を送って取得し、
// 返ったクーポンコードのクーポンを coupon-show で表示する。取得済みのもの (data-code1 と data-code2) はそのまま表示する。
document.querySelectorAll('.couponButton').forEach(function (button) {
	button.addEventListener('click', function () {
		var code1 = button.dataset.code1;
		var code2 = button.dataset.code2;
		if (code2) {
			location.href = 'coupon-show?couponCode=' + encodeURIComponent(code1 + code2);
			return;
		}
		fetch('get-coupon', {
			method: 'POST',
			headers: { 'Content-Type': 'application/json' },
			body: JSON.stringify({ code1: code1 })
		}).then(function (response) {
			return response.json();
		}).then(function (json) {
			location.href = 'coupon-show?couponCode=' + encodeURIComponent(json.couponCode);
		});
	});
});
</script>
