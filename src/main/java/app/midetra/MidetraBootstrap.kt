/*
 * Starts the app's core services when this provider is created. The ObjectBox store and Koin start
 * on one background thread and Fresco on another, while the main path sets up network time, native
 * code, network receivers and avatar rounding. It joins the store thread before using Koin, sets
 * analytics properties, and joins the image thread before notifications start. A store build
 * failure is reported and the process is restarted.
 */
package app.midetra

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.midetra.m.session.NetworkEvents
import app.midetra.data.model.ObjectBoxModel
import app.midetra.di.KoinKt.startKoin
import app.midetra.di.KoinKt.withKoin
import app.midetra.network.NetworkStateReceiver
import app.midetra.util.ContactsChangeObserver
import app.midetra.util.RemoteMessageHandler
import app.midetra.image.ProducerFactory
import app.midetra.util.providers.AppSettingsBinding
import app.midetra.utils.notifications.NotificationsDispatcher
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.memory.PoolConfig
import com.facebook.imagepipeline.memory.PoolFactory
import com.facebook.spectrum.SpectrumSoLoader
import io.magic.common.EmptyContentProvider
import io.magic.common.NetworkTime
import io.magic.common.RoundingHelper
import io.magic.common.network.NetworkMonitor
import io.objectbox.BoxStore
import kotlin.concurrent.thread
import kotlin.system.exitProcess
import org.koin.android.ext.android.get
import app.analytics.EventTracker
import app.analytics.UserProperty
import app.analytics.EventTracker2
import app.remoteconfig.RateAppRepository
import app.reporting.CrashReporter

class MidetraBootstrap : EmptyContentProvider() {

    // перезапуск ConductorActivity через секунду, затем завершение процесса
    private fun restartApp(): Nothing? {
        // Without a context no restart can be scheduled, so null is returned instead.
        val ctx = context ?: return null
        val intent = Intent(ctx, ConductorActivity::class.java)
        val mPendingIntentId = 0
        val mPendingIntent = PendingIntent.getActivity(ctx, mPendingIntentId, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        val mgr = ContextCompat.getSystemService(ctx, AlarmManager::class.java)
        // If AlarmManager is unavailable, no restart is scheduled but the process still exits.
        mgr?.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent)
        exitProcess(2)
    }

    private fun buildBoxStore(context: Context): BoxStore? {
        try {
            val builder = ObjectBoxModel.buildModel()
            builder.androidContext(context)
            // Allows up to three query attempts; each failed read-transaction attempt is passed to
            // ErrorLogger.
            builder.queryAttempts(3)
            builder.failedReadTxAttemptCallback(ErrorLogger)
            return builder.build()
        } catch (e: Exception) {
            CrashReporter.instance.report(e)
            // restartApp only returns when context is null; then null is returned and Koin is not
            // started.
            restartApp()
        }
        return null
    }

    override fun onCreate(): Boolean {
        val appContext = requireNotNull(context).applicationContext

        // startKoin runs only if a store was built; the Koin lookups below depend on this thread
        // finishing.
        val coreInitThread = thread(start = true) {
            buildBoxStore(appContext)?.let {
                startKoin(appContext, it, true)
            }
        }

        val spectrumThread = thread(start = true) {
            SpectrumSoLoader.init(appContext)
            val cacheResourceBuilder = PoolConfig.newBuilder()
            cacheResourceBuilder.setBitmapPoolMaxPoolSize(1000000000)
            cacheResourceBuilder.setBitmapPoolType("experimental")
            val cacheResourceConfig = cacheResourceBuilder.build()
            val config = ImagePipelineConfig.newBuilder(appContext)
                .experiment()
                .setProducerFactoryMethod(ProducerFactory())
            config.setPoolFactory(PoolFactory(cacheResourceConfig))
            config.setDownsampleEnabled(true)
            Fresco.initialize(appContext, config.build())
        }

        NetworkTime.init(appContext)
        setupNative()
        val networkReceivers: NetworkStateReceiver.Companion = NetworkStateReceiver.Companion
        networkReceivers.register(appContext)

        NetworkMonitor.refresh(appContext)
        RoundingHelper.INSTANCE.configureAvatar(appContext)
        // Waits for the store thread so startKoin has run before RemoteMessageHandler and
        // withKoin.
        coreInitThread.join()

        RemoteMessageHandler.initialize(appContext)
        withKoin {
            val networkEvents = get<NetworkEvents>()
            networkEvents.start(appContext)
            val contactsObserver = get<ContactsChangeObserver>()
            contactsObserver.registerIfPermitted(appContext)

            (appContext as? Application)?.let {
                // Runs only when the application context is an Application; the analytics config
                // is supplied as a lambda.
                EventTracker.init(it, get<AppSettingsBinding>().getTrackers()) {
                    get<RateAppRepository>().getAnalyticsConfig()
                }
            }
        }
        EventTracker2.setPropertySafely(UserProperty.BuildCode(215032))
        val installSource = appContext.packageManager.getInstallerPackageName(appContext.packageName)
        // Play Store installs map to GooglePlaySource; any other installer name, or empty when
        // there is none, becomes CustomSource.
        EventTracker2.setPropertySafely(if (installSource == "com.android.vending") UserProperty.InstallSource.GooglePlaySource.INSTANCE else UserProperty.InstallSource.CustomSource(installSource.orEmpty()))

        // Blocks until Fresco is initialized, so onCreate does not return before both background
        // threads finish.
        spectrumThread.join()
        // The three arguments are resolved by type from Koin through the provider's get extension.
        NotificationsDispatcher.initialize(appContext, get(), get(), get())
        return true
    }

    private external fun setupNative()

    companion object {
        init {
            // Loads the native library once, when the class is first initialized, before
            // setupNative can be called.
            System.loadLibrary("au-lib")
        }
    }
}
