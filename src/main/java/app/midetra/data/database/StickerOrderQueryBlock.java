/*
 * Holds one stateless block for sticker order queries. invoke casts its argument to a
 * QueryBuilder, runs configure and returns Unit, and configure adds no conditions.
 */
package app.midetra.data.database;

import app.midetra.data.model.StickerOrder;

import io.objectbox.query.QueryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StickerOrderQueryBlock extends Lambda implements Function1 {
  public static final StickerOrderQueryBlock INSTANCE = new StickerOrderQueryBlock();

  @Override
  public Object invoke(Object builder) {
    configure((QueryBuilder) builder);
    return Unit.INSTANCE;
  }

  StickerOrderQueryBlock() {
    super(1);
  }

  /**
   * With no conditions, the built query matches every stored StickerOrder.
   */
  public final void configure(QueryBuilder<StickerOrder> receiver) {
    Intrinsics.checkNotNullParameter(receiver, "$receiver");
  }
}
