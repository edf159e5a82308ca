/*
 * Builds an explicit intent aimed at DeleteNotificationReceiver. It is tagged with the
 * delete-event action and carries the notification id as a long extra. The id key is the same
 * string that the other notification intents in this package use.
 */
package app.midetra.utils.notifications;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DeleteNotificationIntent extends Intent {
    public static final Companion Companion = new Companion(null);

    public DeleteNotificationIntent(Context context, long notificationId) {
        super(context, DeleteNotificationReceiver.class);
        Intrinsics.checkNotNullParameter(context, "context");
        setAction("app.midetra.utils.notifications.DELETE_EVENT");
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
