// Stand-in for RongCloud's IM kit: no chat server or UI. It records what the app asks for in
// requests (entries "startPrivateChat|id|title", "startCustomerServiceChat|id|title",
// "startConversationList", "sendTextMessage|TYPE|id|text"); deliverIncomingMessage plays the
// other side; a chat opened with a sender reads that sender's messages.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RongIM {

	public interface OnReceiveMessageListener {
		void onReceived(RongIMClient.Message message, int left);
	}

	public interface OnSendMessageListener {
		RongIMClient.Message onSent(RongIMClient.Message message);
	}

	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}

	public interface GetFriendsProvider {
		List<RongIMClient.UserInfo> getFriends();
	}

	private static RongIM instance;

	public static GetUserInfoProvider userInfoProvider;
	public static GetFriendsProvider friendsProvider;
	public String userId;
	public OnReceiveMessageListener receiveListener;
	public final List<String> requests = new ArrayList<String>();
	private final List<RongIMClient.Message> unread = new ArrayList<RongIMClient.Message>();

	public static void init(Context context) {
		if (instance == null) {
			instance = new RongIM();
		}
	}

	public static RongIM getInstance() {
		return instance;
	}

	// The user id is the token itself.
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		// Any non-empty token connects at once on the caller's thread; RongCloud checks the token
		// with its server and answers asynchronously.
		if (token == null || token.length() == 0) {
			callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
			return;
		}
		instance.userId = token;
		callback.onSuccess(token);
	}

	public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean cache) {
		// The provider is never called and cache is ignored; RongIM's UI asks it for names and
		// portraits.
		userInfoProvider = provider;
	}

	public static void setGetFriendsProvider(GetFriendsProvider provider) {
		friendsProvider = provider;
	}

	public void disconnect(boolean receivePush) {
		userId = null;
	}

	public void setReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		requests.add("startPrivateChat|" + targetId + "|" + title);
		read(targetId);
	}

	public void startCustomerServiceChat(Context context, String targetId, String title) {
		requests.add("startCustomerServiceChat|" + targetId + "|" + title);
		read(targetId);
	}

	public void startConversationList(Context context) {
		requests.add("startConversationList");
	}

	/**
	 * Only recorded: nothing is delivered and pushContent is ignored, unlike RongCloud.
	 */
	public void sendTextMessage(RongIMClient.ConversationType type, String targetId, String text, String pushContent) {
		requests.add("sendTextMessage|" + type + "|" + targetId + "|" + text);
	}

	public int getTotalUnreadCount() {
		return unread.size();
	}

	// Test hook: a text message from senderUserId arrives and stays unread until its chat opens.
	public void deliverIncomingMessage(String senderUserId, String text) {
		RongIMClient.Message message = new RongIMClient.Message(senderUserId, new RongIMClient.MessageContent(text));
		unread.add(message);
		if (receiveListener != null) {
			receiveListener.onReceived(message, 0);
		}
	}

	private void read(String senderUserId) {
		for (Iterator<RongIMClient.Message> i = unread.iterator(); i.hasNext();) {
			if (i.next().getSenderUserId().equals(senderUserId)) {
				i.remove();
			}
		}
	}
}
