/*
 * Maps a message category to the display data used for it, returning a MessageContext with the
 * category, a Japanese title and an icon tag. Also defines the parameter names used for messages.
 */
package jp.co.talrilia.module.xweb.common;

import jp.co.talrilia.module.cmsv.common.CmsvConstants;

public class XwebMessageConstants {

	// =====================================================================================================================================

	private XwebMessageConstants() {
		// 隠しコンストラクタ
	}

	// =====================================================================================================================================

	public static MessageContext ceateMessageContext(CmsvConstants.MessageCategory messageCategory) throws Exception {

		MessageContext messageContext = new MessageContext();
		messageContext.messageCategory = messageCategory;
		// mail uses the address icon, while message and bulletinBoard share the message icon.
		// description is never set here and stays null, as do title and icon for a category with
		// no case.
		switch (messageCategory) {

			case mail:
				messageContext.title = "メール";
				messageContext.iconTag = XwebIconManager.createTag(XwebIconManager.WebIcon.address);
				break;

			case message:
				messageContext.title = "メッセージ";
				messageContext.iconTag = XwebIconManager.createTag(XwebIconManager.WebIcon.message);
				break;

			case bulletinBoard:
				messageContext.title = "掲示板";
				messageContext.iconTag = XwebIconManager.createTag(XwebIconManager.WebIcon.message);
				break;
		}
		return messageContext;
	}

	// =====================================================================================================================================

	public enum MessageParam {

		/**
		 * 種類ID
		 */
		messageCategoryId,

		/**
		 * メッセージID
		 */
		messageId,

		/**
		 * 送信先メッセージID
		 */
		toMessageId,

		/**
		 * 送信元人物ID
		 */
		fromPersonId,

		/**
		 * 送信先人物ID
		 */
		toPersonId,

		/**
		 * 状態ID
		 */
		messageStatusId,

	}

	// =====================================================================================================================================

	public static class MessageContext {

		/**
		 * Plain mutable holder filled by ceateMessageContext; its fields are public and unchecked.
		 */
		public CmsvConstants.MessageCategory messageCategory;
		public String title;
		public String description;
		public String iconTag;
	}
}
