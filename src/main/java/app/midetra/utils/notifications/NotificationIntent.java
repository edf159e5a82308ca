/*
 * Builds an explicit intent to a component the caller chooses, filled from a notification model.
 * The model's action string and id travel as extras under fixed keys. The intent's own action is
 * always the fixed ACTION_NOTIFICATION string, so getAction alone does not tell notifications
 * apart.
 */
package app.midetra.utils.notifications;

import android.content.Context;
import android.content.Intent;

import app.midetra.domain.model2.NotificationModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationIntent extends Intent {
    public static final Companion Companion = new Companion(null);

    public NotificationIntent(NotificationModel notificationModel, Context context, Class<?> cls) {
        super(context, cls);
        Intrinsics.checkNotNullParameter(notificationModel, "notification");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cls, "cls");
        putExtra("app.midetra.utils.notifications.KEY_NOTIFICATION_ACTION", notificationModel.getAction());
        putExtra("app.midetra.utils.notifications.KEY_NOTIFICATION_ID", notificationModel.getId());
        setAction("app.midetra.utils.notifications.ACTION_NOTIFICATION");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
