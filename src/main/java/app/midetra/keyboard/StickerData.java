/*
 * Immutable value that pairs a list of avatar bundles with an optional sticker bundle, and is
 * handed to StickerPreviewSurface.setStickerData. Equality and hashing use both fields, and a
 * single shared EMPTY instance stands for "nothing to show".
 */
package app.midetra.keyboard;

import app.midetra.data.model.AvatarBundle;
import app.midetra.data.model.StickerBundle;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StickerData {
  public static final StickerDataFactory Companion = new StickerDataFactory();
  /**
   * empty() and Companion.getEmpty() both return this one object, built from an empty list and a
   * null bundle.
   */
  private static final StickerData EMPTY = new StickerData(CollectionsKt.emptyList(), null);
  private final List<AvatarBundle> avatarBundles;
  /**
   * May be null; the preview surface then loads no scenes or tracks.
   */
  private final StickerBundle stickerBundle;

  public StickerData(List<AvatarBundle> avatarBundles, StickerBundle stickerBundle) {
    this.avatarBundles = avatarBundles;
    this.stickerBundle = stickerBundle;
  }

  public static final StickerData empty() {
    return EMPTY;
  }

  public final List<AvatarBundle> getAvatarBundles() {
    return this.avatarBundles;
  }

  public final StickerBundle getStickerBundle() {
    return this.stickerBundle;
  }

  @Override
  public boolean equals(Object object) {
    if (this != object) {
      if (object instanceof StickerData) {
        StickerData stickerData = (StickerData) object;
        // Intrinsics.areEqual is a null-tolerant equals, so two null bundles compare equal.
        if (Intrinsics.areEqual(this.avatarBundles, stickerData.avatarBundles)
            && Intrinsics.areEqual(this.stickerBundle, stickerData.stickerBundle)) {
          return true;
        }

        return false;
      }

      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    List list = this.avatarBundles;
    // Hash is listHash * 31 + bundleHash, with null counting as 0. For EMPTY, the empty list
    // hashes to 1, giving 1 * 31 + 0 = 31.
    int hashCode = (list != null ? list.hashCode() : 0) * 31;
    StickerBundle bundle = this.stickerBundle;
    return (bundle != null ? bundle.hashCode() : 0) + hashCode;
  }

  @Override
  public String toString() {
    return "StickerData(avatarBundles=" + this.avatarBundles + ", stickerBundle=" + this.stickerBundle + ")";
  }

  /**
   * The private constructor leaves Companion as the only instance; it just delegates to empty().
   */
  public static final class StickerDataFactory {

    private StickerDataFactory() {
    }

    public final StickerData getEmpty() {
      return StickerData.empty();
    }
  }
}
