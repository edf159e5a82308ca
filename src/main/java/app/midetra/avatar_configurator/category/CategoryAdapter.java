/*
 * Creates a CategoryHolder for every entry and ignores the view type, since the list holds only
 * category items. Each holder receives a callback that forwards the clicked position to the
 * ClickListener given at construction, which must be non-null.
 */
package app.midetra.avatar_configurator.category;

import android.view.ViewGroup;

import io.magic.views.recycler.ItemAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CategoryAdapter extends ItemAdapter<CategoryItem, CategoryHolder> {
	public interface ClickListener {
		void onCategoryClick(int position);
	}

	private final ClickListener listener;

    public CategoryAdapter(ClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        this.listener = onClickListener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new CategoryHolder(parent, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer it) {
                // The boxed Integer is unboxed here, so a null position would throw a
                // NullPointerException.
                listener.onCategoryClick(it);
                return Unit.INSTANCE;
            }
        });
    }
}
