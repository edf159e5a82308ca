/*
 * Holds one stateless block for notification queries. invoke casts its argument to a QueryBuilder,
 * calls configure and returns Unit, and configure adds no conditions.
 */
package app.midetra.data.database;

import app.midetra.data.model.NotificationData;

import io.objectbox.query.QueryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NotificationQueryBlock extends Lambda implements Function1 {
  /**
   * DatabaseBoxes.queryNotifications uses this shared instance when bit 0 of its mask is set.
   */
  public static final NotificationQueryBlock INSTANCE = new NotificationQueryBlock();

  @Override
  public Object invoke(Object builder) {
    configure((QueryBuilder) builder);
    return Unit.INSTANCE;
  }

  NotificationQueryBlock() {
    super(1);
  }

  public final void configure(QueryBuilder<NotificationData> receiver) {
    Intrinsics.checkNotNullParameter(receiver, "$receiver");
  }
}
