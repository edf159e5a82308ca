/*
 * Declares notification access. Flows provide the whole notifications model, the unread items and
 * the filtered items. Synchronous calls dismiss a notification, mark one read, and set or apply a
 * filter, and a suspending call fetches a notification by id. NotificationFilter wraps a predicate
 * over NotificationModel, which accepts runs. The shared default wraps AcceptAllFilter, so it
 * accepts every notification.
 */
package app.midetra.data;

import app.midetra.domain.model2.NotificationModel;
import app.midetra.domain.model2.NotificationsModel;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.flow.Flow;

/**
 * Уведомления: подписка и фильтры.
 */
public interface NotificationApi {

    Flow<NotificationsModel> observeNotifications();

    public void dismissNotification(long notificationId);

    public void setFilter(NotificationFilter filter);

    public void markNotificationRead(long notificationId);

    public Flow<NotificationModel> observeUnread();

    public void applyFilter(NotificationFilter filter);

    Flow<NotificationModel> observeFiltered();

    public Object fetchNotification(long notificationId, Continuation<? super NotificationModel> continuation);

    public final class NotificationFilter {
        public static final FilterCompanion Companion = new FilterCompanion(null);
        /**
         * Built once when the class loads, so every call to getDefault returns this same instance.
         */
        private static final NotificationFilter defaultFilter = new NotificationFilter(AcceptAllFilter.INSTANCE);
        private final Function1<NotificationModel, Boolean> skipFilter;

        public NotificationFilter(Function1<? super NotificationModel, Boolean> skipFilter) {
            // The cast only narrows the wildcard generic type, and the same function object is
            // stored.
            this.skipFilter = (Function1<NotificationModel, Boolean>) skipFilter;
        }

        public static final NotificationFilter getDefault() {
            return defaultFilter;
        }

        public final boolean accepts(NotificationModel notificationModel) {
            // Unboxes the predicate's Boolean result, so a null returned from invoke would throw
            // NullPointerException.
            return this.skipFilter.invoke(notificationModel).booleanValue();
        }

        public static final class FilterCompanion {
            private FilterCompanion() {
            }

            public final NotificationFilter getDefault() {
                return NotificationFilter.getDefault();
            }

            /**
             * Kotlin-style synthetic constructor that ignores its marker and delegates to the
             * private one, which is how Companion is built with null.
             */
            public FilterCompanion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }
}
