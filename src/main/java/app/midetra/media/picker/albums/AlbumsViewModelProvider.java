/*
 * Resolves AlbumsViewModel from the global Koin container when invoked. It scopes the view model
 * to the view model store of the controller passed in, so repeated invocations for the same
 * controller can share one instance. The optional factory is forwarded to Koin unchanged.
 */
package app.midetra.media.picker.albums;

import androidx.lifecycle.ViewModel;

import app.midetra.screens.base.BaseController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.androidx.viewmodel.ViewModelOwner;
import org.koin.androidx.viewmodel.koin.KoinExtKt;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

public final class AlbumsViewModelProvider extends Lambda<ViewModel> implements Function0<ViewModel> {
    final BaseController controller;
    /**
     * Passed straight to Koin's getViewModel. AlbumsController supplies null here.
     */
    final Function0 factory;

    public AlbumsViewModelProvider(BaseController baseController, Function0 factory) {
        super(0);
        this.controller = baseController;
        this.factory = factory;
    }

    @Override
    public final ViewModel invoke() {
        Koin koin = GlobalContext.INSTANCE.get();
        KClass modelClass = Reflection.getOrCreateKotlinClass(AlbumsViewModel.class);

        // Supplies the controller's view model store as the owner.
        final class StoreOwnerProvider extends Lambda<ViewModelOwner> implements Function0<ViewModelOwner> {
            StoreOwnerProvider() {
                super(0);
            }

            @Override
            public final ViewModelOwner invoke() {
                // The store is read only when Koin calls this function, not when the provider is
                // built.
                return ViewModelOwner.Companion.from(AlbumsViewModelProvider.this.controller.getViewModelStore(), null);
            }
        }

        // The two null arguments are the qualifier and the state supplier. The owner function and
        // the class come from above.
        return KoinExtKt.getViewModel(koin, null, null, new StoreOwnerProvider(), modelClass, this.factory);
    }

}
