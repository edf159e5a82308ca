package app.midetra.world.item

import android.content.Context
import android.net.Uri
import android.widget.TextView
import androidx.core.view.isVisible
import app.midetra.R
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.magic.common.MagicDraweeView

/**
 * Binds a world card's cover, title and owner nickname.
 */
class WorldItemBinder(context: Context) {

    fun bindCover(world: WorldItemBaseContent, imageView: MagicDraweeView, resizeOptions: ResizeOptions) {
        imageView.loadImage(
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(world.thumbnailUri))
                .setResizeOptions(resizeOptions)
                .build()
        )
    }

    /** A private world's title ends with a lock. */
    fun bindTitle(world: WorldItemBaseContent, textView: TextView) {
        textView.text = world.title
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (world.isPrivate) R.drawable.ic_lock_stroke else 0, 0)
    }

    /** The owner's nickname is left out on the user's own worlds. */
    fun bindNickname(nickname: String, isMe: Boolean, ownerNickView: TextView) {
        ownerNickView.text = nickname
        ownerNickView.isVisible = !isMe && nickname.isNotEmpty()
    }
}
