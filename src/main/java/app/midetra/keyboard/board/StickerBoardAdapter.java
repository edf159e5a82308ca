/*
 * Recycler adapter for the sticker board. It creates one kind of view holder, and each holder
 * receives the same touch listener and the fixed item width passed at construction.
 */
package app.midetra.keyboard.board;

import android.view.ViewGroup;

import io.magic.views.recycler.ItemAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class StickerBoardAdapter extends ItemAdapter<StickerBoardItem, StickerViewHolder> {

  private final TouchListener touchListener;
  private final int itemWidth;

  /**
   * Each callback receives the adapter position of the touched cell.
   */
  public interface TouchListener {
    void onItemClick(int position);

    void onItemDown(int position);

    void onItemLongPress(int position);

    void onItemUp(int position);
  }


  public StickerBoardAdapter(StickerBoardAdapter.TouchListener touchListener, int itemWidth) {
    super();

    Intrinsics.checkNotNullParameter(touchListener, "touchListener");
    this.touchListener = touchListener;
    this.itemWidth = itemWidth;
  }

  @Override
  public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    return new StickerViewHolder(parent, touchListener, itemWidth);
  }
}
