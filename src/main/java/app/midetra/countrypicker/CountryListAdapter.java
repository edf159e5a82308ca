/*
 * Creates a CountryViewHolder for each row the base adapter asks for, giving every holder the
 * single click listener passed in here, so clicks from all rows reach one callback.
 */
package app.midetra.countrypicker;

import android.view.ViewGroup;

import io.magic.views.recycler.ItemAdapter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CountryListAdapter extends ItemAdapter<CountryItem, CountryViewHolder> {

    private final CountryViewHolder.CountryClickListener clickListener;

    public CountryListAdapter(@NotNull CountryViewHolder.CountryClickListener clickListener) {
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        this.clickListener = clickListener;
    }

    @NotNull
    @Override
    public CountryViewHolder createItemViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // viewType is ignored, so all rows use the same holder type.
        return new CountryViewHolder(parent, clickListener);
    }
}
