package app.midetra.media.picker.albums;

import androidx.lifecycle.ViewModel;

import app.midetra.screens.base.BaseController;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Resolves AlbumsViewModel through the dependency container, scoped to the controller's view model
 * store owner.
 */
public final class AlbumsViewModelProvider extends Lambda implements Function0<ViewModel> {
    final BaseController controller;
    final Function0 factory;

    public AlbumsViewModelProvider(BaseController baseController, Function0 factory) {
        super(0);
        this.controller = baseController;
        this.factory = factory;
    }

    @Override
    public final ViewModel invoke() {
        i.b.c.a_2 koin = i.b.c.d.a_2.b.b();
        KClass modelClass = Reflection.getOrCreateKotlinClass(AlbumsViewModel.class);

        // Supplies the controller's view model store as the owner.
        final class StoreOwnerProvider extends Lambda<i.b.b.a.a_2> implements Function0<i.b.b.a.a_2> {
            StoreOwnerProvider() {
                super(0);
            }

            @Override
            public final i.b.b.a.a_2 invoke() {
                return i.b.b.a.a_2.a_3.c(i.b.b.a.a_2.c, AlbumsViewModelProvider.this.controller.getViewModelStoreOwner(), null, 2, null);
            }
        }

        return i.b.b.a.g.a_2.b(koin, null, null, new StoreOwnerProvider(), modelClass, this.factory, 3, null);
    }

}
