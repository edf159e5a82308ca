/*
 * Decides which onboarding screen comes next by reading the user's name, nickname and
 * personalization state, then enqueuing navigation events. startUserInfoFlow must run first. Its
 * single coroutine applies the default notification filter, waits for the user and personalization
 * model, sets the pcaPending and awaitingNameStep flags, and then either opens the PCA scan or
 * calls routeNext. The public entry points walk the same ordered checks, each starting further
 * along, and the flags change as screens are chosen, so repeated calls move forward. A change
 * reported by the SMS call repository cancels the job and restores the flags so the flow can start
 * over.
 */
package app.midetra.onboarding2

import android.app.Application
import android.os.Build
import androidx.core.net.toFile
import app.midetra.avatars.data.PcaInfo
import app.midetra.formatting.AvatarIds
import app.midetra.data.AppSettings
import app.midetra.data.NotificationApi
import app.midetra.data.OrderRepository
import app.midetra.data.SmsCallRepository
import app.midetra.data.StickerRepository
import app.midetra.data.model.PersonalizationData
import app.midetra.data.model.PersonalizationMappersKt
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.UserModel
import app.midetra.events2.GoToNextScreen
import app.midetra.face_scan.FaceScanFeature
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.analytics.EventTracker
import app.analytics.UserProperty
import io.magic.common.util.isFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first

class SetUserInfoViewModel(
    application: Application,
    private val userRepo: OrderRepository,
    private val avatarRepo: StickerRepository,
    settingsRepository: AppSettings,
    private val notificationRepo: NotificationApi,
    authRepo: SmsCallRepository,
) : BaseViewModel(application) {

    /**
     * Assigned only inside startUserInfoFlow's coroutine, so any routing call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var user: UserModel
    private lateinit var userPersData: PersonalizationData
    /**
     * Non-null while a flow is running or finished, so startUserInfoFlow launches at most one flow
     * until resetState clears it.
     */
    private var setUserInfoJob: Job? = null
    private var pcaPending = true
    private var awaitingNameStep = true
    /**
     * Starts as the negation of isAuthorized and is forced to true by resetState; when true,
     * startUserInfoFlow skips the PCA file check.
     */
    private var scanDisabled = !settingsRepository.isAuthorized

    init {
        authRepo.addListener(object : SmsCallRepository.ChangeListener {
            override fun onChanged() {
                resetState()
            }
        })
    }

    /**
     * Checks run in a fixed order and the first unmet one wins, so a named user with a blank
     * nickname never reaches avatar choice.
     */
    private fun routeNext() {
        // A name equal to the phone number counts as missing, so a user whose name and phone hold
        // the same text goes to the name step.
        val hasName = user.name.isNotBlank() && user.name != user.phone
        if (!hasName) {
            navigateToGreeting()  // name step
        } else if (user.nickname.isBlank()) {
            navigateToPhotoStep()  // nickname step
        } else if (pcaPending) {
            navigateToAvatarChoice()
        } else if (awaitingNameStep) {
            navigateWithAvatarId()
        } else {
            finishOnboarding()
        }
    }

    private fun finishOnboarding() {
        events.enqueue(FinishOnboardingEvent())
        notificationRepo.setFilter(NotificationApi.NotificationFilter.getDefault())
    }

    private fun navigateWithAvatarId(avatarId: String? = null) {
        // Main.immediate runs the step at once on the main thread, as before; only the lookup of a
        // recent avatar suspends, and it no longer blocks that thread.
        launch(Dispatchers.Main.immediate) {
            // An id passed by the caller wins, and only a null id triggers the lookup.
            val id = avatarId ?: findActiveAvatarId()
            if (id != null) {
                events.enqueue(GoToNextScreen(Destination.AvatarDestination.AvatarStateList(avatarId = id, isNew = false)))
                awaitingNameStep = false
            } else {
                // With no avatar found, pcaPending is set so advanceFlow opens avatar choice,
                // which clears it again and avoids looping back here.
                pcaPending = true
                advanceFlow()
            }
        }
    }

    private fun navigateToGreeting() {
        events.enqueue(GoToNextScreen(Destination.OnboardingDestination.OnboardingName))
    }

    private fun navigateToPhotoStep() {
        events.enqueue(GoToNextScreen(Destination.OnboardingDestination.OnboardingNickname))
    }

    private fun navigateToPcaScan() {
        events.enqueue(GoToNextScreen(Destination.Scan(FaceScanFeature.PcaScanMode.UPDATE_PCA_SCAN)))
    }

    private fun navigateToAvatarChoice() {
        // Cleared before navigating so the next routing call moves past this step.
        pcaPending = false
        events.enqueue(GoToNextScreen(Destination.OnboardingDestination.OnboardingConfigurator))
    }

    private fun resetState() {
        // Cancelling and nulling the job lets the next startUserInfoFlow call launch a fresh flow.
        setUserInfoJob?.cancel()
        setUserInfoJob = null
        pcaPending = true
        awaitingNameStep = true
        scanDisabled = true
    }

    private suspend fun findActiveAvatarId(): String? {
        val selectedAvatars = user.persDataInfo
        val preIdentifier = selectedAvatars?.avatarId
        val skin = selectedAvatars?.currentCustomSkin
        // The stored id is combined with the custom skin only when both are present; otherwise the
        // recent avatars are used.
        val initialState = if (preIdentifier != null && skin != null) {
            AvatarIds.combineIds(preIdentifier, skin)
        } else null
        // Fall back to the first recent avatar, waiting at most two seconds
        return initialState ?: withTimeoutOrNull(2000) {
            try {
                // The outer first takes the first emitted list and the inner first takes its first
                // avatar; an empty list throws NoSuchElementException, which becomes null, and a
                // timeout also gives null.
                avatarRepo.observeRecent().first().first().id
            } catch (e: NoSuchElementException) {
                null
            }
        }
    }

    private fun hasSickStatus(checkedUser: UserModel): Boolean {
        var result = true
        // An empty avatarState gives true; otherwise the result is true only when it equals the
        // literal below.
        if (user.avatarState.isNotEmpty()) {
            result = user.avatarState == "ST_0007_Sick"
        }
        return result
    }

    private fun checkInstallSource() {
        val trustedSources = listOf("com.android.vending", "com.google.android.feedback")
        // API 30 and up reads the initiating package from InstallSourceInfo, while older versions
        // fall back to the installer package name.
        val initiatingPackageName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requireContext().packageManager.getInstallSourceInfo(requireContext().packageName).initiatingPackageName
        } else {
            @Suppress("DEPRECATION")
            requireContext().packageManager.getInstallerPackageName(requireContext().packageName)
        }
        // A null package name does not match the listed sources and is tracked as a custom source.
        val isFromTrusted = initiatingPackageName != null && initiatingPackageName in trustedSources
        if (isFromTrusted) EventTracker.trackProperty(UserProperty.InstallSource.GooglePlaySource.INSTANCE)
        else EventTracker.trackProperty(UserProperty.InstallSource.CustomSource(initiatingPackageName.orEmpty()))
    }

    // A missing or empty PCA file counts as deprecated
    internal suspend fun isPcaDeprecated(): Boolean {
        // Each step returns null on failure, so an unavailable random sticker or a failed load
        // also yields true.
        return avatarRepo.getRandomSticker().getOrNull()
            ?.let { avatarRepo.loadSticker(it) }?.getOrNull()
            ?.pcaFile?.takeIf { it.isFile && it.toFile().length() > 0L }
            ?.let { PcaInfo(it.toFile()).isDeprecated }
            ?: true
    }

    /**
     * While awaitingNameStep is set, the given id, or a looked-up one when null, opens the avatar
     * state list; otherwise onboarding ends.
     */
    fun onAvatarChosen(avatarId: String?) {
        if (awaitingNameStep) {
            navigateWithAvatarId(avatarId)
        } else {
            finishOnboarding()
        }
    }

    fun continueFlow() = routeNext()

    /**
     * Same order as routeNext, but without the name check.
     */
    fun routeFromProfile() {
        if (user.nickname.isBlank()) navigateToPhotoStep()
        else if (pcaPending) navigateToAvatarChoice()
        else if (awaitingNameStep) navigateWithAvatarId()
        else finishOnboarding()
    }

    /**
     * Starts at the avatar-choice check, skipping both the name and nickname checks.
     */
    fun advanceFlow() {
        if (pcaPending) navigateToAvatarChoice()
        else if (awaitingNameStep) navigateWithAvatarId()
        else finishOnboarding()
    }

    fun startUserInfoFlow() {
        if (setUserInfoJob == null) {
            setUserInfoJob = launch {
                notificationRepo.applyFilter(NotificationApi.NotificationFilter.getDefault())
                // Wait for a user whose personalization data can be loaded
                user = userRepo.observeOrders()
                    .first { userRepo.getLatestAsset().isSuccess }
                // The predicate only shows that an earlier call succeeded, so this second call is
                // checked again, and requireNotNull throws IllegalArgumentException with the
                // result text if it fails.
                val result = userRepo.getLatestAsset()
                val model = requireNotNull(result.getOrNull()) {
                    "failed to get ${PersonalizationModel::class.simpleName}. $result"
                }
                userPersData = PersonalizationMappersKt.toPersonalizationData(model)
                if (scanDisabled) {
                    pcaPending = !userPersData.isIdDifferent
                    routeNext()
                } else {
                    val pcaMissing = isPcaDeprecated()
                    // && binds tighter than ||: with pcaMissing false, isIdDifferent false and
                    // isNotHuman true the result is false, while pcaMissing true always gives
                    // true.
                    pcaPending = pcaMissing || !userPersData.isIdDifferent && !userPersData.isNotHuman
                    awaitingNameStep = pcaMissing || hasSickStatus(user)
                    // A deprecated PCA file sends the user to the scan in update mode instead of
                    // routing.
                    if (pcaMissing) navigateToPcaScan() else routeNext()
                }
            }
        }
        // Runs on every call, outside the job guard, so the install source is tracked each time.
        checkInstallSource()
    }

    fun skipToHome() {
        finishOnboarding()
    }

    companion object
}
