/*
 * Checks and requests runtime permissions on behalf of a FragmentActivity, Fragment or
 * PreferenceActivity. requestPermissions records each permission's current grant state, then asks
 * the platform which permissions need a rationale. If any do, a dialog listing them is posted to
 * the main thread, and the system request follows only from its positive button. Otherwise the
 * system request starts at once. Cancelling or ignoring the dialog reports an empty result with
 * the same request code to the caller's onRequestPermissionsResult. The dialog field and state map
 * are static, so all callers share them.
 */
package com.tormemex.reportit.es.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceActivity;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.app.StringResources;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PermissionRequester {

    /**
     * Keeps at most one rationale dialog: showing a new one cancels any that is still on screen.
     */
    private static AlertDialog sRationaleDialog;

    /**
     * Created lazily in cachePermissionStates; maps each permission string to whether it was
     * granted when last requested.
     */
    private static Map<String, Boolean> sPermissionStates;

    /**
     * Returns false as soon as one permission is denied. An empty argument list returns true.
     */
    public static boolean hasPermissions(String...permissions) {
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(AppContext.getApplication(), permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }

    private static void showRationale(Object reference, List<PermissionInfo> rationalePermissions,
                                      List<PermissionInfo> allPermissions,
                                      final int requestCode) {
        // Ensure this is run on the main thread
        (new Handler(Looper.getMainLooper())).post(() -> {
            // Cancelling fires that dialog's cancel listener, which reports an empty result for
            // the older request code.
            if (sRationaleDialog != null && sRationaleDialog.isShowing()) {
                sRationaleDialog.cancel();
                Timber.d("Cancelled existing display rationale");
            }

            Timber.d("Creating dialog to display rationale");

            Context context = getActivity(reference);
            StringBuilder message = new StringBuilder();
            message.append(context.getString(StringResources.permission_request_body_start, context.getString(context.getApplicationInfo().labelRes)));
            // The HashSet drops identical "label: description" lines, so two permissions with the
            // same texts give one bullet. Bullet order is not fixed.
            Set<String> rationales = new HashSet<>();
            for (PermissionInfo permission : rationalePermissions) {
                rationales.add(context.getText(permission.getLabelRes()) + ": " + context.getText(permission.getDescriptionRes()));
            }
            for (String rationale : rationales) {
                message.append(System.getProperty("line.separator"))
                        .append("\u2022 ")
                        .append(rationale);
            }
            message.append(System.getProperty("line.separator"))
                    .append(System.getProperty("line.separator"))
                    .append(context.getString(StringResources.permission_please_enable_with_procedure, context.getString(context.getApplicationInfo().labelRes)));

            sRationaleDialog =
                    new AlertDialog.Builder(context)
                            .setMessage(message.toString())
                            .setTitle(StringResources.permission_request_title)
                            .setPositiveButton(StringResources.permission_set_permission, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Requests every permission passed in, not only those that
                                    // needed a rationale.
                                    requestFromUser(reference, requestCode, allPermissions);
                                    sRationaleDialog = null;
                                }
                            })
                            .setCancelable(true)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Clears the field only if it still refers to this dialog.
                                    if (sRationaleDialog == dialog) {
                                        sRationaleDialog = null;
                                    }
                                    // Empty permission and result arrays tell the caller that
                                    // nothing was granted for this request code.
                                    if (reference instanceof FragmentActivity) {
                                        ((FragmentActivity) reference).onRequestPermissionsResult(requestCode, new String[0], new int[0]);
                                    }
                                    if (reference instanceof Fragment) {
                                        ((Fragment) reference).onRequestPermissionsResult(requestCode, new String[0], new int[0]);
                                    }
                                }
                            })
                            .setNegativeButton(StringResources.ignore, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Ignoring reports the same empty result as cancelling and
                                    // never asks the system.
                                    sRationaleDialog = null;
                                    if (reference instanceof FragmentActivity) {
                                        ((FragmentActivity) reference).onRequestPermissionsResult(requestCode, new String[0], new int[0]);
                                    }
                                    if (reference instanceof Fragment) {
                                        ((Fragment) reference).onRequestPermissionsResult(requestCode, new String[0], new int[0]);
                                    }
                                }
                            })
                            .create();

            Timber.d("Showing dialog to explain rationale.");
            sRationaleDialog.show();
        });
    }

    /**
     * Returns the host activity for the three accepted types and null for any other object.
     */
    private static Activity getActivity(Object reference) {
        Activity actvity = null;

        if (reference instanceof FragmentActivity) {
            actvity = (Activity) reference;
        }
        if (reference instanceof Fragment) {
            actvity = ((Fragment) reference).getActivity();
        }
        if (reference instanceof PreferenceActivity) {
            actvity = (Activity) reference;
        }

        return actvity;
    }

    private static List<PermissionInfo> filterNeedingRationale(Object reference,
                                                               List<PermissionInfo> permissions) {
        List<PermissionInfo> rational = new ArrayList<>();
        for (PermissionInfo info : permissions) {
            // The platform returns true when it advises explaining a permission, for example after
            // the user denied it earlier.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(reference), info.getPermission())) {
                rational.add(info);
            }
        }

        return rational;
    }

    public static void requestPermissions(Object reference, int requestCode,
                                          PermissionInfo... permissions) {
        Timber.v("Requesting Permissions");
        // Any other type throws before any state is recorded. A null reference fails all three
        // checks and then throws NullPointerException on getClass.
        if (!(reference instanceof FragmentActivity) &&
                !(reference instanceof Fragment) &&
                !(reference instanceof PreferenceActivity)) {
            throw new RuntimeException(
                    "Permissions request be of type androidx.fragment.app.Fragment or androidx.fragment.app.FragmentActivity. Type: " + reference.getClass().getName());
        }

        // States are recorded before the request, so they reflect grants as they were before the
        // user answers.
        cachePermissionStates(permissions);
        List<PermissionInfo> allPermissions = Arrays.asList(permissions);
        List<PermissionInfo> needingRationale = filterNeedingRationale(reference, allPermissions);

        // If even one permission needs a rationale, the dialog is shown, and its positive button
        // requests all of them.
        if (!needingRationale.isEmpty()) {
            showRationale(reference, needingRationale, allPermissions, requestCode);
        } else {
            requestFromUser(reference, requestCode, allPermissions);
        }

        // When a rationale is shown, this runs before the posted dialog appears, so no request has
        // been made yet.
        Timber.v("Finished requesting permissions");
    }

    private static void cachePermissionStates(PermissionInfo...permissions) {
        if (sPermissionStates == null) {
            sPermissionStates = new HashMap<>();
        }

        for (PermissionInfo permission : permissions) {
            String permissionString = permission.getPermission();
            boolean hasPermission = hasPermissions(permissionString);
            sPermissionStates.put(permissionString, hasPermission);
        }
    }

    /**
     * Converts the infos to permission strings and routes the request to the API that suits the
     * reference type.
     */
    private static void requestFromUser(Object reference, int requestCode, List<PermissionInfo> allPermissions) {
        Timber.d("Creating requesting permissions from user");
        List<String> permissions = new ArrayList<>();
        for(PermissionInfo info : allPermissions) {
            permissions.add(info.getPermission());
        }

        if (reference instanceof FragmentActivity) {
            ActivityCompat.requestPermissions(((FragmentActivity) reference),
                    permissions.toArray(new String[0]),
                    requestCode);
        }
        // Fragments use their own requestPermissions so the result is delivered to the fragment
        // rather than its activity.
        if (reference instanceof Fragment) {
            ((Fragment) reference).requestPermissions(permissions.toArray(new String[0]), requestCode);
        }
        if (reference instanceof PreferenceActivity) {
            ActivityCompat.requestPermissions(((PreferenceActivity) reference),
                    permissions.toArray(new String[0]),
                    requestCode);
        }

        Timber.d("Finished requesting permissions from user");
    }

}
