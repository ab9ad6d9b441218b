// HLS再生: クラス ${className} の video 要素の m3u8 を、ブラウザが直接再生できない場合は hls.js で再生する
(function () {
	function attach() {
		var videos = document.querySelectorAll('video.${className}');
		for (var i = 0; i < videos.length; i++) {
			var video = videos[i];
			var src = video.getAttribute('src');
			if (!src || video.canPlayType('application/vnd.apple.mpegurl')) {
				continue;
			}
			if (typeof Hls !== 'undefined' && Hls.isSupported() && !video.hls) {
				video.removeAttribute('src');
				var hls = video.hls = new Hls();
				hls.loadSource(src);
				hls.attachMedia(video);
			}
		}
	}
	// 後から差し替えられた video 要素 (replace_1.js / replace_2.js) にも付ける
	new MutationObserver(attach).observe(document.documentElement, { childList: true, subtree: true });
	if (document.readyState === 'loading') {
		document.addEventListener('DOMContentLoaded', attach);
	} else {
		attach();
	}
})();
