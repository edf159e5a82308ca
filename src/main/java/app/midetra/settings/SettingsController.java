/*
 * Drives the settings screen: shows a list of settings items and forwards every user action on it
 * to a lazily resolved SettingsViewModel. onViewReady wires the tab bar's back click and the
 * RecyclerView, and observeDefaultEvents subscribes to the view model's state so each new
 * SettingsState is pushed into the adapter and the progress indicator. Views are found through an
 * id-keyed cache that clearCache empties. navigateTo chooses a transition by the target controller
 * type, and back presses are swallowed while a state is in progress.
 */
package app.midetra.settings;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.events2.Alert;
import app.midetra.blacklist.BlackListController;
import app.midetra.domain.model.InAppUpdateMeta;
import app.midetra.onboarding.controller.StartController;
import app.midetra.screens.base.BaseController;
import app.midetra.screens.base.BaseViewModel;
import app.midetra.screens.base.ControllerExtensionsKt;
import app.midetra.screens.base.PermissionRequest;
import app.midetra.screens.base.RouteNavigator;
import app.midetra.screens.base.ScreenTransitions;
import app.midetra.settings2.SettingsAdapter;
import app.midetra.settings2.SettingsItem;

import com.bluelinelabs.conductor.ControllerChangeHandler;

import io.magic.views.MagicTabBar;
import io.magic.views.recycler.DiffableItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.flow.FlowKt;

public final class SettingsController extends BaseController implements SettingsAdapter.SettingsListener {
    public static final Companion Companion = new Companion(null);
    /**
     * Id to View cache, created on first lookup; entries stay valid only until clearCache runs.
     */
    private HashMap _$_findViewCache;
    /**
     * Built in the constructor because its initializer captures this as the adapter's listener.
     */
    private final Lazy adapterLazy;
    /**
     * LazyThreadSafetyMode.NONE takes no lock, so the view model must first be read from a single
     * thread; it is resolved without parameters.
     */
    private final Lazy viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelInitializer(this, null));

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public SettingsController() {
        super(R.layout.controller_settings, "SettingsController", null);
        Function0<SettingsAdapter> adapterInitializer = () -> new SettingsAdapter(this);
        this.adapterLazy = LazyKt.lazy(adapterInitializer);
    }

    public static final /* synthetic */ SettingsViewModel access$getViewModel$p(SettingsController settingsController) {
        return settingsController.getViewModel();
    }

    private final SettingsAdapter getAdapter() {
        return (SettingsAdapter) this.adapterLazy.getValue();
    }

    protected final SettingsViewModel getViewModel() {
        return (SettingsViewModel) this.viewModelLazy.getValue();
    }

    private final void observeTabSelection() {
        // The back click flow runs with this controller as its coroutine scope and pops the
        // current screen if the stack is not empty.
        FlowKt.launchIn(((MagicTabBar) _$_findCachedViewById(ViewIds.settingsTabBar)).onBackClick(() -> {
            access$popCurrentIfNotEmpty(this);
            return Unit.INSTANCE;
        }), this);
    }

    public static final /* synthetic */ boolean access$popCurrentIfNotEmpty(SettingsController settingsController) {
        return settingsController.popCurrentIfNotEmpty();
    }

    private final void setupRecycler() {
        // Needs the inflated view, which is why it runs from onViewReady.
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.settingsRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getConductorActivity()));
        recyclerView.setAdapter(getAdapter());
        recyclerView.setHasFixedSize(true);
        // With no item animator, list updates are applied without change animations.
        recyclerView.setItemAnimator(null);
    }

    public static final /* synthetic */ void access$applySettingsState(SettingsController settingsController, SettingsState settingsState) {
        settingsController.applySettingsState(settingsState);
    }

    private final void applySettingsState(SettingsState settingsState) {
        boolean hadUpdateItem = false;
        int i;
        // The current list is read before submitList is called, because afterward it would hold the new
        // items.
        List currentList = getAdapter().getCurrentList();
        // An empty list skips the scan, leaving hadUpdateItem false.
        if (!(currentList instanceof Collection) || !currentList.isEmpty()) {
            Iterator it = currentList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((DiffableItem) it.next()) instanceof SettingsItem.AppUpdateItem) {
                    hadUpdateItem = true;
                    break;
                }
            }
        }
        // The index below is taken from the new list, not the old one.
        Iterator<SettingsItem> newItems = settingsState.getSettingsItems().iterator();
        // Example: new items [A, B, Update, C] give 2; a list with no update item gives -1.
        i = 0;
        while (true) {
            if (!newItems.hasNext()) {
                i = -1;
                break;
            } else if (newItems.next() instanceof SettingsItem.AppUpdateItem) {
                break;
            } else {
                i++;
            }
        }
        // Scroll to the update item only when it has just appeared in the list, once the adapter has
        // applied the new list (its diff runs in the background)
        final int index = i;
        // If the old list already had the update item, no scroll happens; if not, and the new one
        // has it at 2, the callback scrolls to 2.
        final boolean appeared = !hadUpdateItem && i >= 0;
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.settingsRecycler);
        // The element type is widened through a raw List cast because the adapter takes
        // DiffableItem.
        getAdapter().submitList((List<DiffableItem>) (List) settingsState.getSettingsItems(), () -> {
            if (appeared) recyclerView.scrollToPosition(index);
        });
        if (settingsState.isProgress()) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void onAppUpdate(InAppUpdateMeta inAppUpdateInfo) {
        getViewModel().onAppUpdateInfo(inAppUpdateInfo);
    }

    @Override
    public Object onCheckedChange(boolean isChecked, Continuation<? super Boolean> continuation) {
        // Suspending bridge: the continuation carries the Boolean result of the view model's
        // toggle handling.
        return getViewModel().onShowInPeopleChange(isChecked, continuation);
    }

    @Override
    public void onDeveloperMenu() {
        getViewModel().onDeveloperMenuClick();
    }

    @Override
    public void onImportContactsClick() {
        // After the contacts permission flow, the callback asks the view model to show the done
        // message.
        applyStatusBar(new PermissionRequest.ContactsPermission(false, () -> {
            access$getViewModel$p(this).showDoneMessage();
            return Unit.INSTANCE;
        }, 1, null));
    }

    @Override
    public void onNameClick() {
        getViewModel().onNameClick();
    }

    @Override
    public void onLogout() {
        getViewModel().onLocalLogoutClick();
    }

    @Override
    public void onNicknameClick() {
        getViewModel().onNicknameClick();
    }

    @Override
    public void onDeleteAccountClick() {
        // Only on confirmation does the view model delete the account and the activity react to
        // the deletion, in that order.
        ControllerExtensionsKt.showAlert(this, new Alert.DeleteAccount(() -> {
            access$getViewModel$p(this).onDeleteAccountConfirmed();
            getConductorActivity().onAccountDeleted();
            return Unit.INSTANCE;
        }));
    }

    @Override
    public void onLinkClick(String link) {
        getViewModel().onLinkClick(link);
    }

    @Override
    public void onBlockedUsersClick() {
        getViewModel().onBlockedUsersClick();
    }

    @Override
    public void onVersionClick() {
        getViewModel().onVersionTapped();
    }

    /**
     * On a miss it searches the container view and caches the result; with no container it returns
     * null and caches nothing.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(i);
            // A null result is cached too, but because get returns null for it, the next call
            // searches again.
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void clearCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public boolean handleBack() {
        // While progress is shown the back press is consumed, so the screen cannot be left during
        // a running operation; otherwise the base controller decides.
        if (((SettingsState) getViewModel().getState().getValue()).isProgress() || super.handleBack()) {
            return true;
        }
        return false;
    }

    protected BaseViewModel getBaseViewModel() {
        return (BaseViewModel) getViewModel();
    }

    @Override
    protected void navigateTo(BaseController baseController, ControllerChangeHandler controllerChangeHandler) {
        // The start screen is pushed on the activity's stack directly, while other targets go
        // through routeTo with the default arguments and a transition chosen by type.
        if (baseController instanceof StartController) {
            getConductorActivity().pushController(baseController, ScreenTransitions.Companion.forStart());
        } else if (baseController instanceof BlackListController) {
            RouteNavigator.DefaultImpls.routeTo$default(this, baseController, ScreenTransitions.Companion.forBlackList(), null, null, false, false, 60, null);
        } else {
            RouteNavigator.DefaultImpls.routeTo$default(this, baseController, ScreenTransitions.Companion.forDefault(), null, null, false, false, 60, null);
        }
    }

    @Override
    protected void observeDefaultEvents() {
        super.observeDefaultEvents();
        getViewModel().getState().observe(this, new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                // Values that are not a SettingsState, including null, are ignored.
                SettingsState settingsState = (SettingsState) (!(obj instanceof SettingsState) ? null : obj);
                if (settingsState != null) {
                    access$applySettingsState(SettingsController.this, settingsState);
                }
            }
        });
    }

    @Override
    protected void onViewReady(View view) {
        // The base setup runs first, then the tab bar and the recycler, both of which need the
        // view.
        super.onViewReady(view);
        observeTabSelection();
        setupRecycler();
    }
}
