package app.task;

import androidx.fragment.app.FragmentActivity;

/**
 * ProgressTask interface surfaces relevant async task properties to the UI Thread
 *
 */
public interface ProgressTask<T extends FragmentActivity & ProgressListener<T>> {
    Object getResult();

    String getMessage();

    Boolean isFinished();

    boolean cancel(boolean callInterrupt);

    Boolean isRetained();

    Boolean isDismissed();

    void clearActivity();

    Boolean isPersistent();

    String getTitle();

    void attachActivity(T activity);

    Boolean shouldShowDialog();

    boolean isCancelled();
}
