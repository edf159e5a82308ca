package app.midetra.discover.search;

import app.midetra.home.HomeAdapter;
import io.magic.views.recycler.DiffableItem;

/**
 * The search field at the top of discover; it carries no data, so one instance stands for it.
 */
public final class SearchItem extends DiffableItem {
    public static final SearchItem instance = new SearchItem();

    private SearchItem() {
    }

    @Override
    public int getViewType() {
        return HomeAdapter.ViewType.SEARCH.getTypeId();
    }
}
