/*
 * A titleless dialog that lists a quick order's products on a wheel and reports the chosen index
 * when OK is pressed. The constructor builds one DressTypeDialogItem view per product and keeps
 * them in a list, and the adapter hands those same views to the wheel. When a fling ends, the
 * handler restyles every row, marks the centred one and records its position. The OK handler
 * passes that position to OkBtnListener.dispose and then cancels the dialog.
 */
package com.veldafen.customer.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.lee.wheel.widget.TosGallery;
import com.lee.wheel.widget.WheelView;
import com.veldafen.customer.R;
import com.veldafen.customer.poji.order.rep.RepQuickOrderPoji;
import com.veldafen.customer.poji.order.rep.Rep_Item_productPoji;
import com.veldafen.customer.utils.MLog;

import java.util.ArrayList;

public class CustomChioceDressTypeDialog extends Dialog {

	private WheelView dressTypeWheel = null;
	private WheelTextAdapter wheelTextAdapter;
	private Button btnOk = null;
	private OkBtnListener okBtnListener;
	private ArrayList<DressTypeDialogItem> list = new ArrayList<DressTypeDialogItem>();
	/**
	 * Starts at 0 to match the first row, which is built selected. It changes only when a fling
	 * ends, so pressing OK without scrolling reports 0.
	 */
	private int currentPos = 0;
	
	public CustomChioceDressTypeDialog(Context context,RepQuickOrderPoji repQuickOrderPoji,OkBtnListener okBtnListener) {
		super(context, R.style.dialogChoiceDressType);
		requestWindowFeature( Window.FEATURE_NO_TITLE );  
		setContentView( R.layout.dialog_dresstype_choice );
		
		
		findViews();
		setListeners();
		dressTypeWheel.setBackground( null );
		//初始化数据条目
		if( repQuickOrderPoji!=null && repQuickOrderPoji.getProducts()!=null ){
			for(int i=0;i<repQuickOrderPoji.getProducts().size();i++ ){
				if( i==0 ){
					list.add( new DressTypeDialogItem( getContext() , repQuickOrderPoji.getProducts().get( i ).getProduct_name() , (int) repQuickOrderPoji.getProducts().get( i ).getPrice()+"元" , true ,true) );
				}else if( i==repQuickOrderPoji.getProducts().size()-1 ) {
					list.add( new DressTypeDialogItem( getContext() , repQuickOrderPoji.getProducts().get( i ).getProduct_name() , (int) repQuickOrderPoji.getProducts().get( i ).getPrice()+"元" , false ,false) );
				}else{
					list.add( new DressTypeDialogItem( getContext() , repQuickOrderPoji.getProducts().get( i ).getProduct_name() , (int) repQuickOrderPoji.getProducts().get( i ).getPrice()+"元" , false ,true) );
				}
			}
		}
		// Created after the list is filled; getCount reads the list size each time it is called.
		wheelTextAdapter = new WheelTextAdapter();
		dressTypeWheel.setAdapter( wheelTextAdapter );
		// This is assigned after setListeners, which is fine because the click handler reads the
		// field only when OK is tapped.
		this.okBtnListener = okBtnListener;
	}
	
	//设置监听
	private void setListeners() {
		//点击确定，回调OkBtnListener的dispose方法
		btnOk.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( okBtnListener!=null ){
					// The index matches the order of repQuickOrderPoji.getProducts(), because the
					// rows were added in that order.
					okBtnListener.dispose( currentPos );
				}
				cancel();
			}
		});
		//选择条目，设置相应选择中条目的样式
		dressTypeWheel.setOnEndFlingListener( new TosGallery.OnEndFlingListener() {
			
			@Override
			public void onEndFling(TosGallery v) {
				MLog.i( "tag","onEndFling");
				// Every row is reset first, so exactly one row ends up highlighted, even if
				// several were styled before.
				for( DressTypeDialogItem item : list ){
					item.setNoSelectedStyle();
				}
				// The wheel position is used directly as a list index, because the adapter maps
				// position n to list element n.
				int pos = v.getSelectedItemPosition();
				currentPos  = pos;
				DressTypeDialogItem view = list.get( pos );
				MLog.i( "tag","view onEndFling "+pos );
				view.setSelectedStyle( );
			}
		});
	}
	
	
	private void findViews() {
		btnOk = (Button) findViewById( R.id.ok );
		dressTypeWheel  = (WheelView) findViewById( R.id.dresstype_wheel );
	}

	
	protected class WheelTextAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return list.get( position );
		}
		
	}
	
	/** 
     * 选择完成回调接口
     */  
	public interface OkBtnListener{
		/**
		 * Receives the zero-based index of the chosen product.
		 */
		public void dispose( int dresstype );
	}
	
	
}
