/* Replacement for nanotasks (not served here): runs the work on a background thread, then the completion on the main thread. */
package com.nanotasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tasks {

    public static <T> void executeInBackground(final Context context, final BackgroundWork<T> work, final Completion<T> completion) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final T result = work.doInBackground();
                main.post(() -> completion.onSuccess(context, result));
            } catch (final Exception e) {
                main.post(() -> completion.onError(context, e));
            }
        }).start();
    }
}
