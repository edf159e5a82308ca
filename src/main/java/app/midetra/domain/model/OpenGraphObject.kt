package app.midetra.domain.model

import kotlinx.serialization.Serializable

/** A link preview (Open Graph): kept as JSON in an attachment's extra info and sent as a message's OGP part. */
@Serializable
data class OpenGraphObject(
    val url: String?,
    val title: String?,
    val description: String?,
    val siteName: String?,
    val imageUrl: String?,
    val imageWidth: Int,
    val imageHeight: Int,
) : DomainModel() {
    val image: String? get() = imageUrl
}
