/*
 * Forwards clicks on color rows to one caller-supplied listener: each view holder created in
 * onCreateViewHolder gets a lambda that passes the clicked color id to the listener stored at
 * construction.
 */
package app.midetra.avatar_configurator.color;

import android.view.ViewGroup;

import io.magic.views.recycler.ItemAdapter;

import kotlin.Unit;

/**
 * Адаптер для списка доступных цветов для аватаров.
 */
public final class ColorAdapter extends ItemAdapter<ColorItem, ColorHolder> {

    /**
     * Интерфейс для обработки кликов по цветам.
     */
    public interface OnColorClickListener {
        void onColorClicked(int colorId);
    }

    private final OnColorClickListener clickListener;

    public ColorAdapter(OnColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(parent, colorId -> {
            ColorAdapter.this.clickListener.onColorClicked(colorId);
            // The holder's callback returns Kotlin's Unit, so the lambda ends by returning its
            // single instance.
            return Unit.INSTANCE;
        });
    }
}
