/*
 * Drives the app's start from LoadingActivity under Robolectric and records where it ends. Reading
 * Stub.server first starts the stub server and patches the shared HTTP client. A device id is then
 * set, and each activity that the current one starts is built from its intent in turn, until none
 * starts within Stub.idleUntil's 15 s. After one more full wait, the last screen's visible texts
 * are printed and its decor view is drawn at 480×800 into target/start.png.
 */
package com.drasarel.hmy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasarel.hmy.activity.LoadingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the stub server runs, LoadingActivity launches under Robolectric, and the
 * screen that the start ends on is printed with its texts and saved as target/start.png.
 * Run: mvn -B -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("stub server: " + Stub.server.base());
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		// A one-element array lets the lambda below, which must capture an effectively final
		// variable, always read the newest activity while the loop replaces it.
		Activity[] current = {Robolectric.buildActivity(LoadingActivity.class).setup().get()};
		Activity activity = current[0];
		// The peek leaves the intent queued for the body to take; the loop ends when idleUntil
		// returns false, after 15 s with no new start.
		while (Stub.idleUntil(() -> shadowOf(current[0]).peekNextStartedActivity() != null)) {
			// Taking the intent removes it from the queue, so the next round waits for a new start
			// instead of seeing this one again.
			Intent next = shadowOf(activity).getNextStartedActivity();
			System.out.println(activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
			// Building with the intent passes its extras to the new screen; asSubclass throws
			// ClassCastException if the component is not an Activity.
			activity = current[0] = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		// The condition never holds, so this always waits the full 15 s, letting late replies and
		// delayed posts reach the last screen before it is read.
		Stub.idleUntil(() -> false);
		System.out.println("ends on: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("texts:" + texts);
		// Exact specs make the laid-out view match the 480×800 bitmap below, whatever size the
		// window had.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Appends " [text]" for each non-empty TextView (buttons too, as TextView subclasses) in
	 * depth-first order, and skips an INVISIBLE or GONE view with its whole subtree; e.g. a layout
	 * holding a label "Hi" and a button "OK" gives " [Hi] [OK]".
	 */
	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}
}
