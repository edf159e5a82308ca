package app.midetra.build.templates.item;

import android.net.Uri;

import io.magic.views.recycler.DiffableItem;

 /**
  * Equality compares the hash array by content, where a data class would compare it by reference.
  */
 data class BuildTemplateItem(
    val id: String,
    val name: String,
    val thumbnailUri: Uri,
    val dataUri: Uri,
    val buildingHash: ByteArray,
) : DiffableItem() {

    override fun equals(other: Any?): Boolean = other is BuildTemplateItem && id == other.id && name == other.name &&
        thumbnailUri == other.thumbnailUri && dataUri == other.dataUri && buildingHash.contentEquals(other.buildingHash)

    override fun hashCode(): Int =
        (((id.hashCode() * 31 + name.hashCode()) * 31 + thumbnailUri.hashCode()) * 31 + dataUri.hashCode()) * 31 + buildingHash.contentHashCode()

    /**
     * Every template row shares one view type, so the adapter never needs to branch on it.
     */
    override fun getViewType(): Int = -1
}
