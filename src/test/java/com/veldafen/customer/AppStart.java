/*
 * Brings up the app under Robolectric and records its first screen. The veldafen.api property and
 * the shadow LocationManager's last GPS fix are both set before the activity is built, because
 * setup() runs its startup at once. After the timed looper run, the decor view is measured and
 * laid out at 480 by 800, so the text walk and the bitmap draw see the same geometry. The server
 * is stopped only after the PNG is written.
 */
package com.veldafen.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;

/**
 * Starts the app the way its host would: the API server stand-in, a GPS position for the device,
 * then the launcher activity of
 * the manifest with the real Application; runs the main looper until the home tab has loaded,
 * prints the texts on the screen and saves a screenshot to target/app-start.png.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, which port() reads back.
		ApiServer server = ApiServer.start(0);
		System.setProperty("veldafen.api", "http://127.0.0.1:" + server.port() + "/");
		// the device's position, as its GPS would give it
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2825);
		here.setLongitude(121.444);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The launch intent comes from the manifest's launcher entry, so the test follows
		// whichever activity the manifest names.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<Activity> c = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		// setup() takes the activity through create, start and resume and makes it visible.
		Activity a = c.setup().get();
		View root = a.getWindow().getDecorView();
		// 100 rounds of 50 ms give about 5 s of looper time and about 5 s of real time for network
		// answers and images to come in.
		for (int i = 0; i < 100; i++) {
			// the looper's clock moves with real time: Volley hands loaded images over 100 ms later
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// Exact measure specs pin the view tree to 480 by 800 pixels, the size of the bitmap drawn
		// below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("On screen:" + texts);
		// NATIVE graphics mode is what makes this draw produce real pixels.
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
			// PNG is lossless, so the quality argument has no effect; the target directory has to
			// exist, as it does after a Maven build.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		server.stop();
	}

	/**
	 * Walks the tree depth first; a view that is not VISIBLE is skipped with all its children, and
	 * Buttons and EditTexts are collected because they are TextViews.
	 */
	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
