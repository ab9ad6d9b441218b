// タッチデバイス判別: タッチ操作できる端末ではhtml要素にクラス touch-device を付ける
(function () {
	if ('ontouchstart' in window || (navigator.maxTouchPoints || 0) > 0) {
		document.documentElement.classList.add('touch-device');
	}
})();
