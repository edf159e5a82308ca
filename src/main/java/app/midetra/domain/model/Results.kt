/*
 * Extensions that read a Result's value or AppError as nullable, required or folded values. Every
 * value read goes through getOrNull and every error read through errorOrNull; the required forms
 * throw when nothing is there.
 */
package app.midetra.domain.model

fun <T : DomainModel> Result<T>.asSuccess(): T? = getOrNull()

fun <T : DomainModel> Result<T>.requireValue(): T = requireNotNull(getOrNull())

/**
 * Unlike requireValue, which throws IllegalArgumentException, this throws a plain Exception whose
 * message is the error's text, or "null" when there is no error.
 */
fun <T : DomainModel> Result<T>.getOrThrow(): T = getOrNull() ?: throw Exception(errorOrNull().toString())

fun Result<*>.requireError(): AppError = RequiredValueKt.required(value)

/**
 * Chooses the branch by isSuccess, then reads through the throwing requireValue or requireError.
 */
inline fun <T : DomainModel, R> Result<T>.fold(onSuccess: (T) -> R, onFailure: (AppError) -> R): R =
    if (isSuccess) onSuccess(requireValue()) else onFailure(requireError())

val <T : DomainModel> Result<T>.asSuccess: T? get() = getOrNull()

val <T : DomainModel> Result<T>.valueOrNull: T? get() = getOrNull()

val Result<*>.errorOrNull: AppError? get() = errorOrNull()

fun Result<*>.asFailure(): AppError? = errorOrNull()

val Result<*>.asFailure: AppError? get() = errorOrNull()
