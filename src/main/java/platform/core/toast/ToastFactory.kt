package platform.core.toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** A toast of a text or a string resource, shown for a short or a long time. */
class ToastFactory private constructor(private val toast: Toast) {

    enum class Duration(val length: Int) { SHORT(Toast.LENGTH_SHORT), LONG(Toast.LENGTH_LONG) }

    fun show() = toast.show()

    companion object {
        fun fromText(context: Context, text: CharSequence, duration: Duration) =
            ToastFactory(Toast.makeText(context, text, duration.length))

        fun fromResource(context: Context, @StringRes resId: Int, duration: Duration) =
            ToastFactory(Toast.makeText(context, resId, duration.length))
    }
}
