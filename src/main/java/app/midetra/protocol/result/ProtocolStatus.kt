package app.midetra.protocol.result

/**
 * Delivery status of a message. [level] orders the statuses and is also what the store keeps
 * ([code]); a status only moves to a higher level, Pending aside.
 */
sealed class ProtocolStatus(val level: Int) {

    val code: Long get() = level.toLong()

    /** The server has the message. */
    sealed class Remote(level: Int) : ProtocolStatus(level) {
        object Sent : Remote(1)
        object Delivered : Remote(2)
        object Seen : Remote(3)
    }

    object InProgress : ProtocolStatus(4)

    object Failed : ProtocolStatus(6)

    object Pending : ProtocolStatus(7)
}
