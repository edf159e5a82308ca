package app.midetra.settings;

import androidx.lifecycle.ViewModel;

import app.midetra.screens.base.BaseController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Resolves SettingsViewModel from the container, scoped to the controller's ViewModelStoreOwner.
 */
public final class ViewModelInitializer extends Lambda implements Function0 {
    final BaseController controller;
    final Function0 parameters;

    public ViewModelInitializer(BaseController baseController, Function0 parameters) {
        super(0);
        this.controller = baseController;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        i.b.c.a_2 container = i.b.c.d.a_2.b.b();
        KClass viewModelClass = Reflection.getOrCreateKotlinClass(SettingsViewModel.class);
        // The owner is wrapped in a lambda, so it is read only when the view model is actually
        // resolved.
        Function0<i.b.b.a.a_2> ownerProvider = () -> i.b.b.a.a_2.a_3.c(i.b.b.a.a_2.c, this.controller.getViewModelStoreOwner(), null, 2, null);
        return i.b.b.a.g.a_2.b(container, null, null, ownerProvider, viewModelClass, this.parameters, 3, null);
    }
}
