/*
 * Shows the user's identity verification status: the ID card number when state is 1, otherwise an
 * unverified label. It can be dismissed by the close button, which goes through onBackPressed, or
 * by a tap outside.
 */
package com.veldafen.customer.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.common.FloatDialog;

public class AuthenticateDialog extends FloatDialog {

	private TextView textView;
	private int state;
	private String IDCard;
	private ImageButton imageButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A tap outside the dialog cancels it as well as the close button.
		setCanceledOnTouchOutside(true);
		textView=(TextView)findViewById(R.id.number_id);
		// state and IDCard come only from the four-argument constructor; the one-argument
		// constructor leaves state at 0, so the unverified text shows.
		if (state==1) {
			textView.setText("身份证:"+IDCard);
		}else{
			// Every state other than 1, including 0 and unknown values, shows the same unverified
			// label.
			textView.setText("未认证");
		}
		imageButton = (ImageButton) findViewById(R.id.close);
		imageButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View view) {
				AuthenticateDialog.this.onBackPressed();
			}
		});

	}

	public AuthenticateDialog(Context context) {
		super(context, R.style.Theme_Transparent);
	}

	public AuthenticateDialog(Context context, int theme,String IDNumber,int state) {
		super(context, theme);
		this.state=state;
		IDCard=IDNumber;
		// Only this constructor sets the layout that onCreate reads its views from.
		setContentView(R.layout.dialog_authenticate);
	}

}
