/*
 * Holder for the create-new row, inflated from item_avatar_configurator.
 */
package app.midetra.avatars.picker;

import android.view.ViewGroup;

import app.midetra.R;

import io.magic.views.recycler.DeferredViewHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class CreateNewViewHolder extends DeferredViewHolder<CreateNewItem>
{
    public CreateNewViewHolder(@NotNull final ViewGroup viewGroup) {
        super(viewGroup, R.layout.item_avatar_configurator, false, 4, (DefaultConstructorMarker)null);
    }
    
    /**
     * Nothing to bind: the layout is static, and ChoiceAdapter attaches the click handler after
     * this runs.
     */
    @Override
    protected void bind(@NotNull final CreateNewItem data, final int position) {
    }
}
