/*
 * Publishes lists of Category values through one shared broadcast channel and exposes them as a
 * debounced Flow. Each send method puts a fixed list into the channel. As a suspend function, it
 * returns the suspension marker if send suspended, or Unit otherwise. Collectors get the lists
 * through observeCategories, where a quick burst of sends reaches them as its last list.
 */
package app.midetra.interactors;

import java.util.List;

import io.magic.common.util.FlowDebounceKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.channels.BroadcastChannel;
import kotlinx.coroutines.channels.BroadcastChannelKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class CategoryBroadcaster {
    public static final Companion Companion = new Companion(null);
    /**
     * Capacity -1 is the library's conflated mode, so the channel keeps only the latest list and a
     * new subscriber first receives that list.
     */
    private final BroadcastChannel<List<Category>> channel = BroadcastChannelKt.BroadcastChannel(-1);

    // Emissions closer than one second apart are collapsed.
    public final Flow<List<Category>> observeCategories() {
        return FlowDebounceKt.debounce(FlowKt.asFlow(this.channel), 1000L);
    }

    public final Object sendRecent(Continuation<? super Unit> continuation) {
        Object send = this.channel.send(CollectionsKt.listOf(Category.RECENT), continuation);
        return send == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? send : Unit.INSTANCE;
    }

    public final Object sendAllCategories(Continuation<? super Unit> continuation) {
        // Category.values() gives all four constants in declaration order: PERSONAL, RECENT,
        // MOST_VISITED, TOP_BUILDINGS.
        Object send = this.channel.send(ArraysKt.toList(Category.values()), continuation);
        return send == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? send : Unit.INSTANCE;
    }

    public final Object sendPersonalAndRecent(Continuation<? super Unit> continuation) {
        Object send = this.channel.send(CollectionsKt.listOf(new Category[]{Category.PERSONAL, Category.RECENT}), continuation);
        return send == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? send : Unit.INSTANCE;
    }

    public final Object resendAllCategories(Continuation<? super Unit> continuation) {
        Object send = this.channel.send(ArraysKt.toList(Category.values()), continuation);
        return send == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? send : Unit.INSTANCE;
    }

    /**
     * Declaration order fixes the order of the full lists sent above.
     */
    public enum Category {
        PERSONAL,
        RECENT,
        MOST_VISITED,
        TOP_BUILDINGS
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
