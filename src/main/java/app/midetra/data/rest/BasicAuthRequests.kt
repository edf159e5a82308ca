package app.midetra.data.rest

import okhttp3.Credentials

suspend fun postFeedback(api: FeedbackApi, id: Long, userName: String, feedback: String, rate: Int) {
    // The id is sent as the Basic auth user name, the user name as its password.
    val auth = Credentials.basic(id.toString(), userName)
    api.sendFeedback(auth, feedback, rate)
}
