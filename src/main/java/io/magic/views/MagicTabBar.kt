package io.magic.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import io.magic.common.util.clicks
import io.magic.common.util.dipIntToPx
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

/** A screen's top bar with a back button. */
class MagicTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private val backButton = ImageView(context).apply {
        setImageResource(R.drawable.ic_back)
        val padding = context.dipIntToPx(16)
        setPadding(padding, padding, padding, padding)
    }

    init {
        addView(backButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
    }

    /** Runs [onBack] on each tap of the back button while the returned flow is collected. */
    fun onBackClick(onBack: () -> Unit): Flow<Unit> = backButton.clicks().onEach { onBack() }
}
