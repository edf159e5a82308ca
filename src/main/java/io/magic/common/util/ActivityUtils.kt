/*
 * Activity extensions that open outside screens: a share chooser, the Play Store page, this app's
 * system info page and storage settings, plus keyboard hiding. The launchers turn a missing
 * handler into a short toast, whose text comes from a string resource read through safeCall, with
 * empty text when that lookup yields null.
 */
package io.magic.common.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Toast
import io.magic.common.R

/**
 * ComponentName uses the calling activity's runtime class, so only that one activity is left out
 * of the chooser, not the rest of the app.
 */
fun Activity.excludeAppFromShare(shareIntent: Intent, sender: IntentSender?): Intent {
    // Excludes this app from the chooser list.
    val excludedComponentNames = listOf(ComponentName(this, this::class.java)).toTypedArray()
    // A null title lets the system pick the chooser heading; sender, when given, is notified of
    // the component the user picks.
    return Intent.createChooser(shareIntent, null, sender).apply {
        putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludedComponentNames)
    }
}

fun Activity.hideKeyboard() {
    val viewGroup = window.decorView.findViewById<View>(android.R.id.content)
    KeyboardUtils.hideKeyboard(viewGroup)
}

fun Activity.openGooglePlayPage() {
    val marketUri = Uri.parse("market://details?id=$packageName")
    val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)
    // runCatching catches any exception here, not only a missing activity, before falling back to
    // the web page.
    val marketResultCatch = runCatching { startActivity(marketIntent) }
    if (marketResultCatch.isFailure) {
        val webIntentResultCatch = runCatching {
            // Reached only when no handler takes the market scheme, as on devices without the
            // store app.
            val webUri = Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
            val webIntent = Intent(Intent.ACTION_VIEW, webUri)
            startActivity(webIntent)
        }
        // The toast appears only when both the market and the web intent fail to start.
        if (webIntentResultCatch.isFailure) {
            val message = safeCall { resources.getString(R.string.magic_message_activity_not_available) }
            Toast.makeText(this, message ?: "", Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * The default -1 is a negative request code, which makes startActivityForResult deliver no result
 * to onActivityResult.
 */
fun Activity.openSystemAppInfoScreen(requestCode: Int = -1) {
    val settingsIntent = Intent().apply {
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        data = Uri.fromParts("package", this@openSystemAppInfoScreen.packageName, null)
    }

    try {
        startActivityForResult(settingsIntent, requestCode)
    } catch (exception: ActivityNotFoundException) {
        val message = safeCall { resources.getString(R.string.magic_message_activity_not_available) }
        Toast.makeText(this, message ?: "", Toast.LENGTH_SHORT).show()
    }
}

fun Activity.openSystemStorageSettings() {
    val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
    // Goes through safeStartActivity so a device with no storage settings screen shows the toast
    // instead of crashing.
    safeStartActivity(intent)
}

/**
 * Only ActivityNotFoundException is caught; any other exception from startActivity propagates to
 * the caller.
 */
fun Activity.safeStartActivity(intent: Intent) {
    try {
        startActivity(intent)
    } catch (exception: ActivityNotFoundException) {
        val message = safeCall { resources.getString(R.string.magic_message_activity_not_available) }
        Toast.makeText(this, message ?: "", Toast.LENGTH_SHORT).show()
    }
}
