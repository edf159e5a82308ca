package app.midetra.data;

import app.midetra.avatars.storage.AvatarSyncScheduler;
import app.midetra.domain.model.EmptyModel;
import app.midetra.domain.model.PersonalizationModel;
import app.midetra.domain.model.ReadOnlyModelList;
import app.midetra.domain.model.Result;
import app.midetra.domain.model.UserModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

/**
 * Order lifecycle: build, place, cancel, look up, page and search. Ids are longs.
 */
public interface OrderRepository extends AvatarSyncScheduler {
    Object attachOrderAsset(long j, PersonalizationModel personalizationModel, Continuation<? super Unit> continuation);

    /**
     * The builder lambda fills in the order fields before the order is created.
     */
    Object buildOrder(Function1<? super UserModel.UserModelBuilder, Unit> function1, Continuation<? super Result<EmptyModel>> continuation);

    Object cancelOrder(long j, Continuation<? super Unit> continuation);

    /**
     * The two flags are passed through to decide eligibility.
     */
    Object canOrder(boolean z, boolean z2, Continuation<? super Boolean> continuation);

    Object fetchOrder(long j, Continuation<? super Result<UserModel>> continuation);

    Object getCurrentOrder(Continuation<? super UserModel> continuation);

    Object getLatestAsset(Continuation<? super Result<PersonalizationModel>> continuation);

    Object getOrderAsset(long j, Continuation<? super Result<PersonalizationModel>> continuation);

    Object getOrderDetails(long j, Continuation<? super Result<UserModel>> continuation);

    /**
     * The two ints give the page position and size; searchOrders takes the same pair after the
     * query.
     */
    Object getOrderPage(int i, int i2, Continuation<? super Result<ReadOnlyModelList<UserModel>>> continuation);

    Flow<UserModel> observeOrder(long j);

    Flow<UserModel> observeOrders();

    Object placeOrder(UserModel userModel, Continuation<? super Unit> continuation);

    Object searchOrders(String str, int i, int i2, Continuation<? super Result<ReadOnlyModelList<UserModel>>> continuation);
}
