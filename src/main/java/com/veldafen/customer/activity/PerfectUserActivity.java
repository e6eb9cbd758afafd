/*
 * Collects a nickname, a gender and an avatar for a newly registered user and posts them to the
 * server. onCreate reads the launch mode "which" and a RegLogUserInfoReqPoji from the extras, then
 * initUI fills the form from that poji and wires its listeners. Tapping the avatar opens a dialog
 * that leads to the camera or the gallery; onActivityResult sends the chosen image to the crop
 * activity, saves the cropped bitmap to the shared icon file and shows it. The next button checks
 * the name, writes nick and gender into poji and calls personalDetailUpload. That method posts to
 * the OAuth bind endpoint when which is 3 and to the personal upload endpoint otherwise, and
 * navigates on success.
 */
package com.veldafen.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.veldafen.customer.broadcast.LogSuccessReceiver;
import com.veldafen.customer.common.GlobalVariable;
import com.veldafen.customer.common.ServerUrl;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.common.ToastUtil;
import com.veldafen.customer.dialog.UploadIconDialog;
import com.veldafen.customer.dialog.UploadIconDialog.PhotoHandleListener;
import com.veldafen.customer.poji.GenderPoji;
import com.veldafen.customer.poji.RegLogResponcePoji;
import com.veldafen.customer.poji.RegLogUserInfoReqPoji;
import com.veldafen.customer.poji.UpdateUserPoji;
import com.veldafen.customer.utils.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册成功后完善个人信息Activity
 */
public class PerfectUserActivity extends Activity {
	// 启动来源，0、1、2为普通流程，3为第三方授权
	private int which = 0;

	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_WITH_DATA = 0;
	/* 用来标识请求gallery的activity */
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	/* 图片格式 */
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/* 裁剪请求码 */
	private static final int PHOTO_RESOULT = 3;
	/* 相机缓存目录 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/veldafen/CameraCache");

	private RadioButton radioButtonFemale;
	private RadioButton radioButtonMale;
	private ImageView inco;// 用户头像

	/**
	 * Created in onStart and unregistered in onDestroy; it listens for the same action that the
	 * upload success path broadcasts for which 0 or 1.
	 */
	private LogSuccessReceiver rhelper;

	/**
	 * Carries the registration data from the previous screen; nick and gender are overwritten by
	 * the next button, and mobile, account, password and the first-login flag are copied into the
	 * request.
	 */
	private RegLogUserInfoReqPoji poji;
	private GlobalVariable globalVariable;

	/**
	 * Fixed PNG path shared by the crop result and the which-3 upload; it is attached as "pic"
	 * only when the file exists on disk.
	 */
	private File icon;// 上传的头像

	BitmapUtils bitmapUtils;

	// 授权相关
	private String token;
	/**
	 * token and type are set only by fixSitutionUI for which 3, and are sent as open_id and
	 * open_type in the bind request.
	 */
	private int type;

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is created on each onStart; onDestroy unregisters only the one held in
		// rhelper at that time.
		rhelper = new LogSuccessReceiver(this);
		rhelper.registerAction("com.smalinuxer.develop");
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must hold an Integer under "which" and the poji, because fixSitutionUI,
		// initUI and the upload all read them without null checks.
		which = (Integer)bundle.get("which");
		poji = (RegLogUserInfoReqPoji)bundle.get("poji");

		setContentView(R.layout.activity_perfectuser);
		globalVariable = (GlobalVariable) getApplicationContext();
		// Points at the fixed path before any crop, so the non-3 upload attaches whatever file
		// already exists there.
		icon = new File("/sdcard/icon_veldafen.png");
		bitmapUtils = new BitmapUtils(this);
		fixSitutionUI(bundle, which);
		initUI();
	}

	/**
	 * 根据不同的身份进行UI的更改
	 * @param bundle 
	 * @param which 
	 */
	private void fixSitutionUI(Bundle bundle,int which) {
		// 根据不同的情况加载不同的布局
		switch (which) {
		// For 0 and 1 the next button is relabelled, 2 keeps the layout's label, and 3 only
		// records the third-party id and type for the bind request.
		case 0:
		case 1:
			
			Button next = (Button)findViewById(R.id.next);
			next.setText("完成");
			
			break;
		case 2:

			break;
		case 3: // 第三方授权

			token = (String) bundle.get("open_id");
			type = (Integer) bundle.get("open_Type");
			
			break;
		default:
			break;
		}
	}

	private void initUI() {
		// 隐藏ActionBar
		this.getActionBar().hide();
		
		// 返回按钮
		ImageView back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PerfectUserActivity.this.finish();

			}
		});

		MLog.f("tag", "initUI() has been invoked.");

		// 头像
		inco = (ImageView) findViewById(R.id.user_inco);
		// 加载头像
		bitmapUtils.display(inco, poji.getIcon());
		// The avatar is first loaded from poji's icon URL; a cropped image later replaces it in
		// onActivityResult.
		inco.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 自定义的弹出框类
				UploadIconDialog uploadIconDialog = new UploadIconDialog(
						PerfectUserActivity.this, R.style.Theme_Transparent,
						new PhotoHandleListener() {

							// The dialog's action codes are compared with the request codes, so
							// any other action, such as cancel, does nothing.
							@Override
							public void PhotoHandle(int action) {
								// 动作选择，照相、相册、取消
								switch (action) {
								// 相机拍照
								case CAMERA_WITH_DATA:
									// 手机是否装有SD卡
									if (Environment.getExternalStorageState()
											.equals(
													Environment.MEDIA_MOUNTED)) {
										// The camera writes temp.jpg to external storage, so it is
										// offered only when that storage is mounted.
										doTakePhoto();
									} else {
										Toast.makeText(
												PerfectUserActivity.this,
												"没有SD卡", Toast.LENGTH_LONG)
												.show();
									}
									break;
								// 图片库选择
								case PHOTO_PICKED_WITH_DATA:
									doPickPhotoFromGallery();
									break;
								}
							}
						});

				// The window is moved to the bottom with a 15-pixel offset before show so that the
				// dialog first appears in that position.
				Window dialogWindow = uploadIconDialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				// 显示在底部
				dialogWindow.setGravity(Gravity.BOTTOM);
				// 设置离底部的距离
				lp.y = 15;
				// 整个弹出框的位置
				dialogWindow.setAttributes(lp);

				uploadIconDialog.show();
			}
		});
		// 姓名
		final EditText userName = (EditText) findViewById(R.id.name_edit);
		userName.setText(poji.getNick());
		// Places the cursor after the prefilled nickname.
		userName.setSelection( userName.length() );

		// 初始化性别
		radioButtonFemale = (RadioButton) findViewById(R.id.radioFemale);
		radioButtonMale = (RadioButton) findViewById(R.id.radioMale);

		// 用来保存选择性别中哪个被选择（1：女；0:男）
		final Map<String, Integer> map = new HashMap<String, Integer>();
		// 默认是女性
		map.put("index", 1);

		/**
		 * 性别选择设为单选模式
		 */
		RadioGroup rg = (RadioGroup) findViewById(R.id.radio_group);
		// 注册监听事件
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			// The choice is kept in a final map because anonymous listeners cannot reassign a
			// captured local; a checked id that matches neither button leaves the previous value.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 当按钮女被勾中显示为女，否则为男
				if (checkedId == radioButtonFemale.getId()) {
					map.put("index", 1);
				} else if (checkedId == radioButtonMale.getId()) {
					map.put("index", 0);

				}

			}
		});
		/**
		 * 点击下一步上传个人信息，
		 * 如果点击下一步的时候姓名没有填，则会提示信息
		 */

		Button nextBtn = (Button) findViewById(R.id.next);
		nextBtn.setOnClickListener(new OnClickListener() {
			// Holds only the text read by the latest click.
			String name;

			@Override
			public void onClick(View v) {

				name = userName.getText().toString();

				// toString never returns null here, so the empty check is what blocks the upload;
				// a name of spaces still passes.
				if (name == null || name.equals("")) {
					Toast.makeText(PerfectUserActivity.this, "请输入姓名",
							Toast.LENGTH_LONG).show();

				} else {

					// 设置poji中的用户性别和姓名
					poji.setNick(name);
					// Maps the radio index to the server key: index 1 (female, the default) gives
					// key 2, and index 0 (male) gives key 1.
					GenderPoji genderPoji = new GenderPoji();
					genderPoji.setKey(2);
					if (map.get("index") == 0) {
						genderPoji.setKey(1);
					}
							
					poji.setGender(genderPoji);
					
					personalDetailUpload();

				}

			}
		});

	}

	/**
	 * Renders the drawable at its intrinsic size into a new bitmap, using ARGB_8888 when it may be
	 * translucent and RGB_565 only when it is opaque.
	 */
	private Bitmap drawableToBitamp(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
				: Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 用户个人信息详情
	 */
	private void personalDetailUpload() {
		// 发送性别字段
		JSONObject jsonObject = new JSONObject();
		// Serialises the gender as a small JSON object such as {"key":2}; if the put fails, key 0
		// is written instead.
		try {
			jsonObject.put("key", poji.getGender().getKey());
		} catch (JSONException e1) {
			try {
				jsonObject.put("key", 0);
			} catch (JSONException e) {
				// do not have chance to go here
			}
		}
		// 上传数据
		if (which == 3) {
			// Builds on the app's common request parameters, so the bind request carries them plus
			// the nick, gender, open id and type.
			RequestParams params = globalVariable.getCommonRequestParams();
			// 向服务器发送昵称
			params.addBodyParameter("nick", poji.getNick());
			// 向服务器发送性别
			params.addBodyParameter("gender", jsonObject.toString());
			
			params.addBodyParameter("open_id", token);
			params.addBodyParameter("open_type", type+"");
			if (poji.getMobile() != null){
				params.addBodyParameter("mobile", poji.getMobile());
			}
			// In this mode the avatar is taken from whatever the ImageView shows, the downloaded
			// icon or a cropped one, and re-encoded into the icon file before upload; write errors
			// are swallowed.
			if (inco.getDrawable() != null){
				// 将图像转化为BITMAP
				Bitmap photo = drawableToBitamp(inco.getDrawable());
				// 将Bitmap转化为FILE
				try {
					icon = new File("/sdcard/icon_veldafen.png");
					icon.createNewFile();
					FileOutputStream fos;
					fos = new FileOutputStream(icon);
					// PNG is lossless, so Bitmap.compress ignores the quality value of 75.
					photo.compress(Bitmap.CompressFormat.PNG, 75, fos);
					fos.close();
				} catch (Exception e) {
					
				}
				if ( icon.exists() ){
					params.addBodyParameter("pic", icon);
				}
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					ServerUrl.oAuthBind(), params,
					new RequestCallBack<Object>() {

						@Override
						public void onSuccess(ResponseInfo<Object> arg0) {
							String json = (String) arg0.result;
							Gson gson = new Gson();
							RegLogResponcePoji poji = gson.fromJson(json,
									RegLogResponcePoji.class);
							// The local poji shadows the field, so the mobile is read explicitly
							// from the activity's request poji.
							if (poji.getResult() == 1) {
								oAuthSuccess(poji, PerfectUserActivity.this.poji.getMobile());
							} else {
								ToastUtil.show(PerfectUserActivity.this,
										poji.getMessage());
							}
						}

						// A network failure gives no feedback and leaves the form as it is.
						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}
					});
		} else {
			// The non-OAuth upload authenticates with the access token from shared preferences,
			// and it adds the optional fields only when they are non-null.
			RequestParams params = globalVariable.getCommonRequestParams();
			// 向服务器发送昵称
			params.addBodyParameter("nick", poji.getNick());
			// 向服务器发送性别
			params.addBodyParameter("gender", jsonObject.toString());
			// 向服务器发送accesstoken
			params.addBodyParameter("access_token",
					new SharedPreferenceHandler(PerfectUserActivity.this)
							.getAccessToken());
			if (icon.exists()) {
				// 向服务器发送头像
				params.addBodyParameter("pic", icon);
			}
			if (poji.getMobile() != null){
				params.addBodyParameter("mobile", poji.getMobile());
			}
			if (poji.getAccount() != null){
				params.addBodyParameter("account", poji.getAccount());
			}
			if (poji.getPassword() != null){
				params.addBodyParameter("password", poji.getPassword());
			}
			

			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					ServerUrl.personalUpload(), params,
					new RequestCallBack<Object>() {

						@Override
						public void onSuccess(ResponseInfo<Object> arg0) {
							String json = (String) arg0.result;
							Gson gson = new Gson();
							UpdateUserPoji poji = gson.fromJson(json,
									UpdateUserPoji.class);
							// On result 1 the next screen depends on which: 0 and 1 go to
							// MainActivity, and 2 goes to PerfectAuthActivity.
							if (poji.getResult() == 1) {
								Intent intent = new Intent();
								switch (which) {
								case 0:
								case 1:
									//发送广播，关闭启动页面
									Intent finishjob = new Intent();
									finishjob.setAction("com.smalinuxer.develop");
									// Delivered to every receiver registered for this action,
									// including this activity's own rhelper.
									sendBroadcast(finishjob);
									
									// isfirst is true only when the request poji's first-login
									// flag is 1.
									if (PerfectUserActivity.this.poji.getFirstLog() == 1) {
										intent.putExtra("isfirst", true);
									} else {
										intent.putExtra("isfirst", false);
									}
									intent.setClass(PerfectUserActivity.this,
											MainActivity.class);
									break;
								case 2:
									if (PerfectUserActivity.this.poji.getFirstLog() == 1) {
										intent.putExtra("isfirst", true);
									} else {
										intent.putExtra("isfirst", false);
									}
									intent.setClass(PerfectUserActivity.this,
											PerfectAuthActivity.class);
									break;
								default:
									break;
								}
								startActivity(intent);

							} else {
								ToastUtil.show(PerfectUserActivity.this,
										poji.getMessage());
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}
					});
		}
	}
	
	/**
	 * OAuth授权成功时
	 */
	private void oAuthSuccess(RegLogResponcePoji p, String mobile) {
		// Stores the token issued by the server and the submitted mobile before opening
		// PerfectAuthActivity, so the next screen finds them in shared preferences.
		String accToken = p.getAccess_token();// 服务器生成的认证码
		SharedPreferenceHandler sharedPreferenceHandler = new SharedPreferenceHandler(
				PerfectUserActivity.this);
		sharedPreferenceHandler.setAccessToken(accToken);
		sharedPreferenceHandler.setUserPhoneNumber(mobile);
		Intent intent = new Intent();
		if (p.getFirst_login() == 1) {// 绑定应答的first_login，不是请求里的
            intent.putExtra("isfirst", true);
        }else{
        	intent.putExtra("isfirst", false);
        }
        intent.setClass(PerfectUserActivity.this, PerfectAuthActivity.class);
		startActivity(intent);
	}

	protected void doTakePhoto() {
		// The camera writes the full-size photo to temp.jpg, and onActivityResult reads the same
		// path for cropping.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"temp.jpg")));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	protected void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		// 请求码标识请求来源，需要返回数据
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result returns before super.onActivityResult is called.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// The camera and gallery results both go to the crop step; only the crop result is saved
		// and displayed.
		case CAMERA_WITH_DATA:
			// 照相保存的图片文件
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));
			break;
		case PHOTO_PICKED_WITH_DATA:
			// 用户选择图库图片后返回的Uri
			Uri originalUri = data.getData();
			startPhotoZoom(originalUri);
			break;
		case PHOTO_RESOULT:
			// Because the crop intent asks for return-data, the bitmap comes back in the extras
			// under "data"; if there are no extras, nothing is saved.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				try {
					icon = new File("/sdcard/icon_veldafen.png");
					icon.createNewFile();
					FileOutputStream fos;
					fos = new FileOutputStream(icon);
					photo.compress(Bitmap.CompressFormat.PNG, 75, fos);
					fos.close();
					// The ImageView is updated only after the file write succeeds, so the shown
					// avatar and the icon file match.
					inco.setImageBitmap(photo);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver that onStart registered.
		rhelper.unregisterReceiver();
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 300x300. The bitmap is
	 * returned inline and handled under PHOTO_RESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESOULT);

	}

}
