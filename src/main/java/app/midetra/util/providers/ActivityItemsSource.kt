package app.midetra.util.providers

import android.app.Activity
import app.midetra.util.SignInProvider

/** The sign-in services offered on an activity. */
interface ActivityItemsSource {
    fun getItems(activity: Activity): List<SignInProvider>
}
