/*
 * Data item for shimmer placeholder rows. It carries no content and only reports view type 999,
 * the same value BaseItemAdapter returns for positions not yet loaded.
 */
package app.midetra.recycler.shimmer;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShimmerModel extends DiffableItem {

    public static final ShimmerModel.ModelCompanion Companion = new ShimmerModel.ModelCompanion((DefaultConstructorMarker) null);

    private final int viewType;


    @Override
    public int getViewType() {
        return this.viewType;
    }

    public ShimmerModel() {
        // Constant for every instance, so all placeholder rows share one view type.
        this.viewType = 999;
    }

    public static final class ModelCompanion {
        private ModelCompanion() {
        }

        // $FF: synthetic method
        public ModelCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
