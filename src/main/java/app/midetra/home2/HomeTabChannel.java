package app.midetra.home2;

import app.midetra.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.channels.BroadcastChannel;
import kotlinx.coroutines.channels.BroadcastChannelKt;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Broadcasts the selected home tab to any number of collectors.
 */
public final class HomeTabChannel {

    /**
     * A conflated broadcast channel, so a subscriber sees only the latest tab
     * and send does not wait for slow collectors.
     */
    private final BroadcastChannel<Tab> tabChannel = BroadcastChannelKt.BroadcastChannel(Channel.CONFLATED);

    public enum Tab {
        MESSENGER(R.id.home_navigation_messenger),
        DISCOVER(R.id.home_navigation_discover),
        STATES(R.id.home_navigation_avatars);

        private final int resId;

        Tab(int resId) {
            this.resId = resId;
        }

        public final int getResId() {
            return resId;
        }
    }

    /**
     * Each collection opens its own subscription, starting from the most recent tab.
     */
    public final Flow<Tab> observeTabs() {
        return FlowKt.asFlow(tabChannel);
    }

    /**
     * Suspending send written in continuation form. It passes through the send result when that
     * equals COROUTINE_SUSPENDED; otherwise it returns Unit.INSTANCE.
     */
    public final Object sendTab(Tab tab, Continuation<? super Unit> continuation) {
        Object result = tabChannel.send(tab, continuation);

        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }

        return Unit.INSTANCE;
    }
}
