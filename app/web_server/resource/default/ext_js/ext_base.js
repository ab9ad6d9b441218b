// The page functions that WbfJslUtil names in onclick handlers (jsfn_*).
function jsfn_alert(msg) {
	alert(msg);
}
function jsfn_submit(form) {
	form.submit();
}
function jsfn_submit2(form, url) {
	form.action = url;
	form.submit();
}
function jsfn_submit3(form, url, element, value) {
	element.value = value;
	jsfn_submit2(form, url);
}
function jsfn_setElementValueAndSubmit(element, value) {
	element.value = value;
	element.form.submit();
}
function jsfn_openSubWindow(url, title, param) {
	return window.open(url, title, param);
}
function jsfn_openSubWindow2(url, title, param, element) {
	var w = window.open(url, title, param);
	if (element) {
		element.value = '';
	}
	return w;
}
