/*
 * Shows the account settings menu, where each row opens a screen for personal details, email,
 * mobile or password. The email and mobile rows show a red marker and a "verify" label when the
 * matching strong flag in PersonalData's summary is nonzero, or no marker and a "change" label
 * when it is 0. initUI must find the views before updateUI can set them. The activity stays
 * registered with TriggerControl from onCreate to onDestroy: the verification trigger reloads the
 * summary and refreshes the rows, and the destroy trigger closes the screen.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.data.PersonalData;
import com.veldafen.customer.poji.percenter.rep.RepUserv2Summary;
import com.veldafen.customer.trigger.TriggerControl;
import com.veldafen.customer.trigger.TriggerControl.TriggerListener;
import com.veldafen.customer.trigger.TriggerID;
import com.veldafen.customer.trigger.TriggerInfo;

import java.io.UnsupportedEncodingException;

/**
 * 
 * 个人设置界面
 * 
 */
public class PersonSettingActivity extends Activity implements TriggerListener{

	/**
	 * These four views are found in initUI and rewritten by each updateUI call.
	 */
	private TextView change_email_text;
	private TextView change_mobile_text;
	private ImageView email_red_icon;
	private ImageView mobile_red_icon;
	private GlobalVariable globalVariable;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_personseting);
		// From here on until onDestroy, OnTrigger can call updateUI and finish on this activity.
		TriggerControl.getInstance( this ).addTriggerListener( this );
		globalVariable = (GlobalVariable)getApplication();
		// 初始化UI
		initUI();
		// 更新UI
		updateUI();
	}

	/**
	 * 更新UI
	 */
	private void updateUI() {
		//根据邮箱的验证状态切换提示
		if ( PersonalData.getPersonalData().
				 getRepUserv2Summary().
				 getInfomation().
				 getIs_email_strong() == 0 ){
			// A flag of 0 hides the marker and shows the change label; any other value shows the
			// marker and the verify label.
			email_red_icon.setVisibility(ImageView.INVISIBLE);
			change_email_text.setText(R.string.xml_activity_personsetting_change_email);
		}else{
			email_red_icon.setVisibility(ImageView.VISIBLE);
			change_email_text.setText(R.string.xml_activity_personsetting_verify_email);
		}
		if ( PersonalData.getPersonalData().
				 getRepUserv2Summary().
				 getInfomation().
				 getIs_mobile_strong() == 0 ){
			// The mobile row follows the same rule as the email row, using the mobile flag.
			mobile_red_icon.setVisibility(ImageView.INVISIBLE);
			change_mobile_text.setText(R.string.xml_activity_personsetting_change_mobile);
		}else{
			mobile_red_icon.setVisibility(ImageView.VISIBLE);
			change_mobile_text.setText(R.string.xml_activity_personsetting_verify_mobile);
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		// Hides the action bar, since the layout supplies its own back control.
		this.getActionBar().hide();
		mobile_red_icon = (ImageView) this.findViewById(R.id.mobile_red_icon);
		email_red_icon = (ImageView) this.findViewById(R.id.email_red_icon);
		change_mobile_text = (TextView) this.findViewById(R.id.change_mobile_text);
		change_email_text = (TextView) this.findViewById(R.id.change_email_text);

		// Each row starts its screen without finishing this one, so pressing back returns here,
		// where a later trigger can refresh the rows.
		RelativeLayout person_detail = (RelativeLayout) this.findViewById(R.id.change_person_info);
		person_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonSettingActivity.this,
						PersonalSettingActivity.class);
				startActivity(intent);
			}
		});

		RelativeLayout change_email = (RelativeLayout) this.findViewById(R.id.change_email);
		change_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonSettingActivity.this,
						ChangeEMailActivity.class);
				startActivity(intent);
			}
		});

		RelativeLayout change_mobile = (RelativeLayout) this.findViewById(R.id.change_mobile);
		change_mobile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonSettingActivity.this,
						ChangeMobileActivity.class);
				startActivity(intent);
			}

		});

		RelativeLayout change_password = (RelativeLayout) this.findViewById(R.id.change_password);
		change_password.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonSettingActivity.this,
						ChangePasswordActivity.class);
				startActivity(intent);
			}
		});
		//返回按钮
		View back = this.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonSettingActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before super.onDestroy so that a later trigger cannot update
		// views of a destroyed activity.
		TriggerControl.getInstance(this).removeTriggerListener(this);
		super.onDestroy();
	}

	@Override
	public void OnTrigger(TriggerInfo tri) {
		// Trigger 0 reloads the summary, then refreshes the email and mobile rows, and trigger 3
		// closes this screen. All other IDs are ignored.
		switch ( tri.getTriggerID() ) {
		case TriggerID.TRIGGER_HAS_VERITY_EMAIL_OR_MOBILE:
			// requestPersonalData declares UnsupportedEncodingException. On success, updateUI
			// re-reads the flags from PersonalData, and on failure the rows keep their old state.
			try {
				PersonalData.getPersonalData().requestPersonalData(new PersonalData.RequestPersonalDataListener() {
					public void onSuccess(RepUserv2Summary data) { updateUI(); }
					public void onFail() { }
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case TriggerID.TRIGGER_DESTORY_SPECIFIED_ACTIVITY_PersonSettingActivity:
			// Lets another screen close this one by firing the trigger for this activity.
			finish();
			break;
		}
	}
}
