/*
 * Shows one picture from url full screen. onCreate makes the image a square as wide as the display
 * and the surrounding layout exactly the display size, then loads the url through BitmapUtils.
 * Tapping anywhere on the layout closes the dialog through onBackPressed.
 */
package com.veldafen.customer.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.veldafen.customer.R;
import com.veldafen.customer.common.FloatDialog;

import java.util.Map;

public class CommentsDialog extends FloatDialog {
	private ImageView imageView;
	private RelativeLayout relativeLayout;
	private Map<String,Object> map;
	private String url;
	private BitmapUtils bitmapUtils;

	public CommentsDialog(Context context) {
		// The one-argument form passes a null url to the main constructor.
		this(context, R.style.Theme_Transparent, null);
	}

	public CommentsDialog(Context context, int theme,String url) {
			super(context, theme);
			this.url=url;
			setContentView(R.layout.dialog_comments);
			// One BitmapUtils is made per dialog, and onCreate uses it to load the picture.
			bitmapUtils = new BitmapUtils(getContext());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView=(ImageView)findViewById(R.id.pic_comments_dialog);
		relativeLayout=(RelativeLayout)findViewById(R.id.layout_pic_comments);
		// Display width and height are in pixels. On a 1080×1920 display the image becomes
		// 1080×1080 inside a 1080×1920 layout.
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams imgLp = imageView.getLayoutParams();
		ViewGroup.LayoutParams rlLp = relativeLayout.getLayoutParams();
		imgLp.width = width;
		imgLp.height = width;
		rlLp.width = width;
		rlLp.height = height;
		imageView.setLayoutParams(imgLp);
		relativeLayout.setLayoutParams(rlLp);
		bitmapUtils.display(imageView, url);
		// The click is set on the whole layout rather than the image, so a tap on the image area
		// or on the space around it closes the dialog.
		relativeLayout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View view) {
				CommentsDialog.this.onBackPressed();
			}
		});
	}
}
