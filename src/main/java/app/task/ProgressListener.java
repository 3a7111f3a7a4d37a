package app.task;

import androidx.fragment.app.FragmentActivity;

/**
 * ProgressListener interface to listen to ProgressTask objects
 *
 */
public interface ProgressListener<T extends FragmentActivity & ProgressListener<T> > {
    void onTaskFinished(ProgressTask<T> task);

    void onTaskAttached(ProgressTask<T> task);

    void onTaskStarting(ProgressTask<T> task);
}
