/*
 * Creates the view holders for a home list whose rows are whole sections: search, adverts, top
 * building worlds, creators, most visited and recent worlds. Each paged section holder gets one of
 * five item pools, which the constructor builds once and keeps, so a recreated section holder is
 * handed the same pool again. It also gets two load-state adapters and a retry callback that all
 * reset that pool, plus the shared coroutine scope and the shared savedStates map. releaseAllPools
 * resets every pool at once, while clearRecentWorlds touches only the recent worlds pool.
 */
package app.midetra.home;

import android.os.Parcelable;
import android.view.ViewGroup;

import app.midetra.paging.loadstate.PagingLoadStateAdapter;
import app.midetra.listadapters.ImageItemViewHolder;
import app.midetra.listadapters.ViewHolderListAdapter;
import app.midetra.listadapters.TopBuildingLoadingViewHolder;
import app.midetra.recycler.shimmer.ShimmerAdapter;
import app.midetra.userlist.UserViewHolder;
import app.midetra.ui.loading.CreatorsLoadingViewHolder;
import app.midetra.advert.AdvertItem;
import app.midetra.advert.AdvertListViewHolder;
import app.midetra.advert.AdvertViewHolder;
import app.midetra.creator.CreatorsHolder;
import app.midetra.creator.CreatorItem;
import app.midetra.creator.TopCreatorViewHolder;
import app.midetra.discover.mostvisited.MostVisitedWorldsHolder;
import app.midetra.discover.recent.RecentWorldsHolder;
import app.midetra.discover.search.SearchViewHolder;
import app.midetra.discover.topbuilding.TopBuildingWorldItem;
import app.midetra.discover.topbuilding.ActiveWorldViewHolder;
import app.midetra.discover.topbuilding.TopBuildingsListViewHolder;
import app.midetra.worlds.list.item.WorldItem;
import app.midetra.world.item.loadstate.WorldLoadStateViewHolder;
import app.midetra.worlds.paging.item.LoadingItemHolder;
import app.midetra.worlds.paging.item.WorldItemHolder;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;
import io.magic.views.recycler.ItemAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

/**
 * Items are DiffableItem rows, and every holder it returns is a DeferredViewHolder chosen by view
 * type in onCreateViewHolder.
 */
public final class HomeAdapter extends ItemAdapter<DiffableItem, DeferredViewHolder<? super DiffableItem>> {

    /**
     * Holds nothing; its only constructor is private and empty.
     */
    public static final Companion Companion = new Companion();
    /**
     * Given to every item holder the pools create and to the search holder, so one object receives
     * all clicks from the home list.
     */
    private final HomeListener listener;
    /**
     * One map instance, handed to every section holder except search and exposed through
     * getSavedStates, so all of them read and write the same entries.
     */
    private final Map<Integer, Parcelable> savedStates;
    /**
     * Not used by the adapter itself; it is passed through to each paged section holder.
     */
    private final CoroutineScope scope;
    /**
     * Each pool is created once in the constructor with a factory that builds its item holders
     * with the shared listener, and each retry path for its section resets it.
     */
    private final ViewHolderListAdapter<TopBuildingWorldItem, ActiveWorldViewHolder> topBuildingWorldsPool;
    private final ViewHolderListAdapter<CreatorItem, TopCreatorViewHolder> creatorsPool;
    /**
     * Most visited and recent worlds build the same holder type but keep separate pools, so
     * resetting one leaves the other untouched.
     */
    private final ViewHolderListAdapter<WorldItem, WorldItemHolder> mostVisitedPool;
    private final ViewHolderListAdapter<WorldItem, WorldItemHolder> recentWorldsPool;
    private final ViewHolderListAdapter<AdvertItem, AdvertViewHolder> advertsPool;

    /**
     * A single listener covers search clicks, item clicks, advert clicks and the user
     * click callback, so one object can serve every holder the adapter creates.
     */
    public interface HomeListener extends
        UserViewHolder.UserClickListener,
        SearchViewHolder.SearchClickListener,
        ImageItemViewHolder.OnItemClickListener,
            AdvertViewHolder.AdvertClickListener {
    }

    /**
     * onCreateViewHolder compares the incoming viewType with these ids, which run 0 to 5; any
     * other value makes it throw.
     */
    public enum ViewType {
        SEARCH(0),
        ADVERTS(1),
        TOP_BUILDING_WORLDS(2),
        CREATORS(3),
        MOST_VISITED(4),
        RECENT_WORLDS(5);

        /**
         * The integer that onCreateViewHolder compares against; for every entry here it equals the
         * entry's ordinal.
         */
        private final int typeId;

        ViewType(int typeId) {
            this.typeId = typeId;
        }

        public final int getTypeId() {
            return typeId;
        }
    }

    /**
     * listener and scope are stored before the pools are built; the pool factories only read
     * listener later, when a pool asks for a new item holder.
     */
    public HomeAdapter(HomeListener eventListener, CoroutineScope coroutineScope) {
        this.listener = eventListener;
        this.scope = coroutineScope;
        // A LinkedHashMap keeps entries in insertion order.
        this.savedStates = new LinkedHashMap();

        // The factory receives the parent ViewGroup from the pool and returns a fresh item holder
        // bound to the adapter's listener.
        topBuildingWorldsPool = new ViewHolderListAdapter(new Function1<ViewGroup, ActiveWorldViewHolder>() {
            @Override
            public final ActiveWorldViewHolder invoke(ViewGroup it) {
                return new ActiveWorldViewHolder(it, listener);
            }
        });

        creatorsPool = new ViewHolderListAdapter(new Function1<ViewGroup, TopCreatorViewHolder>() {
            @Override
            public final TopCreatorViewHolder invoke(ViewGroup it) {
                return new TopCreatorViewHolder(it, listener);
            }
        });

        mostVisitedPool = new ViewHolderListAdapter(new Function1<ViewGroup, WorldItemHolder>() {
            @Override
            public final WorldItemHolder invoke(ViewGroup it) {
                return new WorldItemHolder(it, listener);
            }
        });

        recentWorldsPool = new ViewHolderListAdapter(new Function1<ViewGroup, WorldItemHolder>() {
            @Override
            public final WorldItemHolder invoke(ViewGroup it) {
                return new WorldItemHolder(it, listener);
            }
        });

        advertsPool = new ViewHolderListAdapter(new Function1<ViewGroup, AdvertViewHolder>() {
            @Override
            public final AdvertViewHolder invoke(ViewGroup it) {
                return new AdvertViewHolder(it, listener);
            }
        });
    }

    /**
     * Chooses a holder by viewType; each paged branch passes its pool, two load-state adapters, a
     * shimmer adapter where one is used, the scope, savedStates, the flag true and a retry
     * callback.
     */
    @Override
    public DeferredViewHolder<DiffableItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        DeferredViewHolder holder;
        if (viewType == HomeAdapter.ViewType.TOP_BUILDING_WORLDS.getTypeId()) {
            holder = new TopBuildingsListViewHolder(parent,
                topBuildingWorldsPool,
                new PagingLoadStateAdapter(new Function1<ViewGroup, TopBuildingLoadingViewHolder>() {
                    @Override
                    public final TopBuildingLoadingViewHolder invoke(ViewGroup it) {
                        // Retrying from this load-state row resets the top building worlds pool.
                        return new TopBuildingLoadingViewHolder(parent, new Function0() {
                            @Override
                            public Object invoke() {
                                onRetry();
                                return Unit.INSTANCE;
                            }

                            public final void onRetry() {
                                topBuildingWorldsPool.reset();
                            }
                        });
                    }
                }),
                new PagingLoadStateAdapter(new Function1<ViewGroup, TopBuildingLoadingViewHolder>() {
                    @Override
                    public final TopBuildingLoadingViewHolder invoke(ViewGroup it) {
                        return new TopBuildingLoadingViewHolder(parent, new Function0() {
                            @Override
                            public Object invoke() {
                                onRetry();
                                return Unit.INSTANCE;
                            }

                            public final void onRetry() {
                                topBuildingWorldsPool.reset();
                            }
                        });
                    }
                }),
                new ShimmerAdapter.SimpleShimmerAdapter(SectionImpressionTracker.INSTANCE),
                scope,
                savedStates,
                true,
                new Function0() {
                    @Override
                    public Object invoke() {
                        onRetry();
                        return Unit.INSTANCE;
                    }

                    public final void onRetry() {
                        topBuildingWorldsPool.reset();
                    }
                }
            );
        }
        else if (viewType == HomeAdapter.ViewType.CREATORS.getTypeId()) {
            // The creators branch follows the same pattern, with every retry resetting
            // creatorsPool.
            holder = new CreatorsHolder(parent,
                creatorsPool,
                new PagingLoadStateAdapter(new Function1<ViewGroup, CreatorsLoadingViewHolder>() {
                    @Override
                    public final CreatorsLoadingViewHolder invoke(ViewGroup it) {
                        return new CreatorsLoadingViewHolder(parent, new Function0() {
                            @Override
                            public Object invoke() {
                                onRetry();
                                return Unit.INSTANCE;
                            }

                            public final void onRetry() {
                                creatorsPool.reset();
                            }
                        });
                    }
                }),
                new PagingLoadStateAdapter(new Function1<ViewGroup, CreatorsLoadingViewHolder>() {
                    @Override
                    public final CreatorsLoadingViewHolder invoke(ViewGroup it) {
                        return new CreatorsLoadingViewHolder(parent, new Function0() {
                            @Override
                            public Object invoke() {
                                onRetry();
                                return Unit.INSTANCE;
                            }

                            public final void onRetry() {
                                creatorsPool.reset();
                            }
                        });
                    }
                }),
                new ShimmerAdapter.DefaultShimmerAdapter(CreatorsImpressionTracker.INSTANCE),
                scope,
                savedStates,
                true,
                new Function0() {
                    @Override
                    public Object invoke() {
                        onRetry();
                        return Unit.INSTANCE;
                    }

                    public final void onRetry() {
                        creatorsPool.reset();
                    }
                }
            );
        }
        else if (viewType == HomeAdapter.ViewType.MOST_VISITED.getTypeId()) {
            // Most visited rows use the shared LoadingItemHolder for their load states, and every
            // retry resets mostVisitedPool.
            holder = new MostVisitedWorldsHolder(parent, mostVisitedPool,
                new PagingLoadStateAdapter(new Function1<ViewGroup, LoadingItemHolder>() {
                    @Override
                    public final LoadingItemHolder invoke(ViewGroup it) {
                        return new LoadingItemHolder(parent, new Function0() {
                            @Override
                            public Object invoke() {
                                onRetry();
                                return Unit.INSTANCE;
                            }

                            public final void onRetry() {
                                mostVisitedPool.reset();
                            }
                        });
                    }
                }),
                new PagingLoadStateAdapter(new Function1<ViewGroup, LoadingItemHolder>() {
                    @Override
                    public final LoadingItemHolder invoke(ViewGroup it) {
                        return new LoadingItemHolder(parent, new Function0() {
                            @Override
                            public Object invoke() {
                                onRetry();
                                return Unit.INSTANCE;
                            }

                            public final void onRetry() {
                                mostVisitedPool.reset();
                            }
                        });
                    }
                }),
                new ShimmerAdapter.ToggleShimmerAdapter(false, ImpressionTracker.INSTANCE),
                scope,
                savedStates,
                true,
                new Function0() {
                    @Override
                    public Object invoke() {
                        onRetry();
                        return Unit.INSTANCE;
                    }

                    public final void onRetry() {
                        mostVisitedPool.reset();
                    }
                }
            );
        }
        else if (viewType == HomeAdapter.ViewType.RECENT_WORLDS.getTypeId()) {
            // RecentWorldsHolder takes no shimmer adapter, so scope follows the second load-state
            // adapter directly.
            holder = new RecentWorldsHolder(parent, recentWorldsPool,
                new PagingLoadStateAdapter(new Function1<ViewGroup, LoadingItemHolder>() {
                    @Override
                    public final LoadingItemHolder invoke(ViewGroup it) {
                        return new LoadingItemHolder(parent, new Function0() {
                            @Override
                            public Object invoke() {
                                onRetry();
                                return Unit.INSTANCE;
                            }

                            public final void onRetry() {
                                recentWorldsPool.reset();
                            }
                        });
                    }
                }),
                new PagingLoadStateAdapter(new Function1<ViewGroup, LoadingItemHolder>() {
                    @Override
                    public final LoadingItemHolder invoke(ViewGroup it) {
                        return new LoadingItemHolder(parent, new Function0() {
                            @Override
                            public Object invoke() {
                                onRetry();
                                return Unit.INSTANCE;
                            }

                            public final void onRetry() {
                                recentWorldsPool.reset();
                            }
                        });
                    }
                }),
                scope,
                savedStates,
                true,
                new Function0() {
                    @Override
                    public Object invoke() {
                        onRetry();
                        return Unit.INSTANCE;
                    }

                    public final void onRetry() {
                        recentWorldsPool.reset();
                    }
                }
            );
        }
        else if (viewType == HomeAdapter.ViewType.ADVERTS.getTypeId()) {
            // Adverts use WorldLoadStateViewHolder for their load states, and every retry resets
            // advertsPool.
            holder = new AdvertListViewHolder(parent, advertsPool,
                new PagingLoadStateAdapter(new Function1<ViewGroup, WorldLoadStateViewHolder>() {
                    @Override
                    public final WorldLoadStateViewHolder invoke(ViewGroup it) {
                        return new WorldLoadStateViewHolder(parent, new Function0() {
                            @Override
                            public Object invoke() {
                                onRetry();
                                return Unit.INSTANCE;
                            }

                            public final void onRetry() {
                                advertsPool.reset();
                            }
                        });
                    }
                }),
                new PagingLoadStateAdapter(new Function1<ViewGroup, WorldLoadStateViewHolder>() {
                    @Override
                    public final WorldLoadStateViewHolder invoke(ViewGroup it) {
                        return new WorldLoadStateViewHolder(parent, new Function0() {
                            @Override
                            public Object invoke() {
                                onRetry();
                                return Unit.INSTANCE;
                            }

                            public final void onRetry() {
                                advertsPool.reset();
                            }
                        });
                    }
                }),
                new ShimmerAdapter.EmptyShimmerAdapter(),
                scope,
                savedStates,
                true,
                new Function0() {
                    @Override
                    public Object invoke() {
                        onRetry();
                        return Unit.INSTANCE;
                    }

                    public final void onRetry() {
                        advertsPool.reset();
                    }
                }
            );
        }
        else {
            // SEARCH is the last id checked, so a viewType such as 6 or -1 ends here and throws
            // UnsupportedOperationException.
            if (viewType != HomeAdapter.ViewType.SEARCH.getTypeId()) {
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + HomeAdapter.class);
            }

            // The search holder gets only the parent, the listener and true; it takes no pool,
            // scope or saved states.
            holder = new SearchViewHolder(parent, listener, true);
        }

        return holder;
    }

    /**
     * Reloads only the recent worlds pool and leaves the other sections as they are.
     */
    public final void clearRecentWorlds() {
        // Calls refresh, while the retry callbacks and releaseAllPools call reset.
        recentWorldsPool.refresh();
    }

    /**
     * Resets all five pools in turn; savedStates is left unchanged.
     */
    public final void releaseAllPools() {
        topBuildingWorldsPool.reset();
        creatorsPool.reset();
        mostVisitedPool.reset();
        recentWorldsPool.reset();
        advertsPool.reset();
    }

    /**
     * Returns the field itself, so a change made through it is seen by every section holder given
     * this map.
     */
    public final Map<Integer, Parcelable> getSavedStates() {
        return savedStates;
    }

    /**
     * Has no members beyond its private constructor.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
