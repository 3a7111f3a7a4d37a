/*
 * Progress dialog whose back button cancels and detaches the activity's tasks that report
 * isPersistent true. It closes itself and pops the fragment back stack only once no other task
 * remains.
 */
package app.task;

import android.app.ProgressDialog;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import timber.log.Timber;

/**
 * TaskProgressDialog class to provide modal progress dialog functionality
 *
 */
public class TaskProgressDialog extends ProgressDialog {

    private WeakReference<TaskActivity> activityRef;

    TaskProgressDialog(TaskActivity taskActivity) {
        super(taskActivity);
        this.activityRef = new WeakReference<>(taskActivity);
    }

    @Override
    public void onBackPressed() {
        TaskActivity ta = activityRef.get();
        if (ta != null) {
            boolean done = true;
            // Removal goes through the iterator so the collection can shrink while it is being
            // walked.
            for (Iterator<ProgressTask<TaskActivity>> iter = ta.getTasks().iterator(); iter.hasNext(); ) {
                ProgressTask<TaskActivity> task = iter.next();
                if (task.isPersistent()) {
                    Timber.v("Cancelling task");
                    task.cancel(false);
                    // Clearing the activity keeps the cancelled task from calling back into it.
                    task.clearActivity();
                    iter.remove();
                } else {
                    done = false;
                }
            }
            // Any task that was not removed keeps the dialog open, so the back press does nothing
            // further.
            if (done) {
                super.onBackPressed();
                ta.getSupportFragmentManager().popBackStack();
            }
        }
    }
}
