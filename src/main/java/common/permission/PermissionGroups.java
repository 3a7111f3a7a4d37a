package common.permission;

import android.Manifest;

import com.tormemex.reportit.es.permission.PermissionInfo;
import com.tormemex.reportitee.admin.R;

/**
 * The permissions the app asks for, in the groups the user is told of.
 */
public class PermissionGroups {

    /** Reading the device's images, to pick a logo. */
    public static final PermissionInfo[] STORAGE = {
            new PermissionInfo(R.string.settings_permission_storage, android.R.drawable.ic_menu_gallery,
                    R.string.settings_permission_storage_reason, Manifest.permission.READ_EXTERNAL_STORAGE)
    };
}
