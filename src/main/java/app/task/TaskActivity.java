/*
 * Base activity that tracks running progress tasks, keeps them across configuration changes and
 * drives one shared progress dialog. The task set is handed to the next instance through
 * onRetainCustomNonConfigurationInstance after each task drops its activity, and onCreate
 * reattaches every task to the new instance. The dialog is shown when a task starts, dismissed in
 * onPause and shown again in onResumeFragments according to showDialogOnResume, which is also kept
 * in the saved instance state. A task that finishes while paused stays in the set until
 * onResumeFragments hands it to finishTask.
 */
package app.task;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tormemex.reportit.app.StringResources;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * TaskActivity
 *
 * Base activity class for a ProgressListener activity that
 * handles ProgressTask objects.
 *
 */
public class TaskActivity extends AppCompatActivity implements ProgressListener<TaskActivity> {

    private ProgressDialog progressDialog;

    private Boolean showDialogOnResume = false;

    /**
     * Starts true, so a task that finishes before the first resume is held back until
     * onResumeFragments.
     */
    private Boolean paused = true;

    private Set<ProgressTask<TaskActivity>> tasks = new HashSet<>();
    /**
     * Only fragments found under these tags are offered task results; setFragmentTags replaces the
     * list itself.
     */
    private List<String> fragmentTags = new ArrayList<>();

    /**
     * Builds a new dialog only when none is showing and never calls show(); callers show it after
     * adjusting the title and message.
     */
    private void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            Timber.v("Creating new progress dialog.");
            progressDialog = new TaskProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(StringResources.contacting_server));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public boolean hasTasks() {
        boolean result = false;
        if (tasks != null && !tasks.isEmpty()) {
            result = true;
        }
        return result;
    }

    public void setFragmentTags(List<String> fragmentTags) {
        this.fragmentTags = fragmentTags;
    }

    public Set<ProgressTask<TaskActivity>> getTasks() {
        return this.tasks;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on a first launch; otherwise it is the set returned by the previous instance, whose
        // tasks need this activity attached so they report to it.
        this.tasks = (Set<ProgressTask<TaskActivity>>) getLastCustomNonConfigurationInstance();
        if (this.tasks == null) {
            this.tasks = new HashSet<>();
        } else {
            for (ProgressTask<TaskActivity> task : this.tasks) {
                task.attachActivity(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.v("Entering onPause()");
        paused = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            Timber.v("Dismissing progressDialog onPause()");
            progressDialog.dismiss();
            // Remembers that the dialog was up, so onResumeFragments shows it again.
            showDialogOnResume = true;
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        showDialogOnResume = savedInstanceState.getBoolean("SHOW_PD");
        Timber.v("Restored state of showPd: %s", showDialogOnResume);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SHOW_PD", showDialogOnResume);
        Timber.v("Saved state of showPd: %s", showDialogOnResume);
    }

    @Override
    public void onTaskAttached(ProgressTask<TaskActivity> task) {
        this.tasks.add(task);
        task.attachActivity(this);
    }

    @Override
    public void onTaskFinished(ProgressTask<TaskActivity> task) {
        if (task.getMessage() != null) {
            Timber.v("Showing message %s",task.getMessage());
            Toast.makeText(TaskActivity.this, task.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // finishTask runs before removal because it counts this task in the set size. While
        // paused, the task stays in the set and onResumeFragments finishes it later.
        if (!paused) {
            finishTask(task);
            this.tasks.remove(task);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        for (ProgressTask<TaskActivity> task : this.tasks) {
            task.clearActivity();
        }
        return tasks;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Timber.v("Entering onResumeFragments()");
        paused = false;
        if (showDialogOnResume) {
            Timber.v("Showing pd onResumeFragments()");
            showProgressDialog();
            progressDialog.show();
        }
        Iterator<ProgressTask<TaskActivity>> taskIter = this.tasks.iterator();
        while (taskIter.hasNext()) {
            ProgressTask<TaskActivity> task = taskIter.next();
            // The iterator's remove avoids changing the set while looping over it. With two tasks
            // finished while paused, the first call sees size 2 and keeps the dialog, and the
            // second sees size 1 and dismisses it.
            if (task.isFinished()) {
                Timber.v("Handling ServerTask - finished while paused");
                finishTask(task);
                taskIter.remove();
            }
        }
    }

    @Override
    public void onTaskStarting(ProgressTask<TaskActivity> task) {
        if (task.shouldShowDialog()) {
            showProgressDialog();
            if (task.getTitle() != null) {
                progressDialog.setTitle(task.getTitle());
            }
            progressDialog.setMessage(task.getMessage() != null ? task.getMessage() : getString(StringResources.contacting_server));
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Set so that a pause and resume during the task brings the dialog back.
            showDialogOnResume = true;
        }
    }

    private void finishTask(ProgressTask task) {
        if (tasks.size() <= 1) {
            Timber.v("Dismissing dialog, all tasks done");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showDialogOnResume = false;
        }
        // A cancelled task still lets the dialog close, but no fragment is notified and the back
        // stack is left alone.
        if (!task.isCancelled()) {
            // Notify all fragments
            for (String tag : fragmentTags) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment instanceof TaskResultHandler) {
                    ((TaskResultHandler)fragment).onTaskResult(task);
                }
            }
            if (task.isRetained()) {
                Timber.v("PopBackStack()");
                getSupportFragmentManager().popBackStack();
            }
        }
    }
}
