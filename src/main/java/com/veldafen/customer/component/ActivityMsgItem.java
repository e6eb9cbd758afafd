/*
 * Builds one row of a push-message list: it inflates a layout, fills title, time, body and icon
 * from a PushMsgData, and greys the time and body once the message is read. A click dispatches on
 * the message type to open ArtistsListActivity, DresserActivity, ProductActivity, OrderActivity or
 * CustomWebViewActivity, or, for type 0, to finish the hosting activity. Every handled type marks
 * the message read and sends two triggers through TriggerControl, one for stored preferences and
 * one for the UI. Icons load through a Volley RequestQueue and ImageLoader kept in static fields
 * and shared by all rows.
 */
package com.veldafen.customer.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.veldafen.customer.R;
import com.veldafen.customer.activity.ArtistsListActivity;
import com.veldafen.customer.activity.CustomWebViewActivity;
import com.veldafen.customer.activity.DresserActivity;
import com.veldafen.customer.activity.OrderActivity;
import com.veldafen.customer.activity.ProductActivity;
import com.veldafen.customer.common.BitmapCache;
import com.veldafen.customer.msg.PushMsgData;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;

/**
 * 活动信息 item
 */
public class ActivityMsgItem extends RelativeLayout {

	private TextView title, time, content;
	private NetworkImageView icon;
	/**
	 * Read by the click listener at click time, so replacing it through setPushMsgData also
	 * changes what a later click does.
	 */
	private PushMsgData pushMsgData;
	private static RequestQueue queue;
	private static ImageLoader imageLoader;

	public ActivityMsgItem(Context context, PushMsgData pushMsgDataTemp) {
		super(context);
		pushMsgData = pushMsgDataTemp;
		// The layout must be inflated before findViews looks up its children, and the views must
		// exist before updateUI fills them, so these three calls keep this order.
		initialize();
		findViews();
		updateUI();
		
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types outside 0 to 6 fall to default and do nothing, not even marking the
				// message read.
				switch (pushMsgData.getType()) {
				case 0:
					// 无操作 就是关闭
					pushMsgData.setHaveBeenRead(true);
					// For type 0 the flag is set and both triggers are sent before the activity
					// finishes; the cast needs the row's Context to be an Activity, otherwise it
					// throws ClassCastException.
					TriggerInfo tri1 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_SHARE_PREF_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri1);
					TriggerInfo tri11 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_UI_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri11);
					((Activity) getContext()).finish();
					break;
				case 1:
					// 打开某个美容分类 的附近美容师界面
					Intent intent = new Intent();
					// Types 1 and 3 build the same ArtistsListActivity intent and differ only in
					// this currentFragment value, 1 here and 0 for type 3.
					intent.putExtra("currentFragment", 1);
					intent.putExtra("category_id", pushMsgData.getCategory_id());
					// Latitude and longitude arrive as strings and are parsed here; a null or
					// non-numeric value throws before the screen opens, and the message then stays
					// unread.
					LatLonPoint llp = new LatLonPoint(
							Double.parseDouble(pushMsgData.getLat()),
							Double.parseDouble(pushMsgData.getLon()));
					intent.putExtra("point", llp);
					intent.setClass(getContext(),
							ArtistsListActivity.class);
					getContext().startActivity(intent);
					// Only the PushMsgData object is changed; this row is not redrawn here, so its
					// colours change when updateUI runs again, for example through setPushMsgData.
					pushMsgData.setHaveBeenRead(true);
					TriggerInfo tri2 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_SHARE_PREF_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri2);
					TriggerInfo tri21 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_UI_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri21);
					break;
				case 2:
					// 打开某个美容师主页面
					Intent intent2 = new Intent(getContext(), DresserActivity.class);
					intent2.putExtra("id", pushMsgData.getArtist_id());
					getContext().startActivity(intent2);
					pushMsgData.setHaveBeenRead(true);
					TriggerInfo tri3 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_SHARE_PREF_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri3);
					TriggerInfo tri31 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_UI_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri31);
					break;
				case 3:
					// 打开某个分类美容师界面
					Intent intent3 = new Intent();
					intent3.putExtra("currentFragment", 0);
					intent3.putExtra("category_id", pushMsgData.getCategory_id());
					LatLonPoint llp3 = new LatLonPoint(
							Double.parseDouble(pushMsgData.getLat()),
							Double.parseDouble(pushMsgData.getLon()));
					intent3.putExtra("point", llp3);
					intent3.setClass(getContext(),
							ArtistsListActivity.class);
					getContext().startActivity(intent3);
					pushMsgData.setHaveBeenRead(true);
					TriggerInfo tri4 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_SHARE_PREF_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri4);
					TriggerInfo tri41 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_UI_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri41);
					break;
				case 4:
					// 打开某个美容产品的界面
					Intent intent4 = new Intent(getContext(), ProductActivity.class);
					// The product id is parsed to an int for ProductActivity, whereas type 5
					// passes the same field as a String under "id_product".
					intent4.putExtra("id", Integer.parseInt(pushMsgData.getProduct_id()));
					getContext().startActivity(intent4);
					pushMsgData.setHaveBeenRead(true);
					TriggerInfo tri5 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_SHARE_PREF_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri5);
					TriggerInfo tri51 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_UI_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri51);
					break;
				case 5:
					// 打开某个服务的界面(去购买)
					Intent intent5 = new Intent(getContext(), OrderActivity.class);
					intent5.putExtra("id_product", pushMsgData.getProduct_id());
					getContext().startActivity(intent5);
					pushMsgData.setHaveBeenRead(true);
					TriggerInfo tri6 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_SHARE_PREF_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri6);
					TriggerInfo tri61 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_UI_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri61);
					break;
				case 6:
					// 打开某个H5链接
					Intent intent6 = new Intent(getContext(), CustomWebViewActivity.class);
					intent6.putExtra("url", pushMsgData.getOpenurl());
					getContext().startActivity(intent6);
					pushMsgData.setHaveBeenRead(true);
					TriggerInfo tri7 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_SHARE_PREF_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri7);
					TriggerInfo tri71 = new TriggerInfo(TriggerID.TRIGGER_UPDATE_UI_OFFICALMSG);
					TriggerControl.getInstance(getContext()).sendTrigger(tri71);
					break;
				default:
					break;
				}
			}
		});
	}

	private void updateUI() {
		title.setText(pushMsgData.getTitle());
		time.setText(pushMsgData.getTime());
		content.setText(pushMsgData.getContent());
		// Icons go through the static imageLoader, so every row shares its BitmapCache.
		icon.setImageUrl(pushMsgData.getIconurl(), imageLoader);
		icon.setDefaultImageResId(R.drawable.icon_app);
		// Read messages get the lighter grey on time and body; the title keeps its colour in both
		// states.
		if (pushMsgData.isHaveBeenRead()) {
			time.setTextColor(Color.parseColor("#FFACACAC"));
			content.setTextColor(Color.parseColor("#FFACACAC"));
		}else {
			time.setTextColor(Color.parseColor("#FF404040"));
			content.setTextColor(Color.parseColor("#FF404040"));
		}
	}

	private void findViews() {	
		title = (TextView) findViewById(R.id.msg_title);
		time = (TextView) findViewById(R.id.msg_time);
		content = (TextView) findViewById(R.id.msg_content);
		icon = (NetworkImageView) findViewById(R.id.msg_icon);
	}

	private void initialize() {
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this row as the root attaches the layout's views as its children, which
		// findViews then looks up.
		mLayoutInflater.inflate(R.layout.item_activitymsg, this);
		// The first item creates the request queue and BitmapCache that all items share.
		if (queue == null) {
			queue = Volley.newRequestQueue(getContext());
			imageLoader = new ImageLoader(queue,
					new BitmapCache());
		}
	}

	public void setPushMsgData(PushMsgData pushMsgDataTemp) {
		this.pushMsgData = pushMsgDataTemp;
		// Lets a row be reused for another message: all fields and the read colouring are
		// refilled.
		updateUI();
	}

}
