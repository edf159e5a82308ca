/*
 * Static helpers that give a BaseController screen shortcuts for resources, navigation,
 * permissions, sharing and popups. The resource helpers read the controller's application context
 * and throw IllegalArgumentException when it is null, while string and plural turn lookup failures
 * into an empty string. Sharing fills a content intent through a caller-supplied setup function,
 * wraps it in prepareShareIntent's chooser tied to SharingBroadcastReceiver, and starts it only
 * when that step returned non-null. Routing and popup helpers hand the work to the hosting
 * activity, through RouteNavigator or ConductorActivity, and routing does nothing when the
 * activity is not a RouteNavigator.
 */
package app.midetra.screens.base;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import app.midetra.ConductorActivity;
import app.midetra.R;
import app.midetra.SharingBroadcastReceiver;
import app.midetra.events2.Alert;
import app.midetra.navigation.ScreenAction;
import app.zaltavan.ZaltaVanActivity;
import app.analytics.AnalyticsEvent;
import app.analytics.EventTracker2;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;

import io.magic.common.MediaType2;
import io.magic.common.util.DimensionUtilsKt;
import io.magic.common.util.ActivityUtilsKt;
import io.magic.views.AvatarEditContent;
import io.magic.views.AvatarEditEvent;
import io.magic.views.AvatarEditOverlay;
import io.magic.views.BottomPopupView;
import io.magic.views.ViewState;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ControllerExtensionsKt {
    /**
     * Builds a transaction tagged with the screen's own tag, so the router can find the screen by
     * that tag later; either handler may be null.
     */
    public static final RouterTransaction asTransaction(BaseController screen, ControllerChangeHandler pushChangeHandler,
            ControllerChangeHandler popChangeHandler) {
        return RouterTransaction.Companion.with(screen).tag(screen.getTag())
                .pushChangeHandler(pushChangeHandler).popChangeHandler(popChangeHandler);
    }

    /**
     * Bits of mask choose defaults: bit 1 drops the push handler to null, and bit 2 makes the pop
     * handler reuse the push handler. Example: mask 3 gives null for both; mask 2 with a fade
     * handler uses fade for both push and pop.
     */
    public static RouterTransaction asTransaction$default(BaseController screen,
            ControllerChangeHandler pushChangeHandler, ControllerChangeHandler popChangeHandler, int mask,
            Object marker) {
        if ((mask & 1) != 0) {
            pushChangeHandler = null;
        }
        return asTransaction(screen, pushChangeHandler, (mask & 2) != 0 ? pushChangeHandler : popChangeHandler);
    }

    /**
     * Like dimen, dip, plural and string, this fails fast with IllegalArgumentException when the
     * controller has no application context yet.
     */
    public static final int color(BaseController screen, int resId) {
        Context applicationContext = screen.getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return ContextCompat.getColor(applicationContext, resId);
    }

    public static final int dimen(BaseController screen, int resId) {
        Context applicationContext = screen.getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return DimensionUtilsKt.getDimenPixelSize(applicationContext, resId);
    }

    public static final int dip(BaseController screen, int value) {
        Context applicationContext = screen.getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return DimensionUtilsKt.dipIntToPx(applicationContext, value);
    }

    /**
     * Runs the block with the controller's view as soon as that view is attached to a window.
     */
    public static final void doOnViewAttach(BaseController screen, Function1<? super View, Unit> block) {
        // There are three paths. A view that is already attached runs block at once. A view that
        // is not yet attached waits for its first attach. With no view at all, the helper waits
        // for the controller's next postAttach.
        View view = screen.getView();
        if (view != null) {
            if (ViewCompat.isAttachedToWindow(view)) {
                block.invoke(view);
            } else {
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View attachedView) {
                        // Removing the listener before running block makes it run once, not again
                        // on every later reattach of the same view.
                        view.removeOnAttachStateChangeListener(this);
                        block.invoke(attachedView);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View detachedView) {
                    }
                });
            }
        } else {
            // If the controller is destroyed before any attach, postDestroy drops this listener
            // and block never runs.
            screen.addLifecycleListener(new Controller.LifecycleListener() {
                @Override
                public void postDestroy(Controller controller) {
                    super.postDestroy(controller);
                    screen.removeLifecycleListener(this);
                }

                @Override
                public void postAttach(Controller controller, View attachedView) {
                    super.postAttach(controller, attachedView);
                    block.invoke(attachedView);
                    // Removed after the first attach, so a later view created for this controller
                    // does not run block again.
                    screen.removeLifecycleListener(this);
                }
            });
        }
    }

    public static final Controller getTopController(BaseController screen) {
        Router router = screen.getRouter();
        List<RouterTransaction> backstack = router.getBackstack();
        // The last backstack entry is the top one; an empty backstack gives null.
        RouterTransaction transaction = CollectionsKt.lastOrNull(backstack);
        Controller controller;
        if (transaction != null) {
            controller = transaction.controller();
        } else {
            controller = null;
        }
        // Only BaseController instances come back; a top controller of any other type yields null.
        return controller instanceof BaseController ? (BaseController) controller : null;
    }

    public static final boolean hasPermissions(BaseController screen, List<String> permissions) {
        // An empty list counts as granted, even when the controller has no activity.
        if (permissions.isEmpty()) {
            return true;
        }
        for (String permission : permissions) {
            Context activity = screen.getActivity();
            // With no activity, any non-empty list is reported as not granted, and one denied
            // permission is enough to return false.
            if (activity == null
                    || activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static final boolean isInWorldNow(BaseController screen) {
        // True only when the hosting activity is a ZaltaVanActivity; it is false when there is no
        // activity.
        return screen.getActivity() instanceof ZaltaVanActivity;
    }

    public static final boolean isLandscape(BaseController screen) {
        Activity activity = screen.getActivity();
        Resources resources;
        Configuration configuration;
        int orientation;
        if (activity != null && (resources = activity.getResources()) != null
                && (configuration = resources.getConfiguration()) != null) {
            orientation = configuration.orientation;
        } else {
            // Without an activity the orientation falls to 0 (undefined), so the screen reports
            // not landscape.
            orientation = 0;
        }
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static final String plural(BaseController screen, int resId, int quantity, Object... args) {
        Context applicationContext = screen.getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String quantityString;
        try {
            Resources resources = applicationContext.getResources();
            // Without args the quantity string comes back unformatted, so any format specifiers
            // stay in the text; with args they are filled in.
            if (args.length == 0) {
                quantityString = resources.getQuantityString(resId, quantity);
            } else {
                quantityString = resources.getQuantityString(resId, quantity, args);
            }
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            quantityString = null;
        }
        // Any lookup failure, such as an unknown resId, yields an empty string instead of an
        // exception.
        return quantityString == null ? "" : quantityString;
    }

    /**
     * Builds a chooser intent whose selection is reported to {@link SharingBroadcastReceiver}.
     */
    public static final Intent prepareShareIntent(BaseController screen, Function1<? super Intent, Unit> intentSetup) {
        Intent intent;
        try {
            // A null activity throws inside the try and, like any other failure here, makes the
            // method return null, so callers must check the result.
            Activity activity = screen.getActivity();
            if (activity == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            Intent receiverIntent = new Intent(activity, SharingBroadcastReceiver.class);
            receiverIntent.putExtra("source_screen_key", screen.getTag());
            // The content type extra is always the text MIME type, also when shareFiles uses this
            // for files.
            receiverIntent.putExtra("content_type_key", MediaType2.TEXT.getMimeType());
            // Request code 23455 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
            // share. Each call overwrites the extras of the previous one.
            // Mutable, as the chooser fills in the chosen component that SharingBroadcastReceiver reads.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 23455, receiverIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            Intent sharedIntent = new Intent();
            // The caller's setup fills the bare content intent with action, extras and type before
            // it is wrapped.
            intentSetup.invoke(sharedIntent);
            intent = ActivityUtilsKt.excludeAppFromShare(activity, sharedIntent, pendingIntent.getIntentSender());
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            intent = null;
        }
        return intent;
    }

    public static final void routeViaRootTo(BaseController screen, BaseController controller,
            ControllerChangeHandler pushChangeHandler, ControllerChangeHandler popChangeHandler,
            List<String> requirePermissions, boolean isBottomNavScreen) {
        Activity activity = screen.getActivity();
        // Routing only works through an activity that implements RouteNavigator; with any other
        // activity, or none, the call does nothing.
        RouteNavigator navigator = activity instanceof RouteNavigator ? (RouteNavigator) activity : null;
        if (navigator != null) {
            // If any required permission is missing, the whole list is passed on, not just the
            // missing ones. If all are granted or the list is empty, an empty list is passed.
            List<String> missingPermissions = hasPermissions(screen, requirePermissions) ? null : requirePermissions;
            RouteNavigator.DefaultImpls.routeTo$default(navigator, controller, pushChangeHandler, popChangeHandler,
                    missingPermissions != null ? missingPermissions : CollectionsKt.emptyList(), false,
                    isBottomNavScreen, 16, null);
        }
    }

    public static void routeViaRootTo$default(BaseController screen, BaseController controller,
            ControllerChangeHandler pushChangeHandler, ControllerChangeHandler popChangeHandler,
            List<String> requirePermissions, boolean isBottomNavScreen, int mask, Object marker) {
        // Bits of mask pick defaults: 2 gives a null push handler, 4 makes the pop handler reuse
        // push, 8 gives no required permissions, and 16 makes isBottomNavScreen false. Example:
        // mask 30 routes with no handlers, no permissions and isBottomNavScreen false.
        ControllerChangeHandler push = (mask & 2) != 0 ? null : pushChangeHandler;
        routeViaRootTo(screen, controller, push, (mask & 4) != 0 ? push : popChangeHandler,
                (mask & 8) != 0 ? CollectionsKt.emptyList() : requirePermissions,
                (mask & 0x10) != 0 ? false : isBottomNavScreen);
    }

    public static final void shareFiles(BaseController screen, List<? extends File> files) {
        Collection<Uri> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(files, 10));
        for (File file : files) {
            String absolutePath = file.getAbsolutePath();
            // A null activity throws IllegalArgumentException here, outside prepareShareIntent's
            // catch, so the exception escapes shareFiles.
            Activity activity = screen.getActivity();
            if (activity == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            Uri uri;
            // Files inside the app's own directory are shared through the FileProvider
            if (absolutePath.contains("/" + activity.getPackageName() + "/")) {
                Activity providerActivity = screen.getActivity();
                if (providerActivity == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                uri = FileProvider.getUriForFile(providerActivity, string(screen, R.string.app_provider), file);
            } else {
                // Any path that does not contain the package name as a whole path segment gets a
                // plain file Uri.
                uri = Uri.fromFile(file);
            }
            mapped.add(uri);
        }
        ArrayList<Uri> uris = CollectionsKt.toCollection(mapped, new ArrayList<Uri>());
        Function1<Intent, Unit> setup = intent -> {
            if (files.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) CollectionsKt.first(uris));
                intent.setType(URLConnection.guessContentTypeFromName(CollectionsKt.first(files).getName()));
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                intent.setType("*/*");
            }
            // setFlags replaces any flags set earlier; the read grant lets the receiving app open
            // the provider's content Uris.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return Unit.INSTANCE;
        };
        Intent intent = prepareShareIntent(screen, setup);
        // A null intent means prepareShareIntent failed, so nothing is started.
        if (intent != null) {
            screen.startActivity(intent);
        }
    }

    public static final void shareText(BaseController screen, String text) {
        Function1<Intent, Unit> setup = intent -> {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType(MediaType2.TEXT.getMimeType());
            return Unit.INSTANCE;
        };
        Intent intent = prepareShareIntent(screen, setup);
        if (intent != null) {
            screen.startActivity(intent);
        }
    }

    public static final void showAlert(BaseController screen, Alert event) {
        // The show event is tracked with the alert's tag and params before the modal is requested.
        EventTracker2.track(new AnalyticsEvent.AlertEvent.AlertShow(event.getTag(), event.getParams()));
        ConductorActivity activity = screen.getConductorActivity();
        int layoutRes = event.getLayoutRes();
        Function1<View, Unit> setupView = view -> {
            event.bind(view);
            return Unit.INSTANCE;
        };
        Function2<BottomPopupView, ViewState, Unit> bindAction = (popupView, action) -> {
            // Cancel is tracked as AlertCancel and never reaches event.onAction; every other state
            // goes to onAction.
            if (Intrinsics.areEqual(action, ViewState.Cancel.INSTANCE)) {
                EventTracker2.track(new AnalyticsEvent.AlertEvent.AlertCancel(event.getTag()));
            } else {
                event.onAction(action);
            }
            return Unit.INSTANCE;
        };
        activity.showModal(layoutRes, null, bindAction, setupView);
    }

    public static final void showPopup(BaseController screen, ScreenAction popupRequest,
            Function1<? super AvatarEditEvent, Unit> onAction) {
        // Each action picks a popup layout and content; any action not matched below is ignored.
        if (Intrinsics.areEqual(popupRequest, ScreenAction.Back.INSTANCE)) {
            // Unlike the other popups, this one is not dismissed after the event is forwarded.
            Function2<AvatarEditOverlay, AvatarEditEvent, Unit> bind = (overlay, event) -> {
                onAction.invoke(event);
                return Unit.INSTANCE;
            };
            screen.getConductorActivity().showPopup(R.layout.item_popup_new_avatars,
                    AvatarEditContent.Loading.instance, null, bind);
        } else if (Intrinsics.areEqual(popupRequest, ScreenAction.Cancel.INSTANCE)) {
            Function2<AvatarEditOverlay, AvatarEditEvent, Unit> bind = (overlay, event) -> {
                onAction.invoke(event);
                overlay.dismiss();
                return Unit.INSTANCE;
            };
            screen.getConductorActivity().showPopup(R.layout.item_popup_new_skin,
                    AvatarEditContent.Error.instance, null, bind);
        } else if (popupRequest instanceof ScreenAction.EditSkin) {
            Function2<AvatarEditOverlay, AvatarEditEvent, Unit> bind = (overlay, event) -> {
                onAction.invoke(event);
                overlay.dismiss();
                return Unit.INSTANCE;
            };
            // The Deletable content carries the request's canDelete flag.
            screen.getConductorActivity().showPopup(R.layout.item_popup_avatar_edit,
                    new AvatarEditContent.Deletable(((ScreenAction.EditSkin) popupRequest).getCanDelete()), null,
                    bind);
        } else if (popupRequest instanceof ScreenAction.SettingsPermission) {
            // No popup is shown here and onAction is not used; the activity handles the denied
            // permission.
            screen.getConductorActivity().onPermissionDenied((ScreenAction.SettingsPermission) popupRequest);
        } else if (popupRequest instanceof ScreenAction.DeleteMessage) {
            Function2<AvatarEditOverlay, AvatarEditEvent, Unit> bind = (overlay, action) -> {
                onAction.invoke(action);
                overlay.dismiss();
                return Unit.INSTANCE;
            };
            // The request's highlight view is passed along with the popup.
            screen.getConductorActivity()
                    .showPopup(R.layout.item_popup_delete_message, AvatarEditContent.Empty.instance,
                    ((ScreenAction.DeleteMessage) popupRequest).getHighlightView(), bind);
        }
    }

    public static final String string(BaseController screen, int resId) {
        Context applicationContext = screen.getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        String string;
        try {
            string = applicationContext.getResources().getString(resId);
        } catch (Exception e) {
            Log.e("happy", "safe call caught exception");
            e.printStackTrace();
            string = null;
        }
        // Only a null application context throws; a missing resource gives an empty string.
        return string == null ? "" : string;
    }
}
