/*
 * Gives onboarding screens a shared navigation rule: a face scan is gated behind the camera
 * permission, and the home screen swaps in for the current screen. When the permission is missing,
 * navigation stops and the system request is shown. The answer arrives in
 * onRequestPermissionsResult, which opens the face scan in onboarding mode and then trims the
 * bottom of the router's backstack.
 */
package app.midetra.onboarding.controller;

import android.content.pm.PackageManager;
import android.os.Bundle;

import app.analytics.AnalyticsEvent;
import app.analytics.EventTracker2;
import app.midetra.ConductorActivity;
import app.midetra.face_scan.FaceScanController;
import app.midetra.face_scan.FaceScanFeature;
import app.midetra.home2.HomeController;
import app.midetra.screens.base.RouteNavigator;
import app.midetra.screens.base.RouterExtensionsKt;
import app.midetra.screens.base.ScreenTransitions;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.Router;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.TuplesKt;
import androidx.core.os.BundleKt;

public abstract class BaseController extends app.midetra.screens.base.BaseController {
    public static final Companion Companion = new Companion(null);

    public BaseController(int layoutRes, String tag, Bundle bundle) {
        super(layoutRes, tag, bundle);
        Intrinsics.checkNotNullParameter(tag, "tag");
    }

    /**
     * When bit 4 of mask is set, the bundle argument is ignored and null is passed instead, so
     * callers may omit it.
     */
    public BaseController(int layoutRes, String tag, Bundle bundle, int mask, DefaultConstructorMarker marker) {
        this(layoutRes, tag, (mask & 4) != 0 ? null : bundle);
    }

    @Override // app.midetra.screens.base.BaseController
    public void navigateTo(app.midetra.screens.base.BaseController baseController, ControllerChangeHandler controllerChangeHandler) {
        Intrinsics.checkNotNullParameter(baseController, "controller");
        ConductorActivity activity = getConductorActivity();
        // This runs for every target before the type checks, so a controller that matches neither
        // branch still gets the background update.
        activity.setWindowBackgroundColor();
        if (baseController instanceof FaceScanController) {
            FaceScanController faceScanController = (FaceScanController) baseController;
            ConductorActivity permissionContext = getConductorActivity();
            String[] strArr = {"android.permission.CAMERA"};
            ArrayList arrayList = new ArrayList(1);
            for (int i2 = 0; i2 < 1; i2++) {
                // The list always holds
                // exactly one entry, so the empty-collection throw below cannot be reached.
                arrayList.add(Boolean.valueOf(permissionContext.checkSelfPermission(strArr[i2]) == PackageManager.PERMISSION_GRANTED));
            }
            // Folds the per-permission results with logical AND, so the scan opens only if every
            // listed permission is granted; here that is just the camera.
            Iterator it = arrayList.iterator();
            if (it.hasNext()) {
                Object next = it.next();
                while (it.hasNext()) {
                    next = Boolean.valueOf(((Boolean) next).booleanValue() && ((Boolean) it.next()).booleanValue());
                }
                if (!((Boolean) next).booleanValue()) {
                    // Navigation stops here, and the answer to request code 100 comes back through
                    // onRequestPermissionsResult.
                    requestPermissions(new String[]{"android.permission.CAMERA"}, 100);
                    return;
                } else {
                    getConductorActivity().pushController(faceScanController, ScreenTransitions.INSTANCE.horizontalRtl());
                    return;
                }
            } else {
                throw new UnsupportedOperationException("Empty collection can't be reduced.");
            }
        } else if (baseController instanceof HomeController) {
            Router router = getRouter();
            Intrinsics.checkNotNullExpressionValue(router, "router");
            // The router is checked for non-null first because replaceCurrent takes it as its
            // first argument.
            RouterExtensionsKt.replaceCurrent(router, baseController, ScreenTransitions.INSTANCE.horizontalSlideRtl(), null);
        }
    }

    @Override // com.bluelinelabs.conductor.Controller
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        String[] strArr2 = {"android.permission.CAMERA"};
        ConductorActivity activity = getConductorActivity();
        if (activity != null) {
            // Builds a new face scan controller whose bundle maps flow_type to the onboarding scan
            // mode, then routes to it with the camera permission list.
            RouteNavigator.DefaultImpls.routeTo$default(activity, new FaceScanController(BundleKt.bundleOf(TuplesKt.to("flow_type", FaceScanFeature.PcaScanMode.ONBOARDING_SCAN))), ScreenTransitions.INSTANCE.horizontalRtl(), null, CollectionsKt.listOf(strArr2), false, false, 36, null);
            Router router = getRouter();
            // Drops the entry at index 0 and keeps the rest in order; for example, a stack of [A,
            // B, C] becomes [B, C].
            router.setBackstack(router.getBackstack().subList(1, router.getBackstackSize()), null);
            return;
        }
        // Reached only when no conductor activity is attached; the request code and permissions
        // are logged as a debug event instead of navigating.
        EventTracker2.logEventSafely(new AnalyticsEvent.DebugEvent.DebugPermissionRequest(requestCode, permissions));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
