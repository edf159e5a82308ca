/*
 * Binds each kind of settings list row to its views and sends taps back to the screen through
 * small per-row listener interfaces. The sealed base ties every subclass to one SettingsItem
 * subtype and passes its layout id to DeferredViewHolder. An adapter can then pick the holder by
 * item type and call bind with the matching item. Titles come from string resources read through
 * itemView, with an empty string when that lookup yields null. Only the switch row does async
 * work: it asks its listener whether a toggle took effect and reverts the switch if not.
 */
package app.midetra.settings2

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import app.midetra.R
import app.midetra.domain.model.InAppUpdateMeta
import io.magic.common.util.dipIntToPx
import io.magic.common.util.safe
import io.magic.views.MagicSwitch
import io.magic.views.recycler.DeferredViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Item fixes which SettingsItem subtype each holder's bind receives, so the compiler rejects
 * binding an item to the wrong row.
 */
sealed class SettingsViewHolder<Item : SettingsItem>(
    parent: ViewGroup,
    @LayoutRes
    layoutId: Int
) : DeferredViewHolder<Item>(parent, layoutId) {
    class HeaderViewHolder(
        parent: ViewGroup
    ) : SettingsViewHolder<SettingsItem.HeaderItem>(parent, R.layout.item_settings_header) {
        override fun bind(data: SettingsItem.HeaderItem, position: Int) {
            val title = itemView.findViewById<TextView>(R.id.item_settings_header)
            title.text = itemView.safe { resources.getString(data.titleRes) } ?: ""
        }
    }

    /**
     * Reuses the header layout and its text view id, so this row looks like a header but reacts to
     * taps.
     */
    class LogoutViewHolder(
        parent: ViewGroup,
        private val onClickListener: LogoutListener
    ) : SettingsViewHolder<SettingsItem.LogoutItem>(parent, R.layout.item_settings_header) {
        override fun bind(data: SettingsItem.LogoutItem, position: Int) {
            val title = itemView.findViewById<TextView>(R.id.item_settings_header)
            title.text = itemView.safe { resources.getString(R.string.logout) } ?: ""
            itemView.setOnClickListener { onClickListener.onLogout() }
        }

        interface LogoutListener {
            fun onLogout()
        }
    }

    class DeveloperMenuViewHolder(
        parent: ViewGroup,
        private val onClickListener: DeveloperMenuListener
    ) : SettingsViewHolder<SettingsItem.DeveloperMenuItem>(parent, R.layout.item_settings_header) {
        override fun bind(data: SettingsItem.DeveloperMenuItem, position: Int) {
            val title = itemView.findViewById<TextView>(R.id.item_settings_header)
            title.text = itemView.safe { resources.getString(R.string.developer_menu) } ?: ""
            itemView.setOnClickListener { onClickListener.onDeveloperMenu() }
        }

        interface DeveloperMenuListener {
            fun onDeveloperMenu()
        }
    }

    class AppUpdateViewHolder(
        parent: ViewGroup,
        private val onClickListener: AppUpdateListener
    ) : SettingsViewHolder<SettingsItem.AppUpdateItem>(parent, R.layout.item_settings_app_update) {
        override fun bind(data: SettingsItem.AppUpdateItem, position: Int) {
            // The lambda captures this bind's item, and setOnClickListener replaces any earlier
            // listener, so a recycled view reports the update info of the row it now shows;
            // nothing from the item is written into the views.
            itemView.setOnClickListener { onClickListener.onAppUpdate(data.appUpdateInfo) }
        }

        interface AppUpdateListener {
            fun onAppUpdate(appUpdateInfo: InAppUpdateMeta)
        }
    }

    class VersionViewHolder(
        parent: ViewGroup,
        private val onClickListener: VersionListener
    ) : SettingsViewHolder<SettingsItem.VersionInfoItem>(parent, R.layout.item_settings_version) {
        @SuppressLint("SetTextI18n")
        override fun bind(data: SettingsItem.VersionInfoItem, position: Int) {
            val version = itemView.findViewById<TextView>(R.id.item_settings_version)
            // orEmpty turns a null label lookup into an empty string, so the fixed suffix is still
            // shown.
            version.text = itemView.safe { resources.getString(R.string.version) }.orEmpty() + " 2.15.3"
            val madeBy = itemView.findViewById<TextView>(R.id.item_settings_credentials)
            madeBy.text = itemView.safe { resources.getString(R.string.made_by_magic) }.orEmpty()
            itemView.setOnClickListener { onClickListener.onVersionClick() }
        }

        interface VersionListener {
            fun onVersionClick()
        }
    }

    class SwitchViewHolder(
        parent: ViewGroup,
        private val onCheckedChange: SwitchListener
    ) : SettingsViewHolder<SettingsItem.ShowInPeopleItem>(parent, R.layout.item_settings_switch) {
        override fun bind(data: SettingsItem.ShowInPeopleItem, position: Int) {
            val title = itemView.findViewById<TextView>(R.id.item_settings_switch_cell_name)
            title.text = itemView.safe { resources.getString(data.titleRes) } ?: ""
            val switchView = itemView.findViewById<MagicSwitch>(R.id.item_settings_switch)
            // Sets the switch to the bound value with silent = true, unlike the row click below,
            // which passes silent = false.
            switchView.setChecked(data.value, silent = true, animate = true)
            // The switch stays disabled until the listener answers, so the user cannot toggle
            // again while a change is pending. For example, if the bound value is false and the
            // user turns it on, onCheckedChange(true) runs; if it returns false, the switch is set
            // back to false.
            switchView.setOnCheckedChanged { isChecked ->
                switchView.isEnabled = false
                // The job runs in the listener's scope on the IO dispatcher, so its lifetime
                // follows that scope rather than this view. The view updates switch back to Main
                // because views must be touched on the main thread.
                onCheckedChange.launch(Dispatchers.IO) {
                    val isSuccess = onCheckedChange.onCheckedChange(isChecked)
                    withContext(Dispatchers.Main) {
                        switchView.isEnabled = true
                        // Restore the previous state when the change was not applied
                        if (!isSuccess) {
                            // Reads data.value from the last bind, so the restored state is the
                            // item's value at bind time.
                            switchView.setChecked(data.value, silent = true, animate = true)
                        }
                    }
                }
            }
            itemView.setOnClickListener {
                // A tap anywhere on the row sets the opposite of the bound value. Like the restore
                // above, it reads data.value from bind, not the switch's current state.
                switchView.setChecked(!data.value, silent = false, animate = false)
            }
        }

        /**
         * Extending CoroutineScope lets the holder launch the suspend call without owning a scope.
         * The Boolean result reports whether the change was applied.
         */
        interface SwitchListener : CoroutineScope {
            suspend fun onCheckedChange(isChecked: Boolean): Boolean
        }
    }

    class CellViewHolder(
        parent: ViewGroup,
        private val eventListener: CellListener
    ) : SettingsViewHolder<SettingsItem.CellItem>(parent, R.layout.item_settings_cell) {
        override fun bind(data: SettingsItem.CellItem, position: Int) {
            val title = itemView.findViewById<TextView>(R.id.item_settings_cell_title)
            title.text = itemView.safe { resources.getString(data.titleRes) } ?: ""
            val valueView = itemView.findViewById<TextView>(R.id.item_settings_cell_value)
            valueView.text = data.value
            // Null, empty and whitespace-only values hide the value view: "  " gives GONE, while
            // "abc" stays visible.
            val visibility = if (data.value.isNullOrBlank()) View.GONE else View.VISIBLE
            valueView.isVisible = visibility == View.VISIBLE
            itemView.setOnClickListener {
                // Dispatches by CellItem subtype. LinkItem resolves its link string resource first
                // and passes an empty string if that lookup yields null. Any subtype not listed
                // does nothing.
                when (data) {
                    is SettingsItem.CellItem.LinkItem -> eventListener.onLinkClick(itemView.safe { resources.getString(data.linkRes) }.orEmpty())
                    is SettingsItem.CellItem.NameItem -> eventListener.onNameClick()
                    is SettingsItem.CellItem.NickItem -> eventListener.onNicknameClick()
                    is SettingsItem.CellItem.DeleteAccountItem -> eventListener.onDeleteAccountClick()
                    is SettingsItem.CellItem.BlockedUsersItem -> eventListener.onBlockedUsersClick()
                    is SettingsItem.CellItem.ImportContactsItem -> eventListener.onImportContactsClick()
                    else -> Unit
                }
            }
        }

        interface CellListener {
            fun onBlockedUsersClick()
            fun onLinkClick(link: String)
            fun onNicknameClick()
            fun onDeleteAccountClick()
            fun onImportContactsClick()
            fun onNameClick()
        }
    }

    class SpacerViewHolder(
        parent: ViewGroup,
    ) : SettingsViewHolder<SettingsItem.EmptySpaceItem>(parent, R.layout.item_settings_empty_space) {
        override fun bind(data: SettingsItem.EmptySpaceItem, position: Int) {
            // Changes only the height of the existing layout params, converting the item's dp
            // value to pixels for this view's context, so the other params stay as inflated.
            itemView.layoutParams = itemView.layoutParams.apply { height = itemView.context.dipIntToPx(data.spaceHeightDp) }
        }
    }
}
