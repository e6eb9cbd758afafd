/*
 * Shows one payment option row: an icon, title, tips text and a check box, inflated from a layout
 * into this RelativeLayout. The int type code is stored for callers to read back, and the check
 * box itself holds the checked state.
 */
package com.veldafen.customer.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.customer.R;

public class ChoicePayItem extends RelativeLayout{

	/**
	 * Values for the type field; this class only stores and returns them through getType and
	 * setType and never compares against them.
	 */
	public static final int TYPE_ALIPAY=4;
	public static final int TYPE_WXPAY=8 ;
	private ImageView payIcon = null;
	private TextView payTitle = null;
	private TextView payTips = null;
	private CheckBox paySelect = null;
	
	private int type;
	
	/**
	 * Order matters: the layout must be inflated before findViews, and findViews must run before
	 * initUI, or the setters would work on null view fields.
	 */
	public ChoicePayItem(Context context,int resId , int titleID , int tipsID ,boolean ischecked , int type) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        inflater.inflate(R.layout.item_pay_chioce, this);
        findViews();
		initUI( resId ,  titleID ,  tipsID , ischecked );
		setType( type );
	}

	private void initUI(int resId, int titleID, int tipsID, boolean ischecked) {
		setPayIcon( resId );
		setPayTitle( titleID );
		setPayTips( tipsID );
		setIsChecked( ischecked );
	}

	private void findViews() {
		payIcon = (ImageView) findViewById( R.id.pay_icon );
		payTitle = (TextView) findViewById( R.id.pay_title );
		payTips = (TextView) findViewById( R.id.pay_tips );
		paySelect = (CheckBox) findViewById( R.id.pay_select );
	}

	
	public void setPayIcon(int resId) {
		payIcon.setImageResource(resId);
	}

	public void setPayTitle(int titleID) {
		payTitle.setText(titleID);
	}

	public void setPayTips(int tipsID) {
		payTips.setText( tipsID );
	}
	

	/**
	 * There is no separate checked field, so this always reflects the check box, including taps
	 * made directly on it.
	 */
	public boolean isChecked() {
		return paySelect.isChecked();
	}

	public void setIsChecked(boolean ischecked) {
		paySelect.setChecked( ischecked );
	}

	public int getType() {
		return type;
	}

	public void setType( int type ) {
		this.type = type;
	}



}
