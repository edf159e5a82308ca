/*
 * Declares a purchase flow started from an Activity with an int argument, and a suspending
 * purchase query yielding InAppUpdateMeta.
 */
package app.midetra.data;

import android.app.Activity;

import app.midetra.domain.model.InAppUpdateMeta;
import app.midetra.domain.model.Result;

import kotlin.coroutines.Continuation;

public interface BillingClient {
    void launchPurchaseFlow(Activity activity, int i);

    Object queryPurchases(Continuation<? super Result<InAppUpdateMeta>> continuation);
}
