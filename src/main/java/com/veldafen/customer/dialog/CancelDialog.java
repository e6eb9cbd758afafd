/*
 * Shows a phone number under a title chosen by type, with a button that places a call to it
 * directly. number and type come from the four-argument constructor, which also sets the layout.
 * The close button goes through onBackPressed.
 */
package com.veldafen.customer.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.common.FloatDialog;

public class CancelDialog extends FloatDialog {

    private String number;
    private Button dialBtn;
    private TextView phoneNumber;
    private int type;
    private TextView phoneTitle;
    private ImageButton imageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneNumber=(TextView)findViewById(R.id.number_phone);
        phoneNumber.setText("电话："+number);
        phoneTitle=(TextView)findViewById(R.id.title_phone);
        // Type 1 gets the makeup-artist title, and every other value gets the generic contact
        // title.
        if (type==1) {
            phoneTitle.setText("化妆师电话");
        }else{
            phoneTitle.setText("联系电话");
        }
        dialBtn=(Button)findViewById(R.id.btn_dial);
        dialBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // ACTION_CALL starts the call without the dialer asking first. Android lets it run
                // only when the app holds the CALL_PHONE permission, and otherwise it throws a
                // SecurityException.
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + number));
                // The dialog stays open while the call starts, so the user returns to it
                // afterwards.
                getContext().startActivity(phoneIntent);

            }
        });

        imageButton = (ImageButton) findViewById(R.id.close);
        imageButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                CancelDialog.this.onBackPressed();
            }
        });

    }

    public CancelDialog(Context context) {
        super(context, R.style.Theme_Transparent);
    }

    public CancelDialog(Context context, int theme,String number,int type) {
        super(context, theme);
        this.type=type;
        this.number=number;
        // The layout is set here, before onCreate runs, so that its findViewById calls resolve.
        setContentView(R.layout.dialog_cancle);
    }

}
