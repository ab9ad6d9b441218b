// Stand-in for Square's browser card form (the "paymentform" script with SqPaymentForm), which the card payment page
// (/paymentForm, Wbs1PaymentWCB) loads from squareUrl + /v2/paymentform; stubs/standin/SquarePaymentServer serves this
// file there. Only what the page's script (app/web_server/resource/default/square_payment_script.txt) calls:
// new SqPaymentForm(options) with the elementIds of cardNumber, expirationDate, cvv and postalCode and
// callbacks.cardNonceResponseReceived; build() puts a text input into each of those elements; requestCardNonce()
// checks what they hold (card number by the Luhn sum, MM/YY, 3 or 4 digit CVV, a postal code) and hands the callback
// (errors, nonce, cardData): the field errors, or a nonce "cnon:" + a hash of the card's fields.
(function () {
	var FIELDS = ['cardNumber', 'expirationDate', 'cvv', 'postalCode'];

	function SqPaymentForm(options) {
		this.options = options;
		this.inputs = {};
	}

	SqPaymentForm.prototype.build = function () {
		for (var i = 0; i < FIELDS.length; i++) {
			var field = this.options[FIELDS[i]];
			var input = document.createElement('input');
			input.type = 'text';
			input.className = this.options.inputClass || '';
			input.placeholder = field.placeholder || '';
			document.getElementById(field.elementId).appendChild(input);
			this.inputs[FIELDS[i]] = input;
		}
	};

	function luhn(digits) {
		var sum = 0;
		for (var i = 0; i < digits.length; i++) {
			var d = +digits[digits.length - 1 - i];
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	SqPaymentForm.prototype.requestCardNonce = function () {
		var v = {};
		for (var i = 0; i < FIELDS.length; i++) {
			v[FIELDS[i]] = this.inputs[FIELDS[i]].value.replace(/\s/g, '');
		}
		var exp = /^(\d\d)\/(\d\d)$/.exec(v.expirationDate);
		var errors = [];
		function error(field, message) {
			errors.push({ type: 'VALIDATION_ERROR', field: field, message: message });
		}
		if (!/^\d{12,19}$/.test(v.cardNumber) || !luhn(v.cardNumber)) {
			error('cardNumber', 'Credit card number is not valid');
		}
		if (!exp || exp[1] < 1 || exp[1] > 12) {
			error('expirationDate', 'Expiration date is not valid');
		}
		if (!/^\d{3,4}$/.test(v.cvv)) {
			error('cvv', 'CVV is not valid');
		}
		if (v.postalCode == '') {
			error('postalCode', 'Postal code is not valid');
		}
		var callback = this.options.callbacks.cardNonceResponseReceived;
		if (errors.length > 0) {
			callback(errors, null, null);
			return;
		}
		var text = FIELDS.map(function (f) { return v[f]; }).join('|');
		var hash = 2166136261;
		for (var j = 0; j < text.length; j++) {
			hash = Math.imul(hash ^ text.charCodeAt(j), 16777619) >>> 0;
		}
		callback(null, 'cnon:' + hash.toString(16), {
			last_4: v.cardNumber.slice(-4), exp_month: +exp[1], exp_year: 2000 + +exp[2], billing_postal_code: v.postalCode
		});
	};

	window.SqPaymentForm = SqPaymentForm;
})();
