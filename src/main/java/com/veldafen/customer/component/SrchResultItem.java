/*
 * Shows one search result row with its title and a Chinese label for its kind: category, make-up
 * artist or work.
 */
package com.veldafen.customer.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.activity.FreeSearchActivity.QueryResult;
import com.veldafen.customer.uitools.DensityUtil;

/**
 * 搜索结果一行：标题与类型
 */
public class SrchResultItem extends LinearLayout {
	private TextView title;
	private TextView type;

	public SrchResultItem(Context context, QueryResult data) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		// Pads 12dp on every side, converted to pixels for the current screen density.
		int pad = DensityUtil.dp2px(context, 12);
		setPadding(pad, pad, pad, pad);
		LayoutInflater.from(context).inflate(R.layout.item_srch_result, this);
		title = (TextView) findViewById(R.id.srch_title);
		type = (TextView) findViewById(R.id.srch_type);
		setQueryResult(data);
	}

	public void setQueryResult(QueryResult data) {
		title.setText(data.title);
		switch (data.type) {
		case QueryResult.SRCH_BEAUTY_TYPE:
			type.setText("分类");
			break;
		case QueryResult.SRCH_DRESSER_TYPE:
			type.setText("化妆师");
			break;
		case QueryResult.SRCH_PRODUCTION_TYPE:
			type.setText("作品");
			break;
		// An unknown type gets an empty label, so a reused row never keeps the previous result's
		// label.
		default:
			type.setText("");
			break;
		}
	}
}
