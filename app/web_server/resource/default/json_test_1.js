<script>
// 商品リスト (Wbs1MarchandiseListWCB): 「カートに入れる」(class cart) で、その商品の名前 (カードの mdl-card__title) を
// ブラウザのカート (sessionStorage の cart、名前の JSON 配列) に入れ、ボタンにその商品を入れた数を出す。
document.querySelectorAll('.cart').forEach(function (button) {
	var name = button.closest('.mdl-cell').querySelector('.mdl-card__title').textContent;
	var show = function (cart) {
		var count = cart.filter(function (item) { return item === name; }).length;
		button.lastChild.textContent = 'カートに入れる' + (count > 0 ? ' (' + count + ')' : '');
	};
	show(JSON.parse(sessionStorage.getItem('cart') || '[]'));
	button.addEventListener('click', function () {
		var cart = JSON.parse(sessionStorage.getItem('cart') || '[]');
		cart.push(name);
		sessionStorage.setItem('cart', JSON.stringify(cart));
		show(cart);
	});
});
</script>
