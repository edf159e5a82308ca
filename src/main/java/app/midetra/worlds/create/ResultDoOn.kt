package app.midetra.worlds.create

import app.midetra.domain.model.AppError
import app.midetra.domain.model.DomainModel
import app.midetra.domain.model.Result

/** Runs [onSuccess] with the model or [onError] with the error, as the result turned out. */
internal suspend inline fun <T : DomainModel> Result<T>.doOn(onSuccess: suspend (T) -> Unit, onError: suspend (AppError) -> Unit): Result<T> {
    val model = getOrNull()
    if (model != null) onSuccess(model) else onError(requireNotNull(errorOrNull()))
    return this
}
