/*
 * Base activity that builds a deep-link router, tracks soft-input modes requested by screens,
 * shows message toasts for alert events and runs a permission request flow. Each constructor
 * registers two built-in actions into one DeepLinkRouter, then every action from the Koin root
 * scope's ItemsSource. Screens put and remove soft-input modes by key, and the window gets the
 * largest mode still stored. requestPermission runs the action at once when granted; otherwise it
 * stores the request as pending and asks the system, and both result callbacks later resume or
 * drop it, with onPermissionDenied as the settings fallback.
 */
package app.midetra.activity.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import app.midetra.events2.AlertContent;
import app.midetra.events2.MessageEvent;
import app.midetra.navigation.DestinationRoute;
import app.midetra.navigation.ScreenAction;
import app.midetra.screens.base.PermissionRequest;
import app.midetra.deeplink.DeepLinkAction;
import app.midetra.deeplink.DeepLinkRouter;
import app.midetra.util.providers.ItemsSource;
import app.midetra.view.ViewHighlighter;
import app.midetra.world.OpenWorldDeepLinkAction;

import platform.core.toast.ToastFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;
import kotlin.collections.CollectionsKt;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Request waiting on a system dialog answer or a return from settings; cleared when granted or
     * when onActivityResult takes it back.
     */
    private PermissionRequest pendingPermission;
    /**
     * Rationale flag captured just before the dialog; when true, a denial does not reach
     * onPermissionDenied.
     */
    private boolean rationaleShown;
    /**
     * ViewHighlighter is built on the first getLazyView call and bound to this activity.
     */
    private final Lazy<ViewHighlighter> lazyView = LazyKt.lazy(new ViewLazyInitializer(this));
    /**
     * Holds the two built-in actions first, then the injected ones in iteration order.
     */
    private final DeepLinkRouter eventDispatcher;
    // Soft input modes requested by screens, keyed by screen key
    private final LinkedHashMap<String, Integer> softInputModeMap;

    public BaseActivity(int resId) {
        super(resId);
        DeepLinkRouter router = new DeepLinkRouter();
        router.register(new OpenWorldDeepLinkAction());
        router.register(new DestinationRoute());
        // Each DeepLinkAction from the injected ItemsSource is appended after the built-in ones.
        Iterator<DeepLinkAction> iterator = ((ItemsSource) org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this).getScopeRegistry().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(ItemsSource.class), null, null)).getItems().iterator();
        while (iterator.hasNext()) {
            router.register(iterator.next());
        }
        this.eventDispatcher = router;
        this.softInputModeMap = new LinkedHashMap<>();
    }

    /**
     * Applies the largest stored mode, e.g. stored values 3 and 5 give 5. With an empty map
     * maxOrNull returns null and the window keeps whatever mode it had.
     */
    private final void updateSoftInputMode() {
        Collection<Integer> modes = this.softInputModeMap.values();
        Integer mode = CollectionsKt.maxOrNull(modes);
        if (mode != null) {
            Window window = this.getWindow();
            window.setSoftInputMode(mode);
        }
    }

    /**
     * A failed resource lookup is logged and becomes an empty string. With arguments, the text
     * acts as a format string, e.g. "%d items" with args [3] gives "3 items"; the toast then uses
     * the event's duration.
     */
    private final void showMessage(MessageEvent event) {
        ToastFactory.Companion messageFactory = ToastFactory.Companion;
        int messageResId = event.getMessageResId();
        String message;
        try {
            message = getResources().getString(messageResId);
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            message = null;
        }
        if (message == null) {
            message = "";
        }
        // Formatting only when arguments exist keeps a lone "%" in a plain message from being
        // parsed as a format specifier.
        if (event.getArgs().length != 0) {
            Object[] args = event.getArgs();
            Object[] argsCopy = Arrays.copyOf(args, args.length);
            message = String.format(message, Arrays.copyOf(argsCopy, argsCopy.length));
        }
        messageFactory.fromText(this, message, event.getDuration()).show();
    }

    protected final DeepLinkRouter getEventDispatcher() {
        return this.eventDispatcher;
    }

    protected final boolean isLandscape() {
        Resources resources = this.getResources();
        Configuration configuration;
        int orientation;
        if (resources != null && (configuration = resources.getConfiguration()) != null) {
            orientation = configuration.orientation;
        } else {
            orientation = Configuration.ORIENTATION_UNDEFINED;
        }
        // A missing configuration counts as undefined, which is not landscape.
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Only MessageEvent produces output here; other AlertContent types fall through silently
     * unless a subclass overrides this.
     */
    public void dispatchEvent(AlertContent event) {
        if (event instanceof MessageEvent) {
            this.showMessage((MessageEvent) event);
        }
    }

    /**
     * A repeated key overwrites its earlier mode, and the window mode is recomputed at once.
     */
    public final void putSoftInputMode(String screenKey, int softInputMode) {
        this.softInputModeMap.put(screenKey, softInputMode);
        this.updateSoftInputMode();
    }

    /**
     * On return with the pending request's code, the request is cleared and retried through
     * requestPermission only when it is required, so a grant made in settings then runs its
     * action; optional requests are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionRequest pending = this.pendingPermission;
        if (pending != null && requestCode == pending.getRequestCode()) {
            PermissionRequest request = this.pendingPermission;
            this.pendingPermission = null;
            if (request != null) {
                if (!request.getRequired()) {
                    request = null;
                }
                if (request != null) {
                    this.requestPermission(request);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest request = this.pendingPermission;
        if (request != null) {
            String[] permissionsToCheck = {request.getPermission()};
            ArrayList<Boolean> results = new ArrayList<>(1);
            // The array holds one permission, so exactly one result is folded.
            for (int index = 0; index < permissionsToCheck.length; index++) {
                results.add(this.checkSelfPermission(permissionsToCheck[index]) == PackageManager.PERMISSION_GRANTED);
            }
            Iterator<Boolean> iterator = results.iterator();
            if (!iterator.hasNext()) {
                throw new UnsupportedOperationException("Empty collection can't be reduced.");
            }
            // True only when every checked permission is granted
            boolean granted = iterator.next();
            while (iterator.hasNext()) {
                boolean next = iterator.next();
                granted = granted && next;
            }
            if (granted) {
                this.pendingPermission = null;
                // After a dialog grant, the action runs, required or not.
                request.getAction().invoke();
            } else if (!this.rationaleShown && !this.shouldShowRequestPermissionRationale(request.getPermission())) {
                this.pendingPermission = request;
                this.onPermissionDenied(new ScreenAction.SettingsPermission(request));
            }
        }
    }

    /**
     * An unknown key leaves the map as it was; removing the last key leaves the window mode
     * unchanged.
     */
    public final void removeSoftInputMode(String screenKey) {
        this.softInputModeMap.remove(screenKey);
        this.updateSoftInputMode();
    }

    /**
     * Runs the action directly when already granted. Otherwise the request is stored before the
     * dialog opens, so the result callbacks can find it.
     */
    public final void requestPermission(PermissionRequest request) {
        String[] permissionsToCheck = {request.getPermission()};
        ArrayList<Boolean> results = new ArrayList<>(1);
        for (int index = 0; index < permissionsToCheck.length; index++) {
            results.add(this.checkSelfPermission(permissionsToCheck[index]) == PackageManager.PERMISSION_GRANTED);
        }
        Iterator<Boolean> iterator = results.iterator();
        if (!iterator.hasNext()) {
            throw new UnsupportedOperationException("Empty collection can't be reduced.");
        }
        // True only when every checked permission is granted
        boolean granted = iterator.next();
        while (iterator.hasNext()) {
            boolean next = iterator.next();
            granted = granted && next;
        }
        if (granted) {
            request.getAction().invoke();
        } else {
            // Kept so onRequestPermissionsResult can compare it with the flag's value after the
            // user answers.
            this.rationaleShown = this.shouldShowRequestPermissionRationale(request.getPermission());
            this.pendingPermission = request;
            this.requestPermissions(new String[]{request.getPermission()}, request.getRequestCode());
        }
    }

    /**
     * Same router and map setup as the resource-id constructor.
     */
    public BaseActivity() {
        DeepLinkRouter router = new DeepLinkRouter();
        router.register(new OpenWorldDeepLinkAction());
        router.register(new DestinationRoute());
        Iterator<DeepLinkAction> iterator = ((ItemsSource) org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(this).getScopeRegistry().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(ItemsSource.class), null, null)).getItems().iterator();
        while (iterator.hasNext()) {
            router.register(iterator.next());
        }
        this.eventDispatcher = router;
        this.softInputModeMap = new LinkedHashMap<>();
    }

    /**
     * Later calls return the instance built by the first one.
     */
    public final ViewHighlighter getLazyView() {
        return this.lazyView.getValue();
    }

    /**
     * Receives the pending request wrapped as a settings action when the system will no longer
     * show a rationale.
     */
    public abstract void onPermissionDenied(ScreenAction.SettingsPermission permission);
}
