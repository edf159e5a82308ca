/*
 * Holds one stateless block for advert queries. invoke casts its argument to a QueryBuilder and
 * passes it to configure, which checks that it is non-null and adds no conditions.
 */
package app.midetra.data.database;

import app.midetra.data.model.AdvertData;

import io.objectbox.query.QueryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AdvertQueryBlock extends Lambda implements Function1 {
  /**
   * DatabaseBoxes.queryAdverts picks this shared instance when bit 0 of its mask is set.
   */
  public static final AdvertQueryBlock INSTANCE = new AdvertQueryBlock();

  @Override
  public Object invoke(Object builder) {
    configure((QueryBuilder) builder);
    return Unit.INSTANCE;
  }

  AdvertQueryBlock() {
    super(1);
  }

  public final void configure(QueryBuilder<AdvertData> receiver) {
    Intrinsics.checkNotNullParameter(receiver, "$receiver");
  }
}
