package app.midetra.build.templates.item;

import android.net.Uri;

import io.magic.views.recycler.DiffableItem;

 /**
  * Being a data class with a ByteArray field, equality compares the hash array by reference, not
  * by content.
  */
 data class BuildTemplateItem(
    val id: String,
    val name: String,
    val thumbnailUri: Uri,
    val dataUri: Uri,
    val buildingHash: ByteArray,
) : DiffableItem() {

    /**
     * Every template row shares one view type, so the adapter never needs to branch on it.
     */
    override fun getViewType(): Int = -1
}
