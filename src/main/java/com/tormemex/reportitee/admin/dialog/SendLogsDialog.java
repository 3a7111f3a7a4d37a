/*
 * Shows a dialog in which the user describes a problem and, on OK, uploads the app's logs together
 * with that text. onCreateDialog inflates the layout and hands its description field to
 * SendLogsClickListener. The listener's onClick starts UploadLogsTask with the field's text. The
 * task logs the comment and shows a notification before starting, calls LogUploader.uploadLogs off
 * the main thread, then updates the notification and shows a toast with the outcome.
 */
package com.tormemex.reportitee.admin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.tormemex.reportit.es.reporting.LogUploader;
import com.tormemex.reportitee.admin.Application;
import com.tormemex.reportitee.admin.R;

public class SendLogsDialog extends DialogFragment {

    /**
     * The argument bundle is empty, so the fragment carries no parameters.
     */
    public static SendLogsDialog newInstance() {
        Bundle args = new Bundle();
        SendLogsDialog fragment = new SendLogsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity's content view is passed only so the inflated layout gets parent layout
        // params; attachToRoot is false because the AlertDialog hosts the view through setView.
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.send_logs_to_tormemex_dlg, viewGroup, false);
        final EditText descriptionField = dialogView.findViewById(R.id.errorDescription);
        AlertDialog sendLogsDlg = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.send_logs_title)
                .setPositiveButton(android.R.string.ok, new SendLogsClickListener(this, descriptionField))
                .setNegativeButton(android.R.string.cancel, null)
                .setView(dialogView)
                .create();
        return sendLogsDlg;
    }

    class SendLogsClickListener implements DialogInterface.OnClickListener {

        final EditText descriptionField;

        public SendLogsClickListener(SendLogsDialog sendLogsDialog, final EditText descriptionField) {
            this.descriptionField = descriptionField;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            descriptionField.clearFocus();
            UploadLogsTask uploadLogsTask = new UploadLogsTask(this);
            // THREAD_POOL_EXECUTOR lets the upload run in parallel rather than queue behind other
            // AsyncTasks on the default serial executor.
            uploadLogsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, descriptionField.getText().toString());
        }

        class UploadLogsTask extends AsyncTask<String, Void, Boolean> {

            final SendLogsClickListener clickListener;

            public UploadLogsTask(final SendLogsClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            protected Boolean doInBackground(String... args) {
                // onClick always passes exactly one string, the description text, so only index 0
                // is read.
                String userComment = args[0];
                return LogUploader.uploadLogs(userComment);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The call from onPreExecute passes true; this one passes false along with the
                // upload's outcome.
                Application.getInstance().showLogUploadNotification(false, result);
                Toast.makeText(Application.getInstance(), result ? R.string.logs_uploaded_to_tormemex : R.string.logs_upload_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onPreExecute() {
                // Runs on the main thread before doInBackground, reading the field again and
                // logging the comment at warning level.
                timber.log.Timber.w("User comment on on log: %s", clickListener.descriptionField.getText().toString());
                Application.getInstance().showLogUploadNotification(true, false);
            }

        }

    }

}
