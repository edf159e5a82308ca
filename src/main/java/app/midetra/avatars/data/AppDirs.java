/*
 * Finds and creates the app's storage locations once per process. The outer static initializer
 * gets the Android Context from Koin, keeps its internal files and cache directories, and makes a
 * new temp directory under the cache. The nested avatar, sticker and personalization holders build
 * their folders under filesDir the first time each class is touched. Reading filesDir starts the
 * outer initializer first, so every first access needs Koin to already hold a Context.
 */
package app.midetra.avatars.data;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

public final class AppDirs implements org.koin.core.component.KoinComponent {
  /**
   * Declared before the static block, so INSTANCE is set by the time that block calls getKoin on
   * it.
   */
  public static final AppDirs INSTANCE = new AppDirs();

  private static final File filesDir;
  private static final File cacheDir;

  private static final File tempDir;

  private AppDirs() {
  }

  public final File getCacheDir() {
    return cacheDir;
  }

  public final File getTempDir() {
    return tempDir;
  }

  @Override
  public org.koin.core.Koin getKoin() {
    return org.koin.core.component.KoinComponent.DefaultImpls.getKoin(this);
  }

  static {
    // Looks up the Context with no qualifier or parameters; if Koin has none registered, class
    // initialization fails.
    Context context = ((Context) INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    filesDir = context.getFilesDir();
    Intrinsics.checkNotNullExpressionValue(filesDir, "get<Context>().filesDir");

    Context context2 = ((Context) INSTANCE.getKoin().get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    cacheDir = context2.getCacheDir();
    Intrinsics.checkNotNullExpressionValue(cacheDir, "get<Context>().cacheDir");

    // Creates a new uniquely named directory on each process start, so tempDir differs between
    // runs and does not reuse an earlier one.
    tempDir = kotlin.io.FilesKt.createTempDir("tmp", null, cacheDir);
  }

  public static final class AvatarDirs {
    public static final AvatarDirs INSTANCE = new AvatarDirs();

    private static final File avatarsDir;

    private AvatarDirs() {
    }

    /**
     * Returns a path without creating it; an id containing slashes, such as "shared/haircuts",
     * gives files/avatars/shared/haircuts.
     */
    public final File getAvatarDir(String id) {
      Intrinsics.checkNotNullParameter(id, "id");
      return new File(avatarsDir, id);
    }

    /**
     * Each call creates a new empty file in the img folder under the cache.
     */
    public final File createTempImgFile() {
      return kotlin.io.FilesKt.createTempFile("tmp", null, getImgDir());
    }

    /**
     * Checked on every call, so the folder is recreated if the cache was cleared; mkdir makes only
     * one level, which works because cacheDir already exists.
     */
    private final File getImgDir() {
      File imgDir = new File(AppDirs.INSTANCE.getCacheDir(), "img");
      if (!imgDir.exists()) {
        imgDir.mkdir();
      }
      return imgDir;
    }

    public final File getHaircutsDir() {
      return getAvatarDir("shared/haircuts");
    }

    /**
     * Deletes everything under the avatar path and then remakes it empty; mkdir creates only the
     * last level, so for a nested id its parent must already exist.
     */
    public final File resetAvatarDir(String id) {
      Intrinsics.checkNotNullParameter(id, "id");
      File avatarDir = getAvatarDir(id);
      if (avatarDir.exists()) {
        kotlin.io.FilesKt.deleteRecursively(avatarDir);
      }
      avatarDir.mkdir();
      return avatarDir;
    }

    static {
      // Runs once, when AvatarDirs is first used; the folder is created only if it is absent.
      File avatarDir = new File(filesDir + "/avatars/");
      File file = ((avatarDir.exists()) ? null : avatarDir);
      if (file != null) {
        file.mkdir();
      }
      avatarsDir = avatarDir;
    }
  }

  public static final class StickerDirs {
    public static final StickerDirs INSTANCE;

    private static final File stickersDir;

    private StickerDirs() {
    }

    static {
      // INSTANCE is assigned before the folders are made, so it exists even while the rest of this
      // block runs.
      INSTANCE = new StickerDirs();
      // Creates stickers and then its scenes, tracks, preview and generated subfolders, each only
      // if it is missing.
      File dir = new File(filesDir + "/stickers");
      if (!dir.exists()) { dir.mkdir(); }

      File scenesDir = new File(dir, "scenes");
      if (!scenesDir.exists()) { scenesDir.mkdir(); }

      File tracksDir = new File(dir, "tracks");
      if (!tracksDir.exists()) { tracksDir.mkdir(); }

      File previewDir = new File(dir, "preview");
      if (!previewDir.exists()) { previewDir.mkdir(); }

      File generatedDir = new File(dir, "generated");
      if (!generatedDir.exists()) { generatedDir.mkdir(); }

      stickersDir = dir;
    }

    /**
     * Only builds the path: name "wave" with i = 3 gives stickers/scenes/wave_3, and no file is
     * created.
     */
    public final File getScenesFile(String name, int i) {
      Intrinsics.checkNotNullParameter(name, "name");
      return new File(stickersDir + "/scenes", name + '_' + i);
    }

    public final File getTracksFile(String name, int i) {
      Intrinsics.checkNotNullParameter(name, "name");
      return new File(stickersDir + "/tracks", name + '_' + i);
    }
  }

  public static final class PersonalizationDirs {
    public static final PersonalizationDirs INSTANCE;

    private static final File imgDir;

    private static final File pcaDir;

    private static final File personalizationDir;

    private static final kotlin.Lazy emoStates;

    private PersonalizationDirs() {
    }

    /**
     * Deletes only the direct entries of the pca and img folders; a non-empty subfolder stays
     * because File.delete fails on it, and every delete result is ignored.
     */
    public final void clearCache() {
      for (File file : pcaDir.listFiles()) {
        boolean result = file.delete();
      }

      for (File file : imgDir.listFiles()) {
        boolean result = file.delete();
      }
    }

    /**
     * Each call creates a new empty file in pca, which clearCache later removes.
     */
    public final File createTempPcaFile() {
      return kotlin.io.FilesKt.createTempFile("tmp", null, pcaDir);
    }

    /**
     * The first call reads the asset through EmoStatesReader; later calls return that same array,
     * so callers share it.
     */
    public final byte[] getEmoStates() {
      return (byte[]) emoStates.getValue();
    }

    public final File getImgFile() {
      return getImgFile("");
    }

    /**
     * The id becomes the file-name suffix of a new file in img; every call creates a separate
     * file.
     */
    public final File getImgFile(String id) {
      return kotlin.io.FilesKt.createTempFile("tmp", id, imgDir);
    }

    static {
      INSTANCE = new PersonalizationDirs();

      File personalization = new File(filesDir + "/personalization/");
      File file = ((personalization.exists()) ? null : personalization);
      if (file != null) {
        file.mkdir();
      }
      personalizationDir = personalization;

      File pca = new File(personalizationDir, "pca");
      File file2 = ((pca.exists()) ? null : pca);
      if (file2 != null) {
        file2.mkdir();
      }
      pcaDir = pca;

      File img = new File(personalizationDir, "img");
      File file3 = ((img.exists()) ? null : img);
      if (file3 != null) {
        file3.mkdir();
      }
      imgDir = img;

      // Only wires up the reader; the asset is not read until getEmoStates is first called.
      emoStates = kotlin.LazyKt.lazy(EmoStatesReader.INSTANCE);
    }
  }
}
