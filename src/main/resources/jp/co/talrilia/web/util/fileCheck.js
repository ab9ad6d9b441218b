// ファイルチェック (WebFileCheckUtil): 選んだファイルが ${maxSize} バイトを超えるか、許可された MIME 型
// (空なら全て可) でなければ知らせて選択を取り消し、よければプレビューする。
function checkFile(inputFileId, canvasId, canvasParentId) {
	var input = document.getElementById(inputFileId);
	var mimeAllows = [${mimeAllowCollection}];
	if (input.files.length == 0) {
		return false;
	}
	var file = input.files[0];
	if (file.size > ${maxSize}) {
		alert('${maxSizeOverMsg}');
		input.value = '';
		return false;
	}
	if (mimeAllows.length > 0 && mimeAllows.indexOf(file.type) < 0) {
		alert(file.type + ' : ×');
		input.value = '';
		return false;
	}
	previewImage3(input, canvasId, canvasParentId);
	return true;
}
