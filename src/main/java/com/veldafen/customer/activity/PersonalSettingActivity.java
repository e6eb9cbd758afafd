/*
 * Edits the user's avatar, nick and gender. onCreate wires the views and loads the current profile
 * through personalGet. Tapping the avatar opens UploadIconDialog, whose chosen action runs
 * choosePhoto. The camera or gallery result returns through onActivityResult and goes to the crop
 * activity via startPhotoZoom; the cropped bitmap is written to a PNG file kept in icon. save
 * posts the nick, a gender JSON string and, only when a new avatar was cropped, that file, and
 * closes on success.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldafen.customer.R;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.dialog.UploadIconDialog;
import com.veldafen.customer.dialog.UploadIconDialog.PhotoHandleListener;
import com.veldafen.customer.poji.RegLogUserInfoRespPoji;
import com.veldafen.customer.poji.UpdateUserPoji;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 个人资料：显示personalGet返回的头像、昵称、性别，修改后经personalUpload保存
 */
public class PersonalSettingActivity extends Activity {
	/**
	 * The three request codes tell onActivityResult which step returned; CAMERA_WITH_DATA is also
	 * the dialog action value that choosePhoto tests for.
	 */
	private static final int CAMERA_WITH_DATA = 0;
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	private static final int PHOTO_RESOULT = 3;

	private ImageView inco;
	private EditText nick;
	private RadioButton radioMale;
	private RadioButton radioFemale;
	private File icon;// 本次裁剪的头像，没选时为null
	private GlobalVariable globalVariable;
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		getActionBar().hide();
		globalVariable = (GlobalVariable) getApplicationContext();
		bitmapUtils = new BitmapUtils(this);
		inco = (ImageView) findViewById(R.id.user_inco);
		nick = (EditText) findViewById(R.id.name_edit);
		radioMale = (RadioButton) findViewById(R.id.radioMale);
		radioFemale = (RadioButton) findViewById(R.id.radioFemale);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		inco.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UploadIconDialog dialog = new UploadIconDialog(PersonalSettingActivity.this,
						R.style.Theme_Transparent, new PhotoHandleListener() {
							public void PhotoHandle(int action) {
								choosePhoto(action);
							}
						});
				// BOTTOM gravity anchors the dialog to the bottom edge of the screen.
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				dialog.show();
			}
		});
		findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		personalGet();
	}

	// 同PerfectUserActivity：拍照或从相册选取，之后裁剪为300x300
	private void choosePhoto(int action) {
		if (action == CAMERA_WITH_DATA) {
			// The camera writes to external storage, so capture is not started unless the card is
			// mounted.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera saves the picture to temp.jpg instead of returning it, which is why the
			// CAMERA_WITH_DATA result reopens that same file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			// Any action other than CAMERA_WITH_DATA picks from the gallery.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		}
	}

	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// A 1:1 aspect with a 300 by 300 output asks the crop activity for a square image, and
		// return-data asks for the bitmap in the "data" extra read below.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed step returns here silently, and icon keeps its previous value.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
			break;
		case PHOTO_PICKED_WITH_DATA:
			// The picked image's Uri goes straight to cropping.
			startPhotoZoom(data.getData());
			break;
		case PHOTO_RESOULT:
			Bitmap photo = data.getExtras().getParcelable("data");
			try {
				// Every crop writes the same file, so only the latest avatar is kept.
				File file = new File(Environment.getExternalStorageDirectory(), "icon_veldafen.png");
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so Bitmap.compress ignores the quality value 75.
				photo.compress(Bitmap.CompressFormat.PNG, 75, fos);
				fos.close();
				// icon is set only after the file is written and closed, so a failed write leaves
				// the previous value, or null, in place.
				icon = file;
				inco.setImageBitmap(photo);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void personalGet() {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ServerUrl.personalGet(),
				globalVariable.getCommonRequestParams(), new RequestCallBack<Object>() {

					public void onSuccess(ResponseInfo<Object> info) {
						RegLogUserInfoRespPoji poji = new Gson().fromJson((String) info.result,
								RegLogUserInfoRespPoji.class);
						if (poji.getResult() != 1) {
							ToastUtil.show(PersonalSettingActivity.this, poji.getMessage());
							return;
						}
						bitmapUtils.display(inco, poji.getIcon());
						nick.setText(poji.getNick());
						// Puts the cursor at the end of the loaded nick.
						nick.setSelection(nick.length());
						// 性别key：1男，2女，其他为保密，两个都不选
						radioMale.setChecked(poji.getGender().getKey() == 1);
						radioFemale.setChecked(poji.getGender().getKey() == 2);
					}

					public void onFailure(HttpException error, String msg) {
						ToastUtil.show(PersonalSettingActivity.this, "网络问题");
					}
				});
	}

	private void save() {
		String name = nick.getText().toString();
		// Only an empty string is rejected; a name made of spaces passes.
		if (name.equals("")) {
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_LONG).show();
			return;
		}
		RequestParams params = globalVariable.getCommonRequestParams();
		params.addBodyParameter("nick", name);
		// Gender is sent as a small JSON string: female checked gives {"key":2}, and neither
		// checked gives {"key":0}.
		params.addBodyParameter("gender", "{\"key\":" + (radioMale.isChecked() ? 1 : radioFemale.isChecked() ? 2 : 0) + "}");
		// With no new crop, the request carries no pic part at all.
		if (icon != null) {
			params.addBodyParameter("pic", icon);
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ServerUrl.personalUpload(), params,
				new RequestCallBack<Object>() {

					public void onSuccess(ResponseInfo<Object> info) {
						UpdateUserPoji poji = new Gson().fromJson((String) info.result, UpdateUserPoji.class);
						// Success closes the screen; a failure shows the message and keeps the
						// edits on screen for another try.
						if (poji.getResult() == 1) {
							ToastUtil.show(PersonalSettingActivity.this, "保存成功");
							finish();
						} else {
							ToastUtil.show(PersonalSettingActivity.this, poji.getMessage());
						}
					}

					public void onFailure(HttpException error, String msg) {
						ToastUtil.show(PersonalSettingActivity.this, "网络问题");
					}
				});
	}
}
