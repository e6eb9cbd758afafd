/*
 * Shows the stored system push-message history as a list, with an empty-state layout when there is
 * none. Loading is posted to a Handler so it runs after onCreate returns. The same load repeats
 * whenever TriggerControl fires the UI-update trigger, and another trigger writes the loaded list
 * back to storage. The listener is registered in onCreate and removed in onDestroy.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.veldafen.customer.R;
import com.veldafen.customer.component.ActivityMsgItem;
import com.veldafen.customer.msg.PushMsgData;
import com.veldafen.customer.msg.PushMsgHistoryControl;
import com.veldafen.customer.msg.PushMsgList;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;

/**
 * 系统消息界面
 */
public class OfficalMsgActivity extends Activity implements
		TriggerControl.TriggerListener {

	private ImageView backBtn;
	private ListView listView;
	private MyAdpter adapter;
	private RelativeLayout layoutNomsg;
	private PushMsgList pushMsgList;
	private ImageView divider1, divider2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_officalmsg);
		getActionBar().hide();
		prepare();
		// Registered after prepare, so trigger callbacks find the views and adapter already set.
		TriggerControl.getInstance(OfficalMsgActivity.this).addTriggerListener(OfficalMsgActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TriggerControl.getInstance(this).removeTriggerListener(this);
	}

	/**
	 * 初始化
	 */
	private void prepare() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		listView = (ListView) findViewById(R.id.msg_list);
		layoutNomsg = (RelativeLayout)findViewById(R.id.layout_no_msg);
		divider1 = (ImageView)findViewById(R.id.divider1);
		divider2 = (ImageView)findViewById(R.id.divider2);

		adapter = new MyAdpter();
		listView.setAdapter(adapter);
		
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Posting defers loadContent to a later turn of this thread's message loop, so until then
		// the adapter reports zero rows.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				loadContent();
			}
		});
	}

	/**
	 * 加载内容
	 */
	private void loadContent() {
		pushMsgList = PushMsgHistoryControl.getPushMsgList(this);
		// A non-empty history hides the no-message layout and shows both dividers; a null list or
		// zero items does the reverse.
		if(pushMsgList!=null&&pushMsgList.getPushmsglist().size()!=0){
			layoutNomsg.setVisibility(View.GONE);
			divider1.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.VISIBLE);
			
		}else{
			layoutNomsg.setVisibility(View.VISIBLE);
			divider1.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
		}
		// Needed even when the list is empty, since the adapter reads pushMsgList on each call and
		// the field was just replaced.
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * 用于处理事件
	 */
	@Override
	public void OnTrigger(TriggerInfo tri) {
		switch (tri.getTriggerID()) {
		case TriggerID.TRIGGER_UPDATE_SHARE_PREF_OFFICALMSG:
			// Writes back the list last loaded by loadContent, which is still null before the
			// first load runs.
			PushMsgHistoryControl.updatePushMsgList(this, pushMsgList);
			break;
		case TriggerID.TRIGGER_UPDATE_UI_OFFICALMSG:
			loadContent();
			break;
		}
	}

	private class MyAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return pushMsgList!=null?pushMsgList.getPushmsglist().size():0;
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
			// A recycled row is assumed to be an ActivityMsgItem and is refilled with
			// setPushMsgData instead of building a new view.
			if (convertView == null) {
				convertView = new ActivityMsgItem(OfficalMsgActivity.this, pushMsgList
						.getPushmsglist().get(position));
			} else {
				((ActivityMsgItem) convertView)
						.setPushMsgData(pushMsgList.getPushmsglist().get(
								position));
			}
			return convertView;
		}

	}

}
