/*
 * A network-check dialog with back and reload buttons, each forwarding to a
 * DisposeDialogClickEventInterface callback. The main constructor inflates the layout, wires the
 * listeners and makes the dialog non-cancelable.
 */
package com.veldafen.customer.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.veldafen.customer.R;

public class DialogCheckNet extends Dialog {

	private TextView backBtn;
	
	private TextView loadBtn;
	
	private DisposeDialogClickEventInterface dialogClickEventInterface;
	
	public interface DisposeDialogClickEventInterface{
		public void backBtnClick();
		public void loadBtnClick();
	}
	
	/**
	 * The buttons never dismiss the dialog themselves, so with cancelable off the callback has to
	 * close it.
	 */
	public DialogCheckNet(Context context,DisposeDialogClickEventInterface dialogClickEventInterface) {
		super(context, R.style.dialogCheckNet );
		requestWindowFeature( Window.FEATURE_NO_TITLE );  
		setContentView( R.layout.dialog_check_net );
		findViews();
		setListeners();
		setDisposeDialogClickEvent( dialogClickEventInterface ) ;
		// Back-key and outside-touch dismissal are disabled, so only the two buttons can drive
		// what happens next.
		setCancelable( false );
	}
	
	
	public void setDisposeDialogClickEvent(
			DisposeDialogClickEventInterface dialogClickEventInterface) {
		// May be replaced or set to null later; each click reads the current value and does
		// nothing when it is null.
		this.dialogClickEventInterface = dialogClickEventInterface;
	}


	private void setListeners() {
		backBtn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( dialogClickEventInterface!=null ){
					dialogClickEventInterface.backBtnClick();
					
				}
			}
		});
		
		loadBtn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( dialogClickEventInterface!=null ){
					dialogClickEventInterface.loadBtnClick();
					
				}
			}
		});
		
	}


	/**
	 * Only calls super: no layout, listeners or callback are set, and backBtn and loadBtn stay
	 * null.
	 */
	public DialogCheckNet(Context context, int theme) {
		super(context, theme);
	}


	private void findViews() {
		backBtn = (TextView) findViewById( R.id.back );
		
		loadBtn = (TextView) findViewById( R.id.load );
	}
	

}
