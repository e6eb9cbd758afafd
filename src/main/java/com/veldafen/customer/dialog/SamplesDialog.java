/*
 * Shows one sample picture with its category and remark. onCreate reads the display size in
 * pixels, makes the image a square as wide as the screen and the container the full screen, loads
 * map's "big_url" through BitmapUtils and fills the two texts. Tapping the container closes the
 * dialog through onBackPressed.
 */
package com.veldafen.customer.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.veldafen.customer.R;
import com.veldafen.customer.common.FloatDialog;

import java.util.Map;

public class SamplesDialog extends FloatDialog {
	private ImageView imageView;
	private TextView category;
	private TextView remark;
	private LinearLayout linearLayout;
	private Map<String,Object> map;
	private BitmapUtils bitmapUtils;

	/**
	 * map must contain big_url, category and remark. Each is read with toString, so a missing key
	 * throws a NullPointerException in onCreate.
	 */
	public SamplesDialog(Context context,int theme,Map<String, Object> map) {
		super(context,theme);
		this.map=map;
		setContentView(R.layout.dialog_samples);
		bitmapUtils = new BitmapUtils(getContext());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView=(ImageView)findViewById(R.id.sample_dialog);
		category=(TextView)findViewById(R.id.category_sample);
		remark=(TextView)findViewById(R.id.remark);
		linearLayout=(LinearLayout)findViewById(R.id.dialog);
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills widthPixels and heightPixels, so a 720×1280 display gives a 720×720
		// image in a 720×1280 container.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		ViewGroup.LayoutParams imgLp = imageView.getLayoutParams();
		ViewGroup.LayoutParams llLp = linearLayout.getLayoutParams();
		imgLp.width = width;
		imgLp.height = width;
		llLp.width = width;
		llLp.height = height;
		imageView.setLayoutParams(imgLp);
		linearLayout.setLayoutParams(llLp);
		bitmapUtils.display(imageView, map.get("big_url").toString());
		// The category is shown with a leading "#" and two trailing spaces before the remark.
		category.setText("#"+map.get("category").toString()+"  ");
		remark.setText(map.get("remark").toString());
		// The click is set on the full-screen container, so a tap anywhere on the dialog closes
		// it.
		linearLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View view) {
				SamplesDialog.this.onBackPressed();
			}
		});
	}
}
