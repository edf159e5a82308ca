/*
 * Shows a settings-permission message in a BottomPopupView inside the given container and fades a
 * tint view behind it in and out. showPermissionPopup builds the message from the permission type
 * and wires the popup's action to open the app-info screen and then hide. It also installs
 * DismissClickListener for plain clicks on the popup. hidePopup dismisses the first popup found
 * among the container's children and fades the tint away.
 */
package app.zaltavan.popup

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import app.midetra.R
import app.midetra.navigation.ScreenAction
import io.magic.common.util.getDimenPixelSize
import io.magic.views.BottomPopupView
import io.magic.views.AvatarEditContent.Message

class PermissionPopup(popupContainer: ViewGroup) {
    private val container: ViewGroup = popupContainer
    private val context = popupContainer.context
    /**
     * The tint view must be inside popupContainer, because a missing id leaves null assigned to a
     * non-null View at construction.
     */
    private val behindTint: View = popupContainer.findViewById(R.id.world_popup_behind_tint)

    fun hidePopup() {
        // Only the first BottomPopupView child is dismissed, and the tint fades out even when no
        // popup is present.
        container.children.filterIsInstance(BottomPopupView::class.java)
                .firstOrNull()?.dismiss()
        behindTint.animate().setDuration(300).alpha(0f).start()
    }

    fun showPermissionPopup(popupRequest: ScreenAction.SettingsPermission, withMargins: Boolean, openSystemAppInfoScreen: () -> Unit) {
        val message = with(popupRequest.permissionType) {
            Message(getGroupIcon(context), getDescription(context))
        }
        val popup = BottomPopupView(context, R.layout.popup_settings_permission, message) { _, _ ->
            openSystemAppInfoScreen()
            hidePopup()
        }
        popup.setOnClickListener(
                DismissClickListener(
                        popup,
                        this,
                        withMargins
                )
        )
        popup.show(container)
        // The cast expects show() to have given the popup MarginLayoutParams. Reassigning
        // layoutParams applies the equal start and end margins.
        if (withMargins) {
            (popup.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginStart = getDimenPixelSize(popup.context, R.dimen.world_permission_alert_horizontal_margin)
                marginEnd = marginStart
                popup.layoutParams = this
            }
        }
        // Fades the tint back to full opacity over the same 300 ms that hidePopup uses to fade it
        // out.
        behindTint.animate().setDuration(300).alpha(1f).start()
    }
}
