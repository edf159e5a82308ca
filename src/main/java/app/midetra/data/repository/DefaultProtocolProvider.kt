/*
 * Supplies the default delivery status as a no-argument function, always Failed.
 */
package app.midetra.data.repository

import app.midetra.protocol.result.ProtocolStatus

internal object DefaultProtocolProvider : () -> ProtocolStatus {

    override fun invoke(): ProtocolStatus {
        return ProtocolStatus.Failed
    }
}
