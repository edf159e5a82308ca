/*
 * Maps asset file names to their bytes; getValue returns null for a name that is absent, and @Keep
 * stops code shrinking from removing or renaming the class.
 */
package app.midetra.avatars.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class AssetsBundle extends androidx.collection.ArrayMap<String, byte[]> {

  public final byte[] getValue(String key) {
    Intrinsics.checkNotNullParameter(key, "key");
    return get(key);
  }
}
