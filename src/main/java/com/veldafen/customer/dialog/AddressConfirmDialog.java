/*
 * Asks the user to confirm an address whose detail part was left empty, and reports the choice
 * through DetailConfirmListener. The with-detail button passes 1 and the no-detail button passes
 * 0, and both then dismiss the dialog. The close button only goes through onBackPressed and
 * reports nothing. The constructor sets the layout and stores the listener before onCreate looks
 * up the views.
 */
package com.veldafen.customer.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.common.FloatDialog;

public class AddressConfirmDialog extends FloatDialog {

	private Button noDetailButton;
	private Button withDetailBtn;
	private TextView findText;
	private int replace;
	private String missingComponent;
	private ImageButton imageButton;
	private TextView textView;

	private DetailConfirmListener detailConfirmListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findText = (TextView) findViewById(R.id.text_find);
		withDetailBtn=(Button)findViewById(R.id.btn_with_detail);
		noDetailButton=(Button)findViewById(R.id.btn_no_detail);


			missingComponent="详细地址";
			// The prompt is built from missingComponent, which is always set to the fixed label on
			// the line above, so the text never varies.
			findText.setText(missingComponent + "没有填写哦,确认化妆师可以找到你？");

		withDetailBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				// The one-argument constructor passes a null listener, so a click then only
				// dismisses.
				if (detailConfirmListener != null)
					detailConfirmListener.addressDetailConfirm(1);

				AddressConfirmDialog.this.dismiss();
			}
		});

		noDetailButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				if (detailConfirmListener != null)
					detailConfirmListener.addressDetailConfirm(0);
				AddressConfirmDialog.this.dismiss();
			}
		});

		imageButton = (ImageButton) findViewById(R.id.close);
		imageButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View view) {
				// Closing this way reports no state, so a caller cannot tell it apart from a
				// dialog that was never answered.
				AddressConfirmDialog.this.onBackPressed();
			}
		});


	}

	public AddressConfirmDialog(Context context) {
		this(context, R.style.Theme_Transparent, null);
	}

	public AddressConfirmDialog(Context context, int theme,DetailConfirmListener detailConfirmListener) {
		super(context, theme);

		this.detailConfirmListener=detailConfirmListener;
		// The content view is set here so that the findViewById calls in onCreate find the buttons
		// and text.
		setContentView(R.layout.dialog_address_confirm);
	}

	public interface DetailConfirmListener{
		/**
		 * state is 1 for the with-detail button and 0 for the no-detail button.
		 */
		void addressDetailConfirm(int state);

	}



}
