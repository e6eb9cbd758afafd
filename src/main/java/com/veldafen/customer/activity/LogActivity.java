/*
 * Hosts the login and sign-up fragments in one container and swaps between them by hiding one and
 * showing or adding the other, with the title and switch label updated to match. The "login"
 * intent extra sets whereToGo: 0 makes both the back button and the back key open MainActivity
 * with logBack set to 1, while any other value falls back to normal back handling. A
 * LogSuccessReceiver lives from the first onStart to onDestroy. The UM SSO controller is handed to
 * the login fragment, and onActivityResult passes results to its SSO handler.
 */
package com.veldafen.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veldafen.customer.R;
import com.veldafen.customer.broadcast.LogSuccessReceiver;
import com.veldafen.customer.fragment.slov.LogFragment;
import com.veldafen.customer.fragment.slov.SignFragment;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class LogActivity extends FragmentActivity {

	/**
	 * Starts true so that the first change call in initUI flips it and shows the login fragment
	 * first.
	 */
	private boolean isSignShown = true;// 是否在注册
	private FragmentManager mFragmentManager;// fragment管理器
	private Fragment LoginFragment, SignFragment;
	private LogSuccessReceiver rhelper;
	private TextView title, change;
	/**
	 * 判断登录忘记密码后退
	 */
	private int whereToGo=1;
	 /**
     * 定义sso控制器
     */
    private UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.login");
    
	@Override
	protected void onStart() {
		super.onStart();
		// Registered once and unregistered in onDestroy, so a login finished in another screen
		// still closes this one while it is stopped.
		if (rhelper == null) {
			rhelper = new LogSuccessReceiver(this);
			rhelper.registerAction("com.smalinuxer.develop");
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_new_login);
		getActionBar().hide();
		mFragmentManager = getSupportFragmentManager();
		// After a re-creation the restored fragments are taken up again instead of adding new
		// ones over them.
		LoginFragment = mFragmentManager.findFragmentByTag("login");
		SignFragment = mFragmentManager.findFragmentByTag("sign");
		try{
		Intent intent = getIntent();
		// If the intent carries no extras, getExtras returns null and the caught exception leaves
		// whereToGo at 1.
		whereToGo = intent.getExtras().getInt("login",1);
		}catch(Exception e){
		e.printStackTrace();
		}
		
		initUI();
	}

	private void initUI() {
		ImageButton back = (ImageButton) findViewById(R.id.back);
		// whereToGo 0 swaps the back icon for the home image.
		if (whereToGo == 0){
			back.setBackgroundResource(R.drawable.home_little);
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			if(whereToGo == 0){	
				/**
				 * 跳转主界面
				 */
				Intent intent = new Intent(LogActivity.this,MainActivity.class);
				intent.putExtra("logBack", 1);
				setResult(RESULT_OK, intent);
				startActivity(intent);
				finish();// 结束当前Activity； 
		
			}else{
				onBackPressed();
			}
			}
		});
		title = (TextView) findViewById(R.id.log_title);
		change = (TextView) findViewById(R.id.log_title_change);
		change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				change();
			}
		});
		change();
	
		
	}

	/**
	 * 切换fragment
	 */
	private void change() {
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		// Hiding both first means only the chosen fragment is visible after the commit.
		clearAllFrag(mFragmentTransaction);
		isSignShown = !isSignShown;
		if (!isSignShown) {
			// 当前为注册fragment，使用登录fragment
			if (LoginFragment == null) {
				// Created lazily and added under the tag that onCreate looks up after a
				// re-creation.
				LoginFragment = new LogFragment(mController,whereToGo);
				mFragmentTransaction.add(R.id.replace, LoginFragment, "login");
			} else {
				mFragmentTransaction.show(LoginFragment);
			}
			title.setText("登入");
			change.setText("注册");
		} else {
			// 当前为登录fragment，使用注册fragment
			if (SignFragment == null) {
				SignFragment = new SignFragment();
				mFragmentTransaction.add(R.id.replace, SignFragment, "sign");
			} else {
				mFragmentTransaction.show(SignFragment);
			}
			title.setText("注册");
			change.setText("登入");
		}
		// commitAllowingStateLoss lets the swap go through even after state was saved, at the cost
		// of it not being kept in that saved state.
		mFragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏所有fragment
	 * 
	 * @param mFragmentTransaction
	 */
	private void clearAllFrag(FragmentTransaction mFragmentTransaction) {
		if (LoginFragment != null) {
			mFragmentTransaction.hide(LoginFragment);
		}
		if (SignFragment != null) {
			mFragmentTransaction.hide(SignFragment);
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		rhelper.unregisterReceiver();
	}
	@Override
	public boolean onKeyDown(int keyCode ,KeyEvent event){
		// Only the back key is handled here; other keys go to the default handling and its result
		// is returned.
		boolean flag = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			if (whereToGo == 0){
				
				Intent intent = new Intent(this,MainActivity.class);
				intent.putExtra("logBack", 1);
				setResult(RESULT_OK, intent);
				startActivity(intent);
				finish();// 结束当前Activity； 
			}else{
				onBackPressed();
			}
			break;
		default:
			flag = super.onKeyDown(keyCode,event);
		}
		return flag;
	}
	
	 /**
     * 根据requestCode获取对应的SsoHandler 
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the SSO handler registered for this request code; a null handler means the
        // result did not come from an SSO login, and it is ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
