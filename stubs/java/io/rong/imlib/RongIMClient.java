// Stand-in for RongCloud's IM client types: connect callback, conversation type, user info and
// received messages (text content, encoded as JSON {"content": text}).
package io.rong.imlib;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class RongIMClient {

	public interface ConnectCallback {
		enum ErrorCode {
			TOKEN_INCORRECT
		}

		void onSuccess(String userId);

		void onError(ErrorCode errorCode);
	}

	public enum ConversationType {
		/**
		 * Only CUSTOMER_SERVICE; RongCloud also has PRIVATE, GROUP and others.
		 */
		CUSTOMER_SERVICE
	}

	public static class UserInfo {
		public final String userId, name, portraitUri;

		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
			this.portraitUri = portraitUri;
		}
	}

	/**
	 * Concrete and text-only here; RongCloud's MessageContent is abstract, with TextMessage for
	 * text.
	 */
	public static class MessageContent {
		private final String text;

		public MessageContent(String text) {
			this.text = text;
		}

		public byte[] encode() {
			try {
				return new JSONObject().put("content", text).toString().getBytes(StandardCharsets.UTF_8);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static class Message {
		private final String senderUserId;
		private final MessageContent content;

		public Message(String senderUserId, MessageContent content) {
			this.senderUserId = senderUserId;
			this.content = content;
		}

		public String getSenderUserId() {
			return senderUserId;
		}

		public MessageContent getContent() {
			return content;
		}
	}
}
