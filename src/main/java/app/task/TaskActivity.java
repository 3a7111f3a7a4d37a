package app.task;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tormemex.reportit.app.StringResources;

import i.a.a_2;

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

    private Boolean paused = true;

    private Set<ProgressTask<TaskActivity>> tasks = new HashSet<>();
    private List<String> fragmentTags = new ArrayList<>();

    private void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            a_2.g("Creating new progress dialog.");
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
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        Object tasks = o();
        this.tasks = (Set<ProgressTask<TaskActivity>>) tasks;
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
        a_2.g("Entering onPause()");
        paused = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            a_2.g("Dismissing progressDialog onPause()");
            progressDialog.dismiss();
            showDialogOnResume = true;
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        showDialogOnResume = savedInstanceState.getBoolean("SHOW_PD");
        a_2.g("Restored state of showPd: %s", showDialogOnResume);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SHOW_PD", showDialogOnResume);
        a_2.g("Saved state of showPd: %s", showDialogOnResume);
    }

    @Override
    public void onTaskAttached(ProgressTask<TaskActivity> task) {
        this.tasks.add(task);
        task.attachActivity(this);
    }

    @Override
    public void onTaskFinished(ProgressTask<TaskActivity> task) {
        if (task.getMessage() != null) {
            a_2.g("Showing message %s",task.getMessage());
            Toast.makeText(TaskActivity.this, task.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if (!paused) {
            finishTask(task);
            this.tasks.remove(task);
        }
    }

    @Override
    public Object p() {
        for (ProgressTask<TaskActivity> task : this.tasks) {
            task.clearActivity();
        }
        return tasks;
    }

    @Override
    protected void y() {
        super.y();
        a_2.g("Entering onResumeFragments()");
        paused = false;
        if (showDialogOnResume) {
            a_2.g("Showing pd onResumeFragments()");
            showProgressDialog();
            progressDialog.show();
        }
        Iterator<ProgressTask<TaskActivity>> taskIter = this.tasks.iterator();
        while (taskIter.hasNext()) {
            ProgressTask<TaskActivity> task = taskIter.next();
            if (task.isFinished()) {
                a_2.g("Handling ServerTask - finished while paused");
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
            showDialogOnResume = true;
        }
    }

    private void finishTask(ProgressTask task) {
        if (tasks.size() <= 1) {
            a_2.g("Dismissing dialog, all tasks done");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showDialogOnResume = false;
        }
        if (!task.isCancelled()) {
            // Notify all fragments
            for (String tag : fragmentTags) {
                Fragment fragTag = t().c(tag);
                if (fragTag instanceof TaskResultHandler) {
                    ((TaskResultHandler)fragTag).onTaskResult(task);
                }
            }
            if (task.isRetained()) {
                a_2.g("PopBackStack()");
                t().f();
            }
        }
    }
}
