/*
 * Holds one stateless block for avatar queries. invoke casts its argument to a QueryBuilder and
 * hands it to configure, which only rejects null and adds nothing.
 */
package app.midetra.data.database;

import app.midetra.data.model.AvatarData;

import io.objectbox.query.QueryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AvatarQueryBlock extends Lambda implements Function1 {
  public static final AvatarQueryBlock INSTANCE = new AvatarQueryBlock();

  @Override
  public Object invoke(Object builder) {
    configure((QueryBuilder) builder);
    return Unit.INSTANCE;
  }

  AvatarQueryBlock() {
    super(1);
  }

  /**
   * With no conditions added, the built query matches every stored AvatarData.
   */
  public final void configure(QueryBuilder<AvatarData> receiver) {
    Intrinsics.checkNotNullParameter(receiver, "$receiver");
  }
}
