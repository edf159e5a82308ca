/*
 * Builds the country list for a picker screen and handles search and selection. On creation a
 * coroutine turns ISO codes into locales, drops duplicate or too-short names, puts the selected
 * country first and stores them by code. applyFilter then publishes matching items on the main
 * thread, and later search or selection calls re-run it on that stored map.
 */
package app.midetra.onboarding.country

import android.app.Application
import androidx.lifecycle.LiveData
import app.midetra.countrypicker.CountryItem
import app.midetra.data.AppSettings
import app.midetra.events2.ExitEvent
import app.midetra.screens.base.BaseViewModel
import androidx.lifecycle.MutableLiveData
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class SelectCountryViewModel(
        application: Application,
        private val settingsRepository: AppSettings,
        private var selectedCountry: String
) : BaseViewModel(application) {

    private val countriesData = MutableLiveData<List<CountryItem>>()

    val countries: LiveData<List<CountryItem>>
        get() = countriesData

    /**
     * Insertion-ordered, so the selected-first sort carries into every filtered list; until init
     * fills it, applyFilter publishes an empty list.
     */
    private var countriesByCode: Map<String, Locale> = emptyMap()
    private var searchQuery: String = ""

    init {
        launch {
            val iso = Locale.getISOCountries()
            // distinctBy keeps the first code for each display name, so codes sharing one name
            // appear once.
            val countries = iso.map { Locale("", it) }
                .distinctBy(Locale::getDisplayCountry)
                .filter {
                    it.displayCountry.isNotEmpty()
                            && it.displayCountry.length > 2
                }
                // The currently selected country goes first
                .sortedBy { !isCurrentCountry(it) }

            countriesByCode = countries.associateBy { it.country }

            // applyFilter sets LiveData.value, which must run on the main thread.
            withContext(Dispatchers.Main) {
                applyFilter()
            }
        }
    }

    private fun applyFilter() {
        countriesData.value = countriesByCode.values
                .filter { searchQuery.isBlank() || matchesQuery(it) }
                .map { locale ->
                    CountryItem(
                            locale.country,
                            locale.displayCountry,
                            getDialingCode(locale),
                            isCurrentCountry(locale)
                    )
                }
    }

    private fun matchesQuery(locale: Locale): Boolean {
        // The dialing code is matched anywhere in the string, so query "44" matches both "+44" and
        // "+244".
        return locale.displayCountry.contains(searchQuery, ignoreCase = true)
                || getDialingCode(locale).contains(searchQuery)
    }

    private fun getDialingCode(locale: Locale): String {
        // For a region the library does not know, this yields "+0".
        return "+${PhoneNumberUtil.getInstance().getCountryCodeForRegion(locale.country)}"
    }

    private fun isCurrentCountry(locale: Locale): Boolean {
        return locale.country.equals(selectedCountry, ignoreCase = true)
    }

    fun selectCountry(locale: String) {
        settingsRepository.setRegion(locale)
        selectedCountry = locale
        // Updates the current-country flags only; list order stays as built in init.
        applyFilter()
        events.enqueue(ExitEvent.INSTANCE)
    }

    fun setSearchQuery(query: String) {
        // Trimmed so a whitespace-only query counts as blank and shows every country.
        searchQuery = query.trim()
        applyFilter()
    }

    fun finish() {
        events.enqueue(ExitEvent.INSTANCE)
    }
}
