/*
 * Checks Google Play for an app update through Play Core and exposes the result through the
 * BillingClient interface: queryPurchases suspends until the AppUpdateInfo task completes and
 * returns it as an InAppUpdateMeta. The listener stores the raw AppUpdateInfo on success and
 * clears it on failure. launchPurchaseFlow starts an immediate update from that stored value, so
 * it does nothing until a query has succeeded. Whether an immediate update is allowed also depends
 * on a remote config flag loaded once, on first use.
 */
package app.midetra.data.repository

import android.app.Activity
import android.content.Context
import app.midetra.data.BillingClient
import app.midetra.domain.model.AppError
import app.midetra.domain.model.InAppUpdateMeta
import app.midetra.domain.model.Result
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import io.magic.remoteconfig.features.FeatureToggleConfig
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Запрашивает данные об обновлении у Play Core и мапит их в доменную модель.
 */
class AppUpdateAvailabilityRepo(
    context: Context,
    private val loadConfig: suspend () -> FeatureToggleConfig,
) : BillingClient {

    /**
     * Cause reported when the task fails without an exception of its own.
     */
    object ImmediateUpdateUnavailableException : Exception()

    private val appUpdateManagerRef: AppUpdateManager = AppUpdateManagerFactory.create(context)
    /**
     * Set by UpdateTaskListener, read by launchPurchaseFlow.
     */
    private var appUpdateInfo: AppUpdateInfo? = null

    /**
     * runBlocking blocks whichever thread first reads this; later reads reuse the value, and if
     * loadConfig throws, the next read tries again.
     */
    private val remoteConfigEnabled: Boolean by lazy { runBlocking { loadConfig().isEnabled } }

    private fun isRemoteConfigInAppUpdate() = remoteConfigEnabled

    /** Immediate update разрешён, если обновление доступно или уже запущено, тип IMMEDIATE допустим и включён в удалённом конфиге. */
    private fun isImmediateUpdateAllowed(info: AppUpdateInfo): Boolean =
        arrayListOf(UpdateAvailability.UPDATE_AVAILABLE, UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
            .contains(info.updateAvailability()) &&
                info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) &&
                isRemoteConfigInAppUpdate()

    /**
     * Unrecognized status codes become UNKNOWN.
     */
    private fun mapInstallStatus(status: Int): InAppUpdateMeta.InstallStatus = when (status) {
        InstallStatus.PENDING -> InAppUpdateMeta.InstallStatus.PENDING
        InstallStatus.DOWNLOADING -> InAppUpdateMeta.InstallStatus.DOWNLOADING
        InstallStatus.INSTALLING -> InAppUpdateMeta.InstallStatus.INSTALLING
        InstallStatus.INSTALLED -> InAppUpdateMeta.InstallStatus.INSTALLED
        InstallStatus.FAILED -> InAppUpdateMeta.InstallStatus.FAILED
        InstallStatus.CANCELED -> InAppUpdateMeta.InstallStatus.CANCELED
        InstallStatus.DOWNLOADED -> InAppUpdateMeta.InstallStatus.DOWNLOADED
        else -> InAppUpdateMeta.InstallStatus.UNKNOWN
    }

    /**
     * A null staleness is reported as 0 days.
     */
    private fun buildUpdateInfo(info: AppUpdateInfo) = InAppUpdateMeta(
        info.availableVersionCode(),
        isImmediateUpdateAllowed(info),
        mapInstallStatus(info.installStatus()),
        (info.clientVersionStalenessDays() ?: 0).toLong(),
    )

    /**
     * Resumes only from UpdateTaskListener, with a failure Result rather than an exception.
     */
    override suspend fun queryPurchases(): Result<InAppUpdateMeta> =
        suspendCancellableCoroutine { continuation ->
            appUpdateManagerRef.appUpdateInfo.addOnCompleteListener(UpdateTaskListener(continuation, this))
        }

    /**
     * Does nothing before a successful query or after a failed one.
     */
    override fun launchPurchaseFlow(activity: Activity, requestCode: Int) {
        appUpdateInfo?.let { appUpdateManagerRef.startUpdateFlowForResult(it, AppUpdateType.IMMEDIATE, activity, requestCode) }
    }

    private class UpdateTaskListener(
        private val continuation: CancellableContinuation<Result<InAppUpdateMeta>>,
        private val repo: AppUpdateAvailabilityRepo,
    ) : OnCompleteListener<AppUpdateInfo> {
        override fun onComplete(task: Task<AppUpdateInfo>) {
            if (task.isSuccessful) {
                repo.isImmediateUpdateAllowed(task.result)
                val updateInfo = repo.buildUpdateInfo(task.result)
                repo.appUpdateInfo = task.result
                continuation.resume(Result.success(updateInfo)) {}
            } else {
                // Cleared so launchPurchaseFlow cannot start from outdated info.
                repo.appUpdateInfo = null
                continuation.resume(
                    Result.failure(
                        AppError.UnknownError(task.exception ?: ImmediateUpdateUnavailableException)
                    )
                ) {}
            }
        }
    }
}
