/*
 * Checks a name against a maximum length read once from the title_max_length integer resource.
 * Results are UserNameState verification singletons. validate also rejects blank input, while
 * validateLength checks only length, so it lets empty or blank names through.
 */
package app.midetra.username;

import android.content.Context;

import app.midetra.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NameValidator {
    private final int maxLength;

    public NameValidator(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.maxLength = context.getResources().getInteger(R.integer.title_max_length);
    }

    public final UserNameState.VerificationState validate(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Blankness is checked before length. If the limit were 5, "   " gives Empty, "abcdef"
        // gives TooLong and "abc" gives Valid. A name exactly at the limit passes, and length
        // counts UTF-16 units.
        return StringsKt.isBlank(name) ? UserNameState.VerificationState.Invalid.Empty.INSTANCE : name.length() > this.maxLength ? UserNameState.VerificationState.Invalid.TooLong.INSTANCE : UserNameState.VerificationState.Valid.INSTANCE;
    }

    public final UserNameState.VerificationState validateLength(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // Empty or whitespace-only input returns Valid here.
        return name.length() > this.maxLength ? UserNameState.VerificationState.Invalid.TooLong.INSTANCE : UserNameState.VerificationState.Valid.INSTANCE;
    }
}
