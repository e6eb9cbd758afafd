/*
 * A time-slot cell for a booking grid: it inflates item_timeitem into itself, shows the given
 * text, and colours its background and text by one of three status codes. setStatus both stores
 * the code, which getStatus reads back, and repaints the cell.
 */
package com.veldafen.customer.component;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.customer.R;

public class TimeItemView extends RelativeLayout {
	//灰色：时间点不可预约
    public static final int STATUS_DISABLE = 1;
    //白色：时间点可预约
    public static final int STATUS_ENABLE = 2;
    //绿色：时间点已选择
    public static final int STATUS_CHIOCED = 3;   
    
    private TextView timeContent;
    private RelativeLayout itemLayout = null;
    private int curStatus;
	public TimeItemView(Context context, int status, String text) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_timeitem, this);
		timeContent = (TextView) findViewById(R.id.time_content);
		itemLayout = (RelativeLayout)findViewById(R.id.item_layout);
		timeContent.setText(text);
		// This must come after both findViewById calls, because setStatus paints itemLayout and
		// timeContent and would fail while they are still null.
		setStatus(status);
	}
	
    public void setTimeContent(String timeStr)
    {
    	timeContent.setText(timeStr);
    }
	public int getStatus() {
		return curStatus;
	}
	
	public String getTimeStr()
	{
		return timeContent.getText().toString();
	}
	
	public void setStatus(int status)
	{
		curStatus = status;
		// An unknown code is stored but changes nothing on screen. STATUS_DISABLE sets only the
		// background, so the text keeps its earlier colour, for example white after a change from
		// STATUS_CHIOCED.
		switch (curStatus) 
        {
            case STATUS_DISABLE:
            	itemLayout.setBackgroundResource(R.color.caledar_color_gray);
                break;

            case STATUS_ENABLE:
            	itemLayout.setBackgroundResource(R.color.caledar_color_write);
            	timeContent.setTextColor(Color.rgb(191, 191, 191));
                break;

            case STATUS_CHIOCED:
            	itemLayout.setBackgroundResource(R.color.caledar_color_green);
            	timeContent.setTextColor(Color.rgb(255, 255, 255));
                break;
        }
	}
}
