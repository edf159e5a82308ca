/*
 * Adapts Google Sign-In to the SignInProvider contract by turning the activity-result callback
 * into a suspend call. signIn stores a fresh CompletableDeferred, starts the Google sign-in intent
 * tagged with REQUEST_SIGN_IN, and suspends on that deferred. onActivityResult is the only place
 * that completes it: it maps the returned intent to a Result through handleSignInResult. signOut
 * cancels whatever wait is pending, so a suspended signIn ends with cancellation instead of a
 * result.
 */
package app.midetra.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import app.midetra.R
import app.midetra.domain.model.AppError
import app.midetra.domain.model.Result
import app.midetra.onboarding.auth_service.IdTokenIsNullException
import app.midetra.util.SignInProvider.SignInResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import io.magic.common.util.AppDispatchers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class GoogleSignInClient(private val activity: Activity) : SignInProvider, CoroutineScope {

    companion object {
        /**
         * Request code that tags the sign-in intent; onActivityResult handles only results that
         * carry this code.
         */
        private const val REQUEST_SIGN_IN = 200
    }

    override fun getAccountName(): String = "google"

    override val coroutineContext: CoroutineContext = Dispatchers.IO + Job() + CoroutineName("GoogleSignInClient") + AppDispatchers.get()

    /**
     * Deferred for the in-flight sign-in; each signIn call replaces it, so only the latest caller
     * can be resumed.
     */
    private var pendingSignIn: CompletableDeferred<Result<SignInResult>>? = null

    private val signInClient: com.google.android.gms.auth.api.signin.GoogleSignInClient

    init {
        // DEFAULT_SIGN_IN is extended with an ID token request because handleSignInResult succeeds
        // only when the account carries an idToken.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(
                try {
                    // If reading the resource throws, the exception is logged and the elvis falls
                    // back to an empty string.
                    activity.resources.getString(R.string.web_client_id)
                } catch (e: Exception) {
                    Log.e("happy", "safe call caught exception")
                    e.printStackTrace()
                    null
                } ?: ""
            )
            .build()

        signInClient = GoogleSignIn.getClient(activity, options)
    }

    /**
     * getResult rethrows failures as ApiException. A token gives success, a null account or token
     * gives UnknownError(IdTokenIsNullException), SIGN_IN_CANCELLED gives CancelledError, and any
     * other status code gives UnknownError wrapping the exception.
     */
    private fun handleSignInResult(result: Task<GoogleSignInAccount>): Result<SignInResult> = try {
        val account = result.getResult(ApiException::class.java)
        account?.idToken?.let { token ->
            Result.success(SignInResult(token))
        } ?: Result.failure(AppError.UnknownError(IdTokenIsNullException()))
    } catch (ex: ApiException) {
        when (ex.statusCode) {
            GoogleSignInStatusCodes.SIGN_IN_CANCELLED -> Result.failure(AppError.CancelledError.INSTANCE)

            else -> Result.failure(AppError.UnknownError(ex))
        }
    }

    /**
     * The mapped Result is both returned and used to complete the pending deferred. Other request
     * codes return NotSupportedError and leave the deferred untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = when (requestCode) {
        REQUEST_SIGN_IN -> {
            val result = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(result).also { pendingSignIn?.complete(it) }
        }

        else -> Result.failure(AppError.NotSupportedError.INSTANCE)
    }

    override fun createView(context: Context): View = SignInProvider.Companion.createSignInButton(
        context,
        R.string.sign_in_google,
        R.drawable.ic_google_sign_in,
        R.color.dark5wa, R.color.dark, 0
    )

    /**
     * True only when Google Sign-In has a cached last signed-in account for this activity.
     */
    override fun isAvailable(): Boolean {
        return GoogleSignIn.getLastSignedInAccount(activity) != null
    }

    /**
     * The intent is launched from the activity argument, which shadows the constructor's activity.
     * The call suspends until onActivityResult completes the deferred.
     */
    override suspend fun signIn(activity: Activity): Result<SignInResult> {
        pendingSignIn = CompletableDeferred()
        activity.startActivityForResult(signInClient.signInIntent, REQUEST_SIGN_IN)
        // await throws CancellationException if signOut cancelled the deferred first.
        return requireNotNull(pendingSignIn).await()
    }

    override fun signOut() {
        // Only the pending wait is affected; signInClient itself is not called here.
        pendingSignIn?.cancel()
    }
}
