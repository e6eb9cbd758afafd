// Stand-in for Umeng social's service factory, with the test hook for a signed-in identity.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	static String identity;

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}

	// Test hook: the uid a third-party sign-in answers from now on; null answers not signed in.
	public static void setTestIdentity(String uid) {
		identity = uid;
	}
}
