/*
 * Converts stored stickers into items for the keyboard's sticker grid. For each sticker, its image
 * file becomes the thumbnail URI and its asset's emoji URL becomes the emoji URI. Its type picks
 * the width-to-height ratio, and the preference store decides whether the item is highlighted.
 * toBoardItems applies toBoardItem to each sticker in input order.
 */
package app.midetra.keyboard;

import android.net.Uri;

import app.midetra.data.model.Sticker;
import app.midetra.data.model.StickerAsset;
import app.midetra.keyboard.board.StickerBoardItem;
import app.midetra.data.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StickerBoardMapper {
  /**
   * Queried by asset id; a stored preference for that id marks the item as highlighted.
   */
  private final PreferenceStore contentHighlightRepo;

  public StickerBoardMapper(PreferenceStore repo) {
    super();
    Intrinsics.checkNotNullParameter(repo, "contentHighlightRepo");
    this.contentHighlightRepo = repo;
  }

  public final StickerBoardItem toBoardItem(Sticker sticker) {
    Intrinsics.checkNotNullParameter(sticker, "sticker");
    File image = sticker.getImage();
    Uri thumbnail;
    // File.length() is 0 for an empty or missing file, so such a sticker gets Uri.EMPTY as its
    // thumbnail instead of a URI for a file with no image.
    if (image.length() <= 0L) {
      image = null;
    }

    if (image != null) {
      thumbnail = Uri.fromFile(image);
      Intrinsics.checkExpressionValueIsNotNull(thumbnail, "Uri.fromFile(this)");
    } else {
      thumbnail = Uri.EMPTY;
    }

    Intrinsics.checkNotNullExpressionValue(thumbnail, "sticker.image.takeIf { i\u2026) }?.toUri() ?: Uri.EMPTY");

    // Stays Uri.EMPTY when the asset target is null or has no emoji URL.
    Uri uri = Uri.EMPTY;
    StickerAsset stickerAsset = (StickerAsset) sticker.getAsset().getTarget();
    if (stickerAsset != null) {
      String emojiUrl = stickerAsset.getEmojiUrl();
      if (emojiUrl != null) {
        Uri emojiUri = Uri.parse(emojiUrl);
        Intrinsics.checkExpressionValueIsNotNull(emojiUri, "Uri.parse(this)");
        uri = emojiUri;
      }
    }
    Intrinsics.checkNotNullExpressionValue(uri, "sticker.asset.target?.em\u2026Url?.toUri() ?: Uri.EMPTY");


    float ratio;
    // DOUBLE stickers are twice as wide as tall (ratio 2.0); every other type is square (1.0).
    ratio = (sticker.getType() == Sticker.StickerType.DOUBLE) ? 2.0F : 1.0F;
    // The asset is read again here; the highlight stays false when there is no asset or its id is
    // null.
    StickerAsset highlightAsset = (StickerAsset) sticker.getAsset().getTarget();
    boolean hasHighlight = false;
    if (highlightAsset != null) {
      String assetId = highlightAsset.getId();
      if (assetId != null) {
        hasHighlight = contentHighlightRepo.hasPreference(assetId);
      }
    }

    return new StickerBoardItem(thumbnail, uri, ratio, hasHighlight);
  }

  public final List<StickerBoardItem> toBoardItems(List<Sticker> stickers) {
    Intrinsics.checkNotNullParameter(stickers, "stickers");
    // Presized to the input size. The result has the same length and order as the input, and an
    // empty input gives an empty list.
    List<StickerBoardItem> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stickers, 10));

    for (Sticker sticker : stickers) {
      StickerBoardItem item = toBoardItem(sticker);
      list.add(item);
    }

    return list;
  }
}
