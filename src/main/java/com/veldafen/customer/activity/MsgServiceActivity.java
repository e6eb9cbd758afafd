/*
 * Hosts MsgFragment in msg_service_frame, with the system action bar hidden and a back button that
 * closes the screen.
 */
package com.veldafen.customer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.veldafen.customer.R;
import com.veldafen.customer.fragment.MsgFragment;

/**
 * 消息界面：承载MsgFragment
 */
public class MsgServiceActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_service);
		getActionBar().hide();
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getSupportFragmentManager().beginTransaction().add(R.id.msg_service_frame, new MsgFragment()).commit();
	}
}
