package app.midetra.data.rest

import okhttp3.Credentials

suspend fun sendWithBasicAuth(api: FeedbackApi, uid: Long, password: String, message: String, deviceTime: Int) {
    // The uid is sent as the Basic auth user name alongside the password.
    val auth = Credentials.basic(uid.toString(), password)
    api.sendFeedback(auth, message, deviceTime)
}
