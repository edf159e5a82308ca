/*
 * Base adapter for a looping ViewPager2. It reports pageCount real pages plus one copy at each
 * end, so adapter positions run from 0 to pageCount+1. attachToViewPager installs the adapter and
 * starts on position 1, the first real page. It also registers a callback that, once scrolling
 * settles on a copy, jumps without animation to the real page the copy mirrors. Subclasses
 * implement bindPage and receive positions already mapped into 0..pageCount-1.
 */
package app.midetra.base.view_pager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.internal.Intrinsics;

public abstract class PagerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final int pageCount;

    public PagerAdapter(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Static accessor that the anonymous page-change callback uses to read pageCount.
     */
    public static final int getPageCount(PagerAdapter pagerAdapter) {
        return pagerAdapter.pageCount;
    }

    public final void attachToViewPager(final ViewPager2 viewPager) {
        Intrinsics.checkNotNullParameter(viewPager, "viewPager");
        viewPager.setAdapter(this);
        // Position 1 is the first real page; without this call the pager would open on the leading
        // copy of the last page.
        viewPager.setCurrentItem(1, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Once settled on an edge copy, jump silently to the matching real page to loop.
                if ((position == 0 || position == PagerAdapter.getPageCount(PagerAdapter.this) + 1) && positionOffset == 0.0f) {
                    // With pageCount 3, adapter positions are 0..4: settling on 0 jumps to 3, the
                    // last real page, and settling on 4 jumps to 1, the first real page.
                    if (position == 0) {
                        position = PagerAdapter.getPageCount(PagerAdapter.this);
                    } else if (position == PagerAdapter.getPageCount(PagerAdapter.this) + 1) {
                        position = 1;
                    }
                    viewPager.setCurrentItem(position, false);
                }
            }
        });
    }

    // One extra page on each side for the looping effect.
    @Override
    public int getItemCount() {
        return this.pageCount + 2;
    }

    public abstract void bindPage(VH holder, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Copies are bound as the pages they mirror; with pageCount 3, position 0 binds page 2, 4
        // binds page 0 and 2 binds page 1.
        bindPage(holder, PagerUtils.toRealPosition(this.pageCount, position));
    }
}
