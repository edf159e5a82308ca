/*
 * Lazily supplies a view by inflating a ViewStub found by id in the controller's current view,
 * returning null when either is missing.
 */
package app.midetra.screens.base;

import android.view.View;
import android.view.ViewStub;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Inflates the view stub with the given id from the controller's view, if both exist.
 */
public final class ViewStubInflater extends Lambda<View> implements Function0<View> {
    final BaseController controller;
    final int stubId;

    @Override
    public final View invoke() {
        View view = controller.getView();
        ViewStub stub;
        View inflated;
        // After inflation the stub leaves the hierarchy, so a repeat call usually returns null.
        if (view != null && (stub = (ViewStub) view.findViewById(stubId)) != null) {
            inflated = stub.inflate();
        } else {
            inflated = null;
        }
        return inflated;
    }

    public ViewStubInflater(BaseController controller, int stubId) {
        // Arity 0, matching Function0.
        super(0);
        this.controller = controller;
        this.stubId = stubId;
    }
}
