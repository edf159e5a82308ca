/*
 * Builds the settings screen's item list and progress flag, and turns user actions into
 * navigation, message, link and app-update events. All inputs to the list are merged into one
 * SettingsInfo snapshot through setSettingsInfo, which rebuilds the list on every change. The init
 * block first reads the developer flag and then starts three coroutines: a user flow, a
 * show-in-people flow and a one-off update query. Each writes its result on Dispatchers.Main. Only
 * logout changes the progress flag; every other update keeps it.
 */
package app.midetra.settings

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.util.Log
import app.analytics.AnalyticsEvent
import app.analytics.EventTracker2
import app.midetra.R
import app.midetra.data.AppSettings
import app.midetra.data.BillingClient
import app.midetra.data.OrderRepository
import app.midetra.formatting.getDisplayNickname
import app.midetra.formatting.getFullName
import app.midetra.interactors.LogoutInteractor
import app.midetra.interactors.UserSettingsInteractor
import app.midetra.domain.model.InAppUpdateMeta
import app.midetra.domain.model.UserModel
import app.midetra.domain.model.asSuccess
import app.midetra.events2.AppUpdate
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.MessageEvent
import app.midetra.events2.OpenLink
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.settings2.SettingsItem
import app.midetra.settings2.SettingsItem.AppUpdateItem
import app.midetra.settings2.SettingsItem.CellItem.BlockedUsersItem
import app.midetra.settings2.SettingsItem.CellItem.DeleteAccountItem
import app.midetra.settings2.SettingsItem.CellItem.ImportContactsItem
import app.midetra.settings2.SettingsItem.CellItem.LinkItem
import app.midetra.settings2.SettingsItem.CellItem.NameItem
import app.midetra.settings2.SettingsItem.CellItem.NickItem
import app.midetra.settings2.SettingsItem.CellItem.PhoneItem
import app.midetra.settings2.SettingsItem.DeveloperMenuItem
import app.midetra.settings2.SettingsItem.HeaderItem
import app.midetra.settings2.SettingsItem.LogoutItem
import app.midetra.settings2.SettingsItem.ShowInPeopleItem
import app.midetra.settings2.SettingsItem.VersionInfoItem
import app.midetra.util.NonNullLiveData
import app.midetra.util.ValueWrappers
import io.magic.common.PhoneUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsViewModel constructor(
    application: Application,
    private val userRepository: OrderRepository,
    private val userSettingsInteractor: UserSettingsInteractor,
    private val logoutInteractor: LogoutInteractor,
    private val appUpdateAvailabilityRepository: BillingClient,
    private val appSettingsRepository: AppSettings
) : BaseViewModel(application) {
    /**
     * Counts version taps and is never reset, so only the seventh tap can unlock the menu; later
     * taps only raise the count.
     */
    private var tapCount = 0
    /**
     * Starts with an empty list and progress off. updateState and logout are the only writers.
     */
    private val state = ValueWrappers.wrapValue(SettingsState(emptyList(), false))
    /**
     * Replace this only through setSettingsInfo, or the published list will fall behind it.
     */
    private var settingsInfo: SettingsInfo = SettingsInfo.empty()

    init {
        // With owner still null, buildItems returns an empty list, so the screen stays empty until
        // the user flow emits.
        setSettingsInfo(settingsInfo.copy(isDeveloper = appSettingsRepository.isDeveloper()))
        subscribeOnUserChange()
        subscribeOnUserSettingsChange()
        subscribeOnAppUpdateAvailability()
    }

    fun getState(): NonNullLiveData<SettingsState> {
        return state
    }

    fun onAppUpdateInfo(appUpdateInfo: InAppUpdateMeta) {
        EventTracker2.track(AnalyticsEvent.InAppUpdateEvent.InAppUpdateClick.instance)
        events.enqueue(AppUpdate(appUpdateInfo))
        // Clearing appUpdateInfo removes the update row from the rebuilt list once it has been
        // clicked.
        setSettingsInfo(settingsInfo.copy(appUpdateInfo = null))
    }

    fun onBlockedUsersClick() {
        events.enqueue(GoToNextScreen(Destination.Blacklist))
    }

    fun showDoneMessage() {
        // A rebuild re-runs the contacts permission check, so the import row can appear or vanish
        // without any change to settingsInfo.
        updateState(settingsInfo)
        events.enqueue(
            MessageEvent(
                R.string.done
            )
        )
    }

    fun onDeleteAccountConfirmed() {
        logout(true)
    }

    fun onDeveloperMenuClick() {
        events.enqueue(GoToNextScreen(Destination.SettingsDestination.SettingsDeveloper))
    }

    fun onLinkClick(link: String) {
        events.enqueue(OpenLink(link))
    }

    fun onLocalLogoutClick() {
        logout(false)
    }

    fun onNameClick() {
        // With no owner loaded, the click does nothing.
        settingsInfo.owner?.let {
            events.enqueue(GoToNextScreen(Destination.SettingsDestination.SettingsEditDestination.SettingsEditName(it.userId, it.name, it.lastName)))
        }
    }

    fun onNicknameClick() {
        settingsInfo.owner?.let {
            // With no nickname, nothing is posted. The return exits onNicknameClick entirely.
            val nickname = it.nickname ?: return
            events.enqueue(GoToNextScreen(Destination.SettingsDestination.SettingsEditDestination.SettingsEditNickname(nickname)))
        }
    }

    suspend fun onShowInPeopleChange(showInPeople: Boolean): Boolean {
        // Suspends until the interactor answers and returns whether it succeeded. A failed result
        // with no error makes requireNotNull throw instead of reaching handleError.
        val result = userSettingsInteractor.updateShowInPeople(showInPeople)
        if (!result.isSuccess) {
            handleError(requireNotNull(result.errorOrNull()))
        }
        return result.isSuccess
    }

    // The seventh tap on the version item turns on the developer menu
    fun onVersionTapped() {
        tapCount++
        if (tapCount == 7 && !appSettingsRepository.isDeveloper()) {
            appSettingsRepository.setDeveloper(true)
            setSettingsInfo(settingsInfo.copy(isDeveloper = true))
        }
    }

    private fun logout(deleteAccount: Boolean) {
        // Progress turns on before the coroutine starts, and the current items are kept.
        state.value = state.value.run { copy(settingsItems, true) }
        launch {
            val result =
                if (deleteAccount) {
                    logoutInteractor.deleteAccount()
                } else {
                    logoutInteractor.logout()
                }

            if (result.isSuccess) {
                // Throws if a success result yields null. On success, progress stays on while
                // navigation to onboarding is queued.
                requireNotNull(result.asSuccess())
                events.enqueue(GoToNextScreen(Destination.OnboardingDestination.OnboardingStart))
            } else {
                val error = requireNotNull(result.errorOrNull())
                // Progress is cleared on the main thread before the error is handled, so the list
                // becomes usable again.
                withContext(Dispatchers.Main) {
                    state.value = state.value.run { copy(settingsItems, false) }
                }
                handleError(error)
            }
        }
    }

    /**
     * Each change to the snapshot triggers a full rebuild of the item list.
     */
    private fun setSettingsInfo(info: SettingsInfo) {
        settingsInfo = info
        updateState(settingsInfo)
    }

    private fun subscribeOnAppUpdateAvailability() {
        launch {
            // Runs once, so availability is not refreshed later in this ViewModel's life.
            val result = appUpdateAvailabilityRepository.queryPurchases()
            withContext(Dispatchers.Main) {
                setSettingsInfo(
                    settingsInfo.copy(
                        appUpdateInfo =
                            result.asSuccess().let {
                                // A failed query or one with isUpdateAvailable false stores null,
                                // so no update row is shown.
                                if (it?.isUpdateAvailable == true) it else null
                            }
                    )
                )
                // This is tracked on any successful query, even when no update is available.
                if (result.isSuccess) {
                    EventTracker2.track(AnalyticsEvent.InAppUpdateEvent.InAppUpdateOptionDisplayed.instance)
                }
            }
        }
    }

    private fun subscribeOnUserChange() {
        launch {
            // Each emitted user replaces owner, so a later emission overwrites earlier profile
            // data.
            userRepository.observeOrders().collect { user ->
                withContext(Dispatchers.Main) {
                    setSettingsInfo(settingsInfo.copy(owner = user))
                }
            }
        }
    }

    private fun subscribeOnUserSettingsChange() {
        launch {
            userSettingsInteractor.showInPeopleFlow.collect { settingsData ->
                withContext(Dispatchers.Main) {
                    setSettingsInfo(settingsInfo.copy(showInPeople = settingsData))
                }
            }
        }
    }

    private fun buildItems(info: SettingsInfo): List<SettingsItem> {
        val context = requireContext()
        val permissions = arrayOf(
            Manifest.permission.READ_CONTACTS
        )
        // reduce throws on an empty array, so permissions must keep at least one entry. With one
        // entry, the result is that permission's grant state.
        val contactsGranted = permissions.map {
            context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        }.reduce { acc, b -> acc && b }
        // The permission is checked even when this early return then yields an empty list.
        val user = info.owner ?: return emptyList()

        // Falls back to the raw phone when it can't be formatted
        val formatted = try {
            val parsed = PhoneUtils.INSTANCE.parse(user.phone)
            val formatted = parsed?.let { PhoneUtils.INSTANCE.format(it, true) }.orEmpty()
            // A blank formatted result counts as a failure, so the raw phone is shown.
            if (formatted.isNotBlank()) formatted else null
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            e.printStackTrace()
            null
        }

        val formattedUser =
            formatted ?: user.phone

        // Nullable entries let conditional rows stay in place until filterNotNull drops them. This
        // keeps the indices used in apply fixed.
        return mutableListOf<SettingsItem?>(
            HeaderItem(R.string.my_profile),
            NameItem(user.getFullName()),
            NickItem(user.getDisplayNickname()),
            if (user.isFakeMsisdn) {
                null
            } else {
                PhoneItem(formattedUser)
            },
            HeaderItem(R.string.privacy),
            ShowInPeopleItem(R.string.show_in_people, info.showInPeople),
            BlockedUsersItem.INSTANCE,
            HeaderItem(R.string.settings_information_section_title),
            LinkItem(R.string.terms_of_service, R.string.terms_of_service_link),
            LinkItem(R.string.privacy_policy, R.string.privacy_policy_link),
            HeaderItem(R.string.account_actions),
            if (contactsGranted) null else ImportContactsItem.INSTANCE,
            DeleteAccountItem.INSTANCE,
            SettingsItem.EmptySpaceItem(56),
            LogoutItem.INSTANCE,
            SettingsItem.EmptySpaceItem(56),
            VersionInfoItem.INSTANCE,
            SettingsItem.EmptySpaceItem(24)
        ).apply {
            // The update row goes to index 0, above the profile header.
            info.appUpdateInfo?.let { add(0, AppUpdateItem(it)) }
            if (info.isDeveloper) {
                // The nulls are still present here, so Logout sits at 14, or 15 with an update
                // row. Inserting at 13 places the developer item after DeleteAccount and before
                // the 56 spacer. This depends on LogoutItem.INSTANCE being found by indexOf.
                add(indexOf(LogoutItem.INSTANCE) - 1, DeveloperMenuItem.INSTANCE)
            }
        }.filterNotNull()
    }

    private fun updateState(info: SettingsInfo) {
        // Only the items change; isProgress keeps the value logout last set.
        state.value = state.value.run { copy(buildItems(info), isProgress) }
    }

    /**
     * The immutable snapshot of everything buildItems reads; changes are made with copy.
     */
    private data class SettingsInfo(
        val owner: UserModel?,
        val showInPeople: Boolean,
        val appUpdateInfo: InAppUpdateMeta?,
        val isDeveloper: Boolean
    ) {
        companion object {
            private val DEFAULT = SettingsInfo(
                owner = null,
                showInPeople = false,
                appUpdateInfo = null,
                isDeveloper = false
            )
            /**
             * Returns the same DEFAULT instance on every call. Callers derive new states with
             * copy, so the shared instance is never changed.
             */
            fun empty(): SettingsInfo = DEFAULT
        }
    }

    companion object
}
