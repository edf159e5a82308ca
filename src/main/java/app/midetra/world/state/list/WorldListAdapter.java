/*
 * Creates the view holders for a list of three kinds of rows: a world header, a row of recent
 * visitors and a row of other worlds, chosen by the ViewType number passed to onCreateViewHolder.
 * The constructor builds one inner ViewHolderListAdapter for each row kind, and its factory lambda
 * makes item holders tied to the shared Listener. A row's two PagingLoadStateAdapters and its
 * extra callback all call that inner adapter's retry. Header holders share one WorldTagAdapter,
 * and both row kinds share the savedStates map and the CoroutineScope passed in.
 */
package app.midetra.world.state.list;

import android.os.Parcelable;
import android.view.ViewGroup;

import app.midetra.listadapters.ImageItemViewHolder;
import app.midetra.listadapters.ViewHolderListAdapter;
import app.midetra.userlist.UserItem;
import app.midetra.userlist.UserViewHolder;
import app.midetra.ui.loading.CreatorsLoadingViewHolder;
import app.midetra.ui.loading.WidthFixedViewHolder;
import app.midetra.paging.loadstate.PagingLoadStateAdapter;
import app.midetra.worlds.list.item.WorldItem;
import app.midetra.worldheader.WorldHeaderHolder;
import app.midetra.worldtag.WorldTagAdapter;
import app.midetra.creatorworld.CreatorOtherWorldLoadingViewHolder;
import app.midetra.creatorworld.CreatorWorldHolder;
import app.midetra.creatorworld.CreatorWorldsListView;
import app.midetra.creators.visitors.RecentVisitorsHolder;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;
import io.magic.views.recycler.ItemAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

public final class WorldListAdapter extends ItemAdapter<DiffableItem, DeferredViewHolder<? super DiffableItem>> {
    private final CoroutineScope coroutineScope;
    private final Listener eventListener;
    private final boolean isLandscape;
    private final ViewHolderListAdapter<UserItem, WidthFixedViewHolder<UserItem>> recentVisitorsFactory;
    /**
     * One LinkedHashMap of Parcelable values keyed by Integer, handed to every recent-visitors and
     * other-worlds holder this adapter creates, so each holder sees what the others stored;
     * getSavedStates returns this same instance.
     */
    private final Map<Integer, Parcelable> savedStates;
    /**
     * A single WorldTagAdapter reused by every header holder.
     */
    private final WorldTagAdapter tagBinder;
    private final ViewHolderListAdapter<WorldItem, CreatorWorldHolder> otherWorldsFactory;

    public WorldListAdapter(Listener listener, CoroutineScope coroutineScope, boolean isLandscape) {
        this.eventListener = listener;
        this.coroutineScope = coroutineScope;
        this.isLandscape = isLandscape;
        this.savedStates = new LinkedHashMap();
        this.tagBinder = new WorldTagAdapter();

        // The factory lambdas read eventListener only when they are invoked, and the constructor
        // has already assigned it by then.
        this.recentVisitorsFactory = new ViewHolderListAdapter<>((ViewGroup parent) -> recentVisitorsFactory$lambda$0(this, parent));
        this.otherWorldsFactory = new ViewHolderListAdapter<>((ViewGroup parent) -> otherWorldsFactory$lambda$1(this, parent));
    }

    public static final WidthFixedViewHolder<UserItem> recentVisitorsFactory$lambda$0(WorldListAdapter this$0, ViewGroup parent) {
        // Every visitor item holder is built with R.layout.item_user and reports to the adapter's
        // Listener.
        return new WidthFixedViewHolder<>(parent, this$0.eventListener, app.midetra.R.layout.item_user);
    }

    public static final CreatorWorldHolder otherWorldsFactory$lambda$1(WorldListAdapter this$0, ViewGroup parent) {
        return new CreatorWorldHolder(parent, this$0.eventListener);
    }

    public final Map<Integer, Parcelable> getSavedStates() {
        return this.savedStates;
    }

    @Override
    public DeferredViewHolder<DiffableItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        DeferredViewHolder deferredVH;
        // viewType is matched against ViewType values 0, 1 and 2 in turn.
        if(viewType == ViewType.HEADER.getValue()) {
            deferredVH = new WorldHeaderHolder(parent, this.eventListener, this.tagBinder, this.isLandscape);
        } else if(viewType == ViewType.RECENT_VISITORS.getValue()) {
            // The seventh argument passes the constructor's default, false.
            deferredVH = new RecentVisitorsHolder(parent, this.recentVisitorsFactory,
                    new PagingLoadStateAdapter(it -> new CreatorsLoadingViewHolder(parent, () -> {
                        // Each loading holder's retry action, and the last callback below, calls
                        // recentVisitorsFactory.retry, so every retry in this row goes to the
                        // visitors list; returning Unit.INSTANCE satisfies the Kotlin function
                        // type.
                        this.recentVisitorsFactory.retry();
                        return Unit.INSTANCE;
                    })),
                    new PagingLoadStateAdapter(it -> new CreatorsLoadingViewHolder(parent, () -> {
                        this.recentVisitorsFactory.retry();
                        return Unit.INSTANCE;
                    })),
                    this.coroutineScope, this.savedStates, false, () -> {
                        this.recentVisitorsFactory.retry();
                        return Unit.INSTANCE;
                    });
        } else if(viewType == ViewType.OTHER_WORLDS.getValue()) {
            // Same layout as the visitors branch, with all retries going to the other-worlds
            // list.
            deferredVH = new CreatorWorldsListView(parent, this.otherWorldsFactory,
                    new PagingLoadStateAdapter(it -> new CreatorOtherWorldLoadingViewHolder(parent, () -> {
                        this.otherWorldsFactory.retry();
                        return Unit.INSTANCE;
                    })),
                    new PagingLoadStateAdapter(it -> new CreatorOtherWorldLoadingViewHolder(parent, () -> {
                        this.otherWorldsFactory.retry();
                        return Unit.INSTANCE;
                    })),
                    this.coroutineScope, this.savedStates, false, () -> {
                        this.otherWorldsFactory.retry();
                        return Unit.INSTANCE;
                    });
        } else {
            // Any viewType other than 0, 1 or 2 ends here as an UnsupportedOperationException.
            throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + getClass());
        }
        return deferredVH;
    }

    /**
     * Lets one object receive header, user-click and image-item-click callbacks; the same instance
     * goes to header holders, visitor item holders and other-world item holders.
     */
    public interface Listener extends WorldHeaderHolder.WorldHeaderListener, UserViewHolder.UserClickListener, ImageItemViewHolder.OnItemClickListener {

    }

    /**
     * getValue supplies the numbers that onCreateViewHolder compares against, so each value has to
     * stay distinct and match the view type reported for its item.
     */
    public enum ViewType {
        HEADER(0),
        RECENT_VISITORS(1),
        OTHER_WORLDS(2);

        private final int value;

        ViewType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }
}
