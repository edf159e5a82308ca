/*
 * Binds menu items to their row views. TextViewHolder shows a button item's title and runs its
 * callback when the row is tapped. SwitchViewHolder shows a switch item's title and state, and
 * wires both the switch and a tap on the row to that item. Each holder caches child views by id;
 * the cache stays valid across rebinds because it belongs to the holder's own row. Title lookup
 * failures are caught and shown as an empty title.
 */
package app.midetra.devmenu.items;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.midetra.R;
import app.midetra.ViewIds;

import io.magic.views.MagicSwitch;
import io.magic.views.recycler.DeferredViewHolder;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public abstract class DeveloperMenuViewHolder<Item extends DeveloperMenuItem> extends DeferredViewHolder<Item> {

    public static final class TextViewHolder extends DeveloperMenuViewHolder<DeveloperMenuButtonItem> {
        /**
         * Per-holder map from id to child view, filled on the first lookup.
         */
        private HashMap _$_findViewCache;

        /**
         * Holds the item from the bind that created it; each bind installs a new listener, so taps
         * run the callback of the item currently bound.
         */
        private static final class ItemClickListener implements View.OnClickListener {
            final DeveloperMenuButtonItem item;

            @Override
            public final void onClick(View view) {
                this.item.getOnClick().invoke();
            }

            ItemClickListener(DeveloperMenuButtonItem developerMenuButtonItem) {
                this.item = developerMenuButtonItem;
            }
        }

        /**
         * Cache hits return directly; on a miss the row is searched once and the result stored.
         * Without a container view it returns null and stores nothing.
         */
        public View _$_findCachedViewById(int id) {
            if (this._$_findViewCache == null) {
                this._$_findViewCache = new HashMap();
            }
            View view = (View) this._$_findViewCache.get(id);
            if (view != null) {
                return view;
            }
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            View findViewById = containerView.findViewById(id);
            this._$_findViewCache.put(id, findViewById);
            return findViewById;
        }

        @Override
        protected void bind(DeveloperMenuButtonItem developerMenuButtonItem, int position) {
            Intrinsics.checkNotNullParameter(developerMenuButtonItem, "data");
            // Requires the text row layout to contain a TextView under this id.
            TextView titleView = (TextView) _$_findCachedViewById(ViewIds.item_developer_menu_text);
            Context context = this.itemView.getContext();
            String title;
            // Any exception from the resource lookup, such as an unknown id, leaves the title
            // null, which is then shown as an empty string.
            try {
                title = context.getResources().getString(developerMenuButtonItem.getTitleRes());
            } catch (Exception e) {
                Log.e("happy", "safe call caught exception");
                e.printStackTrace();
                title = null;
            }
            titleView.setText(title == null ? "" : title);
            // The listener goes on the whole row, not just the title.
            this.itemView.setOnClickListener(new ItemClickListener(developerMenuButtonItem));
        }

        public TextViewHolder(ViewGroup viewGroup) {
            super(viewGroup, R.layout.item_developer_menu_text, null);
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
        }
    }

    public static final class SwitchViewHolder extends DeveloperMenuViewHolder<DeveloperMenuSwitchItem> {
        private HashMap _$_findViewCache;

        /** Stores the new state on the item and forwards it to the item's callback. */
        private static final class CheckedChangeListener extends Lambda implements Function1 {
            final DeveloperMenuSwitchItem item;

            /**
             * The item is updated before the callback runs, so the callback and any later rebind
             * see the new value; for the new processor switch, the callback rebuilds the whole
             * list.
             */
            public final void onCheckedChanged(boolean checked) {
                this.item.setChecked(checked);
                this.item.getOnSwitchChanged().invoke(checked);
            }

            @Override
            public Object invoke(Object o) {
                // Adapts the one-argument function form taken by MagicSwitch.setOnCheckedChanged
                // to onCheckedChanged.
                onCheckedChanged((Boolean) o);
                return Unit.INSTANCE;
            }

            CheckedChangeListener(DeveloperMenuSwitchItem developerMenuSwitchItem) {
                super(1);
                this.item = developerMenuSwitchItem;
            }
        }

        /**
         * Same id cache as the one in TextViewHolder, kept separately for each holder.
         */
        public View _$_findCachedViewById(int id) {
            if (this._$_findViewCache == null) {
                this._$_findViewCache = new HashMap();
            }
            View view = (View) this._$_findViewCache.get(id);
            if (view != null) {
                return view;
            }
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            View findViewById = containerView.findViewById(id);
            this._$_findViewCache.put(id, findViewById);
            return findViewById;
        }

        @Override
        protected void bind(DeveloperMenuSwitchItem developerMenuSwitchItem, int position) {
            Intrinsics.checkNotNullParameter(developerMenuSwitchItem, "data");
            // The switch row layout must provide a TextView for the name and a MagicSwitch under
            // the ids used below.
            TextView nameView = (TextView) _$_findCachedViewById(ViewIds.item_developer_menu_switch_name);
            Context context = this.itemView.getContext();
            String title;
            // A failed lookup gives an empty name instead of breaking the bind.
            try {
                title = context.getResources().getString(developerMenuSwitchItem.getTitleRes());
            } catch (Exception e) {
                Log.e("happy", "safe call caught exception");
                e.printStackTrace();
                title = null;
            }
            nameView.setText(title == null ? "" : title);
            ((MagicSwitch) _$_findCachedViewById(ViewIds.item_developer_menu_switch)).setChecked(developerMenuSwitchItem.isChecked(), true, false);
            ((MagicSwitch) _$_findCachedViewById(ViewIds.item_developer_menu_switch)).setOnCheckedChanged(new CheckedChangeListener(developerMenuSwitchItem));
            // Tapping the row asks the switch for the opposite of the item's stored state; the
            // item itself changes only when the switch reports the change to
            // CheckedChangeListener.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ((MagicSwitch) _$_findCachedViewById(ViewIds.item_developer_menu_switch)).setChecked(!developerMenuSwitchItem.isChecked(), false, true);
                }
            });
        }

        public SwitchViewHolder(ViewGroup viewGroup) {
            super(viewGroup, R.layout.item_developer_menu_switch, null);
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
        }
    }

    /**
     * The marker constructor below is what lets the nested holders reach this private constructor.
     */
    private DeveloperMenuViewHolder(ViewGroup viewGroup, int layoutId) {
        super(viewGroup, layoutId, false, 4, null);
    }

    public DeveloperMenuViewHolder(ViewGroup viewGroup, int layoutId, DefaultConstructorMarker marker) {
        this(viewGroup, layoutId);
    }
}
