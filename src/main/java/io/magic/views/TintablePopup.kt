/*
 * Default tint handling for popups: subscribeToTint stores a TintSource and collects its changes
 * on the main dispatcher, and clearTint sends the source a 300 duration, forgets it and cancels
 * that collection.
 */
package io.magic.views

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus

interface TintablePopup {
    var tint: TintSource?
    var tintSubscription: Job?

    fun hide()

    fun onBackPressed()

    fun clearTint() {
        tint?.let {
            it.setDuration(300L)
            this.tint = null
        }

        tintSubscription?.let {
            it.cancel()
            tintSubscription = null
        }
    }

    fun dismissTint() {
        clearTint()
    }

    fun subscribeToTint(tint: TintSource) {
        this.tint = tint
        tintSubscription = tint.tintChanges
            .onEach {
                // Nulling tint first makes clearTint skip setDuration, so a dismissal is not
                // answered with a new request.
                this.tint = null
                clearTint()
            }
            .launchIn(GlobalScope + Dispatchers.Main)
    }
}
