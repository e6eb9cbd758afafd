// Stand-in for Umeng social's SSO handler; the stand-in's sign-in needs no activity result, so
// no handler is ever pending.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
