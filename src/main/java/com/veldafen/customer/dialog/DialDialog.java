/*
 * Shows a phone number under a title chosen by type, with a dial button that starts a direct call.
 * The number, the type and the layout are all set by the four-argument constructor before onCreate
 * fills the views. The close button goes through onBackPressed.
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

public class DialDialog extends FloatDialog {

    /**
     * Callers pass these as type. Only the DRESSER value changes the title.
     */
    public static final int TYPE_DIALOG_STYLE_DRESSER = 1;
    public static final int TYPE_DIALOG_STYLE_CONTACT = 2;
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
        // TYPE_DIALOG_STYLE_CONTACT and any other value that is not the DRESSER constant fall
        // through to the generic contact title.
        if (type==TYPE_DIALOG_STYLE_DRESSER) {
            phoneTitle.setText("化妆师电话");
        }else{
            phoneTitle.setText("联系电话");
        }
        dialBtn=(Button)findViewById(R.id.btn_dial);
        dialBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // ACTION_CALL places the call without dialer confirmation. Android requires the
                // CALL_PHONE permission for it and throws a SecurityException without it.
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + number));
                // The dialog is not dismissed when dialing, so it is still showing when the call
                // ends.
                getContext().startActivity(phoneIntent);

            }
        });

        imageButton = (ImageButton) findViewById(R.id.close);
        imageButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                DialDialog.this.onBackPressed();
            }
        });

    }

    public DialDialog(Context context) {
        super(context, R.style.Theme_Transparent);
    }

    public DialDialog(Context context, int theme,String number,int type) {
        super(context, theme);
        this.type=type;
        this.number=number;
        // Unlike the two-value dialogs that share this code, this one uses the dialog_dial layout.
        // That layout must contain number_phone, title_phone, btn_dial and close.
        setContentView(R.layout.dialog_dial);
    }

}
