package app.midetra.domain.model

fun <T : DomainModel> Result<T>.asSuccess(): T? = getOrNull()

fun <T : DomainModel> Result<T>.requireValue(): T = requireNotNull(getOrNull())

fun <T : DomainModel> Result<T>.getOrThrow(): T = getOrNull() ?: throw Exception(errorOrNull().toString())

fun Result<*>.requireError(): AppError = RequiredValueKt.required(value)
