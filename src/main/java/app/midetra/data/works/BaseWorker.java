package app.midetra.data.works;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.CoroutineWorker;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.WorkerParameters;

/**
 * Base for the app's coroutine workers; it adds nothing to CoroutineWorker beyond its Companion,
 * which holds the empty input data.
 */
public abstract class BaseWorker extends CoroutineWorker {
    public static final Companion Companion = new Companion();
    /** The download works run only with a connected network. */
    public static final Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

    public BaseWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    public static final class Companion {
        private Companion() {}

        /** The input of a work that takes none. */
        public final Data getEmptyData() {
            return Data.EMPTY;
        }
    }
}
