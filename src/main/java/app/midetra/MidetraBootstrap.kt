package app.midetra

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.l
import androidx.core.content.ContextCompat
import app.midetra.m.session.NetworkEvents
import app.midetra.data.model.ObjectBoxModel
import app.midetra.di.startKoin
import app.midetra.di.withKoin
import app.midetra.network.NetworkStateReceiver
import app.midetra.util.ContactsChangeObserver
import app.midetra.util.RemoteMessageHandler
import app.midetra.image.ProducerFactory
import app.midetra.util.settings.AppSettingsBinding
import app.midetra.utils.notifications.NotificationsDispatcher
import com.facebook.imagepipeline.memory.b0
import com.facebook.imagepipeline.memory.c0
import com.facebook.spectrum.d_2
import d.b.g.b.a.c_2
import d.b.j.d.i_2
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
import shared.core.analytics.UserPropertyTracker
import app.remoteconfig.RateAppRepository
import app.reporting.CrashReporter

/**
 * Content providers are created before Application.onCreate, so this setup runs at process start.
 */
class MidetraBootstrap : EmptyContentProvider() {

    // перезапуск ConductorActivity через секунду, затем завершение процесса
    private fun restartApp(): Nothing? {
        val ctx = context ?: return null
        val intent = Intent(ctx, ConductorActivity::class.java)
        val mPendingIntentId = 0
        // FLAG_ONE_SHOT lets this pending intent fire once.
        val mPendingIntent = PendingIntent.getActivity(ctx, mPendingIntentId, intent, PendingIntent.FLAG_ONE_SHOT)
        val mgr = ContextCompat.getSystemService(ctx, AlarmManager::class.java)
        // The alarm must be set before exitProcess; it relaunches the activity about 1000 ms
        // later.
        mgr?.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent)
        exitProcess(2)
    }

    private fun buildBoxStore(context: Context): BoxStore? {
        try {
            val builder = ObjectBoxModel.buildModel()
            builder.a(context)
            builder.l(3)
            builder.g(ErrorLogger)
            return builder.b()
        } catch (e: Exception) {
            CrashReporter.instance.report(e)
            // If restartApp returns, the result is null and Koin is not started.
            restartApp()
        }
        return null
    }

    override fun onCreate(): Boolean {
        val appContext = requireNotNull(context).applicationContext

        // Both threads run while the main thread does the network and native setup below.
        val coreInitThread = thread(start = true) {
            buildBoxStore(appContext)?.let {
                startKoin(appContext, it, true)
            }
        }

        val spectrumThread = thread(start = true) {
            d_2.a(appContext)
            val cacheResourceBuilder = b0.n()
            cacheResourceBuilder.n(1000000000)
            cacheResourceBuilder.o("experimental")
            val cacheResourceConfig = cacheResourceBuilder.m()
            val config = i_2.K(appContext)
                .J()
                .r(ProducerFactory())
            config.L(c0(cacheResourceConfig))
            config.K(true)
            c_2.c(appContext, config.I())
        }

        NetworkTime.init(appContext)
        setupNative()
        NetworkStateReceiver.register(appContext)

        NetworkMonitor.instance.refresh(appContext)
        RoundingHelper.configureAvatar(appContext)
        // Koin is started on coreInitThread, so it must finish before withKoin and the get() calls
        // below.
        coreInitThread.join()

        RemoteMessageHandler.initialize(appContext)
        withKoin {
            val networkEvents = get<NetworkEvents>()
            networkEvents.start(appContext)
            val contactsObserver = get<ContactsChangeObserver>()
            contactsObserver.registerIfPermitted(appContext)

            (appContext as? Application)?.let {
                EventTracker.init(it, get<AppSettingsBinding>().trackerSettings()) {
                    get<RateAppRepository>().getSettings()
                }
            }
        }
        UserPropertyTracker.setPropertySafely(UserProperty.BuildCode(215032))
        val installSource = l.f(appContext).a()
        UserPropertyTracker.setPropertySafely(UserProperty.InstallSource(installSource))

        // All spectrumThread work must finish before onCreate returns.
        spectrumThread.join()
        // Each get() resolves its argument through Koin, which is ready after
        // coreInitThread.join().
        NotificationsDispatcher.setup(appContext, get(), get(), get())
        return true
    }

    private external fun setupNative()

    companion object {
        init {
            // Loaded when the companion initialises, before setupNative is called in onCreate.
            System.loadLibrary("au-lib")
        }
    }
}
