/*
 * Shows the media picker's album list. When the view is ready, it sets up a RecyclerView with a
 * lazily created adapter. It observes the view model's albums state and passes each state's album
 * list to that adapter. Album row clicks come back through onAlbumClicked and go to the view
 * model's showTitle, and back presses go to onCancelClick. Views are found through findView, which
 * caches them by id until clearCache empties the cache.
 */
package app.midetra.media.picker.albums;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.media.picker.albums.adapter.AlbumsAdapter;
import app.midetra.media.picker.bottombar.BaseMediaPickerController;
import app.midetra.screens.base.BaseController;
import app.midetra.screens.base.BaseViewModel;
import app.midetra.screens.base.RouteNavigator;
import app.midetra.screens.base.ScreenTransitions;

import com.bluelinelabs.conductor.ControllerChangeHandler;

import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class AlbumsController extends BaseMediaPickerController<AlbumsViewModel> implements AlbumsAdapter.AlbumsListener {

    public static final Companion Companion = new Companion(null);
    /**
     * Created on the first getValue through AlbumsViewModelProvider, using the NONE mode, which
     * adds no locking around that first creation.
     */
    private final Lazy viewModel;
    /**
     * Uses the default lazy mode and passes this controller as the adapter's click listener, so
     * album clicks reach onAlbumClicked.
     */
    private final Lazy adapter;
    /**
     * Stays null until the first findView call, then maps view ids to the views found for them.
     */
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Lazily creates the albums adapter bound to this controller.
    private final class AdapterProvider extends Lambda<AlbumsAdapter> implements Function0<AlbumsAdapter> {
        AdapterProvider() {
            super(0);
        }

        @Override
        public final AlbumsAdapter invoke() {
            return new AlbumsAdapter(AlbumsController.this);
        }
    }

    public AlbumsController() {
        super(R.layout.controller_albums, "AlbumsController", null);
        // The null factory means the provider passes no parameter factory to Koin when it resolves
        // AlbumsViewModel.
        this.viewModel = LazyKt.lazy(LazyThreadSafetyMode.NONE, new AlbumsViewModelProvider(this, null));
        this.adapter = LazyKt.lazy(new AdapterProvider());
    }

    private final AlbumsAdapter getAdapter() {
        return (AlbumsAdapter) adapter.getValue();
    }

    // Looks up views by id, caching the results.
    @Override
    public View findView(int id) {
        Map map = this.viewCache;
        if (map == null) {
            map = new HashMap();
            this.viewCache = (HashMap) map;
        }
        View view = (View) map.get(id);

        // A null here can mean the id was never looked up or a lookup found nothing. In both cases
        // the container is searched again.
        if (view == null) {
            View containerView = getContainerView();
            // With no container view, nothing is cached and null is returned, so a later call
            // after the view exists can still find it.
            if (containerView == null) {
                return null;
            }
            View viewFindViewById = containerView.findViewById(id);
            // A null lookup result is stored, but because get returns null for it, the next call
            // repeats the search.
            map.put(id, viewFindViewById);
            view = viewFindViewById;
        }
        return view;
    }

    @Override
    public AlbumsViewModel getTypedViewModel() {
        return (AlbumsViewModel) viewModel.getValue();
    }


    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        setupRecyclerView();
    }

    private final void setupRecyclerView() {
        // Assumes the view is attached; a null from findView here would throw on getContext.
        RecyclerView recyclerView = (RecyclerView) findView(ViewIds.albums_list);
        Context context = recyclerView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With no item animator, list updates apply without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(getAdapter());
    }

    @Override
    protected void observeDefaultEvents() {
        super.observeDefaultEvents();
        getTypedViewModel().getAlbumsState().observe(this, new Observer<Object>() {
            @Override
            public final void onChanged(Object value) {
                // Any value that is not an AlbumsState, including null, is dropped without
                // rendering.
                AlbumsState state = (AlbumsState) (!(value instanceof AlbumsState) ? null : value);
                if (state != null) {
                    renderState(state);
                }
            }
        });
    }

    private final void renderState(AlbumsState state) {
        getAdapter().submitList(state.getAlbums());
    }

    @Override
    public boolean handleBack() {
        getTypedViewModel().onCancelClick();
        // Returning true marks the back press as consumed after the view model is told to cancel.
        return true;
    }

    @Override
    protected BaseViewModel getViewModel() {
        return getTypedViewModel();
    }


    @Override
    public void onAlbumClicked(String title) {
        getTypedViewModel().showTitle(title);
    }

    @Override
    public void clearCache() {
        // After the map is cleared, the next findView for each id searches the container view
        // again.
        Map map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    protected void navigateTo(BaseController controller, ControllerChangeHandler changeHandler) {
        // The changeHandler argument is ignored. Every route from this controller uses a newly
        // created fade transition, and the remaining options are left at their defaults.
        RouteNavigator.DefaultImpls.routeTo$default(this, controller, ScreenTransitions.FadeTransition.INSTANCE.create(), null, null, false, false, 60, null);
    }
}
