/*
 * Renders a quoted chat message as a compact row: a green accent bar, an optional square
 * thumbnail, a single-line title, a small attachment icon, a single-line body and an optional
 * close button. All children are built in code in init and wired together with ConstraintLayout
 * constraints. setMessageQuote picks forward or reply styling; each path rewires the body's start
 * constraint and toggles child visibility, so either can follow the other on the same instance.
 * onMeasure caps the width at the limit set through setWidthLimit, and closeClicks exposes taps on
 * the close button as a Flow.
 */
package app.midetra.view.chat

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.setPadding
import androidx.core.view.updateLayoutParams

import app.midetra.R
import app.midetra.domain.model.MessageQuoteModel

import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.request.ImageRequestBuilder

import io.magic.common.MagicDraweeView
import io.magic.common.MediaType
import io.magic.common.util.clicks
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize

import kotlinx.coroutines.flow.Flow

class QuoteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, style: Int = 0) : ConstraintLayout(context, attrs, style) {

  /**
   * Integer.MAX_VALUE means no cap; setWidthLimit maps non-positive values back to it.
   */
  private var widthLimit: Int = Integer.MAX_VALUE

  private val accentBar: ImageView
  private val thumbnail: MagicDraweeView
  private val closeIcon: ImageView

  private val title: TextView
  val body: TextView
  private val attachmentImage: MagicDraweeView

  init {
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    accentBar = ImageView(context).also { view ->
      view.id = View.generateViewId()
      // The index argument is LayoutParams.MATCH_PARENT, which is -1, and addView treats index -1
      // as append. A height of 0 is a match-constraint size, so the bar stretches between the
      // parent's top and bottom.
      addView(view, LayoutParams.MATCH_PARENT, LayoutParams(context.dipIntToPx(3), 0))
      view.setImageDrawable(ColorDrawable(ContextCompat.getColor(view.context, R.color.green)))

      view.updateLayoutParams<LayoutParams> {
        bottomToBottom = LayoutParams.PARENT_ID
        bottomToTop = LayoutParams.UNSET
        startToStart = LayoutParams.PARENT_ID
        startToEnd = LayoutParams.UNSET
        topToTop = LayoutParams.PARENT_ID
        topToBottom = LayoutParams.UNSET
      }
    }

    // The title id is reserved up front because the thumbnail's end constraint refers to it.
    val titleId = View.generateViewId()

    thumbnail = MagicDraweeView(context, null).also { view ->
      view.id = View.generateViewId()
      // A 0x0 match-constraint size combined with the 1:1 ratio and the 40dp max values gives a
      // square of at most 40dp that fits the row height.
      addView(view, LayoutParams.MATCH_PARENT, LayoutParams(0, 0))
      view.scaleType = ImageView.ScaleType.CENTER_CROP
      view.isGone = true

      view.updateLayoutParams<LayoutParams> {
        matchConstraintMaxWidth = view.context.dipIntToPx(40)
        matchConstraintMaxHeight = view.context.dipIntToPx(40)
        startToStart = LayoutParams.UNSET
        startToEnd = accentBar.id
        marginStart = view.context.dipIntToPx(8)
        // When the accent bar is gone, as in forward mode, the thumbnail drops its 8dp start
        // margin.
        goneStartMargin = 0
        endToEnd = LayoutParams.UNSET
        // The thumbnail's end points at the title and the title's start points at the thumbnail,
        // forming a horizontal chain. The packed style with bias 0 keeps the pair at the start
        // edge.
        endToStart = titleId
        topToTop = LayoutParams.PARENT_ID
        topToBottom = LayoutParams.UNSET
        bottomToBottom = LayoutParams.PARENT_ID
        bottomToTop = LayoutParams.UNSET
        dimensionRatio = "1:1"
        horizontalBias = 0f
        horizontalChainStyle = LayoutParams.CHAIN_PACKED
      }
    }

    closeIcon = ImageView(context).also { view ->
      view.id = View.generateViewId()
      // The button is 32dp with 8dp padding on every side, so the drawn icon is 16dp.
      addView(view, LayoutParams.MATCH_PARENT, LayoutParams(context.dipIntToPx(32), context.dipIntToPx(32)))
      view.alpha = 0.3f
      view.isGone = true
      view.setPadding(view.context.dipIntToPx(8))
      view.setImageDrawable(requireNotNull(ContextCompat.getDrawable(view.context, R.drawable.ic_close)))

      view.updateLayoutParams<LayoutParams> {
        bottomToBottom = LayoutParams.PARENT_ID
        bottomToTop = LayoutParams.UNSET
        topToTop = LayoutParams.PARENT_ID
        topToBottom = LayoutParams.UNSET
        endToEnd = LayoutParams.PARENT_ID
        endToStart = LayoutParams.UNSET
        marginEnd = view.context.dipIntToPx(20)
        horizontalBias = 1f
      }
    }

    title = TextView(context).also { view ->
      view.id = titleId
      addView(view, LayoutParams.MATCH_PARENT, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
      view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.context.getDimenPixelSize(R.dimen.body).toFloat())
      view.gravity = Gravity.LEFT
      view.ellipsize = TextUtils.TruncateAt.END
      view.isSingleLine = true
      view.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

      view.updateLayoutParams<LayoutParams> {
        startToStart = LayoutParams.UNSET
        startToEnd = thumbnail.id
        marginStart = view.context.dipIntToPx(8)
        // This margin applies when the thumbnail is gone. setForward sets it to 0 and setReply
        // restores 8dp.
        goneStartMargin = view.context.dipIntToPx(8)
        endToEnd = LayoutParams.PARENT_ID
        endToStart = LayoutParams.UNSET
        marginEnd = view.context.dipIntToPx(8)
        goneEndMargin = view.context.dipIntToPx(8)
        topToTop = LayoutParams.PARENT_ID
        topToBottom = LayoutParams.UNSET
        // constrainedWidth keeps WRAP_CONTENT text inside its constraints, so long titles
        // ellipsize instead of overflowing.
        constrainedWidth = true
      }
    }

    attachmentImage = MagicDraweeView(context, null).also { view ->
      view.id = View.generateViewId()
      // This is a fixed 16dp icon placed under the title, used for audio or for an image shown as
      // an icon.
      addView(view, LayoutParams.MATCH_PARENT, LayoutParams(context.dipIntToPx(16), context.dipIntToPx(16)))

      view.updateLayoutParams<LayoutParams> {
        startToStart = LayoutParams.UNSET
        startToEnd = thumbnail.id
        marginStart = view.context.dipIntToPx(8)
        bottomToBottom = LayoutParams.PARENT_ID
        bottomToTop = LayoutParams.UNSET
        topToTop = LayoutParams.UNSET
        topToBottom = title.id
        dimensionRatio = "1:1"
        horizontalBias = 0f
      }
    }

    body = TextView(context).also { view ->
      view.id = View.generateViewId()
      addView(view, LayoutParams.MATCH_PARENT, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
      view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.context.getDimenPixelSize(R.dimen.body).toFloat())
      view.ellipsize = TextUtils.TruncateAt.END
      view.isSingleLine = true

      view.updateLayoutParams<LayoutParams> {
        startToStart = LayoutParams.UNSET
        startToEnd = attachmentImage.id
        marginStart = view.context.dipIntToPx(2)
        // When the attachment icon is gone, the body falls back to an 8dp gap after the thumbnail.
        goneStartMargin = view.context.dipIntToPx(8)
        endToEnd = LayoutParams.PARENT_ID
        endToStart = LayoutParams.UNSET
        marginEnd = view.context.dipIntToPx(8)
        topToTop = LayoutParams.UNSET
        topToBottom = title.id
        topMargin = view.context.dipIntToPx(4)
        constrainedWidth = true
        horizontalBias = 0f
      }
    }
  }

  /**
   * Forward styling greys both lines, uses the forwarded label as the title and shows the sender
   * in the body. It hides the bar, thumbnail and icon, and aligns the body with the title.
   */
  private fun setForward(quote: MessageQuoteModel) {
    title.setTextColor(ContextCompat.getColor(context, R.color.dark50))
    body.setTextColor(ContextCompat.getColor(context, R.color.dark50))
    // A failed resource lookup is logged and replaced by an empty string. In that case the body
    // reads ": name" rather than throwing.
    val forwardedLabel = try {
      context.resources.getString(R.string.forwarded_message)
    } catch (e: Exception) {
      Log.e("happy", "safe call caught exception")
      e.printStackTrace()
      null
    }
    title.text = forwardedLabel ?: ""
    val fromLabel = try {
      context.resources.getString(R.string.from)
    } catch (e: Exception) {
      Log.e("happy", "safe call caught exception")
      e.printStackTrace()
      null
    }
    val from = (fromLabel ?: "") + ": " + quote.senderName
    // The span covers only the sender name at the end of the string. For example, "From" plus ": "
    // plus "Ann" is 9 characters long, so indexes 6 to 9 are coloured blue.
    body.text = SpannableString.valueOf(from).apply {
      setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)), from.length - quote.senderName.length, from.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // The body is anchored directly to the title's start, so it lines up with the title once the
    // icons are hidden.
    body.updateLayoutParams<LayoutParams> {
      startToStart = title.id
      startToEnd = LayoutParams.UNSET
      marginStart = 0
      goneStartMargin = 0
    }
    accentBar.isGone = true
    title.updateLayoutParams<LayoutParams> {
      goneStartMargin = 0
    }
    attachmentImage.isGone = true
    thumbnail.isGone = true
  }

  /**
   * Reply styling shows the sender as the title. The body text depends on the media type derived
   * from the MIME type, and the bar and the right image view are shown.
   */
  private fun setReply(quote: MessageQuoteModel) {
    title.setTextColor(ContextCompat.getColor(context, R.color.dark))
    body.setTextColor(ContextCompat.getColor(context, R.color.dark))
    title.text = quote.senderName
    val mediaType = MediaType.fromMimeType(quote.mimeType)
    body.text = when (mediaType) {
      MediaType.TEXT, MediaType.AVATAR_RATE -> quote.text
      MediaType.MULTIPART -> {
        // For MULTIPART, the text is read as an item count. For "3", getQuantityString(labelRes,
        // 3, 3) picks the plural form and fills in 3. Text that is not a number clears the body.
        val number = quote.text.toIntOrNull()
        if (number == null) {
          null
        } else {
          val quantityString = try {
            context.resources.getQuantityString(mediaType.labelRes, number, number)
          } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            e.printStackTrace()
            null
          }
          quantityString ?: ""
        }
      }
      else -> {
        val label = try {
          context.resources.getString(mediaType.labelRes)
        } catch (e: Exception) {
          Log.e("happy", "safe call caught exception")
          e.printStackTrace()
          null
        }
        label ?: ""
      }
    }
    // This undoes the rewiring that setForward applies, so a view reused after a forwarded quote
    // regains its icon-relative layout.
    body.updateLayoutParams<LayoutParams> {
      startToStart = LayoutParams.UNSET
      startToEnd = attachmentImage.id
      marginStart = context.dipIntToPx(2)
      goneStartMargin = context.dipIntToPx(8)
    }
    accentBar.isVisible = true
    title.updateLayoutParams<LayoutParams> {
      goneStartMargin = context.dipIntToPx(8)
    }
    // Audio always shows the fixed audio icon and clears the thumbnail, ignoring quote.icon.
    if (mediaType == MediaType.AUDIO) {
      attachmentImage.isVisible = true
      thumbnail.isGone = true
      attachmentImage.setImageResource(R.drawable.ic_audio)
      thumbnail.setImageBitmap(null)
    } else {
      val uri = quote.icon
      if (uri != null) {
        // isImageAsIcon chooses between the 16dp inline icon and the 40dp rounded thumbnail.
        // Exactly one of the two is visible when a URI exists.
        attachmentImage.isVisible = quote.isImageAsIcon
        thumbnail.isGone = quote.isImageAsIcon
        if (quote.isImageAsIcon) {
          attachmentImage.loadImage(
            ImageRequestBuilder.newBuilderWithSource(uri).apply {
              setProgressiveRenderingEnabled(true)
              setResizeOptions(null)
            }.build()
          )
          // The unused view is cleared so an image from an earlier quote does not stay in it.
          thumbnail.setImageBitmap(null)
        } else {
          // The thumbnail gets corners with a 2dp radius. Passing null resize options leaves
          // decoding at the source size.
          thumbnail.loadImage(
            ImageRequestBuilder.newBuilderWithSource(uri).apply {
              setProgressiveRenderingEnabled(true)
              setResizeOptions(null)
            }.build(),
            RoundingParams.fromCornersRadius(context.dipIntToPx(2).toFloat())
          )
          thumbnail.isVisible = true
        }
      } else {
        // With no icon URI, both image views are hidden, and the title and body fall back to their
        // gone margins.
        attachmentImage.isGone = true
        thumbnail.isGone = true
      }
    }
  }

  fun getWidthLimit(): Int = widthLimit

  /**
   * If the offered width reaches the limit, the width is forced to EXACTLY the limit; otherwise
   * the parent's spec passes through unchanged. For example, with a limit of 300, an offer of 500
   * yields exactly 300 while an offer of 200 is untouched. A forced spec makes the view fill the
   * limit even when its content is narrower.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val currentWidth = MeasureSpec.getSize(widthMeasureSpec)
    val maxWidth = widthLimit

    val updatedSpec = if (currentWidth >= widthLimit) {
      MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)
    } else {
      widthMeasureSpec
    }

    super.onMeasure(updatedSpec, heightMeasureSpec)
  }

  /**
   * The title and body ends are re-anchored to the close button while it is visible, so text
   * ellipsizes before the button instead of running under it.
   */
  fun setCloseVisible(visible: Boolean) {
    closeIcon.isVisible = visible
    title.updateLayoutParams<LayoutParams> {
      endToStart = if (visible) closeIcon.id else LayoutParams.UNSET
      endToEnd = if (visible) LayoutParams.UNSET else LayoutParams.PARENT_ID
    }
    body.updateLayoutParams<LayoutParams> {
      endToStart = if (visible) closeIcon.id else LayoutParams.UNSET
      endToEnd = if (visible) LayoutParams.UNSET else LayoutParams.PARENT_ID
    }
  }

  fun setMessageQuote(data: MessageQuoteModel) {
    if (data.isForward) setForward(data) else setReply(data)
  }

  fun setWidthLimit(widthLimit: Int) {
    // A layout is requested only when the value changes. The comparison uses the raw argument
    // before non-positive values are normalised to no cap.
    if (widthLimit != this.widthLimit) {
      this.widthLimit = widthLimit
      if (widthLimit <= 0) {
        this.widthLimit = Integer.MAX_VALUE
      }
      requestLayout()
    }
  }

  /**
   * Each tap on the close button emits Unit; the button is shown only after setCloseVisible(true).
   */
  fun closeClicks(): Flow<Unit> = closeIcon.clicks()

  companion object
}
