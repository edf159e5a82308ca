/*
 * Extension functions that turn a ConversationMemberInfo into display text: a name with fallbacks,
 * an @-prefixed nickname, and a localized last-activity line. Resource lookups go through safe, so
 * a failed lookup gives an empty string instead of an exception.
 */
package app.midetra.formatting

import android.content.Context
import android.util.Log
import app.midetra.domain.ProtocolClient
import app.midetra.domain.model.ConversationMemberInfo
import io.magic.common.TimeFormatter

private const val TAG = "happy"

// Runs the block, logging and swallowing any exception it throws
private inline fun <T> safe(block: () -> T): T? {
    return try {
        block()
    } catch (e: Exception) {
        Log.e(TAG, "safe call caught exception")
        e.printStackTrace()
        null
    }
}

fun ConversationMemberInfo.getDisplayName(): String {
    // A blank full name falls back to the nickname, and a fixed placeholder is used only when the
    // nickname is empty too.
    return getFullName().takeUnless { it.isBlank() } ?: nickname.takeIf { it.isNotEmpty() } ?: "?????"
}

fun ConversationMemberInfo.getDisplayNickname(): String {
    return if (nickname.isNotEmpty()) "@${nickname}" else ""
}

fun ConversationMemberInfo.getFullName(): String {
    val first = name.trim()
    val last = lastName
    // A name of " Ann " with last name " Lee " gives "Ann Lee". A blank last name adds no trailing
    // space.
    val spaceLast = if (last.isBlank()) "" else " ${last.trim()}"
    return "$first$spaceLast"
}

fun ConversationMemberInfo.getLastActivity(context: Context): String {
    if (isUnseen()) {
        return safe { context.resources.getString(ProtocolClient.unseenLabel) } ?: ""
    }
    val lastActivityText = TimeFormatter.RelativeTimeFormatter(context).format(lastSeen)
    // Returns nothing rather than a label with no time after it.
    if (lastActivityText.isEmpty()) {
        return ""
    }
    val prefix = safe { context.resources.getString(ProtocolClient.lastSeenLabel) } ?: ""
    // If the label lookup fails, the result still starts with a single space.
    return "$prefix $lastActivityText"
}
