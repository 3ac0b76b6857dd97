/*
 * Manual launcher run rather than an assertion test. It starts the start-up activity with the
 * launcher intent and lets four seconds pass. It then prints which activity was started and
 * whether the launcher is finishing, and saves the screen to target/screen.png. Native graphics
 * mode makes the drawing produce real pixels.
 */
package com.tormeren.startup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;

import com.tormeren.server.GameServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does: mvn -q test -Dtest=Launch [-Dhowtostart=second] [-Doffered=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		String offered = System.getProperty("offered", "");
		// An empty offered property serves no folder; otherwise the files in that folder are what
		// the server offers.
		GameServer server = Host.serve(offered.isEmpty() ? null : new File(offered));
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		String howtostart = System.getProperty("howtostart", "");
		if (!howtostart.isEmpty()) {
			intent.putExtra("howtostart", howtostart);
		}
		StartUpMainActivity activity = Robolectric.buildActivity(StartUpMainActivity.class, intent).setup().get();
		Host.run(4000);

		Intent started = shadowOf(activity).getNextStartedActivity();
		System.out.println("started activity: " + (started == null ? "none" : started.getComponent()));
		System.out.println("launcher finishing: " + activity.isFinishing());
		View window = activity.getWindow().getDecorView();
		// The bitmap has the decor view's laid-out size.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		window.draw(canvas);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			View content = popup.getContentView().getRootView();
			System.out.println("popup showing: " + content.getWidth() + "x" + content.getHeight());
			// A popup is a separate window that the decor view does not draw, so a showing popup
			// is drawn on top, centred horizontally at the top edge.
			canvas.translate((window.getWidth() - content.getWidth()) / 2, 0);
			content.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Host.stop(server);
	}
}
