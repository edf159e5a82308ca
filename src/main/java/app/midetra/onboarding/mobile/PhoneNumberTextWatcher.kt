/*
 * Formats a phone input field as the user types, treating the text as a national number of one
 * region whose dial code stays hidden. Each change is prefixed with that dial code, formatted on a
 * copy by Android's PhoneNumberFormattingTextWatcher, stripped of the prefix again and written
 * back. The write-back fires this watcher once more, and ignoreNextChange absorbs that call.
 * setLocale swaps the region and its prefix.
 */
package app.midetra.onboarding.mobile

import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import app.midetra.util.TextWatcherAdapter
import com.google.i18n.phonenumbers.PhoneNumberUtil

class PhoneNumberTextWatcher(locale: String) : TextWatcherAdapter() {
    private var currentLocale: String = ""

    private var formattingWatcher = PhoneNumberFormattingTextWatcher(locale)
    /**
     * Set just before this watcher rewrites the text itself, so the callback that the rewrite
     * triggers is skipped.
     */
    private var ignoreNextChange: Boolean = false
    private var dialPrefix: String = ""

    init {
        setLocale(locale)
    }

    private fun isAlreadyFormatted(text: CharSequence?): Boolean {
        // True only when normalizeInput hands back the same object, which happens when the text
        // already starts with "+"; such input is left as typed.
        return normalizeInput(text) == text
    }

    // Prepends the dial prefix (or just "+") so the text can be formatted as an international number.
    private fun normalizeInput(text: CharSequence?): CharSequence {
        return if (text == null) {
            dialPrefix
        } else if (!text.startsWith("+")) {
            // For example, with dialPrefix "+49", "4930..." already carries the code and becomes
            // "+4930...", while "30..." becomes "+4930..." too.
            val bareDialPrefix = (dialPrefix.takeIf { it.length > 1 })?.substring(1).orEmpty()
            if (text.startsWith(bareDialPrefix)) {
                "+$text"
            } else {
                "$dialPrefix$text"
            }
        } else {
            text
        }
    }

    override fun afterTextChanged(text: Editable?) {
        if (ignoreNextChange) {
            ignoreNextChange = false
            return
        }

        if (isAlreadyFormatted(text)) {
            return
        }

        val initialText = text?.toString().orEmpty()

        val newEditable = Editable.Factory.getInstance().newEditable(normalizeInput(text))

        formattingWatcher.afterTextChanged(newEditable)
        // Drops as many leading characters as the prefix has; the trim below removes any separator
        // the formatter leaves after the code.
        newEditable.delete(0, dialPrefix.length.coerceAtMost(newEditable.length))

        val trimmedCutText = newEditable.trim().toString()

        // Writing back only on a real difference keeps replace from looping.
        if (trimmedCutText != initialText && text != null && !ignoreNextChange) {
            ignoreNextChange = true
            text.replace(0, text.length, trimmedCutText)
        }
    }

    fun setLocale(value: String) {
        if (value == currentLocale) {
            return
        }

        currentLocale = value
        // The Android formatter is bound to one country when built, so each new region needs a new
        // instance; an unknown region gives prefix "+0".
        formattingWatcher = PhoneNumberFormattingTextWatcher(currentLocale)
        dialPrefix = "+${PhoneNumberUtil.getInstance().getCountryCodeForRegion(currentLocale)}"
    }

    companion object
}
