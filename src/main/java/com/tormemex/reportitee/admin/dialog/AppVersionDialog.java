/*
 * Shows a dialog titled with the app name whose message gives the installed package's version name
 * and version code. Its only button closes it. getAppVersion builds the text from the package
 * manager each time the dialog is created.
 */
package com.tormemex.reportitee.admin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.tormemex.reportitee.admin.R;

public class AppVersionDialog extends DialogFragment {

    public static AppVersionDialog newInstance() {
        Bundle args = new Bundle();
        AppVersionDialog fragment = new AppVersionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    String getAppVersion() {
        String version, build;
        try {
            // Looks up this app's own package with no extra flags. If the lookup fails, both
            // fields fall back to the system error string, so the dialog still opens.
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pinfo.versionName;
            build = String.valueOf(pinfo.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            timber.log.Timber.w(e, "Exception getting package info");
            version = getString(R.string.system_error);
            build = getString(R.string.system_error);
        }
        // For example, version name 2.1 and code 40 give "Version : 2.1", a blank line, then
        // "Build : 40".
        return "Version : " + version + "\n\nBuild : " + build + "\n";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on the neutral button means pressing it only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setNeutralButton(getString(R.string.dismiss), null)
                .setMessage(getAppVersion())
                .create();
        return dialog;
    }

}
