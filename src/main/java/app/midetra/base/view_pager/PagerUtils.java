/*
 * Maps looping-pager positions to real pages; for pageCount 3, 0→2, 4→0, 2→1.
 */
package app.midetra.base.view_pager;

public final class PagerUtils {
    public static final int toRealPosition(int pageCount, int position) {
        return position == 0 ? pageCount - 1 : position == pageCount + 1 ? 0 : position - 1;
    }
}
