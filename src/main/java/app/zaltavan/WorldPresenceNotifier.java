/*
 * Tracks which users are present in a world. It plays join and leave sounds, announces each
 * arrival or departure through an event notifier view, and keeps an online-count label in step
 * with the users it has recorded. Each recorded join raises the count by one and each matched
 * leave lowers it by one. Views are found under the container and cached by id, and refresh
 * empties that cache before redrawing the label from the stored count.
 */
package app.zaltavan;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.domain.model.UserModel;
import app.zaltavan.view.WorldEventNotifierView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.android.extensions.LayoutContainer;

public final class WorldPresenceNotifier implements LayoutContainer {
    private HashMap _$_findViewCache;
    private final View containerView;
    private final MediaPlayer joinSound;
    private final MediaPlayer leaveSound;
    /**
     * Starts at zero and is changed only through updateOnlineCount, so the stored value and the
     * label text stay equal.
     */
    private int onlineCount;
    /**
     * Maps user id to nickname; it is also how a leave event finds the name to announce.
     */
    private final Map<Long, String> userNames;

    public WorldPresenceNotifier(Context context, View containerView) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(containerView, "containerView");
        this.containerView = containerView;
        this.userNames = new LinkedHashMap<>();
        // Each player is created once and reused for every later event of its kind.
        this.joinSound = MediaPlayer.create(context, R.raw.world_user_joined);
        this.leaveSound = MediaPlayer.create(context, R.raw.world_user_left);
    }

    private final void updateOnlineCount(int count) {
        this.onlineCount = count;
        showOnlineCount(count);
    }

    private final void showOnlineCount(int count) {
        TextView onlineLabel = (TextView) findCachedView(ViewIds.world_online_count);
        Intrinsics.checkNotNullExpressionValue(onlineLabel, "world_online_count");
        Context context = onlineLabel.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        String string = null;
        // If the format resource can't be loaded, the error is logged and an empty format is used,
        // so the label is blanked instead of the call failing.
        try {
            string = context.getResources().getString(R.string.online_count);
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
        }
        String format = string == null ? "" : string;
        // Formatting with Locale.ENGLISH keeps the digits Western whatever the device language is.
        String text = String.format(Locale.ENGLISH, format, Arrays.copyOf(new Object[]{Integer.valueOf(count)}, 1));
        Intrinsics.checkNotNullExpressionValue(text, "java.lang.String.format(locale, this, *args)");
        onlineLabel.setText(text);
    }

    public void refresh(boolean force) {
        // Emptying the cache makes the next lookups search the container again, so a label that
        // has been replaced is found before the stored count is redrawn.
        clearViewCache();
        showOnlineCount(this.onlineCount);
    }

    public final void onUserJoined(UserModel user, boolean playSound) {
        Intrinsics.checkNotNullParameter(user, "user");
        // A user id already present is ignored, so a repeated join event neither replays the sound
        // nor counts twice; for example, two distinct joins take the count from 0 to 2.
        if (!this.userNames.containsKey(Long.valueOf(user.getUserId()))) {
            if (playSound) {
                this.joinSound.start();
            }
            ((WorldEventNotifierView) findCachedView(ViewIds.world_event_notifier)).onMemberJoined(user.getNickname());
            this.userNames.put(Long.valueOf(user.getUserId()), user.getNickname());
            updateOnlineCount(this.onlineCount + 1);
        }
    }

    public final void onUserLeft(long userId) {
        // remove returns null for an id that was never recorded, so an unmatched leave plays
        // nothing and cannot lower the count.
        String nickname = this.userNames.remove(Long.valueOf(userId));
        if (nickname != null) {
            // Unlike joins, which take a playSound flag, a recorded leave always plays its sound.
            this.leaveSound.start();
            ((WorldEventNotifierView) findCachedView(ViewIds.world_event_notifier)).onMemberLeft(nickname);
            updateOnlineCount(this.onlineCount - 1);
        }
    }

    @Override
    public View getContainerView() {
        return this.containerView;
    }

    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * A view is searched for under the container only when it is absent from the cache. With no
     * container, null is returned and nothing is cached.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
