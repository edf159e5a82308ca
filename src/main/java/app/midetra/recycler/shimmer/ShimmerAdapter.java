package app.midetra.recycler.shimmer;

import android.view.View;
import android.view.ViewGroup;

import app.midetra.build.templates.item.BuildTemplateViewHolder;
import app.midetra.worlds.list.item.WorldViewHolder;

import io.magic.common.util.NoOpHolder;
import io.magic.views.recycler.ItemAdapter;

import kotlin.b0.c.l;
import kotlin.b0.c.p;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.b0.d.t;
import kotlin.u;

/**
 * Adapter of skeleton rows; each subclass fixes the holder layout, and the bind block receives
 * every created holder.
 */
public abstract class ShimmerAdapter extends ItemAdapter<ShimmerModel, ShimmerHolder> {

    private final l<ViewGroup, ShimmerHolder> holderFactory;

    private final p<View, Integer, u> setupMargins;

    @Override
    public ShimmerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ShimmerHolder vh = this.holderFactory.invoke(parent);
        // Applied once per created holder; the block then runs on every bind, so it must reset any
        // state it sets.
        vh.setBindBlock(this.setupMargins);
        return vh;
    }

    // $FF: synthetic method
    public ShimmerAdapter(l holderFactory, p setupMargins, DefaultConstructorMarker marker) {
        this(holderFactory, setupMargins);
    }

    private ShimmerAdapter(l<? super ViewGroup, ? extends ShimmerHolder> holderFactory, p<? super View, ? super Integer, u> setupMargins) {
        this.holderFactory = (l<ViewGroup, ShimmerHolder>) holderFactory;
        this.setupMargins = (p<View, Integer, u>) setupMargins;
    }

    public static final class SimpleShimmerAdapter
            extends ShimmerAdapter {
        public SimpleShimmerAdapter(p<? super View, ? super Integer, u> setupMargins) {
            super(SimpleShimmerAdapter.SimpleHolderFactory.instance, setupMargins, null);
        }

        static final class SimpleHolderFactory extends t<ShimmerHolder> implements l<ViewGroup, ShimmerHolder> {
            public static final SimpleShimmerAdapter.SimpleHolderFactory instance = new SimpleShimmerAdapter.SimpleHolderFactory();

            @Override
            public final ShimmerHolder invoke(ViewGroup it) {
                Intrinsics.checkNotNullParameter(it, "it");
                return new ShimmerHolder.TopBuildingShimmerHolder(it);
            }

            SimpleHolderFactory() {
                super(1);
            }
        }
    }

    public static final class DefaultShimmerAdapter
            extends ShimmerAdapter {
        public DefaultShimmerAdapter(p setupMargins, int mask, DefaultConstructorMarker marker) {
            // Bit 1 means setupMargins was omitted and falls back to a no-op.
            this((mask & 1) != 0 ? NoOpHolder.getNoOpBiFunction() : setupMargins);
        }

        public DefaultShimmerAdapter(p<? super View, ? super Integer, u> setupMargins) {
            super(DefaultShimmerAdapter.DefaultHolderFactory.instance, setupMargins, null);
        }

        static final class DefaultHolderFactory extends t<ShimmerHolder> implements l<ViewGroup, ShimmerHolder> {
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

    public static final class ImpressionShimmerAdapter
            extends ShimmerAdapter {

        public ImpressionShimmerAdapter(boolean trackClicks, p setupMargins, int mask, DefaultConstructorMarker marker) {
            // Bit 2 marks the second argument, setupMargins, as omitted.
            this(trackClicks, (mask & 2) != 0 ? NoOpHolder.getNoOpBiFunction() : setupMargins);
        }

        public ImpressionShimmerAdapter(boolean trackClicks, p<? super View, ? super Integer, u> setupMargins) {
            super(ImpressionHolderFactory.instance,
                    new ImpressionClickListener(setupMargins, trackClicks), null);
        }

        static final class ImpressionHolderFactory extends t<ShimmerHolder> implements l<ViewGroup, ShimmerHolder> {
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

        static final class ImpressionClickListener extends t implements p {

            final p setupMargins;
            final boolean trackClicks;

            @Override
            public Object invoke(Object o, Object o2) {
                bindItem((View) o, ((Number) o2).intValue());
                return u.a;
            }

            public final void bindItem(View itemView, int position) {
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                setupMargins.invoke(itemView, position);
                // trackClicks is captured at construction, so this adapter cannot toggle it later.
                if (trackClicks) {
                    BuildTemplateViewHolder.Companion.setupItemView(itemView, position);
                }

            }

            ImpressionClickListener(p setupMargins, boolean trackClicks) {
                super(2);
                this.setupMargins = setupMargins;
                this.trackClicks = trackClicks;
            }
        }
    }

    public static final class PlainShimmerAdapter
            extends ShimmerAdapter {
        public PlainShimmerAdapter(p setupMargins, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? NoOpHolder.getNoOpBiFunction() : setupMargins);
        }

        public PlainShimmerAdapter(p<? super View, ? super Integer, u> setupMargins) {
            super(PlainHolderFactory.instance, new PlainClickListener(setupMargins), null);
        }

        static final class PlainHolderFactory extends t<ShimmerHolder> implements l<ViewGroup, ShimmerHolder> {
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

        static final class PlainClickListener extends t implements p {

            final p setupMargins;

            @Override
            public Object invoke(Object o, Object o2) {
                bindItem((View) o, ((Number) o2).intValue());
                return u.a;
            }

            public final void bindItem(View itemView, int position) {
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                setupMargins.invoke(itemView, position);
            }

            PlainClickListener(p setupMargins) {
                super(2);
                this.setupMargins = setupMargins;
            }
        }
    }

    public static final class ToggleShimmerAdapter
            extends ShimmerAdapter {

        private final p<View, Integer, u> onBind;

        private boolean trackClicks;

        /**
         * Replaces the block set by the base class so that trackClicks is read at bind time,
         * letting setTrackClicks take effect on later binds.
         */
        @Override
        public ShimmerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            ShimmerHolder holder = super.onCreateViewHolder(parent, viewType);

            final class ToggleItemClickListener extends t implements p {

                @Override
                public Object invoke(Object o, Object o2) {
                    bindItem((View) o, ((Number) o2).intValue());
                    return u.a;
                }

                public final void bindItem(View itemView, int position) {
                    Intrinsics.checkNotNullParameter(itemView, "itemView");
                    onBind.invoke(itemView, position);
                    if (trackClicks) {
                        WorldViewHolder.Companion.setupItemView(itemView, position);
                    }
                }

                ToggleItemClickListener() {
                    super(2);
                }
            }

            holder.setBindBlock(new ToggleItemClickListener());

            return holder;
        }

        public final boolean isTrackClicks() {
            return this.trackClicks;
        }

        /**
         * Affects only rows bound after the call; rows already on screen keep their current setup
         * until rebound.
         */
        public final void setTrackClicks(boolean trackClicks) {
            this.trackClicks = trackClicks;
        }

        public ToggleShimmerAdapter(boolean trackClicks, p setupMargins, int mask, DefaultConstructorMarker marker) {
            this(trackClicks, (mask & 2) != 0 ? NoOpHolder.getNoOpBiFunction() : setupMargins);
        }

        public ToggleShimmerAdapter(boolean trackClicks, p<? super View, ? super Integer, u> setupMargins) {
            // The base block is overwritten in onCreateViewHolder; onBind keeps the margin block
            // for the replacement to call.
            super(ToggleHolderFactory.instance, new ToggleClickListener(setupMargins), null);
            this.trackClicks = trackClicks;
            this.onBind = (p<View, Integer, u>) setupMargins;
        }

        static final class ToggleHolderFactory extends t<ShimmerHolder> implements l<ViewGroup, ShimmerHolder> {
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

        static final class ToggleClickListener extends t implements p {
            final p setupMargins;

            @Override
            public Object invoke(Object o, Object o2) {
                bindItem((View) o, ((Number) o2).intValue());
                return u.a;
            }

            public final void bindItem(View itemView, int position) {
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                setupMargins.invoke(itemView, position);
            }

            ToggleClickListener(p setupMargins) {
                super(2);
                this.setupMargins = setupMargins;
            }
        }
    }

    public static final class EmptyShimmerAdapter
            extends ShimmerAdapter {
        /**
         * No margin setup; rows bind with the no-op block.
         */
        public EmptyShimmerAdapter() {
            super(EmptyShimmerAdapter.EmptyHolderFactory.instance,
                    NoOpHolder.getNoOpBiFunction(), null);
        }

        static final class EmptyHolderFactory extends t<ShimmerHolder> implements l<ViewGroup, ShimmerHolder> {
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
