/*
 * Declares order operations around UserModel and PersonalizationModel on top of
 * AvatarSyncScheduler: reads by user id, paged listing and search, placing, cancelling, attaching
 * assets, and Flows for one order or all orders. Every method except the two observe calls is a
 * suspend function. Its Java form takes a Continuation and returns the value or the
 * coroutine-suspended marker.
 */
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

public interface OrderRepository extends AvatarSyncScheduler {
    Object attachOrderAsset(long userId, PersonalizationModel personalizationModel, Continuation<? super Unit> continuation);

    /**
     * The caller passes a function that is given a UserModel.UserModelBuilder to fill in; the
     * suspending call yields a Result of EmptyModel.
     */
    Object buildOrder(Function1<? super UserModel.UserModelBuilder, Unit> block, Continuation<? super Result<EmptyModel>> continuation);

    Object cancelOrder(long userId, Continuation<? super Unit> continuation);

    /**
     * Takes two booleans and yields a Boolean through the continuation.
     */
    Object canOrder(boolean canSend, boolean canReceive, Continuation<? super Boolean> continuation);

    Object fetchOrder(long userId, Continuation<? super Result<UserModel>> continuation);

    Object getCurrentOrder(Continuation<? super UserModel> continuation);

    Object getLatestAsset(Continuation<? super Result<PersonalizationModel>> continuation);

    Object getOrderAsset(long userId, Continuation<? super Result<PersonalizationModel>> continuation);

    Object getOrderDetails(long userId, Continuation<? super Result<UserModel>> continuation);

    Object getOrderPage(int page, int size, Continuation<? super Result<ReadOnlyModelList<UserModel>>> continuation);

    Flow<UserModel> observeOrder(long userId);

    Flow<UserModel> observeOrders();

    Object placeOrder(UserModel userModel, Continuation<? super Unit> continuation);

    Object searchOrders(String query, int page, int size, Continuation<? super Result<ReadOnlyModelList<UserModel>>> continuation);
}
