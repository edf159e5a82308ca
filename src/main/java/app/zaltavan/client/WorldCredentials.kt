package app.zaltavan.client

import android.util.Base64
import java.nio.charset.StandardCharsets

data class WorldCredentials(
    val userId: Long,
    val appToken: String,
    val worldToken: String?
) {

    /**
     * The token text is "userId:appToken", with ":worldToken" added only when that is non-null.
     * For example, "42:abc" or "42:abc:xyz". NO_WRAP keeps the Base64 result on one line.
     * Characters outside ISO-8859-1 become '?' before encoding.
     */
    val encodedToken = ("${userId}:$appToken" + (worldToken?.let { ":$it" } ?: "")).let {
        Base64.encodeToString(it.toByteArray(StandardCharsets.ISO_8859_1), Base64.NO_WRAP)
    }

    // Tokens are masked so that credentials never end up in logs
    override fun toString() =
        "WorldCredentials(userId=$userId, appToken=***, worldToken=${worldToken?.let { "***" }})"

}
