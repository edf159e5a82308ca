/*
 * Holds one stateless block for sticker asset queries. invoke casts the builder and passes it to
 * configure, which performs a null check and leaves it unchanged.
 */
package app.midetra.data.database;

import app.midetra.data.model.StickerAsset;

import io.objectbox.query.QueryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StickerAssetQueryBlock extends Lambda implements Function1 {
  /**
   * DatabaseBoxes.queryStickerAssets uses this shared instance when bit 0 of its mask is set.
   */
  public static final StickerAssetQueryBlock INSTANCE = new StickerAssetQueryBlock();

  @Override
  public Object invoke(Object builder) {
    configure((QueryBuilder) builder);
    return Unit.INSTANCE;
  }

  StickerAssetQueryBlock() {
    super(1);
  }

  public final void configure(QueryBuilder<StickerAsset> receiver) {
    Intrinsics.checkNotNullParameter(receiver, "$receiver");
  }
}
