/*
 * Immutable model of one sticker-board cell: thumbnail URI, emoji URI, width-to-height ratio and
 * highlight flag. For list diffing, isSameItem compares thumbnail, highlight and ratio, while
 * hasSameContent compares only the thumbnail. The emoji takes part only in equals and hashCode.
 * getUri, getAspectRatio and isNew return the same fields as getThumbnail, getWidthToHeightAspect
 * and isHighlighted.
 */
package app.midetra.keyboard.board;

import android.net.Uri;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

public final class StickerBoardItem extends DiffableItem {
  private final Uri emoji;
  private final boolean isHighlighted;
  private final Uri thumbnail;
  /**
   * 2.0 for double-width stickers and 1.0 otherwise, as set by StickerBoardMapper.
   */
  private final float widthToHeightAspect;

  public StickerBoardItem(Uri thumb, Uri emoji, float ratio, boolean highlight) {
    super();
    Intrinsics.checkNotNullParameter(thumb, "thumbnail");
    Intrinsics.checkNotNullParameter(emoji, "emoji");
    this.thumbnail = thumb;
    this.emoji = emoji;
    this.widthToHeightAspect = ratio;
    this.isHighlighted = highlight;
  }

  @Override
  public <T> boolean isSameItem(T o) {
    // Null or any other type gives false.
    StickerBoardItem boardItem = o instanceof StickerBoardItem ? (StickerBoardItem) o : null;
    // The ratio uses ==, under which NaN never matches; equals uses Float.compare, under which NaN
    // matches NaN.
    return boardItem != null && Intrinsics.areEqual(thumbnail, boardItem.thumbnail)
        && isHighlighted == boardItem.isHighlighted
        && widthToHeightAspect == boardItem.widthToHeightAspect;
  }

  @Override
  public <T> boolean hasSameContent(T o) {
    StickerBoardItem boardItem = o instanceof StickerBoardItem ? (StickerBoardItem) o : null;
    // Emoji, ratio and highlight are not compared here.
    return boardItem != null ? Intrinsics.areEqual(this.thumbnail, boardItem.thumbnail) : false;
  }

  public final Uri getThumbnail() {
    return this.thumbnail;
  }

  public final float getWidthToHeightAspect() {
    return this.widthToHeightAspect;
  }

  public final boolean isHighlighted() {
    return this.isHighlighted;
  }

  /** The names the sticker cell reads: the image, its width to height, and the new-sticker mark. */
  public final Uri getUri() {
    return this.thumbnail;
  }

  public final float getAspectRatio() {
    return this.widthToHeightAspect;
  }

  public final boolean isNew() {
    return this.isHighlighted;
  }

  @Override
  public int getViewType() {
    // Single view type, matching the adapter's one holder kind.
    return 0;
  }

  @Override
  public boolean equals(Object object) {
    if (this != object) {
      if (object instanceof StickerBoardItem) {
        StickerBoardItem stickerBoardItem = (StickerBoardItem) object;
        return Intrinsics.areEqual(this.thumbnail, stickerBoardItem.thumbnail) && Intrinsics
            .areEqual(this.emoji, stickerBoardItem.emoji) && Float
            .compare(this.widthToHeightAspect, stickerBoardItem.widthToHeightAspect) == 0 && this.isHighlighted == stickerBoardItem.isHighlighted;
      } else {
        return false;
      }
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    Uri uri = this.thumbnail;
    int result = (uri != null ? uri.hashCode() : 0) * 31;
    Uri emoji = this.emoji;
    // Hash is ((thumbHash * 31 + emojiHash) * 31 + floatHash) * 31 + (1 if highlighted, else 0).
    result = (result + (emoji != null ? emoji.hashCode() : 0)) * 31 + Float
        .hashCode(this.widthToHeightAspect);
    return result * 31 + (this.isHighlighted ? 1 : 0);
  }

  @Override
  public String toString() {
    return "StickerBoardItem(thumbnail=" + this.thumbnail + ", emoji=" + this.emoji + ", " +
        "widthToHeightAspect=" + this.widthToHeightAspect + ", isHighlighted=" + this
        .isHighlighted + ")";
  }
}
