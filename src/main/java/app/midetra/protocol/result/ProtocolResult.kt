package app.midetra.protocol.result

import app.protocol.Envelope

/**
 * Outcome of a protocol request: the response payload on success, or a [ProtocolResultFailure].
 * Like kotlin.Result it wraps one value, so Java callers see it as that value (an Object).
 */
@JvmInline
value class ProtocolResult<out T>(val value: Any?) {

    val isSuccess: Boolean get() = value !is ProtocolResultFailure

    val isFailure: Boolean get() = value is ProtocolResultFailure

    @Suppress("UNCHECKED_CAST")
    fun getOrNull(): T? = if (isSuccess) value as T else null

    fun exceptionOrNull(): ProtocolResultFailure? = value as? ProtocolResultFailure

    fun asSuccess(): T? = getOrNull()

    fun asFailure(): ProtocolResultFailure? = exceptionOrNull()

    sealed class ProtocolResultFailure {
        /** The server answered with an Error payload. */
        class ProtocolResultFailureSpecific(val error: Envelope.Payload.Error) : ProtocolResultFailure()

        class ProtocolResultFailureForbidden(val message: String) : ProtocolResultFailure()

        class ProtocolResultFailureUnauthorized(val message: String) : ProtocolResultFailure()

        class ProtocolResultFailureUnknown(val throwable: Throwable?) : ProtocolResultFailure()

        /** Nothing was sent: there is no connection. */
        class ProtocolResultFailureEmpty private constructor() : ProtocolResultFailure() {
            companion object {
                val instance = ProtocolResultFailureEmpty()
            }
        }

        /** No answer came in time. */
        class ProtocolResultFailureOther private constructor() : ProtocolResultFailure() {
            companion object {
                val instance = ProtocolResultFailureOther()
            }
        }
    }

    companion object {
        fun <T> success(value: T): ProtocolResult<T> = ProtocolResult(value)

        fun <T> failure(failure: ProtocolResultFailure): ProtocolResult<T> = ProtocolResult(failure)

        @JvmStatic
        @JvmName("asSuccess")
        fun <T> asSuccess(result: ProtocolResult<T>): T? = result.getOrNull()

        @JvmStatic
        @JvmName("asFailure")
        fun asFailure(result: ProtocolResult<*>): ProtocolResultFailure? = result.exceptionOrNull()
    }
}
