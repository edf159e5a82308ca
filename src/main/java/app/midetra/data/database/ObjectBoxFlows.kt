package app.midetra.data.database

import io.objectbox.reactive.SubscriptionBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Emits each time the store commits a change to the subscribed entity's box. */
fun <T> SubscriptionBuilder<Class<T>>.toFlow(): Flow<Class<T>> =
    callbackFlow { ObjectBoxFlowProducer(this, this@toFlow).subscribe() }

/** Emits each time the store commits a change to the box of T. */
inline fun <reified T> DatabaseBoxes.observeBox(): Flow<Class<T>> = boxStore.subscribe(T::class.java).toFlow()
