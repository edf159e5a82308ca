/*
 * Holds one stateless block for build-template queries. invoke casts the builder and forwards it
 * to configure, which performs a null check and leaves the builder unchanged.
 */
package app.midetra.data.database;

import app.midetra.data.model.BuildTemplateData;

import io.objectbox.query.QueryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BuildTemplateQueryBlock extends Lambda implements Function1 {
  /**
   * This is the single instance that DatabaseBoxes.queryBuildTemplates substitutes for the
   * caller's block when bit 0 of its mask is set.
   */
  public static final BuildTemplateQueryBlock INSTANCE = new BuildTemplateQueryBlock();

  @Override
  public Object invoke(Object builder) {
    configure((QueryBuilder) builder);
    return Unit.INSTANCE;
  }

  BuildTemplateQueryBlock() {
    super(1);
  }

  public final void configure(QueryBuilder<BuildTemplateData> receiver) {
    Intrinsics.checkNotNullParameter(receiver, "$receiver");
  }
}
