package app.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import app.model.BasicCodec;
import app.model.FtpSettings;
import app.model.TiePhoneContact;

import com.tormemex.reportitee.admin.R;

/**
 * The icons that stand for a codec's type and a share's protocol.
 */
public class IconHelper
{
	/** @return the icon of the contact's codec type, as the codec editor shows it */
	public static int getDeviceIcon(TiePhoneContact contact)
	{
		BasicCodec codec = contact.getCodec();
		if (codec.isTlf5300())
		{
			return R.drawable.ic_via;
		}
		if (codec.isTlr6200())
		{
			return R.drawable.ic_gateway;
		}
		if (codec.isTlb5100())
		{
			return R.drawable.ic_bridge_it;
		}
		switch (codec.getSubPlatform())
		{
			case MERLIN:
			case MERLIN_WNET:
			case MERLIN_GATEWAY:
			case MERLIN_GATEWAY_WNET:
				return R.drawable.ic_merlin;
			case DISTRIBUTION:
			case DISTRIBUTION_WNET:
			case STL:
			case STL_WNET:
			case GATEWAY:
			case GATEWAY_WNET:
				return R.drawable.ic_genie;
			default:
				return R.drawable.ic_unknown;
		}
	}

	/** @return the icon of the share's type: FTP, NETIA or BURLI */
	public static int getProtocolIcon(FtpSettings share)
	{
		if ("NETIA".equals(share.getType()))
		{
			return R.drawable.netia_icon;
		}
		if ("BURLI".equals(share.getType()))
		{
			return R.drawable.burli_icon;
		}
		return R.drawable.ftp_icon;
	}

	/** @return the bitmap cut to the largest circle it holds */
	public static Bitmap toRoundedBitmap(Bitmap bitmap)
	{
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap rounded = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(rounded).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return rounded;
	}
}
