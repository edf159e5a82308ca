/*
 * Suspending calls that store profile data as an asset, optionally forced, or fetch an asset by
 * id.
 */
package app.midetra.m.settings;

import app.midetra.data.model.ProfileData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface AssetApi {

    Object storeAsset(ProfileData profileData, boolean force, Continuation<? super Unit> continuation);

    Object fetchAsset(long assetId, Continuation<? super Unit> continuation);

}
