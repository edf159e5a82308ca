/*
 * Click handler for one destination row. It forwards the bound item's companion id and dialog id
 * to the listener held by that row's view holder.
 */
package app.midetra.newmessage.item;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final NewMessageDestinationItem destination;
    final NewMessageDestinationViewHolder holder;

    ItemClickListener(NewMessageDestinationItem destination, NewMessageDestinationViewHolder holder) {
        this.destination = destination;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Uses the static accessor because the holder's listener field is private.
        NewMessageDestinationViewHolder.getListener(holder).onDestinationSelected(destination.getCompanionId(), destination.getDialogId());
    }
}
