package com.tormemex.reportitee.admin;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the TieServer replacement, launches StartupActivity, follows
 * it to the main menu, logs on as the domain's admin, prints what the screen shows and writes a
 * screenshot to target/screenshots/main-menu.png.
 */
@RunWith(TieServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		// The server is only started and reset here; its object is not needed.
		AppDriver.server();
		MainMenuActivity activity = AppDriver.startLoggedOn();

		View root = activity.getWindow().getDecorView();
		List<String> texts = AppDriver.texts(root);
		System.out.println("ReportIT EE Admin shows: " + texts);

		// The qualifiers give a 360 by 640 dp screen at xhdpi, so 720 by 1280 pixels. NATIVE
		// graphics mode draws real pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File screenshot = new File("target/screenshots/main-menu.png");
		// Creates target/screenshots on the first run.
		screenshot.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(screenshot))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + screenshot.getAbsolutePath());

		assertTrue(texts.toString(), texts.contains(activity.getString(R.string.sip_contacts)));
		// A file this small would mean almost nothing was written.
		assertTrue(screenshot.length() > 1000);
	}
}
