/*
 * Binds the chat list's date divider row. An item whose timestamp falls on the current day shows
 * the localized "today" string, and any other item shows the day-and-month text from the shared
 * formatter.
 */
package app.midetra.chat.recycler;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.midetra.R;
import app.midetra.ViewIds;

import io.magic.common.TimeFormatter;
import io.magic.views.recycler.DeferredViewHolder;

public final class DateThresholdHolder extends DeferredViewHolder<MessageItem.DataThresholdItem> {

    public DateThresholdHolder(ViewGroup parent) {
        super(parent, R.layout.item_chat_date_threshold, false, 4, null);
    }

    @Override
    protected void bind(MessageItem.DataThresholdItem data, int position) {
        View itemView = this.itemView;
        TextView dateView = (TextView)itemView.findViewById(ViewIds.item_chat_date_threshold);
        String text;
        // Only the timestamp decides between the two labels, so two dividers on the same day
        // always render the same text.
        if (TimeFormatter.Companion.isToday(data.getTimestamp())) {
            Context context = itemView.getContext();
            // If the resource lookup throws, the exception is logged and the label falls back to
            // an empty string, so the bind still completes and the divider simply shows no text.
            try {
                text = context.getResources().getString(R.string.today);
            } catch (Exception e) {
                Log.e("happy", "safe call caught exception");
                e.printStackTrace();
                text = null;
            }
            if (text == null) {
                text = "";
            }
        } else {
            // Days other than today take this path, whether they are in the past or the future.
            text = TimeFormatter.DayMonthFormatter.INSTANCE.format(data.getTimestamp());
        }

        dateView.setText(text);
    }
}
