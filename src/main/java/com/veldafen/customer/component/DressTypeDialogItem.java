/*
 * One row of the product wheel, showing a type name and a price string with an optional divider.
 * Its two styles, selected and not selected, change the text colour and size of both labels. The
 * dialog creates each row once and switches it between these styles when a fling ends.
 */
package com.veldafen.customer.component;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.uitools.DensityUtil;

public class DressTypeDialogItem extends RelativeLayout {

	private TextView dresstypeTv = null;
	private TextView priceTv = null;
	private ImageView dividerView ;
	
	public DressTypeDialogItem(Context context , String typename , String price ,  boolean isSelected , boolean dividerVisable) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        inflater.inflate(R.layout.item_dresstype_choice, this);
        dresstypeTv = (TextView) findViewById( R.id.type  );
        priceTv = (TextView) findViewById( R.id.price  );
        dividerView = (ImageView) findViewById( R.id.divider  );
        dresstypeTv.setText( typename );
        priceTv.setText( price );
        // INVISIBLE rather than GONE keeps the divider's space, so rows with and without one stay
        // the same height.
        if( dividerVisable ){
        	dividerView.setVisibility( View.VISIBLE );
        }else{
        	dividerView.setVisibility( View.INVISIBLE );
        }
        // The initial style is applied here, so a row shows its selected or unselected look before
        // any fling.
        if( isSelected ){
        	setSelectedStyle();
        }else{
        	setNoSelectedStyle();
        }
	}
	
	
	/**
	 * Uses a larger size than the unselected style (40 against 36 before px2dp). The converted
	 * value goes to setTextSize, which reads it in sp.
	 */
	public void setSelectedStyle (){
		dresstypeTv.setTextColor(  Color.rgb(196, 134, 184) );
		priceTv.setTextColor( Color.rgb(196, 134, 184)  );
		dresstypeTv.setTextSize( DensityUtil.px2dp( getContext() , 40 )   ) ;
		priceTv.setTextSize( DensityUtil.px2dp( getContext() , 40 )   ) ;
	}
	
	/**
	 * A gray colour and the smaller size; the dialog applies this to every row before it
	 * highlights the chosen one.
	 */
	public void setNoSelectedStyle (){
		dresstypeTv.setTextColor( Color.rgb(172, 172, 172) );
		priceTv.setTextColor( Color.rgb(172, 172, 172) );
		dresstypeTv.setTextSize( DensityUtil.px2dp( getContext() , 36 )   ) ;
		priceTv.setTextSize( DensityUtil.px2dp( getContext() , 36 )   ) ;
	}

}
