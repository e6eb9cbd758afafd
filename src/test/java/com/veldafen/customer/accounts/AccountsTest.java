/*
 * Drives the account screens end to end under Robolectric against the stub API server that
 * TestServer provides. It covers registration, SMS and password login, third-party sign-in,
 * password reset, verifying email and mobile, changing the password and editing the profile. Tests
 * open screens with start, act through click and type, and follow each screen change with next,
 * which polls for the next started intent. waitCode reads the verification code the stub server
 * issued for an account and code type. Server-side effects are checked by posting to the stub API,
 * and client state through SharedPreferenceHandler. start and click let the looper settle briefly
 * so asynchronous answers can land before assertions.
 */
package com.veldafen.customer.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.socialize.controller.UMServiceFactory;
import com.veldafen.customer.TestServer;
import com.veldafen.customer.activity.ChangeEMailActivity;
import com.veldafen.customer.activity.ChangeMobileActivity;
import com.veldafen.customer.activity.ChangePasswordActivity;
import com.veldafen.customer.activity.FavorListActivity;
import com.veldafen.customer.activity.ForgetPasswordActivity;
import com.veldafen.customer.activity.LogActivity;
import com.veldafen.customer.activity.MainActivity;
import com.veldafen.customer.activity.MyFollowedActivity;
import com.veldafen.customer.activity.MyOrderActivity;
import com.veldafen.customer.activity.MyRedEnvelopeActivity;
import com.veldafen.customer.activity.PerfectAuthActivity;
import com.veldafen.customer.activity.PerfectUserActivity;
import com.veldafen.customer.activity.PersonSettingActivity;
import com.veldafen.customer.activity.PersonalSettingActivity;
import com.veldafen.customer.R;
import com.veldafen.customer.common.MD5;
import com.veldafen.customer.common.SharedPreferenceHandler;
import com.veldafen.customer.data.PersonalData;
import com.veldafen.customer.fragment.slov.LogFragment;
import com.veldafen.customer.trigger.TriggerControl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * Kept so waitCode can ask the stub server for the last code it issued.
	 */
	private ApiServer server;
	/**
	 * Application context used to build SharedPreferenceHandler instances and to send broadcasts.
	 */
	private Context app;

	@Before
	public void setUp() {
		server = TestServer.get();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// The third-party test set an OAuth identity; clearing it makes later tests start with
		// sign-in refused again.
		UMServiceFactory.setTestIdentity(null);
	}

	@Test
	public void registerThenProfileEndsOnMainWithIsfirst() {
		LogActivity log = start(LogActivity.class, new Intent());
		// log_title_change switches to the registration form. The password is checked before the
		// email, so a five-character password is refused first while the email field is still
		// empty.
		click(log, R.id.log_title_change);
		type(log, R.id.pw_edit, "12345");
		click(log, R.id.log_button);
		assertToast("请输入六位以上字符、数字或符号");
		type(log, R.id.pw_edit, "123456");
		click(log, R.id.log_button);
		assertToast("邮箱不能为空");
		type(log, R.id.email_edit, "reg@t.example");
		type(log, R.id.moblie_edit, "13911110001");
		click(log, R.id.log_button);
		// A plain registration hands off with which=0, unlike the third-party path below, which
		// uses 3. The phone number is already stored before the profile step.
		Intent perfect = next(log);
		assertEquals(PerfectUserActivity.class.getName(), perfect.getComponent().getClassName());
		assertEquals(0, perfect.getIntExtra("which", -1));
		assertEquals("13911110001", prefs().getUserPhoneNumber());

		PerfectUserActivity user = start(PerfectUserActivity.class, perfect);
		type(user, R.id.name_edit, "新人");
		click(user, R.id.radioMale);
		click(user, R.id.next);
		// Finishing the profile goes to MainActivity with isfirst set and also closes the
		// LogActivity still waiting behind it.
		Intent main = next(user);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("isfirst", false));
		assertTrue(log.isFinishing());
		// The nick typed on the profile screen must have reached the server under the stored
		// token.
		assertEquals("新人", TestServer.post("user/personal/get", "access_token=" + prefs().getAccessToken(), "nick"));
	}

	@Test
	public void smsLoginRefusesWrongCodeThenStoresTokenAndClosesLogin() {
		// log_tvr brings up the phone and code fields.
		final LogActivity log = start(LogActivity.class, new Intent().putExtra("login", 0));
		click(log, R.id.log_tvr);
		type(log, R.id.phone_input, "12345");
		// A malformed phone number is refused locally, so no code is requested for it.
		click(log, R.id.code_require);
		assertToast("请输入正确的手机号");
		type(log, R.id.phone_input, "13911110002");
		click(log, R.id.login);
		assertToast("请输入手机和验证码");
		click(log, R.id.code_require);
		// This request is recorded by the stub server under code type "2".
		final String code = waitCode("13911110002", "2");
		// Appending a digit makes the code wrong. The server refuses it and the stored token must
		// stay the empty string.
		type(log, R.id.code_input, code + "9");
		click(log, R.id.login);
		waitToast("验证码错误");
		assertEquals("", prefs().getAccessToken());
		type(log, R.id.code_input, code);
		click(log, R.id.login);
		assertEquals(MainActivity.class.getName(), next(log).getComponent().getClassName());
		assertTrue(log.isFinishing());
		assertEquals("13911110002", prefs().getUserPhoneNumber());
		assertEquals("13911110002", TestServer.post("user/v2/summary", "access_token=" + prefs().getAccessToken(), "mobile"));
		// The login must broadcast the action that LogActivity's own receiver listens for (see
		// loginScreenKeepsOneReceiver...). Any one matching intent among all broadcasts is enough,
		// hence the |= accumulation.
		boolean sent = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			sent |= "com.smalinuxer.develop".equals(i.getAction());
		assertTrue(sent);
	}

	@Test
	public void passwordLoginChecksFormatRefusesWrongPasswordThenLogsIn() {
		// login=1 opens straight on the account and password form.
		final LogActivity log = start(LogActivity.class, new Intent().putExtra("login", 1));
		click(log, R.id.login);
		assertToast("请输入账号和密码");
		type(log, R.id.logup_account, "abc");
		type(log, R.id.logup_password, "123456");
		click(log, R.id.login);
		// An account failing the local format check is refused before the server is asked.
		assertToast("你的账号格式错误");
		type(log, R.id.logup_account, "demo@veldafen.example");
		type(log, R.id.logup_password, "654321");
		click(log, R.id.login);
		waitToast("账号或密码错误");
		assertEquals("", prefs().getAccessToken());
		type(log, R.id.logup_password, "123456");
		click(log, R.id.login);
		// A password login is checked only by LogActivity finishing, so this polls instead of
		// waiting for a started intent.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return log.isFinishing();
			}
		}));
		assertEquals("小美", TestServer.post("user/personal/get", "access_token=" + prefs().getAccessToken(), "nick"));
		// The stored phone number field holds whatever account was typed, here an email address.
		assertEquals("demo@veldafen.example", prefs().getUserPhoneNumber());
	}

	@Test
	public void loginScreenKeepsOneReceiverThatClosesItWhileStopped() {
		ActivityController<LogActivity> c = Robolectric.buildActivity(LogActivity.class, new Intent()).setup();
		// One full stop/restart cycle followed by a second stop. If restarting registered another
		// receiver, the count below would be 2.
		c.pause().stop().restart().start().resume().pause().stop();
		Intent done = new Intent("com.smalinuxer.develop");
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size());
		// The broadcast is sent while the activity is stopped; it must still finish the screen.
		app.sendBroadcast(done);
		TestServer.settle(50);
		assertTrue(c.get().isFinishing());
		c.destroy();
		// Destroying the activity must unregister the receiver.
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size());
	}

	@Test
	public void recreatedLoginScreenHasOneLoginFormThatStillGoesBack() {
		// A first activity is recreated and thrown away. The second one toggles its forms
		// (log_tvr, then log_title_change twice) before its own recreation.
		Robolectric.buildActivity(LogActivity.class, new Intent()).setup().recreate();
		ActivityController<LogActivity> c = Robolectric.buildActivity(LogActivity.class, new Intent()).setup();
		click(c.get(), R.id.log_tvr);
		click(c.get(), R.id.log_title_change);
		click(c.get(), R.id.log_title_change);
		final LogActivity log = c.recreate().get();
		TestServer.settle(50);
		int forms = 0;
		// Counts attached LogFragment instances; a recreation that re-added the form without
		// removing the restored one would give 2.
		for (Fragment f : log.getSupportFragmentManager().getFragments())
			forms += f instanceof LogFragment ? 1 : 0;
		assertEquals(1, forms);
		// With no test identity set, sign-in fails; the recreated screen must still handle it with
		// a toast.
		click(log, R.id.logup_oauth);
		waitToast("授权失败");
		type(log, R.id.logup_account, "demo@veldafen.example");
		type(log, R.id.logup_password, "123456");
		click(log, R.id.login);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return log.isFinishing();
			}
		}));
		// This login only closes the screen. No new screen may be started.
		assertNull(shadowOf(log).getNextStartedActivity());
	}

	@Test
	public void leavingLoginOrRegistrationBeforeTheAnswerCrashesNothing() {
		ActivityController<LogActivity> c = Robolectric.buildActivity(LogActivity.class, new Intent()).setup();
		click(c.get(), R.id.log_tvr);
		type(c.get(), R.id.phone_input, "13911110008");
		click(c.get(), R.id.code_require);
		type(c.get(), R.id.code_input, waitCode("13911110008", "2"));
		// performClick is called directly instead of click, so no settling happens before the
		// activity is destroyed and the answer arrives after destruction.
		c.get().findViewById(R.id.login).performClick();
		c.pause().stop().destroy();
		TestServer.settle(300);
		c = Robolectric.buildActivity(LogActivity.class, new Intent()).setup();
		click(c.get(), R.id.log_title_change);
		type(c.get(), R.id.email_edit, "gone@t.example");
		type(c.get(), R.id.moblie_edit, "13911110009");
		type(c.get(), R.id.pw_edit, "123456");
		c.get().findViewById(R.id.log_button).performClick();
		c.pause().stop().destroy();
		// The registration request had already been sent, so the account exists on the server even
		// though its screen was gone.
		TestServer.settle(300);
		assertTrue(TestServer.post("user/login", "account=13911110009&login_type=1&password=" + MD5.getMD5("123456"),
				"access_token").length() > 0);
	}

	@Test
	public void forgetPasswordResetsWithCodeOfType4() {
		// register stores a token, and clearing it makes LogActivity show the login form with its
		// forget link.
		register("13911110003");
		prefs().setAccessToken("");
		LogActivity log = start(LogActivity.class, new Intent());
		click(log, R.id.logup_forget);
		Intent forget = next(log);
		assertEquals(ForgetPasswordActivity.class.getName(), forget.getComponent().getClassName());
		final ForgetPasswordActivity a = start(ForgetPasswordActivity.class, forget);
		type(a, R.id.name_edit, "13911110003");
		click(a, R.id.sign_autopw);
		// A reset code is issued under type "4".
		type(a, R.id.pw_auto_edit, waitCode("13911110003", "4"));
		type(a, R.id.pw_edit, "abcdef");
		click(a, R.id.save);
		waitToast("密码已重置，请重新登录");
		assertTrue(a.isFinishing());
		// Passwords travel as MD5 hashes, as in register, so logging in with the hash of the new
		// password proves the reset.
		assertTrue(TestServer.post("user/login", "account=13911110003&login_type=1&password=" + MD5.getMD5("abcdef"),
				"access_token").length() > 0);
	}

	@Test
	public void thirdPartySignInBindsThenPerfectAuthClosesRegistrationScreens() {
		LogActivity log = start(LogActivity.class, new Intent());
		// No test identity yet, so authorisation fails and nothing is started.
		click(log, R.id.logup_oauth);
		waitToast("授权失败");
		assertNull(shadowOf(log).getNextStartedActivity());

		UMServiceFactory.setTestIdentity("qq-4711");
		click(log, R.id.logup_oauth);
		Intent bind = next(log);
		assertEquals(PerfectUserActivity.class.getName(), bind.getComponent().getClassName());
		// The bind hand-off carries which=3, the open id from the test identity and open_Type 1.
		assertEquals(3, bind.getIntExtra("which", -1));
		assertEquals("qq-4711", bind.getStringExtra("open_id"));
		assertEquals(1, bind.getIntExtra("open_Type", -1));
		PerfectUserActivity user = start(PerfectUserActivity.class, bind);
		type(user, R.id.name_edit, "QQ用户");
		click(user, R.id.next);
		Intent auth = next(user);
		assertEquals(PerfectAuthActivity.class.getName(), auth.getComponent().getClassName());
		// PerfectAuthActivity is reached with isfirst set. Its binding code below is issued under
		// type "3".
		assertTrue(auth.getBooleanExtra("isfirst", false));

		PerfectAuthActivity perfect = start(PerfectAuthActivity.class, auth);
		type(perfect, R.id.perf_name_edit, "qq@t.example");
		type(perfect, R.id.perf_pw_edit, "123456");
		click(perfect, R.id.sign_autopw);
		type(perfect, R.id.pw_auto_edit, waitCode("qq@t.example", "3"));
		click(perfect, R.id.next);
		assertEquals(MainActivity.class.getName(), next(perfect).getComponent().getClassName());
		TestServer.settle(100);
		// After the bind completes, both earlier screens must close; the short settle lets their
		// finishing run.
		assertTrue(user.isFinishing() && log.isFinishing());
		assertEquals("qq@t.example", TestServer.post("user/v2/summary", "access_token=" + prefs().getAccessToken(), "email"));
	}

	@Test
	public void personalCentreShowsSummaryAndOpensLists() {
		// Logs in the seeded user and returns its token, which is used to read the summary
		// directly.
		String token = TestServer.loginSeedUser(app);
		final MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.mine_button);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "小美".equals(text(main, R.id.name));
			}
		}));
		assertEquals("(女性)", text(main, R.id.gender));
		assertEquals("电话:13800000000", text(main, R.id.phoneNum));
		String follow = TestServer.post("user/v2/summary", "access_token=" + token, "follow");
		// Extracts the count from the raw summary field. For example, a follow value containing
		// "count":7 gives "7", so the label must read the same number.
		assertEquals("我的关注 (" + follow.replaceAll(".*\"count\":(\\d+).*", "$1") + ")", text(main, R.id.my_focus));
		String order = TestServer.post("user/v2/summary", "access_token=" + token, "order");
		assertEquals("我的订单(" + order.replaceAll(".*\"count\":(\\d+).*", "$1") + ")", text(main, R.id.my_order));
		int[] rows = { R.id.layout_my_followed, R.id.layout_red_envelope, R.id.layout_my_order, R.id.layout_my_collect,
				R.id.layout_personal };
		Class<?>[] opens = { MyFollowedActivity.class, MyRedEnvelopeActivity.class, MyOrderActivity.class,
				FavorListActivity.class, PersonSettingActivity.class };
		// Clears intents started during setup so that each row click pairs with its own started
		// activity.
		shadowOf(main).clearNextStartedActivities();
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			// getNextStartedActivity consumes each intent, so every row must start exactly the
			// activity at the same index in opens.
			assertEquals(opens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void verifyingEmailAndMobileClearsSettingsMarkers() {
		register("13911110004");
		final MainActivity main = start(MainActivity.class, new Intent());
		// A fresh account is unverified, so the main screen shows the verification red point.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.verify_red_point).getVisibility() == View.VISIBLE;
			}
		}));
		// The settings screen reads PersonalData, so the summary must be loaded first or the red
		// icons would not reflect this account.
		loadSummary("13911110004");
		PersonSettingActivity settings = start(PersonSettingActivity.class, new Intent());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.email_red_icon).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.mobile_red_icon).getVisibility());

		click(settings, R.id.change_email);
		ChangeEMailActivity email = start(ChangeEMailActivity.class, next(settings));
		// The email screen comes pre-filled from the summary; register formed it from the mobile
		// number.
		assertEquals("13911110004@t.example", text(email, R.id.email_edit));
		click(email, R.id.sign_autopw);
		type(email, R.id.pw_auto_edit, waitCode("13911110004@t.example", "3"));
		click(email, R.id.verity);
		waitToast("验证成功");
		waitGone(settings, R.id.email_red_icon);

		click(settings, R.id.change_mobile);
		ChangeMobileActivity mobile = start(ChangeMobileActivity.class, next(settings));
		// A seven-digit number is refused locally even with a code typed in.
		type(mobile, R.id.mobile_edit, "1391111");
		type(mobile, R.id.pw_auto_edit, "1");
		click(mobile, R.id.verity);
		assertToast("手机号格式错误");
		type(mobile, R.id.mobile_edit, "13911110005");
		click(mobile, R.id.sign_autopw);
		type(mobile, R.id.pw_auto_edit, waitCode("13911110005", "3"));
		click(mobile, R.id.verity);
		waitToast("验证成功");
		waitGone(settings, R.id.mobile_red_icon);
		// With both verified, the main screen's red point goes to INVISIBLE, not GONE, and the
		// cached summary carries the new mobile.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.verify_red_point).getVisibility());
		assertEquals("13911110005", PersonalData.getPersonalData().getRepUserv2Summary().getMobile());
	}

	@Test
	public void changePasswordLogsOutAndOpensLogin() throws Exception {
		register("13911110006");
		loadSummary("13911110006");
		// The settings screen is built through a controller so it can be destroyed later and
		// checked against TriggerControl's listeners.
		ActivityController<PersonSettingActivity> closing = Robolectric.buildActivity(PersonSettingActivity.class).setup();
		PersonSettingActivity settings = closing.get();
		ChangePasswordActivity a = start(ChangePasswordActivity.class, new Intent());
		assertEquals("13911110006", text(a, R.id.name_edit));
		click(a, R.id.sign_autopw);
		type(a, R.id.pw_auto_edit, waitCode("13911110006", "3"));
		type(a, R.id.pw_edit, "abcdef");
		click(a, R.id.save);
		Intent login = next(a);
		assertEquals(LogActivity.class.getName(), login.getComponent().getClassName());
		// After the change the user is logged out and sent to LogActivity with login=0, with both
		// the token and the phone number cleared.
		assertEquals(0, login.getIntExtra("login", -1));
		assertEquals("", prefs().getAccessToken());
		assertEquals("", prefs().getUserPhoneNumber());
		TestServer.settle(100);
		assertTrue(a.isFinishing() && settings.isFinishing());
		closing.pause().stop().destroy();
		// Once destroyed, the settings screen must no longer be registered in TriggerControl's
		// private list.
		assertFalse(listeners().contains(settings));
		assertTrue(TestServer.post("user/login", "account=13911110006&login_type=1&password=" + MD5.getMD5("abcdef"),
				"access_token").length() > 0);
	}

	@Test
	public void profileEditorShowsAndSavesNickGenderAndAvatar() {
		String token = register("13911110007");
		// Seeds the nick and gender key 2 directly on the server. The editor must then show them,
		// with key 2 checking the female button.
		TestServer.post("user/personal/upload", "access_token=" + token + "&nick=阿花&gender={\"key\":2}", "nick");
		final PersonalSettingActivity a = start(PersonalSettingActivity.class, new Intent());
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "阿花".equals(text(a, R.id.name_edit));
			}
		}));
		assertTrue(((RadioButton) a.findViewById(R.id.radioFemale)).isChecked());
		click(a, R.id.user_inco);
		// The avatar dialog's pick option starts a picker. Returning a content URI makes the
		// screen start a crop intent, whose result carries the bitmap under "data".
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		type(a, R.id.name_edit, "小丽");
		click(a, R.id.radioMale);
		click(a, R.id.save);
		waitToast("保存成功");
		assertTrue(a.isFinishing());
		assertEquals("小丽", TestServer.post("user/personal/get", "access_token=" + token, "nick"));
		// Switching to male must save gender key 1, and the uploaded avatar's icon path must
		// contain /upload/.
		assertTrue(TestServer.post("user/personal/get", "access_token=" + token, "gender").contains("\"key\":1"));
		assertTrue(TestServer.post("user/personal/get", "access_token=" + token, "icon").contains("/upload/"));
	}

	// ---- helpers

	@SuppressWarnings("unchecked")
	private static List<Object> listeners() throws Exception {
		// Reads TriggerControl's private list by reflection from the instance getInstance(null)
		// returns, so tests can check registration without a public accessor.
		Field f = TriggerControl.class.getDeclaredField("list");
		f.setAccessible(true);
		return (List<Object>) f.get(TriggerControl.getInstance(null));
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() runs create, start, resume and visible. The settle lets requests made on opening
		// get their answers.
		T a = Robolectric.buildActivity(c, i).setup().get();
		TestServer.settle(50);
		return a;
	}

	private SharedPreferenceHandler prefs() {
		// A new handler on every call, so each read reflects what the app last stored.
		return new SharedPreferenceHandler(app);
	}

	/** A new account (email mobile@t.example, password 123456), logged in. */
	private String register(String mobile) {
		String token = TestServer.post("user/register",
				"email=" + mobile + "@t.example&mobile=" + mobile + "&password=" + MD5.getMD5("123456"), "access_token");
		prefs().setAccessToken(token);
		return token;
	}

	private void loadSummary(final String mobile) {
		try {
			// requestPersonalData is declared to throw; the checked exception is wrapped so
			// callers need no throws clause.
			PersonalData.getPersonalData().requestPersonalData(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Polls until the summary belongs to the given mobile, so an older cached summary cannot
		// satisfy the wait.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mobile.equals(PersonalData.getPersonalData().getRepUserv2Summary().getMobile());
			}
		}));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Every click is followed by a short settle so that synchronous work and quick answers
		// complete.
		TestServer.settle(20);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void assertToast(String s) {
		// Compares against the latest toast only; an earlier toast with the same text is not
		// distinguished.
		assertEquals(s, ShadowToast.getTextOfLatestToast());
	}

	private static void waitToast(final String s) {
		// The waitFor result is ignored because assertToast then fails with the actual latest text
		// on a timeout.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertToast(s);
	}

	private static void waitGone(final Activity a, final int id) {
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).getVisibility() != View.VISIBLE;
			}
		}));
	}

	private String waitCode(final String account, final String type) {
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the stub server has issued a code for this account and type, then
				// reads it again to return it.
				return server.lastCode(account, type) != null;
			}
		}));
		return server.lastCode(account, type);
	}

	private static Intent next(final Activity a) {
		// A one-element array carries the intent out of the anonymous Callable. The poll stops at
		// the first non-null intent, since reading it also consumes it.
		final Intent[] got = new Intent[1];
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				got[0] = shadowOf(a).getNextStartedActivity();
				return got[0] != null;
			}
		}));
		return got[0];
	}
}
