/*
 * Single shared marker item for the header row. The private constructor keeps INSTANCE the only
 * one, and the item reports the HEADER view type.
 */
package app.midetra.conversations.headers;

import io.magic.views.recycler.DiffableItem;

public final class HeaderItem extends DiffableItem {
	public static final HeaderItem INSTANCE = new HeaderItem();

	public int getViewType() {
		return ConversationListAdapter.ItemType.HEADER.getCode();
	}

	private HeaderItem() {
	}
}
