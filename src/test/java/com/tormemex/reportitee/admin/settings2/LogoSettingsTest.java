/*
 * Tests the logo settings screen: a display switch, a byline and an image picked from the device
 * once the storage permission is granted. pickImageAnswering taps the image and plays the system's
 * permission request with the given answer. When granted, the test answers the picker with a small
 * PNG registered at a content URI and checks that the same bytes are saved. When refused, a toast
 * appears and nothing is picked.
 */
package com.tormemex.reportitee.admin.settings2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import app.model.SettingsStore;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.TieServerTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(TieServerTestRunner.class)
public class LogoSettingsTest
{
	private MainMenuActivity activity;
	/**
	 * The logo screen that setUp opens from the defaults; the first test reassigns it when it
	 * reopens the screen.
	 */
	private LogoSettingsFragment screen;

	@Before
	public void setUp() throws Exception
	{
		AppDriver.server();
		activity = AppDriver.startLoggedOn();
		Screens.tap(Screens.openDefaults(activity), "viewLogoSettings");
		screen = Screens.screen(activity, LogoSettingsFragment.class);
	}

	/** Taps the logo image; the app asks for the storage permission, which the user grants or refuses. */
	private void pickImageAnswering(int grantResult)
	{
		// the activities started so far: the main menu
		while (shadowOf(activity).getNextStartedActivityForResult() != null)
		{
		}
		// The list of started activities has already been emptied, so the next one taken from it
		// after the click is the permission dialog.
		screen.getView().findViewById(R.id.imageButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
		// the system's permission dialog
		shadowOf(activity).getNextStartedActivityForResult();
		if (grantResult == PackageManager.PERMISSION_GRANTED)
		{
			// The grant is also recorded on the application, so that permission checks made
			// afterwards agree with the result delivered next.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		// Delivers the answer as the system would, with the request's own code and permissions.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {grantResult});
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theLogoIsPickedFromTheImagesOnceTheStoragePermissionIsGranted() throws Exception
	{
		assertEquals("[Display logo, Logo image, Byline]", AppDriver.texts(screen.getView()).toString());
		// The display switch is the row's check box; clicking the row, not the switch itself,
		// toggles it.
		Switch displayLogo = screen.getView().findViewById(R.id.checkBox);
		((View) displayLogo.getParent()).performClick();
		assertTrue(displayLogo.isChecked());
		((EditText) screen.getView().findViewById(R.id.editText)).setText("Morning show");

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4×4 PNG at quality 100; its bytes are what the content URI returns and what the saved
		// logo must equal.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri image = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
		pickImageAnswering(PackageManager.PERMISSION_GRANTED);
		// After the grant the picker has been started: GET_CONTENT for any image type.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		// The logo is not in the settings at once after the result, so the test polls until the
		// activity's default settings hold an image.
		AppDriver.waitFor("the logo", () -> activity.getDefaultSettings().getLogoImage() != null);
		Screens.back(activity);
		Screens.done(activity, Screens.screen(activity, SettingsFragment.class));

		SettingsStore saved = AppContext.getWebService().getDefaultSettings();
		assertTrue(saved.isDisplayLogo());
		assertEquals("Morning show", saved.getLogoByline());
		// The saved image equals the registered PNG byte for byte.
		assertArrayEquals(png.toByteArray(), saved.getLogoImage());
		Screens.tap(Screens.openDefaults(activity), "viewLogoSettings");
		screen = Screens.screen(activity, LogoSettingsFragment.class);
		assertTrue(AppDriver.texts(screen.getView()).contains("Morning show"));
	}

	@Test
	public void refusedTheStoragePermissionItSaysSoAndPicksNothing()
	{
		// Refused: after the permission dialog no picker is started and no image is set.
		pickImageAnswering(PackageManager.PERMISSION_DENIED);

		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app may not read your images. Allow it in the system settings"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertNull(activity.getDefaultSettings().getLogoImage());
	}
}
