package app.midetra.assembly;

import app.midetra.domain.model.AppError;
import app.midetra.domain.model.DomainModel;
import app.midetra.domain.model.Result;
import app.midetra.protocol.result.ProtocolResult;
import app.protocol.Envelope;
import app.protocol.Error;

import kotlin.NoWhenBranchMatchedException;

public final class ProtocolErrorMappingKt {
    public static final AppError toDomainError(ProtocolResult.ProtocolResultFailure protocolFailure) {
        AppError result;
        if (protocolFailure instanceof ProtocolResult.ProtocolResultFailure.ProtocolResultFailureSpecific) {
            Error error = ((ProtocolResult.ProtocolResultFailure.ProtocolResultFailureSpecific) protocolFailure)
                    .getError().getError();
            // Code, text and body come from the error nested inside the specific failure's
            // envelope.
            Error.ErrorCode errorCode = error.getCode();
            String errorMessage = error.getText();
            Error.Body body = error.getBody();
            // Checks run in order: a FORBIDDEN code wins, then NOT_FOUND, and only then the body
            // type, so a NOT_FOUND error carrying a phone body still becomes NotFoundError;
            // anything else is wrapped as UnknownError with code and text in the exception
            // message.
            result = errorCode == Error.ErrorCode.FORBIDDEN ? AppError.ForbiddenError.INSTANCE
                    : errorCode == Error.ErrorCode.NOT_FOUND ? new AppError.NotFoundError(errorMessage)
                    : body instanceof Error.Body.Phone_error
                            ? toPhoneValidationError(((Error.Body.Phone_error) body).getPhone_error())
                    : new AppError.UnknownError(new Exception("Server error: " + errorCode + " " + errorMessage));
        } else if (protocolFailure instanceof ProtocolResult.ProtocolResultFailure.ProtocolResultFailureEmpty
                || protocolFailure instanceof ProtocolResult.ProtocolResultFailure.ProtocolResultFailureOther) {
            // Empty and other failures are both treated as connectivity problems.
            result = AppError.ConnectionError.INSTANCE;
        } else if (protocolFailure instanceof ProtocolResult.ProtocolResultFailure.ProtocolResultFailureUnknown) {
            result = new AppError.UnknownError(
                    ((ProtocolResult.ProtocolResultFailure.ProtocolResultFailureUnknown) protocolFailure).getThrowable());
        } else if (protocolFailure instanceof ProtocolResult.ProtocolResultFailure.ProtocolResultFailureForbidden) {
            result = AppError.ForbiddenError.INSTANCE;
        } else {
            // Unauthorized is the last accepted subtype; any other failure class throws
            // NoWhenBranchMatchedException.
            if (!(protocolFailure instanceof ProtocolResult.ProtocolResultFailure.ProtocolResultFailureUnauthorized)) {
                throw new NoWhenBranchMatchedException();
            }
            result = AppError.UnauthorizedError.INSTANCE;
        }
        return result;
    }

    private static final AppError toPhoneValidationError(Error.PhoneError phoneError) {
        AppError.PhoneError result;
        switch (phoneError) {
            case TOO_LONG:
                result = AppError.PhoneError.TooLongPhoneError.INSTANCE;
                break;
            case TOO_SHORT:
                result = AppError.PhoneError.TooShortPhoneError.INSTANCE;
                break;
            case NOT_MOBILE:
                result = AppError.PhoneError.NotMobileNumberPhoneError.INSTANCE;
                break;
            // Every phone error code other than the three listed falls back to the generic
            // invalid-number error.
            default:
                result = AppError.PhoneError.InvalidNumberPhoneError.INSTANCE;
                break;
        }
        return result;
    }

    // Maps a failed protocol response to a domain error and reports it as a failure
    public static final <T extends DomainModel, R extends Envelope.Payload> Object fail(Result.Companion receiver,
            Object failedResponse) {
        // A null from asFailure is rejected with IllegalArgumentException before any mapping
        // happens.
        ProtocolResult.ProtocolResultFailure failure = ProtocolResult.asFailure(failedResponse);
        if (failure == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        AppError error = toDomainError(failure);
        receiver.failure(error);
        return error;
    }
}
