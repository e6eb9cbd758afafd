/*
 * A two-tab header whose left and right labels come from the customtab XML attributes leftText and
 * rightText. Tapping a tab first resets both labels and both underline views to gray. It then
 * colours the tapped side light purple and calls the matching OnTabClickListener method. The
 * constructor sets no colours, so the look before the first tap comes from the layout.
 */
package com.veldafen.customer.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.customer.R;

public class CustomTabHostTitleView extends LinearLayout{

			private TextView tvl,tvr;
		    private View vl,vr;
		    
		    
		    /**
		     * Must be called before either tab is tapped, because both click handlers call the
		     * listener directly.
		     */
		    public void setOnTabClickListener(OnTabClickListener listener){
		    	this.listener = listener;
		    }
		    private OnTabClickListener listener; 
		    
		    public CustomTabHostTitleView(Context context, AttributeSet attrs) {
				super(context, attrs);
				LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
				View v = inflater.inflate(R.layout.customview_tabtitle, this);
				tvl = (TextView) v.findViewById(R.id.artslist_tvl);  
				tvr = (TextView) v.findViewById(R.id.artslist_tvr);  
				vl = v.findViewById(R.id.artslist_vl);  
				vr = v.findViewById(R.id.artslist_vr);  
				
				// The attributes come from the XML that inflated this view. A missing attribute
				// gives a null string, which leaves that label empty. The finally block recycles
				// the TypedArray even if setText throws.
				TypedArray a = context.getTheme().obtainStyledAttributes(attrs,R.styleable.customtab, 0, 0);

			    try {
			        String left = a.getString( R.styleable.customtab_leftText );
			        String right = a.getString( R.styleable.customtab_rightText );
			        tvl.setText(left);
			        tvr.setText(right);
			    } finally {
			        a.recycle();
			    }
			    tvl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Both sides are reset before the tapped side is coloured. Without the
						// reset, a left tap after a right tap would leave both tabs highlighted.
						restoreAllImgSet();
						//设置选中左侧样式
						tvl.setTextColor(getResources().getColor(R.color.light_purple));    
						vl.setBackgroundColor(getResources().getColor(R.color.light_purple));
						listener.OnClickLeft();
					}
				});
				tvr.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						restoreAllImgSet();
						//设置选中右侧样式
						tvr.setTextColor(getResources().getColor(R.color.light_purple));    
						vr.setBackgroundColor(getResources().getColor(R.color.light_purple)); 
						listener.OnClickRight();
					}
				});
			}
		    
		    
		    /**
		     * Resets the text and the underline of both tabs to the unselected gray.
		     */
		    protected void restoreAllImgSet() {
		    	tvl.setTextColor(getResources().getColor(R.color.gray_light));
		    	tvr.setTextColor(getResources().getColor(R.color.gray_light));
		    	vl.setBackgroundColor(getResources().getColor(R.color.gray_light));
		    	vr.setBackgroundColor(getResources().getColor(R.color.gray_light));
		    }



			public interface OnTabClickListener{
		    	public void OnClickLeft();
		    	public void OnClickRight();
		    }
}
