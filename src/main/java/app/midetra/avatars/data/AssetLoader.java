/*
 * Groups the packaged assets by AssetType. matchesType maps each type to one or more
 * case-sensitive file-name suffixes. The load methods filter the listing held by the shared
 * AssetCache and copy each match into a new AssetsBundle keyed by file name. The cache is built in
 * the static initializer from the Koin-provided Context and holds 20 entries.
 */
package app.midetra.avatars.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AssetLoader implements org.koin.core.component.KoinComponent {
  public static final AssetLoader INSTANCE;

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
   * Goes through the LRU cache, so bundles built from the same file share one byte array, and
   * mutating it affects later loads. A type with more than 20 files evicts its own earlier
   * entries. A type that matches no files gives an empty bundle.
   */
  public static AssetsBundle loadBundle(AssetType type) {
    Intrinsics.checkNotNullParameter(type, "type");

    AssetsBundle assetsBundle = new AssetsBundle();
    String[] array = AssetCache.getFileNames(assetCache);
    // Treats a missing listing as empty, so the bundle is simply empty.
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
   * Reads every matching file fresh and leaves the cache unchanged, so each bundle gets its own
   * arrays.
   */
  public static AssetsBundle loadBundleUncached(AssetType type) {
    Intrinsics.checkNotNullParameter(type, "type");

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
   * Types can overlap: "a.fsh" matches both SHADERS and PERS_SHADERS, while "a.csh" matches only
   * SHADERS. MEL_MATRIX needs the name itself to end in mel_matrix, with no extension.
   */
  private final boolean matchesType(AssetType type, String str) {
    switch (type) {
      case SHADERS:
        return StringsKt.endsWith(str, ".vsh", false) || StringsKt.endsWith(str, ".fsh", false) || StringsKt.endsWith(str, ".csh", false);
      case PERS_SHADERS:
        return StringsKt.endsWith(str, ".vsh", false) || StringsKt.endsWith(str, ".fsh", false);
      case AVATAR_NETWORKS:
        return StringsKt.endsWith(str, "61.dat", false) || StringsKt.endsWith(str, "0i.dat", false);
      case FITTER_NETWORK:
        return StringsKt.endsWith(str, "98.dat", false);
      case EYE_NETWORK:
        return StringsKt.endsWith(str, "16.dat", false);
      case GLASSES_NETWORK:
        return StringsKt.endsWith(str, "ve.dat", false);
      case BROWPCA_NETWORK:
        return StringsKt.endsWith(str, "5T.dat", false);
      case FACE_COLOR:
        return StringsKt.endsWith(str, "2z.dat", false);
      case BROW_COLOR:
        return StringsKt.endsWith(str, "vo.dat", false);
      case HAIR_NET:
        return StringsKt.endsWith(str, "sz.dat", false);
      case BEARD_NET:
        return StringsKt.endsWith(str, "gp.dat", false);
      case GENDER_NET:
        return StringsKt.endsWith(str, "9m.dat", false);
      case JSON_FILES:
        return StringsKt.endsWith(str, ".json", false);
      case VIDEO_SHADERS:
        return StringsKt.endsWith(str, ".vvidsh", false) || StringsKt.endsWith(str, ".fvidsh", false);
      case BROW_VECTORS:
        return StringsKt.endsWith(str, "b.dat", false);
      case SPEECH_NET:
        return StringsKt.endsWith(str, "Dws.dat", false);
      case SPEECH_NET_RT:
        return StringsKt.endsWith(str, "7fa.dat", false);
      case MEL_MATRIX:
        return StringsKt.endsWith(str, "mel_matrix", false);
      default:
        // Reached only by a constant that has no case above.
        throw new NoWhenBranchMatchedException();
    }
  }

  @Override
  public org.koin.core.Koin getKoin() {
    return org.koin.core.component.KoinComponent.DefaultImpls.getKoin(this);
  }

  static {
    INSTANCE = new AssetLoader();
    // INSTANCE is assigned on the line above because getKoin is called on it here.
    Resources resources = ((Context) INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(Context.class), null, null)).getResources();
    Intrinsics.checkNotNullExpressionValue(resources, "get<Context>().resources");
    AssetManager assets = resources.getAssets();
    Intrinsics.checkNotNullExpressionValue(assets, "get<Context>().resources.assets");
    assetCache = new AssetCache(20, assets);
  }
}
