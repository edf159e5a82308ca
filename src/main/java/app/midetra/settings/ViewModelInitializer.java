/*
 * Supplies SettingsViewModel for a controller when a lazy value is first read. It looks the view
 * model up in Koin's root scope, keyed by its class, and makes the controller's ViewModelStore the
 * owner, so repeated lookups against the same store return the instance held there. The parameters
 * function, which may be null, is passed on to the view model's construction.
 */
package app.midetra.settings;

import androidx.lifecycle.ViewModel;

import app.midetra.screens.base.BaseController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.androidx.viewmodel.ViewModelOwner;
import org.koin.androidx.viewmodel.scope.ScopeExtKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.scope.Scope;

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
        // Resolution needs Koin's global context to be started before the first call.
        Scope container = GlobalContext.INSTANCE.get().getScopeRegistry().getRootScope();
        KClass viewModelClass = Reflection.getOrCreateKotlinClass(SettingsViewModel.class);
        // The owner is created lazily, so the controller's ViewModelStore is read only when the
        // view model is resolved.
        Function0<ViewModelOwner> ownerProvider = () -> ViewModelOwner.Companion.from(this.controller.getViewModelStore(), null);
        return ScopeExtKt.getViewModel(container, null, null, ownerProvider, viewModelClass, this.parameters);
    }
}
