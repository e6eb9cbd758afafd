/*
 * Shows a two-choice sheet for getting a photo, from the camera or from the picker, and reports
 * the choice to a PhotoHandleListener instead of handling the photo itself. The constructor sets
 * the layout, and onCreate then looks up the views, widens the sheet and attaches one shared click
 * handler, which sends the code and dismisses.
 */
package com.veldafen.customer.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.common.FloatDialog;

import java.io.File;

public class UploadIconDialog extends FloatDialog {
	private LinearLayout uploadLayout;
	private TextView pickPhoto;
	private TextView takePhoto;
	private PhotoHandleListener listener;
	private String FileName;
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory()
					+ "/lumora/CameraCache");
	private static final int CAMERA_WITH_DATA = 0;
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	private File mCurrentPhotoFile;

	public UploadIconDialog(Context context, int theme,
			PhotoHandleListener listener) {
		super(context, theme);
		this.listener = listener;
		setContentView(R.layout.dialog_icon_upload);
	}

	public interface PhotoHandleListener {
		public void PhotoHandle(int photoCode);
	}

	/**
	 * One handler serves both options by switching on the clicked view's id, passing 0 for
	 * photo_take and 1 for photo_pick, so the listener must read these same codes.
	 */
	View.OnClickListener getPhoto = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.photo_take:
				listener.PhotoHandle(CAMERA_WITH_DATA);
				dismiss();
				break;
			case R.id.photo_pick:
				listener.PhotoHandle(PHOTO_PICKED_WITH_DATA);
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadLayout = (LinearLayout) findViewById(R.id.layout_upload);
		pickPhoto = (TextView) findViewById(R.id.photo_pick);
		takePhoto = (TextView) findViewById(R.id.photo_take);
		ViewGroup.LayoutParams layoutParams = uploadLayout.getLayoutParams();
		// The sheet is made as wide as the default display minus 30 pixels, e.g. 1050 on a
		// 1080-pixel-wide screen.
		layoutParams.width = this.getWindow().getWindowManager()
				.getDefaultDisplay().getWidth() - 30;
		uploadLayout.setLayoutParams(layoutParams);
		takePhoto.setOnClickListener(getPhoto);
		pickPhoto.setOnClickListener(getPhoto);
	}
}
