/*
 * Shows one lock-screen notification row, filling content and time from any MsgItemForLockScreen;
 * only chat items (MessageMsgItemForLockScreen) also show the sender's name.
 */
package com.veldafen.customer.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.data.MsgItemForLockScreen;

/**
 * 锁屏通知列表的一行：内容和时间，聊天消息另显示发送者
 */
public class NotifyOnLockScreenItem extends LinearLayout {

	private TextView name, content, time;

	public NotifyOnLockScreenItem(Context context, MsgItemForLockScreen item) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_notify_lockscreen, this);
		name = (TextView) findViewById(R.id.notify_name);
		content = (TextView) findViewById(R.id.notify_content);
		time = (TextView) findViewById(R.id.notify_time);
		setContent(item);
	}

	public void setContent(MsgItemForLockScreen item) {
		// Visibility is set in both branches, so a row reused for a non-chat item does not keep an
		// earlier sender's name.
		if (item instanceof MsgItemForLockScreen.MessageMsgItemForLockScreen) {
			name.setText(((MsgItemForLockScreen.MessageMsgItemForLockScreen) item).getUserName());
			name.setVisibility(View.VISIBLE);
		} else {
			name.setVisibility(View.GONE);
		}
		content.setText(item.getContent());
		time.setText(item.getTime());
	}
}
