/*
 * Singleton wrapper around the RongIM chat SDK. createInstance initialises the SDK once and must
 * run before getInstance, which otherwise throws. connect posts to the token address, and when the
 * reply has result 1 and a token value it connects to RongIM. On success it registers itself as
 * the receive listener and installs a user-info provider. That provider reads the token reply kept
 * in rongUserResPoji and the senders map. Each received message starts a sender lookup, which
 * fills the map and notifies the lock screen, and sends a local broadcast for unread counts.
 */
package com.veldafen.customer.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.poji.RongUserResPoji;
import com.veldafen.customer.rong.poji.rep.RepArtistInfogetPoji;
import com.veldafen.customer.rong.poji.req.ReqArtistInfogetPoji;
import com.veldafen.customer.utils.MLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgTool implements  RongIM.OnReceiveMessageListener,RongIM.OnSendMessageListener{

	/**
	 * Last parsed token reply, written by both token requests whatever their result. It stays null
	 * until a reply has been parsed, and the provider and updateUserInfo read it.
	 */
	private RongUserResPoji rongUserResPoji;
	/** Senders looked up so far, by user id. */
	private Map<String, RongIMClient.UserInfo> senders = new HashMap<String, RongIMClient.UserInfo>();
	/**
	 * Set by the first createInstance call. Later calls return it and ignore their context.
	 */
	private  static MsgTool instance = null;
	public static String requestToken() {
		return "";
	}
	
	public static MsgTool createInstance(Context context) {
		if (instance == null) 
			instance = new MsgTool(context);
		return instance;
	}
	
	/**
	 * Only stores the parsed reply in rongUserResPoji, without checking its result or connecting.
	 * A network failure shows the error text as a toast.
	 */
	public void requestToken(final Context context) throws JSONException, UnsupportedEncodingException{
		
		GlobalVariable globalVariable = GlobalVariable.getInstance();
		RequestParams params = globalVariable.getCommonRequestParams();

		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ServerUrl.tokenGet(), params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {

				Gson gson = new Gson();
				rongUserResPoji = gson.fromJson((String) responseInfo.result, RongUserResPoji.class);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(context, "网络问题 " + error.getMessage() + " \n " + msg);
			}
		});
		
	}
	
	public static MsgTool getInstance() throws Exception {
		if (instance == null) {
			throw new Exception("you need to invoke createInstance() fristly ! ");
		}
		return instance;
	}

	/**
	 * RongIM.init runs only here, so only in the createInstance call that builds the instance.
	 */
	private MsgTool(Context context) {
		RongIM.init(context);
	}

	/**
	 * 统一配置 融云 使用 关闭连接
	 */
	public void disConnect() {
		RongIM.getInstance().disconnect(false);
	}
	/**
	 * 断开连接，重新连接
	 * @param context
	 */
	public void reConnect(Context context) {
		// The old connection is closed first. connect then requests a new token and connects
		// again.
		disConnect();
		connect(context);
	}

	/**
	 * 请求token 便于接入融云
	 */
	private void requestConnect(final Context context, final RongIMClient.ConnectCallback clientAction) {
		// On result 1 with a non-null token value it connects. On result 1 without one it returns
		// silently. On any other result it shows the server message.
		GlobalVariable globalVariable = GlobalVariable.getInstance();
		RequestParams params = globalVariable.getCommonRequestParams();

		HttpUtils http = new HttpUtils();
		MLog.i("tag", "请求Token");
		http.send(HttpRequest.HttpMethod.POST, ServerUrl.tokenGet(), params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {

				Gson gson = new Gson();
				rongUserResPoji = gson.fromJson((String) responseInfo.result, RongUserResPoji.class);
				if (rongUserResPoji.getResult() == 1) {
					if ((rongUserResPoji.getToken() == null)||(rongUserResPoji.getToken().getValue() == null)) {
						return;
					}
					MLog.i("tag", "请求Token成功");
					try {
						// An exception from RongIM.connect is printed and otherwise ignored, so no
						// toast appears.
						RongIM.connect(rongUserResPoji.getToken().getValue(), clientAction);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.show(context, rongUserResPoji.getMessage());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(context, "网络问题 ");

			}
		});
	}

	/**
	 * 统一配置 融云 使用 连接
	 * 
	 * @param context
	 */
	public void connect(final Context context) {

		// 连接融云服务器。
		RongIMClient.ConnectCallback clientAction = new RongIMClient.ConnectCallback() {

			/**
			 * 连接融云失败
			 */
			@Override
			public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
				MLog.i("tag:", "Login failed.");
				ToastUtil.show(context, "聊天建立失败! ");
			}

			/**
			 * 连接融云成功
			 * 
			 * @param userid
			 */
			@Override
			public void onSuccess(String userid) {
				MLog.i("tag:", "Login successfully.");

				// Messages are received and user info is answered only from here on, after a
				// successful connection.
				RongIM.getInstance().setReceiveMessageListener(MsgTool.this);

				setUserInfo();

			}
		};
		
		
			// If the token request fails, returns another result or has no token, clientAction is
			// never given to RongIM, so neither of its methods runs.
			requestConnect(context,clientAction);
	}

	
	/**
	 * 获取用户信息
	 */
	private RongIM.GetUserInfoProvider getUserInfoProvider = new RongIM.GetUserInfoProvider() {
		// Answers for the logged-in user's own id and for the senders looked up so far, and returns
		// null for any other id. It needs rongUserResPoji to have been filled by a token request.
		@Override
		public RongIMClient.UserInfo getUserInfo(String id) {

			MLog.i("TAG", "getUserInfo this function has been invoked !!! " + rongUserResPoji.getName());
			MLog.i("TAG", "getUserInfo this function has been invoked url!!! " + rongUserResPoji.getIcon_url());

			// Example: with stored user id "a", getUserInfo("a") builds a fresh UserInfo from the
			// stored name and icon. getUserInfo("b") returns the senders entry for "b", or null if
			// it has none.
			if (!rongUserResPoji.getUser_id().equals(id)) {
				return senders.get(id);
			} else {
				return new RongIMClient.UserInfo(id, rongUserResPoji.getName(), rongUserResPoji.getIcon_url());
			}
		}
	};
	
	/**
	 * After this, lookups of the user's own id return the new name and icon. It needs a token
	 * reply to have been parsed first.
	 */
	public void updateUserInfo(String iconurl, String name){
		
		rongUserResPoji.setName(name);
		rongUserResPoji.setIcon_url(iconurl);
		setUserInfo();
		
	}

	/**
	 * 设置用户基本信息
	 */
	private void setUserInfo() {
		MLog.i("TAG", "setUserInfo this function has been invoked !!!");

		// The same provider object is registered on every call. It reads rongUserResPoji and
		// senders when asked, so later changes to them show in later lookups.
		RongIM.setGetUserInfoProvider(getUserInfoProvider, false);
	}

	/**
	 * 启动在线客服 聊天窗口
	 */
	public void startServiceChat(final Context context, final String defaultMsg) {
		GlobalVariable globalVariable = GlobalVariable.getInstance();
		
		RequestParams params = globalVariable.getCommonRequestParams();

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ServerUrl.customerGet(), params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {

				// A reply with customer_id opens the customer-service chat and, when defaultMsg is
				// non-empty, sends it as the first text. A reply without customer_id, or one that
				// is not valid JSON, does nothing visible.
				try {

					JSONObject json = new JSONObject((String) responseInfo.result);

					if (json.has("customer_id")) {
						final String customer_id = json.getString("customer_id");
						// The Handler is bound to the looper of the thread running onSuccess, so
						// the chat opens on that thread after this callback returns.
						Handler mHandler = new Handler();
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								MLog.i("tag", "启动聊天画面");
								RongIM.getInstance().startCustomerServiceChat(context, customer_id, "在线客服");
								if (defaultMsg == null || defaultMsg.equals("")) {
									return;
								}
								RongIM.getInstance().sendTextMessage(RongIMClient.ConversationType.CUSTOMER_SERVICE, customer_id, defaultMsg, null);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(context, "网络问题 " + error.getMessage() + " \n " + msg);
			}
		});
	}
	
	/**
	 * 启动造型师聊天窗口
	 * @param context
	 * @param useid
	 * @param title
	 */
	public void startDresserChat(Context context,String useid,String title) {
		RongIM.getInstance().startPrivateChat(context,useid, title);
	}

    /**
     * requestIsOnline calls success when is_online is 1, and failed for any other value, a JSON
     * error or a network failure.
     */
    public interface  RequestIsOnlineListener{
   		public void success();
   		public void failed();
   	}
    
	/**
	 * 请求在线客服是否在线
	 * @param context
	 * @param listener
	 */
 	public void requestIsOnline(final Context context,final RequestIsOnlineListener listener) {
		GlobalVariable globalVariable = GlobalVariable.getInstance();
		RequestParams params = globalVariable.getCommonRequestParams();

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ServerUrl.customerGet(), params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				try {
					JSONObject json = new JSONObject((String) responseInfo.result);
					// A reply that parses but has no is_online field calls neither listener
					// method.
					if (json.has("is_online")) {
						int is_online = json.getInt("is_online");
						if (is_online == 1) {
							listener.success();
						}else {
			 				listener.failed();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					listener.failed();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.show(context, "网络问题 " + error.getMessage() + " \n " + msg);
				listener.failed();
			}
		});
	}
	
	/**
	 * 启动会话界面
	 * @param context
	 */
	public void startConversationList(Context context) {
		
		// An empty friend list is registered each time before the conversation list opens.
		RongIM.setGetFriendsProvider(new RongIM.GetFriendsProvider(){

			@Override
			public List<RongIMClient.UserInfo> getFriends() {
				return new ArrayList<>();
			}
			
		});
		RongIM.getInstance().startConversationList(context);
	}
	
	@Override
	public void onReceived(RongIMClient.Message msg, int arg1) {
		try {
			// The lookup answers later, so the count broadcast below goes out right away, before
			// the sender is known.
			requestSenderUser(msg);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Sent through LocalBroadcastManager, so only receivers registered with it in this app get
		// it.
		LocalBroadcastManager.getInstance(GlobalVariable.getInstance()).sendBroadcast(new Intent("com.veldafen.customer.broadcast.update_chatmsg_count"));
	}
	
	/**
	 * Returns 0 when RongIM.getInstance() gives null.
	 */
	public static int getRongImUnreadCount() {
		if (RongIM.getInstance() != null) {
			return RongIM.getInstance().getTotalUnreadCount();
		} else {
			return 0;
		}
	}

	@Override
	public RongIMClient.Message onSent(RongIMClient.Message msg) {
		return null;
	}

	private void requestSenderUser(final RongIMClient.Message msg) throws UnsupportedEncodingException {
		final String senderUserId = msg.getSenderUserId();
		
		ReqArtistInfogetPoji reqpoji = new ReqArtistInfogetPoji();
		final GlobalVariable globalVariable = GlobalVariable.getInstance();
		// The request object gets the common fields from GlobalVariable, then the sender's id. It
		// goes out as a JSON body, not as form parameters.
		globalVariable.setCommonRequestParamsPoji(reqpoji);
		reqpoji.setUser_id(msg.getSenderUserId());
		
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = globalVariable.getCommonRequestParams();
		params.setContentType("application/json");
		// The StringEntity constructor can throw UnsupportedEncodingException, which onReceived
		// catches.
		params.setBodyEntity(new StringEntity(reqpoji.toJson()));
		
		MLog.i("HTTP", "send request "+reqpoji.toJson());
		httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.getUrlArtistInfo(), params, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				Gson gson = new Gson();
				MLog.i("HTTP", "receive reponse "+(String)responseInfo.result);
				final RepArtistInfogetPoji rep = gson.fromJson((String)responseInfo.result, RepArtistInfogetPoji.class);
				// Only a result of 1 leads to the lock-screen broadcast and the senders update.
				if (rep.getResult()==1) {
					// The message content is decoded as JSON and its "content" field is read. If
					// that field is missing, the lock screen is not notified, but the sender is
					// still added below.
					String encoded = new String(msg.getContent().encode());
					try {
						JSONObject json = new JSONObject(encoded);
						String content = json.getString("content");
						MLog.i("flag", "通知锁屏画面");
						sendBroadcastToLockScreen(globalVariable, 1, content, senderUserId, rep.getName(), rep.getIcon_url());

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// The sender's name and icon join those the provider set by setUserInfo
					// answers with.
					senders.put(rep.getUser_id(), new RongIMClient.UserInfo(rep.getUser_id(), rep.getName(), rep.getIcon_url()));
					setUserInfo();
				}
			}

			// A failed lookup is ignored. Neither the lock screen nor the senders are updated.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	/**
	 * 将接受到的消息内容简略发送给锁屏画面
	 * @param context
	 */
	private void sendBroadcastToLockScreen(Context context, int type, String content, String userid, String name, String iconurl) {
		// The time uses the 12-hour clock with no zero padding. At 3:07 in the afternoon HOUR is 3
		// and MINUTE is 7, giving "3:7 PM". At 12:30 HOUR is 0, giving "0:30 PM".
		Calendar cal = Calendar.getInstance();
		int minute = cal.get(Calendar.MINUTE);
		int hour = cal.get(Calendar.HOUR);
		int am_pm = cal.get(Calendar.AM_PM);

		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("content", content);
		intent.putExtra("time", (am_pm == Calendar.AM) ? hour + ":" + minute + " AM" : hour + ":" + minute + " PM");
		intent.putExtra("userid", userid);
		intent.putExtra("iconurl", iconurl);
		intent.putExtra("username", name);
		intent.setAction("com.veldafen.customer.broadcast.notify.lockscreen");
		// setPackage limits delivery to receivers in this app's package.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
