/*
 * Shows a media message whose content has expired as an ordinary text bubble. The item's MIME type
 * supplies a label string resource, and the holder rebinds through the text holder with a new text
 * item that keeps the original id, timestamps, direction, status and quote.
 */
package app.midetra.chat.recycler;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public final class ExpiredMediaHolder extends TextMessageViewHolder2 {

    public ExpiredMediaHolder(ViewGroup parent,
                              MessageViewHolder.MessageActionListener messageTouchListener) {
        super(parent, messageTouchListener);
    }

    @Override
    protected void bind(MessageItem.ContentItem data, int position) {
        // The cast throws ClassCastException for any other content item, so only expired items may
        // be routed to this holder.
        MessageItem.ContentItem.ExpiredMessageItem expiredMessageItem = (MessageItem.ContentItem.ExpiredMessageItem)data;
        View itemView = this.itemView;

        int stringRes = expiredMessageItem.getMimeType().getLabelRes();
        Context context = itemView.getContext();
        String text;
        // If the label lookup fails, the bubble shows an empty text rather than aborting the bind.
        try {
            text = context.getResources().getString(stringRes);
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            text = null;
        }
        if (text == null) {
            text = "";
        }

        // Building a text item lets the parent render the bubble, status and quote with no
        // expired-specific layout code.
        super.bind(new MessageItem.ContentItem.TextMessageItem(
                text,
                expiredMessageItem.getMessageId(),
                expiredMessageItem.getTimestamp(),
                expiredMessageItem.getEditTimestamp(),
                expiredMessageItem.isOutgoing(),
                expiredMessageItem.getStatus(),
                expiredMessageItem.getQuote()),
                position
        );
    }
}
