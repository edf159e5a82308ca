package app.midetra.utils.notifications;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReplyNotificationIntent extends Intent {
    public static final Companion Companion = new Companion(null);

    /**
     * j2 is the user id and j3 the notification id. Both are longs, so swapping the arguments
     * still compiles but silently swaps the extras.
     */
    public ReplyNotificationIntent(Context context, long j2, long j3) {
        super(context, ReplyNotificationReceiver.class);
        Intrinsics.checkNotNullParameter(context, "context");
        setAction("app.midetra.utils.notifications.REPLY_EVENT");
        putExtra("app.midetra.utils.notifications.KEY_USER_ID", j2);
        putExtra("app.midetra.utils.notifications.KEY_NOTIFICATION_ID", j3);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker kVar) {
            this();
        }
    }
}
