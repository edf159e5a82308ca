/*
 * Adapters that fill a list with placeholder shimmer rows while real data loads. Each variant
 * gives the base class a factory that builds one concrete ShimmerHolder layout from the parent,
 * and a bind block that takes the row view and its position. onCreateViewHolder builds the holder
 * through the factory and installs the block. ShimmerHolder.bind later runs that block, so per-row
 * work such as margins happens there. Variants differ in the holder they create and in whether
 * extra landscape margin logic runs after the caller's block.
 */
package app.midetra.recycler.shimmer;

import android.view.View;
import android.view.ViewGroup;

import app.midetra.build.templates.item.BuildTemplateViewHolder;
import app.midetra.worlds.list.item.WorldViewHolder;

import io.magic.common.util.NoOpHolder;
import io.magic.views.recycler.ItemAdapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public abstract class ShimmerAdapter extends ItemAdapter<ShimmerModel, ShimmerHolder> {

    /**
     * Stateless factory called once per created holder; viewType is ignored, so every row of one
     * adapter uses the same layout.
     */
    private final Function1<ViewGroup, ShimmerHolder> holderFactory;

    /**
     * One instance is shared by every holder this adapter creates, each getting it through
     * setBindBlock.
     */
    private final Function2<View, Integer, Unit> setupMargins;

    @Override
    public ShimmerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ShimmerHolder vh = this.holderFactory.invoke(parent);
        // Without this step the holder keeps its no-op default and bind changes nothing.
        vh.setBindBlock(this.setupMargins);
        return vh;
    }

    // $FF: synthetic method
    public ShimmerAdapter(Function1 holderFactory, Function2 setupMargins, DefaultConstructorMarker marker) {
        this(holderFactory, setupMargins);
    }

    private ShimmerAdapter(Function1<? super ViewGroup, ? extends ShimmerHolder> holderFactory, Function2<? super View, ? super Integer, Unit> setupMargins) {
        this.holderFactory = (Function1<ViewGroup, ShimmerHolder>) holderFactory;
        this.setupMargins = (Function2<View, Integer, Unit>) setupMargins;
    }

    /**
     * Builds TopBuildingShimmerHolder rows and runs the caller's block unchanged; setupMargins has
     * no default here.
     */
    public static final class SimpleShimmerAdapter
            extends ShimmerAdapter {
        public SimpleShimmerAdapter(Function2<? super View, ? super Integer, Unit> setupMargins) {
            super(SimpleShimmerAdapter.SimpleHolderFactory.instance, setupMargins, null);
        }

        /**
         * Holds no state, so one shared instance serves every adapter of this kind.
         */
        static final class SimpleHolderFactory extends Lambda<ShimmerHolder> implements Function1<ViewGroup, ShimmerHolder> {
            public static final SimpleShimmerAdapter.SimpleHolderFactory instance = new SimpleShimmerAdapter.SimpleHolderFactory();

            @Override
            public final ShimmerHolder invoke(ViewGroup it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return new ShimmerHolder.TopBuildingShimmerHolder(it);
            }

            SimpleHolderFactory() {
                // The value 1 passed to super is the function's arity, matching its single
                // ViewGroup argument.
                super(1);
            }
        }
    }

    /**
     * Builds UserShimmerHolder rows.
     */
    public static final class DefaultShimmerAdapter
            extends ShimmerAdapter {
        public DefaultShimmerAdapter(Function2 setupMargins, int mask, DefaultConstructorMarker marker) {
            // Bit 1 of mask marks setupMargins as left out and puts the no-op function in its
            // place; the no-argument constructor relies on this.
            this((mask & 1) != 0 ? NoOpHolder.getNoOpBiFunction() : setupMargins);
        }

        public DefaultShimmerAdapter() {
            this(null, 1, null);
        }

        public DefaultShimmerAdapter(Function2<? super View, ? super Integer, Unit> setupMargins) {
            super(DefaultShimmerAdapter.DefaultHolderFactory.instance, setupMargins, null);
        }

        static final class DefaultHolderFactory extends Lambda<ShimmerHolder> implements Function1<ViewGroup, ShimmerHolder> {
            public static final DefaultShimmerAdapter.DefaultHolderFactory instance = new DefaultShimmerAdapter.DefaultHolderFactory();

            @Override
            public final ShimmerHolder invoke(ViewGroup it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return new ShimmerHolder.UserShimmerHolder(it);
            }

            DefaultHolderFactory() {
                super(1);
            }
        }
    }

    /**
     * Builds BuildTemplateShimmerHolder rows; trackClicks is fixed at construction.
     */
    public static final class ImpressionShimmerAdapter
            extends ShimmerAdapter {

        public ImpressionShimmerAdapter(boolean trackClicks, Function2 setupMargins, int mask, DefaultConstructorMarker marker) {
            // Bit 2 of mask stands for the second parameter. When it is set, setupMargins becomes
            // the no-op function and trackClicks is passed through unchanged.
            this(trackClicks, (mask & 2) != 0 ? NoOpHolder.getNoOpBiFunction() : setupMargins);
        }

        public ImpressionShimmerAdapter(boolean trackClicks) {
            this(trackClicks, null, 2, null);
        }

        /**
         * Wraps setupMargins so each bind runs the caller's block and then, when trackClicks is
         * true, the build template landscape margins.
         */
        public ImpressionShimmerAdapter(boolean trackClicks, Function2<? super View, ? super Integer, Unit> setupMargins) {
            super(ImpressionHolderFactory.instance,
                    new ImpressionClickListener(setupMargins, trackClicks), null);
        }

        static final class ImpressionHolderFactory extends Lambda<ShimmerHolder> implements Function1<ViewGroup, ShimmerHolder> {
            public static final ImpressionHolderFactory instance =
                    new ImpressionHolderFactory();

            @Override
            public final ShimmerHolder invoke(ViewGroup it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return new ShimmerHolder.BuildTemplateShimmerHolder(it);
            }

            ImpressionHolderFactory() {
                super(1);
            }
        }

        static final class ImpressionClickListener extends Lambda implements Function2 {

            final Function2 setupMargins;
            final boolean trackClicks;

            @Override
            public Object invoke(Object itemView, Object position) {
                // The generic invoke unboxes position from Number and delegates to the typed
                // bindItem.
                bindItem((View) itemView, ((Number) position).intValue());
                return Unit.INSTANCE;
            }

            public final void bindItem(View itemView, int position) {
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                // The caller's block always runs first, and the landscape step only runs after it.
                setupMargins.invoke(itemView, position);
                if (trackClicks) {
                    BuildTemplateViewHolder.Companion.setupTemplatesLandscapeMargins(itemView, position);
                }

            }

            ImpressionClickListener(Function2 setupMargins, boolean trackClicks) {
                super(2);
                this.setupMargins = setupMargins;
                this.trackClicks = trackClicks;
            }
        }
    }

    /**
     * Builds InvitationShimmerHolder rows; its bind block only forwards to setupMargins.
     */
    public static final class PlainShimmerAdapter
            extends ShimmerAdapter {
        public PlainShimmerAdapter(Function2 setupMargins, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? NoOpHolder.getNoOpBiFunction() : setupMargins);
        }

        public PlainShimmerAdapter() {
            this(null, 1, null);
        }

        public PlainShimmerAdapter(Function2<? super View, ? super Integer, Unit> setupMargins) {
            // The wrapper adds nothing beyond forwarding, so this behaves like passing
            // setupMargins directly.
            super(PlainHolderFactory.instance, new PlainClickListener(setupMargins), null);
        }

        static final class PlainHolderFactory extends Lambda<ShimmerHolder> implements Function1<ViewGroup, ShimmerHolder> {
            public static final PlainHolderFactory instance =
                    new PlainHolderFactory();

            @Override
            public final ShimmerHolder invoke(ViewGroup it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return new ShimmerHolder.InvitationShimmerHolder(it);
            }

            PlainHolderFactory() {
                super(1);
            }
        }

        static final class PlainClickListener extends Lambda implements Function2 {

            final Function2 setupMargins;

            @Override
            public Object invoke(Object itemView, Object position) {
                bindItem((View) itemView, ((Number) position).intValue());
                return Unit.INSTANCE;
            }

            public final void bindItem(View itemView, int position) {
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                setupMargins.invoke(itemView, position);
            }

            PlainClickListener(Function2 setupMargins) {
                super(2);
                this.setupMargins = setupMargins;
            }
        }
    }

    /**
     * Builds WorldShimmerHolder rows. Unlike ImpressionShimmerAdapter, trackClicks can change
     * after construction through setTrackClicks.
     */
    public static final class ToggleShimmerAdapter
            extends ShimmerAdapter {

        /**
         * The same function as setupMargins, kept so each per-holder listener can call it.
         */
        private final Function2<View, Integer, Unit> onBind;

        private boolean trackClicks;

        @Override
        public ShimmerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            // The base call installs the ToggleClickListener passed to super; it is replaced just
            // below.
            ShimmerHolder holder = super.onCreateViewHolder(parent, viewType);

            // Reads onBind and trackClicks from the enclosing adapter each time it runs, not at
            // creation. A setTrackClicks call therefore takes effect at the next bind of every
            // existing holder. For example, turning it on adds world landscape margins as rows are
            // rebound, without recreating holders.
            final class ToggleItemClickListener extends Lambda implements Function2 {

                @Override
                public Object invoke(Object itemView, Object position) {
                    bindItem((View) itemView, ((Number) position).intValue());
                    return Unit.INSTANCE;
                }

                public final void bindItem(View itemView, int position) {
                    Intrinsics.checkNotNullParameter(itemView, "itemView");
                    onBind.invoke(itemView, position);
                    if (trackClicks) {
                        WorldViewHolder.Companion.applyLandscapeMargins(itemView, position);
                    }
                }

                ToggleItemClickListener() {
                    super(2);
                }
            }

            // Each holder gets its own listener instance, and all of them share the adapter's
            // fields.
            holder.setBindBlock(new ToggleItemClickListener());

            return holder;
        }

        public final boolean isTrackClicks() {
            return this.trackClicks;
        }

        /**
         * Only later binds see the new value; rows already bound keep their margins until rebound.
         */
        public final void setTrackClicks(boolean trackClicks) {
            this.trackClicks = trackClicks;
        }

        public ToggleShimmerAdapter(boolean trackClicks, Function2 setupMargins, int mask, DefaultConstructorMarker marker) {
            // Bit 2 of mask marks setupMargins as left out and puts the no-op function in its
            // place.
            this(trackClicks, (mask & 2) != 0 ? NoOpHolder.getNoOpBiFunction() : setupMargins);
        }

        public ToggleShimmerAdapter(boolean trackClicks) {
            this(trackClicks, null, 2, null);
        }

        public ToggleShimmerAdapter(boolean trackClicks, Function2<? super View, ? super Integer, Unit> setupMargins) {
            super(ToggleHolderFactory.instance, new ToggleClickListener(setupMargins), null);
            // Both fields are set after super returns; no holder can be created before then, so
            // the listener never sees them unset.
            this.trackClicks = trackClicks;
            this.onBind = (Function2<View, Integer, Unit>) setupMargins;
        }

        static final class ToggleHolderFactory extends Lambda<ShimmerHolder> implements Function1<ViewGroup, ShimmerHolder> {
            public static final ToggleHolderFactory instance =
                    new ToggleHolderFactory();

            @Override
            public final ShimmerHolder invoke(ViewGroup it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return new ShimmerHolder.WorldShimmerHolder(it);
            }

            ToggleHolderFactory() {
                super(1);
            }
        }

        static final class ToggleClickListener extends Lambda implements Function2 {
            final Function2 setupMargins;

            @Override
            public Object invoke(Object itemView, Object position) {
                bindItem((View) itemView, ((Number) position).intValue());
                return Unit.INSTANCE;
            }

            public final void bindItem(View itemView, int position) {
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                setupMargins.invoke(itemView, position);
            }

            ToggleClickListener(Function2 setupMargins) {
                super(2);
                this.setupMargins = setupMargins;
            }
        }
    }

    /**
     * Builds AdvertShimmerHolder rows with a no-op bind block, so rows get no margin changes.
     */
    public static final class EmptyShimmerAdapter
            extends ShimmerAdapter {
        public EmptyShimmerAdapter() {
            super(EmptyShimmerAdapter.EmptyHolderFactory.instance,
                    NoOpHolder.getNoOpBiFunction(), null);
        }

        static final class EmptyHolderFactory extends Lambda<ShimmerHolder> implements Function1<ViewGroup, ShimmerHolder> {
            public static final EmptyShimmerAdapter.EmptyHolderFactory instance = new EmptyShimmerAdapter.EmptyHolderFactory();

            @Override
            public final ShimmerHolder invoke(ViewGroup it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return new ShimmerHolder.AdvertShimmerHolder(it);
            }

            EmptyHolderFactory() {
                super(1);
            }
        }
    }
}
