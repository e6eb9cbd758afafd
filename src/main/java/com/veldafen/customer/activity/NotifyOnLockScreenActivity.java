/*
 * Shows cached offline notifications in a list above the lock screen and opens the matching screen
 * when a row is tapped. The list is the cache's own cachelist object, so a tap removes that
 * message from the cache itself. The activity finishes when the list becomes empty. onNewIntent
 * only refreshes the adapter and relies on that shared reference to show newly cached items. The
 * static isRunning flag is true between onCreate and onDestroy, and onDestroy clears the shared
 * list.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.veldafen.customer.R;
import com.veldafen.customer.component.NotifyOnLockScreenItem;
import com.veldafen.customer.data.BackgroundNotifacationCache;
import com.veldafen.customer.data.MsgItemForLockScreen;
import com.veldafen.customer.data.MsgItemForLockScreen.ArtistListMsgItemForLockScreen;
import com.veldafen.customer.data.MsgItemForLockScreen.ArtistMsgItemForLockScreen;
import com.veldafen.customer.data.MsgItemForLockScreen.MessageMsgItemForLockScreen;
import com.veldafen.customer.data.MsgItemForLockScreen.OpenUrlMsgItemForLockScreen;
import com.veldafen.customer.data.MsgItemForLockScreen.OrderMsgItemForLockScreen;
import com.veldafen.customer.data.MsgItemForLockScreen.ProductListMsgItemForLockScreen;
import com.veldafen.customer.data.MsgItemForLockScreen.ProductMsgItemForLockScreen;
import com.veldafen.customer.msg.MsgTool;
import com.veldafen.customer.utils.MLog;

import java.util.ArrayList;

/**
 * 用于在锁屏时显示离线消息的类
 */
public class NotifyOnLockScreenActivity extends Activity {

	
	private ListView notifctionList;
	private MyAdpter adpter;
	private ArrayList<MsgItemForLockScreen> list;

	/**
	 * True from onCreate until onDestroy; being static, it is shared by every instance of this
	 * activity.
	 */
	public static boolean isRunning = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window win = getWindow();
		 MLog.i("flag", "open app ");
       // These window flags let the screen appear above the keyguard, dismiss a non-secure
       // keyguard, wake the display and keep it on while this activity is visible.
       win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
               |WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
               |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
               |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_notifyonlockscreen);
		

		notifctionList = (ListView) findViewById(R.id.notify_list);
		// No copy is made: the adapter and click handler work on the cache's own list, so removals
		// here and the clear in onDestroy change the cache too.
		list = BackgroundNotifacationCache.getInstance().cachelist;
		adpter = new MyAdpter();
		notifctionList.setAdapter(adpter);
		
		isRunning = true;
		
		
		
		notifctionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MsgItemForLockScreen item = list.get(position);
				// Each type code selects one MsgItemForLockScreen subclass to cast to; a code not
				// listed opens nothing, yet the item is still removed below.
				switch (item.getType()) {
				case 1:
					//调转至消息界面
					((MessageMsgItemForLockScreen) item).getIconurl();
					String userId = ((MessageMsgItemForLockScreen) item).getUserId();
					String userName = ((MessageMsgItemForLockScreen) item).getUserName();
					try {
						// A failure to start the chat is only printed, and the row is removed
						// regardless.
						MsgTool.getInstance().startDresserChat(NotifyOnLockScreenActivity.this, userId, userName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				
				case 4:
					String lon_a = ((ArtistListMsgItemForLockScreen)item).getLon();
					String lat_a = ((ArtistListMsgItemForLockScreen)item).getLat();
					String categoryId_a = ((ArtistListMsgItemForLockScreen)item).getCategory_id();
					// LatLonPoint takes latitude first, so lat is passed before lon; both strings
					// must parse as doubles or Double.parseDouble throws here.
					LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(lat_a), Double.parseDouble(lon_a));
					int fragmentIndex_a = 1;   //代表查找发型师
					Intent aintent = new Intent();
					// Only this branch adds FLAG_ACTIVITY_NEW_TASK; the other launches start in
					// the current task.
					aintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					aintent.putExtra("category_id", categoryId_a);
					aintent.putExtra("currentFragment", fragmentIndex_a);
					aintent.putExtra("point", latLonPoint);
					aintent.setClass(NotifyOnLockScreenActivity.this, ArtistsListActivity.class);
					NotifyOnLockScreenActivity.this.startActivity(aintent);
					break;
					
				case 3:
					String id_a = ((ArtistMsgItemForLockScreen) item).getArtistId();
					Intent dintent = new Intent(NotifyOnLockScreenActivity.this, DresserActivity.class);
					dintent.putExtra("id", id_a);
					NotifyOnLockScreenActivity.this.startActivity(dintent);
					break;
					
				case 2:
					String openUrl = ((OpenUrlMsgItemForLockScreen)item).getOpenUrl();
					Intent ointent = new Intent();
					ointent.putExtra("url", openUrl);
					ointent.setClass(NotifyOnLockScreenActivity.this, CustomWebViewActivity.class);
					NotifyOnLockScreenActivity.this.startActivity(ointent);
					break;
					
				case 0:
					String productid = ((OrderMsgItemForLockScreen) item).getProductid();
					Intent orderIntent = new Intent(NotifyOnLockScreenActivity.this, OrderActivity.class);
					orderIntent.putExtra("id_product", productid);
					NotifyOnLockScreenActivity.this.startActivity(orderIntent);
					break;
					
				case 6:
					// Same target as type 4 but with fragment index 0 and without
					// FLAG_ACTIVITY_NEW_TASK.
					String lon_p = ((ProductListMsgItemForLockScreen)item).getLon();
					String lat_p = ((ProductListMsgItemForLockScreen)item).getLat();
					String categoryId_p = ((ProductListMsgItemForLockScreen)item).getCategory_id();
					LatLonPoint latLonPoint_p = new LatLonPoint(Double.parseDouble(lat_p), Double.parseDouble(lon_p));
					int fragmentIndex_p = 0;   //代表查找作品
					Intent pintent = new Intent();
					pintent.putExtra("category_id", categoryId_p);
					pintent.putExtra("currentFragment", fragmentIndex_p);
					pintent.putExtra("point", latLonPoint_p);
					pintent.setClass(NotifyOnLockScreenActivity.this, ArtistsListActivity.class);
					NotifyOnLockScreenActivity.this.startActivity(pintent);
					
					break;
					
				case 5:
					String productId = ((ProductMsgItemForLockScreen)item).getProductId();
					Intent iintent = new Intent(NotifyOnLockScreenActivity.this, ProductActivity.class);
					// The product id arrives as a string but is sent as an int extra, so it must
					// be a decimal integer or Integer.parseInt throws.
					iintent.putExtra("id", Integer.parseInt(productId));
					NotifyOnLockScreenActivity.this.startActivity(iintent);
					break;
					
				case 7:
					Intent intent = new Intent();
					intent.setClass(NotifyOnLockScreenActivity.this, MainActivity.class);
					NotifyOnLockScreenActivity.this.startActivity(intent);
					break;
				}
				
				// The tapped message is consumed whatever its type; with three cached items,
				// tapping row 1 leaves two and the list redraws, while tapping the only item
				// closes the screen.
				list.remove(position);
				if(list.size()==0)NotifyOnLockScreenActivity.this.finish();
				else adpter.notifyDataSetChanged();
			}
		});}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		// Clearing here also empties the shared cache list, so messages still unread when this
		// screen is destroyed are dropped from the cache.
		list.clear();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A refresh is enough because list already points at the cache; nothing is read from the
		// new intent.
		adpter.notifyDataSetChanged();
	}

	private class MyAdpter extends BaseAdapter{
		@Override
		public int getCount() {
			return list!=null?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is assumed to be a NotifyOnLockScreenItem and is refilled with
			// setContent instead of building a new view.
			if(convertView==null){
				convertView = new NotifyOnLockScreenItem(NotifyOnLockScreenActivity.this, list.get(position));
				
			}else{
				((NotifyOnLockScreenItem)convertView).setContent(list.get(position));
			}
			
			return convertView;
		}
	}

}
