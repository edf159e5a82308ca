/*
 * Maps network exceptions to domain errors: connection and DNS failures become a connection error,
 * HTTP 4xx a not-found error, anything else unknown.
 */
package app.midetra.m.session;

import app.midetra.domain.model.AppError;

import java.net.ConnectException;
import java.net.UnknownHostException;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import retrofit2.HttpException;

public final class ErrorMapper {

    // HTTP 4xx status codes
    private static final IntRange clientErrorRange = RangesKt.until(400, 500);

    public static final AppError toDomainError(Exception e) {
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return AppError.ConnectionError.INSTANCE;
        }
        // until(400, 500) excludes 500, so 404 maps to not-found while 500 falls through to
        // unknown.
        if (e instanceof HttpException && clientErrorRange.contains(((HttpException) e).code())) {
            return new AppError.NotFoundError();
        }
        return new AppError.UnknownError();
    }

}
