/*
 * Runs background work that reports its start and completion to an activity held only through a
 * weak reference, so the activity can be collected while the task is still running. An activity
 * must be attached before execution for onPreExecute to notify it. onPostExecute stores the result
 * and sets the finished flag, so an activity attached after completion can still poll isFinished
 * and getResult.
 */
package app.task;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public abstract class AbstractProgressTask<T extends FragmentActivity & ProgressListener<T>, Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> implements ProgressTask<T> {

    /**
     * Null until attachActivity is called and again after clearActivity, so each callback checks
     * for both a null reference and a cleared referent.
     */
    protected WeakReference<T> activityRef;
    private Result result;
    protected Boolean dismissed = false;
    protected Boolean finished = false;
    protected String message;
    protected String title;
    protected Boolean showDialog = true;

    @Override
    public Result getResult() {
        return this.result;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public Boolean isFinished() {
        return this.finished;
    }

    /**
     * Default that subclasses may override; isPersistent likewise returns false here.
     */
    @Override
    public Boolean isRetained() {
        return false;
    }

    @Override
    public Boolean isDismissed() { return this.dismissed; }

    @Override
    public void clearActivity() {
        activityRef =  null;
    }

    @Override
    public Boolean isPersistent() { return false; }

    @Override
    public String getTitle() { return this.title; }

    @Override
    protected void onPostExecute(Result result) {
        // Set before notifying, so the listener already sees isFinished true and getResult filled
        // in.
        finished = Boolean.TRUE;
        this.result = result;
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().onTaskFinished(this);
        }
    }

    @Override
    public void attachActivity(T activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected void onPreExecute() {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().onTaskStarting(this);
        }
    }

    @Override
    public Boolean shouldShowDialog() {
        return showDialog;
    }
}
