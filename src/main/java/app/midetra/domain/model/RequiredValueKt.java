/*
 * Static helper that returns the AppError which Result.errorOrNull yields for a value, and throws
 * IllegalArgumentException when that lookup gives null.
 */
package app.midetra.domain.model;

public final class RequiredValueKt {

    public static final AppError required(Object $this$error) {
        AppError appError = Result.errorOrNull($this$error);
        if (appError == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
        }
        return appError;
    }
}
