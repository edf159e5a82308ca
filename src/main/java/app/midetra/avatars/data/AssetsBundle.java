package app.midetra.avatars.data;

import androidx.annotation.Keep;

import kotlin.b0.d.s;

/**
 * Maps asset file names to their bytes, filled by AssetLoader for each asset type.
 */
@Keep
public final class AssetsBundle extends b.f.g_2<String, byte[]> {

  public final byte[] getValue(String key) {
    s.f(key, "key");
    return get(key);
  }
}
