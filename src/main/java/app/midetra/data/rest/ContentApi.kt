package app.midetra.data.rest

/** The content API under the name the network module builds it by. */
interface ContentApi : RestApi

/** RestApi.getContent with the defaults its Kotlin callers rely on. */
suspend fun RestApi.getContent(
    appVersion: String = "2.15.3",
    osKind: String = "ANDROID",
    userId: String = "",
    vendor: String = "",
): Contents = getContent(appVersion, osKind, userId, vendor)
