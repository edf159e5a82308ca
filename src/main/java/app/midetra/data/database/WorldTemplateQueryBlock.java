/*
 * Holds one stateless block for world template queries. invoke casts the builder and forwards it
 * to configure, which checks for null and adds no conditions.
 */
package app.midetra.data.database;

import app.midetra.data.model.WorldTemplateData;

import io.objectbox.query.QueryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class WorldTemplateQueryBlock extends Lambda implements Function1 {
  public static final WorldTemplateQueryBlock INSTANCE = new WorldTemplateQueryBlock();

  @Override
  public Object invoke(Object builder) {
    configure((QueryBuilder) builder);
    return Unit.INSTANCE;
  }

  WorldTemplateQueryBlock() {
    super(1);
  }

  /**
   * Leaving the builder untouched makes the built query match every stored WorldTemplateData.
   */
  public final void configure(QueryBuilder<WorldTemplateData> receiver) {
    Intrinsics.checkNotNullParameter(receiver, "$receiver");
  }
}
