// Ajax の共通設定 (AjaxUtil.getScript): 応答をキャッシュせず、毎回サーバに問い合わせる。
$.ajaxSetup({ cache: false });
