/*
 * Click handler for the permission popup that hides it through its owning PermissionPopup, then
 * disables the popup view.
 */
package app.zaltavan.popup

import android.view.View
import io.magic.views.BottomPopupView

internal class DismissClickListener(
        private val popup: BottomPopupView,
        private val owner: PermissionPopup,
        withMargins: Boolean
) : View.OnClickListener {
    override fun onClick(view: View) {
        owner.hidePopup()
        popup.isEnabled = false
    }
}
