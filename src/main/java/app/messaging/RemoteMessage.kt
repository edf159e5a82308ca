package app.messaging

/**
 * A push as the app sees it: who sent it and its data payload.
 */
data class RemoteMessage(val from: String, val data: Map<String, String>)
