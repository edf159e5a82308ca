package app.midetra.avatars.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.b0.d.k0;
import kotlin.b0.d.s;
import kotlin.i0.k;

/**
 * Groups the root asset files into bundles by AssetType, matching on file name.
 */
public final class AssetLoader implements i.b.c.c.a_2 {
  public static final AssetLoader INSTANCE;

  /**
   * Built once, when AssetLoader is first used. Its list of names is fixed from then on.
   */
  private static final AssetCache assetCache;

  public enum AssetType {
    SHADERS,
    PERS_SHADERS,
    AVATAR_NETWORKS,
    FITTER_NETWORK,
    EYE_NETWORK,
    GLASSES_NETWORK,
    BROWPCA_NETWORK,
    FACE_COLOR,
    BROW_COLOR,
    HAIR_NET,
    BEARD_NET,
    GENDER_NET,
    JSON_FILES,
    VIDEO_SHADERS,
    BROW_VECTORS,
    SPEECH_NET,
    SPEECH_NET_RT,
    MEL_MATRIX,
  }

  private AssetLoader() {
  }

  /**
   * Contents go through the LRU cache of 20 entries, so repeated loads of a small type avoid
   * rereading assets. An asset that cannot be opened throws IOException out of this call.
   */
  public final AssetsBundle loadBundle(AssetType type) {
    s.f(type, "type");

    AssetsBundle assetsBundle = new AssetsBundle();
    String[] array = AssetCache.getFileNames(assetCache);
    // A null listing gives an empty bundle.
    if (array == null) array = new String[0];

    ArrayList list = new ArrayList();
    for (String str : array) {
      if (INSTANCE.matchesType(type, str)) list.add(str);
    }

    Iterator it = list.iterator();
    while (it.hasNext()) {
      String fileName = (String) it.next();
      assetsBundle.put(fileName, assetCache.get(fileName));
    }
    return assetsBundle;
  }

  /**
   * Reads each match afresh and stores nothing in the cache, so these reads never evict cached
   * entries.
   */
  public final AssetsBundle loadBundleUncached(AssetType type) {
    s.f(type, "type");

    AssetsBundle assetsBundle = new AssetsBundle();
    String[] array = AssetCache.getFileNames(assetCache);
    if (array == null) array = new String[0];

    ArrayList list = new ArrayList();
    for (String str : array) {
      if (INSTANCE.matchesType(type, str)) list.add(str);
    }

    Iterator it = list.iterator();
    while (it.hasNext()) {
      String fileName = (String) it.next();
      assetsBundle.put(fileName, assetCache.readAsset(fileName));
    }
    return assetsBundle;
  }


  /**
   * A name may match several types. For example, a .vsh file belongs to both SHADERS and
   * PERS_SHADERS.
   */
  private final boolean matchesType(AssetType type, String str) {
    switch (type) {
      case SHADERS:
        return k.s(str, ".vsh", false, 2, null) || k.s(str, ".fsh", false, 2, null) || k.s(str, ".csh", false, 2, null);
      case PERS_SHADERS:
        return k.s(str, ".vsh", false, 2, null) || k.s(str, ".fsh", false, 2, null);
      case AVATAR_NETWORKS:
        return k.s(str, "61.dat", false, 2, null) || k.s(str, "0i.dat", false, 2, null);
      case FITTER_NETWORK:
        return k.s(str, "98.dat", false, 2, null);
      case EYE_NETWORK:
        return k.s(str, "16.dat", false, 2, null);
      case GLASSES_NETWORK:
        return k.s(str, "ve.dat", false, 2, null);
      case BROWPCA_NETWORK:
        return k.s(str, "5T.dat", false, 2, null);
      case FACE_COLOR:
        return k.s(str, "2z.dat", false, 2, null);
      case BROW_COLOR:
        return k.s(str, "vo.dat", false, 2, null);
      case HAIR_NET:
        return k.s(str, "sz.dat", false, 2, null);
      case BEARD_NET:
        return k.s(str, "gp.dat", false, 2, null);
      case GENDER_NET:
        return k.s(str, "9m.dat", false, 2, null);
      case JSON_FILES:
        return k.s(str, ".json", false, 2, null);
      case VIDEO_SHADERS:
        return k.s(str, ".vvidsh", false, 2, null) || k.s(str, ".fvidsh", false, 2, null);
      case BROW_VECTORS:
        return k.s(str, "b.dat", false, 2, null);
      case SPEECH_NET:
        return k.s(str, "Dws.dat", false, 2, null);
      case SPEECH_NET_RT:
        return k.s(str, "7fa.dat", false, 2, null);
      case MEL_MATRIX:
        return k.s(str, "mel_matrix", false, 2, null);
      default:
        // Reached only if a constant is added to AssetType without a case here.
        throw new NoWhenBranchMatchedException();
    }
  }

  @Override
  public i.b.c.a_2 getKoin() {
    return i.b.c.c.a_2.a_3.a(this);
  }

  static {
    AssetLoader assetLoader = new AssetLoader();
    INSTANCE = assetLoader;
    // The Context is looked up during class initialization, on the first use of AssetLoader.
    Resources resources = ((Context) assetLoader.getKoin().c().i().g(k0.b(Context.class), null, null)).getResources();
    s.e(resources, "get<Context>().resources");
    AssetManager assets = resources.getAssets();
    s.e(assets, "get<Context>().resources.assets");
    assetCache = new AssetCache(20, assets);
  }
}
