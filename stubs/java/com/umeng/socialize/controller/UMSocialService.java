// Stand-in for Umeng social's service: third-party sign-in answers "not signed in" unless a test
// set an identity (UMServiceFactory.setTestIdentity).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {

	public static class Config {
		public UMSsoHandler getSsoHandler(int requestCode) {
			// Always null here; Umeng returns the handler registered for requestCode.
			return null;
		}
	}

	// value holds "uid" and "platform".
	public interface UMAuthListener {
		void onComplete(Bundle value, String platform);

		void onError(String error, String platform);
	}

	private final Config config = new Config();

	UMSocialService() {
	}

	public Config getConfig() {
		return config;
	}

	/**
	 * Opens no authorization screen and ignores context, unlike Umeng.
	 */
	public void doOauthVerify(Context context, final String platform, final UMAuthListener listener) {
		final String uid = UMServiceFactory.identity;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (uid == null) {
					listener.onError("not signed in", platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", uid);
				value.putString("platform", platform);
				listener.onComplete(value, platform);
			}
		});
	}
}
