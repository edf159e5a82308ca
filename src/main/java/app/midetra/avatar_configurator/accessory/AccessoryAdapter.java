/*
 * Builds the view holders for a mixed list of accessory entries: a remove entry, accessory
 * thumbnails and colour swatches. onCreateViewHolder picks a holder by the integer view type, and
 * each holder gets a callback that forwards its click to the one ClickListener passed in at
 * construction. The item classes return the ViewType numbers from getViewType, and the adapter
 * dispatches on those same numbers.
 */
package app.midetra.avatar_configurator.accessory;

import android.view.ViewGroup;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;
import io.magic.views.recycler.ItemAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AccessoryAdapter extends ItemAdapter<DiffableItem, DeferredViewHolder<? super DiffableItem>> {

	public interface ClickListener {
		void onAccessoryClick(int position);

		void onColorClick(int position);

		void onRemoveClick();
	}

	/**
	 * Receives the clicks from every holder this adapter creates.
	 */
	private final ClickListener listener;

	public AccessoryAdapter(ClickListener clickListener) {
		Intrinsics.checkNotNullParameter(clickListener, "clickListener");
		listener = clickListener;
	}

	@Override
	public DeferredViewHolder<DiffableItem> onCreateViewHolder(ViewGroup parent, int viewType) {
		DeferredViewHolder holder;

		Intrinsics.checkNotNullParameter(parent, "parent");

		// The remove holder takes a no-argument callback because the remove entry reports no
		// position, while accessory and colour holders pass the clicked position through.
		if (viewType == ViewType.REMOVE.getValue()) {
			holder = new RemoveViewHolder(
				parent,
				new Function0<Unit>() {
					@Override
					public Unit invoke() {
						listener.onRemoveClick();
						return Unit.INSTANCE;
					}
				}
			);
		} else if (viewType == ViewType.ACCESSORY.getValue()) {
			holder = new AccessoryViewHolder(
				parent,
				new Function1<Integer, Unit>() {
					@Override
					public Unit invoke(Integer position) {
						listener.onAccessoryClick(position);
						return Unit.INSTANCE;
					}
				}
			);
		} else {
			// Any type other than the three ViewType values, for example 3, ends here and throws
			// instead of returning no holder.
			if (viewType != ViewType.COLOR.getValue()) {
				throw new UnsupportedOperationException(
					"reached exhaustive branch of if statement in " + AccessoryAdapter.class);
			}

			holder = new AccessoryColorViewHolder(
				parent,
				new Function1<Integer, Unit>() {
					@Override
					public Unit invoke(Integer position) {
						listener.onColorClick(position);
						return Unit.INSTANCE;
					}
				}
			);
		}

		return holder;
	}

	/**
	 * These int values are the view-type numbers compared in onCreateViewHolder, so each must stay
	 * distinct from the other two.
	 */
	public enum ViewType {
		REMOVE(0),
		ACCESSORY(1),
		COLOR(2);

		private final int value;

		ViewType(int value) {
			this.value = value;
		}

		public final int getValue() {
			return value;
		}
	}
}
