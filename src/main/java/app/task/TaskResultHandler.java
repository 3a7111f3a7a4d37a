package app.task;

import androidx.fragment.app.FragmentActivity;

/**
 * TaskResultHandler interface to respond to the result of completed ProgressTask objects
 */
public interface TaskResultHandler<T extends FragmentActivity & ProgressListener<T>>  {
    void onTaskResult(ProgressTask<T> task);
}
