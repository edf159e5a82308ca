/*
 * Runs an Apple sign-in by showing the authorization page in a WebView inside a dialog, then
 * suspending until an authorization code arrives or the dialog is closed. signIn builds the
 * request URL with a random state value. createSignInDialog attaches a TokenWebViewClient and
 * signIn attaches a DismissListener, and both share one CompletableDeferred. The client completes
 * it with the code from a matching redirect, while closing the dialog cancels it. signIn turns a
 * completed code into success and a cancellation into a cancelled failure.
 */
package app.midetra.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.midetra.R
import app.midetra.domain.model.AppError
import app.midetra.domain.model.Result
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred

class AppleSignInClient : SignInProvider {
    companion object AppleSignInCompanion

    private val providerName = "apple"

    @SuppressLint("SetJavaScriptEnabled")
    private fun createSignInDialog(
        activity: Activity,
        url: String,
        deferred: CompletableDeferred<String>
    ): Dialog {
        val dialog = Dialog(activity)
        val webView = WebView(activity)

        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        val height = activity.resources.displayMetrics.heightPixels

        webView.webViewClient = TokenWebViewClient(
            tokenReceiver = deferred,
            screenHeight = height
        ).apply {
            // The state is read back from the URL so it equals the value signIn generated. If the
            // URL has no state parameter, this stays null and no redirect is ever accepted.
            expectedState = Uri.parse(url).getQueryParameter("state")
        }

        webView.settings.javaScriptEnabled = true
        webView.loadUrl(url)
        dialog.setContentView(webView)

        return dialog
    }

    override fun getAccountName(): String = providerName
    /**
     * This flow never goes through activity results, so this always reports NotSupportedError.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        Result.failure<SignInProvider.SignInResult>(AppError.NotSupportedError.INSTANCE)

    override fun createView(context: Context) =
        SignInProvider.Companion.createSignInButton(
            context,
            R.string.sign_in_apple,
            R.drawable.ic_apple_sign_in,
            R.color.white, R.color.dark,
            R.color.dark,
        )

    override suspend fun signIn(activity: Activity): Result<SignInProvider.SignInResult> {
        val deferred = CompletableDeferred<String>()
        // A fresh random state per call lets the client reject redirects that do not belong to
        // this request.
        val state = UUID.randomUUID().toString()
        val url = "https://appleid.apple.com/auth/authorize?response_type=code&v=1.1.6" +
                "&response_mode=form_post" +
                "&client_id=YOUR_APPLE_SERVICES_ID" +
                "&scope=name" +
                "&state=$state" +
                "&redirect_uri=https://api.service.example/oauth2/apple/callback"
        val dialog = createSignInDialog(activity, url, deferred)
        dialog.setOnDismissListener(DismissListener(deferred))

        dialog.show()
        try {
            // This resumes when the client completes the deferred with a code. It throws
            // CancellationException when the DismissListener cancels it because the user closed
            // the dialog first.
            val token = deferred.await()
            return Result.success(SignInProvider.SignInResult(token))
        } catch (e: CancellationException) {
            return Result.failure(AppError.CancelledError.INSTANCE)
        } finally {
            // The dialog is dismissed on both the success and the cancel path. On success this
            // also fires onDismiss, but the deferred is already complete by then.
            dialog.dismiss()
        }
    }

    override fun isAvailable(): Boolean = false

    override fun signOut() {}

    // Closing the dialog before a code arrives cancels the pending await.
    private class DismissListener(
        private val deferred: CompletableDeferred<String>
    ) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            // The isActive guard leaves a deferred that already holds a code untouched, so the
            // final dismiss in signIn does not cancel it.
            if (deferred.isActive) deferred.cancel()
        }
    }

    private class TokenWebViewClient(
        private val tokenReceiver: CompletableDeferred<String>,
        private val screenHeight: Int
    ) : WebViewClient() {
        // The state sent with the authorization request; a redirect must echo it back.
        var expectedState: String? = null

        @SuppressLint("ClickableViewAccessibility")
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (view != null) {
                // The WebView is resized after every page load. For example, a 2000 px tall screen
                // gives a height of 1800 px.
                val newHeight = (screenHeight * 0.9f).toInt()
                val layoutParams = view.layoutParams
                layoutParams.height = newHeight
                view.layoutParams = layoutParams
            }
        }

        // Intercepts the redirect carrying the authorization code and hands it to the waiting caller.
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // A redirect is taken only when its URL text contains "authorization_code" and its
            // state matches the expected one. Any other URL returns false, so the WebView loads it
            // normally. A match returns true, which stops the navigation.
            return request
                ?.url?.takeIf { it.toString().contains("authorization_code") }
                ?.takeIf { uri ->
                    val expected = expectedState
                    expected != null && uri.getQueryParameter("state") == expected
                }
                ?.let { url ->
                    val token = url.getQueryParameter("authorization_code")
                        ?: throw IllegalArgumentException("Required value was null.")
                    // complete has no effect once the deferred already holds a value, so a
                    // repeated redirect cannot replace the first code.
                    tokenReceiver.complete(token)
                    return true
                } ?: false
        }
    }
}
