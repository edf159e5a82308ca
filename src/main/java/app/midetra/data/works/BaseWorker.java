package app.midetra.data.works;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

/**
 * Base for the app's coroutine workers; it adds nothing to CoroutineWorker beyond an empty
 * Companion holder.
 */
public abstract class BaseWorker extends CoroutineWorker {
    public static final Companion Companion = new Companion();

    public BaseWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    public static final class Companion {
        private Companion() {}
    }
}
