/*
 * Binds a CountryItem into the item_country_code layout. The flag text comes from the item's
 * locale through FormatUtils.toFlagEmoji, and the name and code are shown as text. A check icon is
 * visible only for a checked item. A click on the row reports the item's locale, not its code or
 * name, to the shared CountryClickListener.
 */
package app.midetra.countrypicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.midetra.R;
import app.midetra.ViewIds;

import app.midetra.util.FormatUtils;

import io.magic.views.recycler.DeferredViewHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CountryViewHolder extends DeferredViewHolder<CountryItem> {

    private final CountryClickListener clickListener;

    public CountryViewHolder(@NotNull ViewGroup parent,
                             @NotNull CountryClickListener clickListener) {
        // mask 4: the third argument takes its default value
        super(parent, R.layout.item_country_code, false, 4, null);
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");

        this.clickListener = clickListener;
    }

    @Override
    protected void bind(@NotNull final CountryItem data, int position) {
        Intrinsics.checkNotNullParameter(data, "data");

        // The four views are looked up again on each bind rather than cached.
        View root = this.getContainerView();

        TextView countryFlag = root.findViewById(ViewIds.item_country_flag);
        countryFlag.setText(FormatUtils.toFlagEmoji(data.getLocale()));

        TextView countryName = root.findViewById(ViewIds.item_country_name);
        countryName.setText(data.getName());

        TextView countryCode = root.findViewById(ViewIds.item_country_code);
        countryCode.setText(data.getCode());

        ImageView selectedIcon = root.findViewById(ViewIds.item_country_selected);

        // GONE rather than INVISIBLE, so an unchecked row keeps no space for the icon.
        selectedIcon.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind and captures this bind's data, so a recycled
        // holder reports the locale of the item it currently shows.
        root.setOnClickListener(view -> clickListener.onCountryClick(data.getLocale()));

    }

    /**
     * Callers implement this to receive the locale of the tapped row.
     */
    public interface CountryClickListener {


        public void onCountryClick(String locale);
    }
}
