/*
 * Shows the developer menu as a list. The view model is created on first use from the Koin root
 * scope and tied to this controller's ViewModelStore. Once the view is ready, the list view gets
 * the shared adapter, and every new state the view model publishes is handed to that adapter as a
 * fresh item list. Navigation requests go to the route navigator with its default options, and
 * views are found through a per-controller id cache that clearCache empties.
 */
package app.midetra.devmenu;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.devmenu.items.DeveloperMenuAdapter;
import app.midetra.screens.base.BaseController;
import app.midetra.screens.base.BaseViewModel;
import app.midetra.screens.base.RouteNavigator;

import com.bluelinelabs.conductor.ControllerChangeHandler;

import io.magic.views.recycler.DiffableItem;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.koin.androidx.viewmodel.ViewModelOwner;
import org.koin.androidx.viewmodel.scope.ScopeExtKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.scope.Scope;

public final class DeveloperMenuController extends BaseController {
    public static final Companion Companion = new Companion(null);
    /**
     * Maps view ids to views already found; it is created on the first lookup and emptied by
     * clearCache.
     */
    private HashMap _$_findViewCache;
    private final DeveloperMenuAdapter adapter = new DeveloperMenuAdapter();
    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so the first read must happen on a single
     * thread; later reads return the same instance.
     */
    private final Lazy viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelInitializer(this, null));

    /**
     * Lazily resolves the view model from Koin, scoped to the controller's view model store owner.
     */
    public static final class ViewModelInitializer extends Lambda implements Function0 {
        final BaseController controller;
        final Function0 parameters;

        public ViewModelInitializer(BaseController controller, Function0 parameters) {
            super(0);
            this.controller = controller;
            this.parameters = parameters;
        }

        @Override
        public final ViewModel invoke() {
            // The view model is looked up in the root scope of the global Koin context, with no
            // qualifier.
            Scope scope = GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope();
            KClass viewModelClass = Reflection.getOrCreateKotlinClass(DeveloperMenuViewModel.class);
            // Using the controller's ViewModelStore as the owner ties the view model instance to
            // that store rather than to a single lookup.
            Function0<ViewModelOwner> ownerProducer =
                    () -> ViewModelOwner.Companion.from(controller.getViewModelStore(), null);
            return ScopeExtKt.getViewModel(scope, null, null, ownerProducer, viewModelClass, parameters);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Returns the cached view for the id, or searches the container view and stores the result.
     * When there is no container view yet, it returns null and stores nothing. A null from
     * findViewById is stored too, but a stored null counts as a miss and is searched again.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            this._$_findViewCache.put(id, view);
        }
        return view;
    }

    /**
     * Emptying the cache makes later lookups search the current container view again instead of
     * returning views found earlier.
     */
    @Override
    public void clearCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public DeveloperMenuController() {
        super(R.layout.controller_developer_menu, "DeveloperMenuController", null);
    }

    /**
     * The cast holds because the lazy initializer requests only DeveloperMenuViewModel.
     */
    private final DeveloperMenuViewModel requireViewModel() {
        return (DeveloperMenuViewModel) this.viewModelLazy.getValue();
    }

    @Override
    protected BaseViewModel getViewModel() {
        return requireViewModel();
    }

    @Override
    protected void navigateTo(BaseController baseController, ControllerChangeHandler controllerChangeHandler) {
        Intrinsics.checkNotNullParameter(baseController, "controller");
        // The change handler argument is not passed on; only the target controller is given, and
        // the other route options take their defaults.
        RouteNavigator.DefaultImpls.routeTo$default(this, baseController, null, null, null, false, false, 62, null);
    }

    @Override
    protected void onViewReady(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewReady(view);
        // Requires the layout to contain a RecyclerView under this id.
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.developer_menu_list);
        recyclerView.setAdapter(this.adapter);
        // With no item animator, list updates show without change animations; setHasFixedSize
        // tells RecyclerView that content changes do not alter its own size.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void observeDefaultEvents() {
        super.observeDefaultEvents();
        // The observer is bound to this controller as lifecycle owner, so values arrive only while
        // it is active; values of any other type are ignored.
        requireViewModel().getState().observe(this, new Observer<Object>() {
            @Override
            public final void onChanged(Object value) {
                if (value instanceof DeveloperMenuViewState) {
                    applyItems((DeveloperMenuViewState) value);
                }
            }
        });
    }

    private final void applyItems(DeveloperMenuViewState developerMenuViewState) {
        // The double cast widens List<DeveloperMenuItem> to List<DiffableItem>, which holds
        // because every menu item extends DiffableItem.
        this.adapter.submitList((List<DiffableItem>) (List) developerMenuViewState.getItems());
    }
}
