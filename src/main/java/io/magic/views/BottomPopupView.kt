/*
 * Builds a popup from a layout, wires the known buttons to the caller's bind block and attaches
 * itself to a parent on show. Each tap calls bind with the button's ViewState first and only then
 * removes the popup, so bind runs while the popup is still attached. show subscribes to an
 * optional tint before adding the view, and dismiss calls clearTint before detaching.
 */
package io.magic.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import kotlinx.coroutines.Job

/**
 * A popup of [layout] at the bottom of its container. Each action button of the alert layouts
 * reports its [ViewState] to [bind], then the popup closes. A [AvatarEditContent.Message] message
 * fills the icon and text views of the layout.
 */
@SuppressLint("ViewConstructor")
class BottomPopupView(
    context: Context,
    @LayoutRes layout: Int,
    message: Any? = null,
    private val bind: (BottomPopupView, ViewState) -> Unit,
) : FrameLayout(context), TintablePopup {
    override var tint: TintSource? = null
    override var tintSubscription: Job? = null

    init {
        LayoutInflater.from(context).inflate(layout, this, true)
        // Any other message type, or null, leaves the layout's own icon and text.
        if (message is AvatarEditContent.Message) {
            findViewById<ImageView>(R.id.popup_message_icon)?.setImageResource(message.messageResId)
            findViewById<TextView>(R.id.popup_message_text)?.text = message.description
        }
        // findViewById may return null, so a layout wires only the buttons it contains and the
        // rest of the table is skipped.
        for ((id, state) in actions) {
            findViewById<View>(id)?.setOnClickListener {
                bind(this, state)
                dismiss()
            }
        }
    }

    fun show(parent: ViewGroup, tint: TintSource? = null) {
        tint?.let { subscribeToTint(it) }
        // Full width, its own height, pinned to the bottom of the parent.
        parent.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun dismiss() {
        clearTint()
        hide()
    }

    /**
     * On a popup with no parent, hide does nothing.
     */
    override fun hide() {
        (parent as? ViewGroup)?.removeView(this)
    }

    override fun onBackPressed() = dismiss()

    private companion object {
        // Several cancel and info buttons share ViewState.Cancel, and the single action and
        // settings buttons share SingleActionConfirm, so bind cannot tell those buttons apart.
        val actions = listOf(
            R.id.alert_check_phone_correct to ViewState.PhoneCorrect.INSTANCE,
            R.id.alert_check_phone_incorrect to ViewState.PhoneIncorrect.INSTANCE,
            R.id.alert_ensure_confirm_button to ViewState.EnsureConfirm.INSTANCE,
            R.id.alert_ensure_cancel to ViewState.Cancel.INSTANCE,
            R.id.alert_delete_account_confirm to ViewState.DeleteAccountConfirm.INSTANCE,
            R.id.alert_delete_account_cancel to ViewState.Cancel.INSTANCE,
            R.id.alert_retry_button to ViewState.Retry.INSTANCE,
            R.id.alert_retry_cancel to ViewState.Cancel.INSTANCE,
            R.id.alert_single_action_button to ViewState.SingleActionConfirm.INSTANCE,
            R.id.alert_info_button to ViewState.Cancel.INSTANCE,
            R.id.popup_settings_button to ViewState.SingleActionConfirm.INSTANCE,
        )
    }
}
