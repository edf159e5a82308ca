/*
 * Backs the onboarding screen where the user enters a mobile number. It keeps an
 * EnterMobileViewState holding the dial code, region, phone and auth state, and the region and
 * phone in it mirror values stored in AppSettings. onPhoneChanged persists each edit and, when
 * libphonenumber can place the number in a region, splits off the dial code and stores that region
 * as well. submitPhone turns the stored phone into a number, requests an SMS through
 * SmsCallRepository and, on success, queues navigation to the SMS code screen. Failures go to the
 * view state and the analytics tracker, and region changes made elsewhere arrive through the
 * settings flow collected at start-up.
 */
package app.midetra.onboarding.mobile

import app.analytics.AnalyticsEvent.OnboardingEvent.RegistrationPhoneEvent
import app.analytics.EventTracker
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.midetra.interactors.PersBundleLoader
import app.midetra.data.AppSettings
import app.midetra.data.SmsCallRepository
import app.midetra.domain.model.AppError
import app.midetra.events2.Alert
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import app.midetra.onboarding2.BaseOnboardingViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.ValueWrappers.wrapValue
import app.midetra.domain.model.asSuccess
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import io.magic.common.NetworkTime
import io.magic.common.PhoneUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect

class EnterMobileViewModel(
    application: Application,
    bundleLoader: PersBundleLoader,
    private val authenticateRepository: SmsCallRepository,
    private val settingsRepository: AppSettings
) : BaseOnboardingViewModel(application, bundleLoader) {

    /**
     * Seeded from persisted settings, with the dial code derived from the saved region: for
     * example, region "US" gives "+1".
     */
    private val internalViewState: NonNullLiveData<EnterMobileViewState> =
        wrapValue(
            EnterMobileViewState(
                savedRegion.toInternational(),
                savedRegion,
                savedPhone, AuthState.Idle.INSTANCE
            )
        )

    init {
        // Keeps the dial code and region in step with every region emitted by settings, leaving
        // phone and auth state untouched; writes happen on the main dispatcher.
        launch(Dispatchers.Main) {
            settingsRepository.observeRegion().collect { newLocale ->
                internalViewState.value = internalViewState.value.run { copy(
                    newLocale.toInternational(),
                    newLocale, phoneNumber, authState
                ) }
            }
        }
    }

    /**
     * Not cached here: every read asks settingsRepository again, and onPhoneChanged relies on this
     * when it reads savedPhone straight after saving.
     */
    private val savedRegion: String
        get() = settingsRepository.region

    private val savedPhone: String
        get() = settingsRepository.savedPhone

    /**
     * Each access wraps the internal state in a new distinctUntilChanged LiveData, so observers
     * only receive states that differ from the previous one by equals.
     */
    val viewState: LiveData<EnterMobileViewState>
        get() = Transformations.distinctUntilChanged(internalViewState)

    fun navigateToVerification() {
        // Sends the current region code along with the country-selection destination.
        events.enqueue(GoToNextScreen(Destination.OnboardingDestination.OnboardingSelectCountry(internalViewState.value.localeCode)))
    }

    /**
     * Queues only the phone disclaimer alert; no destination is enqueued here.
     */
    fun navigateToMain() {
        events.enqueue(Alert.Info.PhoneDisclaimer.INSTANCE)
    }

    // Region code of the given number, or null when it cannot be parsed.
    private fun formatNumber(number: String) = try {
        with(PhoneNumberUtil.getInstance()) {
            // The current region is the default for parsing, so a number typed without "+" is read
            // as a national number of that region.
            getRegionCodeForNumber(parse(number, internalViewState.value.localeCode))
        }
    } catch (ex: NumberParseException) {
        null
    }

    private fun saveRegion(region: String) {
        settingsRepository.region = region
    }

    private fun savePhone(phone: String) {
        settingsRepository.savedPhone = phone
    }

    private fun String.toInternational(): String {
        // A region libphonenumber does not know yields country code 0, giving "+0".
        return "+${PhoneNumberUtil.getInstance().getCountryCodeForRegion(this)}"
    }

    fun onPhoneChanged(newPhone: String?) {
        // A null input is treated as an empty number and is still persisted.
        val phone = newPhone.orEmpty()
        savePhone(phone)
        // Any edit drops a previous finished or failed state back to Idle.
        if (internalViewState.value.authState != AuthState.Idle.INSTANCE) {
            internalViewState.value = internalViewState.value.run { copy(
                countryCode, localeCode, savedPhone,
                AuthState.Idle.INSTANCE
            ) }
        }

        // For example, with region "US", typing "+4930123456" resolves to "DE": the code "+49" is
        // removed, so "30123456" is stored as the phone and "DE" as the region.
        val formattedNumber = formatNumber(savedPhone)
        if (formattedNumber != null) {
            val code = formattedNumber.toInternational()
            // Only a literal "+code" is removed, so a number typed without "+" keeps all its
            // digits and only the region is updated.
            val number = savedPhone.replace(code, "")

            savePhone(number)
            saveRegion(formattedNumber)

            internalViewState.value = internalViewState.value.copy(
                code, formattedNumber, savedPhone,
                internalViewState.value.authState
            )
        }
    }

    fun submitPhone() {
        // Works from the persisted phone rather than the view state; a parse failure or a
        // formatted value that is not a plain integer leaves phoneToSubmit null.
        val insertedPhone = PhoneUtils.INSTANCE.parse(savedPhone)
        val phoneToSubmit = insertedPhone?.let { phone ->
            PhoneUtils.INSTANCE.format(phone, false)
        }.orEmpty().toLongOrNull()

        // An unusable number marks the request Cancelled and sends nothing.
        if (phoneToSubmit == null) {
            internalViewState.value = internalViewState.value.run { copy(
                countryCode, localeCode, savedPhone,
                AuthState.Failure.Cancelled.INSTANCE
            ) }
            return
        } else {
            // Finished is set before the request starts, then reset to Idle or replaced by an
            // error when the request completes.
            internalViewState.value = internalViewState.value.run { copy(
                countryCode, localeCode, savedPhone,
                AuthState.Finished.INSTANCE
            ) }
        }

        launch {
            // No dispatcher is given to this launch, so the state writes below switch to
            // Dispatchers.Main explicitly.
            val result = authenticateRepository.sendMessage(phoneToSubmit, SmsCallRepository.ContactChannel.SMS)

            if (result.isSuccess) {

                // requireNotNull throws if a successful result carries no data.
                val data = requireNotNull(result.asSuccess())

                EventTracker.track(RegistrationPhoneEvent.RegistrationValidPhone.instance)
                withContext(Dispatchers.Main) {
                    internalViewState.value = internalViewState.value.run { copy(
                        countryCode, localeCode, phoneNumber, AuthState.Idle.INSTANCE
                    ) }
                }
                // Stores the current network time plus the response's timestamp as callUnlockTime.
                settingsRepository.callUnlockTime = NetworkTime.getCurrentTime() + data.timestamp

                events.enqueue(
                    GoToNextScreen(
                        Destination.OnboardingDestination.OnboardingSmsCode(
                            insertedPhone?.let { PhoneUtils.INSTANCE.format(it, true) }.orEmpty(),
                            data.registrationId
                        )
                    )
                )
            } else {

                val error = requireNotNull(result.errorOrNull())

                // Only connection errors raise the no-internet alert; every error still reaches
                // the view state and analytics.
                if (error == AppError.ConnectionError.INSTANCE) {
                    events.enqueue(Alert.Info.NoInternet.INSTANCE)
                }

                withContext(Dispatchers.Main) {
                    internalViewState.value = internalViewState.value.run { copy(
                        countryCode, localeCode, phoneNumber, AuthState.Failure.Error(error)
                    ) }
                }

                // Reports the error text together with the phone as it is currently stored in
                // settings.
                EventTracker.track(
                    RegistrationPhoneEvent.RegistrationPhoneNumberError(
                        error.toString(),
                        savedPhone
                    )
                )
            }
        }
    }
}
