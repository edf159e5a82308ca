/*
 * Holds one stateless block for sticker queries. invoke casts its argument to a QueryBuilder and
 * passes it to configure, which only rejects null.
 */
package app.midetra.data.database;

import app.midetra.data.model.Sticker;

import io.objectbox.query.QueryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StickerQueryBlock extends Lambda implements Function1 {
  /**
   * DatabaseBoxes.queryStickers uses this shared instance when bit 0 of its mask is set.
   */
  public static final StickerQueryBlock INSTANCE = new StickerQueryBlock();

  @Override
  public Object invoke(Object builder) {
    configure((QueryBuilder) builder);
    return Unit.INSTANCE;
  }

  StickerQueryBlock() {
    super(1);
  }

  public final void configure(QueryBuilder<Sticker> receiver) {
    Intrinsics.checkNotNullParameter(receiver, "$receiver");
  }
}
