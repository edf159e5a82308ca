/*
 * Caches asset file contents by file name in an LruCache. Capacity counts entries, because sizeOf
 * is not overridden. A cache miss runs create, which reads the whole asset through readAsset;
 * readAsset can also be called directly to skip the cache. The asset listing is taken once in the
 * constructor and handed out through getFileNames.
 */
package app.midetra.avatars.data;

import android.content.res.AssetManager;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public final class AssetCache extends LruCache<String, byte[]> {
  public static final Companion Companion = new Companion();

  private final AssetManager assets;
  private final String[] fileNames;

  public AssetCache(int maxSize, AssetManager assetManager) {
    super(maxSize);
    Intrinsics.checkNotNullParameter(assetManager, "assetManager");
    assets = assetManager;
    try {
      // The listing is fixed from here on; an IOException escapes the constructor unchecked
      // through rethrow.
      fileNames = assetManager.list("");
    } catch (IOException e) {
      throw rethrow(e);
    }
  }

  public static final String[] getFileNames(AssetCache assetCache) {
    return assetCache.fileNames;
  }

  @Override
  protected byte[] create(String key) {
    Intrinsics.checkNotNullParameter(key, "key");
    return readAsset(key);
  }

  /**
   * Loads the whole asset into memory and neither reads nor fills the cache.
   */
  public final byte[] readAsset(String fileName) {
    Intrinsics.checkNotNullParameter(fileName, "fileName");

    try {
      InputStream inputStream = assets.open(fileName);
      Intrinsics.checkNotNullExpressionValue(inputStream, "assetManager.open(fileName)");
      byte[] bytes = kotlin.io.ByteStreamsKt.readBytes(inputStream);
      inputStream.close();
      return bytes;
    } catch (IOException e) {
      throw rethrow(e);
    }
  }

  // Passes a checked exception on unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The generic T lets javac accept this without a throws clause; the RuntimeException return
    // type lets callers write throw rethrow(e).
    throw (T) thrown;
  }

  public static final class Companion {
    private Companion() {
    }
  }
}
