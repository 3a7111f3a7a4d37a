/*
 * Static helpers: getBitrateName maps a compression value to its display name through two parallel
 * string arrays, and isValidEmail checks an email address.
 */
package com.tormemex.reportitee.admin.util;

import android.text.TextUtils;
import android.util.Patterns;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.R;

public class Utils {

    public static String getBitrateName(int pcmBitrate, int opusBitrate, int compression) {
        String bitrate = String.valueOf(compression);
        String[] bitrates = AppContext.getApplication().getResources().getStringArray(R.array.bitrate_values);
        // The search stops at the matching index, or runs on to the last index when nothing
        // matches, so the equals check below tells the two cases apart. For example, compression 3
        // found at index 2 of bitrate_values returns index 2 of bitrate_names; otherwise the
        // unknown string is returned.
        int pos = -1;
        for (String arrayBitrate : bitrates) {
            pos++;
            if (arrayBitrate.equals(bitrate)) {
                break;
            }
        }
        return bitrates[pos].equals(bitrate) ? AppContext.getApplication().getResources().getStringArray(R.array.bitrate_names)[pos] : AppContext.getString(R.string.unknown);
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input fails before the pattern is tried.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

}
