package app.midetra.assembly

import app.midetra.domain.model.AppError
import app.midetra.domain.model.DomainModel
import app.midetra.domain.model.Result
import app.midetra.protocol.result.ProtocolResult
import app.protocol.Envelope

// Protocol results as the protocol session hands them on: side effects by outcome, and the domain
// result they map to.

/** Runs [action] with the payload when the request succeeded with a [T]. */
inline fun <reified T : Envelope.Payload> ProtocolResult<*>.onSuccess(action: (T) -> Unit): ProtocolResult<*> {
    (getOrNull() as? T)?.let(action)
    return this
}

/** Runs [action] with the failure when the request failed. */
inline fun ProtocolResult<*>.onFailure(action: (ProtocolResult.ProtocolResultFailure) -> Unit): ProtocolResult<*> {
    exceptionOrNull()?.let(action)
    return this
}

/** The model [mapper] makes of the payload, or the failure as the domain error it stands for. */
inline fun <reified T : Envelope.Payload, R : DomainModel> ProtocolResult<*>.mapToModel(mapper: (T) -> R): Result<R> {
    val failure = exceptionOrNull() ?: return Result.success(mapper(getOrNull() as T))
    return Result.failure(ProtocolErrorMappingKt.toDomainError(failure))
}

/** Runs [action] with the model when the domain result is a success. */
inline fun <T : DomainModel> Result<T>.onSuccess(action: (T) -> Unit): Result<T> {
    getOrNull()?.let(action)
    return this
}

/** Runs [action] with the error when the domain result is a failure. */
inline fun <T : DomainModel> Result<T>.onFailure(action: (AppError) -> Unit): Result<T> {
    errorOrNull()?.let(action)
    return this
}

/** The failure [failedResponse] stands for, under the name the repositories import beside [Result]. */
fun <T : DomainModel> Result.Companion.failWith(failedResponse: ProtocolResult<*>): Result<T> = Result.failWith(failedResponse)
