// The properties the Kotlin Android Extensions plugin made from layout controller_sticker_board, for the ids the code uses.
package kotlinx.android.synthetic.main.controller_sticker_board

import app.midetra.R
import kotlinx.android.extensions.LayoutContainer
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import app.midetra.keyboard.StickerPreviewSurface

/**
 * Same lookup as every property here: a fresh findViewById on containerView at each read, with
 * NullPointerException from !! when containerView is null or the id is absent.
 */
val LayoutContainer.keyboard_blur: ImageView get() = containerView!!.findViewById(R.id.keyboard_blur)!!
/**
 * A ConstraintLayout Guideline is a View that draws nothing and only positions others; it is
 * looked up like any other view.
 */
val LayoutContainer.keyboard_guideline: Guideline get() = containerView!!.findViewById(R.id.keyboard_guideline)!!
val LayoutContainer.sticker_preview: StickerPreviewSurface get() = containerView!!.findViewById(R.id.sticker_preview)!!
val LayoutContainer.keyboard_sort: RadioGroup get() = containerView!!.findViewById(R.id.keyboard_sort)!!
val LayoutContainer.keyboard_recycler: RecyclerView get() = containerView!!.findViewById(R.id.keyboard_recycler)!!
