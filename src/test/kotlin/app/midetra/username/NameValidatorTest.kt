/*
 * Checks NameValidator's limits. A name made only of spaces is Empty, not TooLong, even at 40
 * characters; 32 characters pass and 33 are too long. validateLength applies only the length
 * limit, so an empty string is Valid.
 */
package app.midetra.username

import org.robolectric.RuntimeEnvironment
import app.midetra.username.UserNameState.VerificationState
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NameValidatorTest {
    private val validator = NameValidator(RuntimeEnvironment.getApplication())

    @Test
    fun blankIsEmptyBeforeLengthAndTheLimitIsInclusive() {
        assertSame(VerificationState.Invalid.Empty.INSTANCE, validator.validate(" ".repeat(40)))
        assertSame(VerificationState.Valid.INSTANCE, validator.validate("a".repeat(32)))
        assertSame(VerificationState.Invalid.TooLong.INSTANCE, validator.validate("a".repeat(33)))
        // The last name only has a length limit, so an empty one passes.
        assertSame(VerificationState.Valid.INSTANCE, validator.validateLength(""))
        assertSame(VerificationState.Invalid.TooLong.INSTANCE, validator.validateLength("a".repeat(33)))
    }
}
