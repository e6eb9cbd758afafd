/*
 * Hosts the quick-order flow: initOnCreate sets the layout and wires the close and call buttons,
 * netOkAndRequestOnCreate places a FastOrderFragment into the R.id.replace container, and
 * getNoNetworkLayoutId reports that same container id to ActivityNetBase.
 */
package com.veldafen.customer.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.dialog.DialDialog;
import com.veldafen.customer.fragment.FastOrderFragment;

/**
 * 快速接单
 * 
 */
public class FastOrderActivity extends ActivityNetBase{	
	private TextView backBtn = null;
	private ImageButton phoneBtn = null; 
	private FragmentManager mManager;

	@Override
	public void initOnCreate() {
		setContentView(R.layout.activity_fast_order);
		backBtn = (TextView)findViewById(R.id.close);
		phoneBtn = (ImageButton)findViewById(R.id.phone_btn);
		//返回
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//拨打电话
		phoneBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Opens the contact-style DialDialog for the fixed service number with a
				// transparent theme; the window animation is set before show so the dialog opens
				// with the scale style.
				DialDialog dialDialog=new DialDialog(FastOrderActivity.this,R.style.Theme_Transparent, "400-000-0000", DialDialog.TYPE_DIALOG_STYLE_CONTACT);
				dialDialog.getWindow().setWindowAnimations(R.style.dialogScale);
				dialDialog.show();
			}
			
		});
	}

	@Override
	public void netOkAndRequestOnCreate() {
		mManager = getSupportFragmentManager();
		FragmentTransaction transaction = mManager.beginTransaction();
		FastOrderFragment fastOrderFragment = new FastOrderFragment();
		// Uses add, so each call of this method puts one more FastOrderFragment into R.id.replace.
		transaction.add(R.id.replace, fastOrderFragment);
		transaction.commit();		
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so every exit, the close button included, uses no enter
		// animation and the activity_close exit animation.
		overridePendingTransition(0, R.anim.activity_close);
	}

	@Override
	public int getNoNetworkLayoutId() {
		return R.id.replace;
	}
}
