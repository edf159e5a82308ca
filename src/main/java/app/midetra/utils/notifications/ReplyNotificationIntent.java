package app.midetra.utils.notifications;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReplyNotificationIntent extends Intent {
    public static final Companion Companion = new Companion(null);

    /**
     * Takes the user id, then the notification id. Both are longs, so swapping the arguments
     * still compiles but silently swaps the extras.
     */
    public ReplyNotificationIntent(Context context, long userId, long notificationId) {
        super(context, ReplyNotificationReceiver.class);
        Intrinsics.checkNotNullParameter(context, "context");
        setAction("app.midetra.utils.notifications.REPLY_EVENT");
        putExtra("app.midetra.utils.notifications.KEY_USER_ID", userId);
        putExtra("app.midetra.utils.notifications.KEY_NOTIFICATION_ID", notificationId);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
