/*
 * Supplies a shared predicate over notifications, as a Kotlin one-argument function, that lets
 * every notification through.
 */
package app.midetra.data;

import app.midetra.domain.model2.NotificationModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Пропускать уведомление всегда.
 */
final class AcceptAllFilter extends Lambda<Boolean> implements Function1<NotificationModel, Boolean> {
    public static final AcceptAllFilter INSTANCE = new AcceptAllFilter();

    AcceptAllFilter() {
        // Arity 1 tells the Kotlin Lambda base that invoke takes one argument.
        super(1);
    }

    @Override
    public final Boolean invoke(NotificationModel notificationModel) {
        // Ignores its argument, so even null yields true.
        return true;
    }
}
