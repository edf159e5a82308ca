/*
 * Represents an operation's outcome as one untyped value: an AppError means failure and any other
 * value counts as success. Static helpers such as isSuccess, errorOrNull and successOrNull work on
 * the raw value directly, while box wraps it in a Result instance whose methods delegate to those
 * helpers. The Companion's success and failure return the raw value unwrapped, so callers needing
 * an object pass it to box.
 */
package app.midetra.domain.model;

import app.midetra.assembly.ProtocolErrorMappingKt;
import app.midetra.protocol.result.ProtocolResult;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

// Wraps either a DomainModel on success or an AppError on failure
public final class Result<T extends DomainModel> {
    public static final Companion Companion = new Companion(null);
    private final Object value;

    private Result(Object value) {
        this.value = value;
    }

    /**
     * constructorImpl returns its argument unchanged, so this returns the same reference and
     * allocates nothing.
     */
    public static Object wrap(Object value, DefaultConstructorMarker marker) {
        constructorImpl(value);
        return value;
    }

    public static final AppError errorOrNull(Object value) {
        return (AppError) (!(value instanceof AppError) ? null : value);
    }

    public static final DomainModel successOrNull(Object value) {
        return (DomainModel) (!(value instanceof DomainModel) ? null : value);
    }

    /**
     * Only an AppError counts as failure, so a null value or any non-DomainModel object reports
     * success even though successOrNull returns null for it.
     */
    public static final boolean isSuccess(Object value) {
        return !(value instanceof AppError);
    }

    @Override
    public boolean equals(Object other) {
        return equalsImpl(this.value, other);
    }

    public static final Result box(Object value) {
        return new Result<>(value);
    }

    private static Object constructorImpl(Object value) {
        return value;
    }

    public static boolean equalsImpl(Object value, Object other) {
        // Compares against another Result's value with null-safe equality; a raw value that is not
        // wrapped in a Result never compares equal.
        return other instanceof Result && Intrinsics.areEqual(value, ((Result) other).getValue());
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(this.value);
    }

    public static int hashCodeImpl(Object value) {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return toStringImpl(this.value);
    }

    public static String toStringImpl(Object value) {
        return "Result(value=" + value + ")";
    }

    public final Object getValue() {
        return this.value;
    }

    // Kotlin callers: Result.success/failure/failWith, and the members of the inline class.
    public static <T extends DomainModel> Result<T> success(T success) {
        return new Result<>(success);
    }

    public static <T extends DomainModel> Result<T> failure(AppError error) {
        return new Result<>(error);
    }

    public static <T extends DomainModel> Result<T> failWith(ProtocolResult<?> failedResponse) {
        // Stores whatever ProtocolErrorMappingKt.fail returns for the response's value; isFailure
        // reports true only if that is an AppError.
        return new Result<>(ProtocolErrorMappingKt.fail(Companion, failedResponse.getValue()));
    }

    public final boolean isSuccess() {
        return isSuccess(this.value);
    }

    public final boolean isFailure() {
        return !isSuccess(this.value);
    }

    @SuppressWarnings("unchecked")
    public final T getOrNull() {
        return (T) successOrNull(this.value);
    }

    public final AppError errorOrNull() {
        return errorOrNull(this.value);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the raw value, not a Result; pass it to box to get an instance.
         */
        public final <T extends DomainModel> Object success(T success) {
            Result.wrap(success, null);
            return success;
        }

        public final <T extends DomainModel> Object failure(AppError error) {
            Result.wrap(error, null);
            return error;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
