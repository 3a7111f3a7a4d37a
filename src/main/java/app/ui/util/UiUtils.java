package app.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for dialogs and content the screens share.
 */
public class UiUtils
{
	/** The soft keyboard pans the dialog's window rather than resizing it. */
	public static void setAdjustPan(Dialog dialog)
	{
		if (dialog != null && dialog.getWindow() != null)
		{
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

	/** The soft keyboard resizes the dialog's window. */
	public static void setAdjustResize(Dialog dialog)
	{
		if (dialog != null && dialog.getWindow() != null)
		{
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	/** @return all the bytes of the content at the uri */
	public static byte[] readUriBytes(Uri uri, Context context) throws IOException
	{
		try (InputStream in = context.getContentResolver().openInputStream(uri))
		{
			if (in == null)
			{
				throw new IOException("Unable to open " + uri);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read = in.read(buffer); read != -1; read = in.read(buffer))
			{
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		}
	}
}
