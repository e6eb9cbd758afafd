/*
 * Shows a finish layout with two buttons: one closes the screen, and the other opens the contact
 * DialDialog for the fixed service number.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.veldafen.customer.R;
import com.veldafen.customer.dialog.DialDialog;

/**
 * 快速接单成功
 * 
 */
public class FastOrderFinishActivity extends Activity{
	/** 返回首页 */
	private Button backToHomeBtn;
	/** 联系客服 */
	private Button contactServerBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_order_finish);	
		// Hidden after setContentView; getActionBar returns null when the theme has no action bar,
		// which would throw here.
		getActionBar().hide();
		
		backToHomeBtn = (Button)findViewById(R.id.back_home);
		contactServerBtn = (Button)findViewById(R.id.contact_server);
		
		backToHomeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only finishes this activity, so whatever lies below it in the back stack shows
				// next.
				finish();
			}
		});
		
		contactServerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialDialog dialDialog=new DialDialog(FastOrderFinishActivity.this,R.style.Theme_Transparent, "400-000-0000", DialDialog.TYPE_DIALOG_STYLE_CONTACT);
				dialDialog.getWindow().setWindowAnimations(R.style.dialogScale);
				dialDialog.show();
			}
		});
	}

}
