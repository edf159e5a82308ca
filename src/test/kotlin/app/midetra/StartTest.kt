package app.midetra

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import androidx.core.os.bundleOf
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import app.midetra.data.AppSettings
import app.midetra.data.CurrentUserStore
import app.midetra.data.MediaApi
import app.midetra.data.database.DatabaseBoxes
import app.midetra.home2.HomeController
import app.midetra.navigation.RouteIntent
import app.midetra.onboarding.controller.StartController
import app.midetra.assembly.PersDataAssembler
import app.dialog.proto.Dialog2
import app.dialog.proto.DialogInfo
import app.message.Message
import app.midetra.chat.ChatController
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.text
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.MessagesModule
import org.robolectric.shadows.ShadowToast
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.signIn
import app.midetra.protocol.utils.FileTransferManager
import app.midetra.profile.alien.ProfileAlienController
import app.midetra.util.RemoteMessageHandler
import app.midetra.utils.notifications.NotificationsDispatcher
import com.amplitude.api.Amplitude
import com.facebook.soloader.DirectorySoSource
import com.facebook.soloader.SoLoader
import com.facebook.spectrum.SpectrumSoLoader
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.WindowManagerGlobal
import android.view.ViewGroup
import android.widget.TextView
import java.io.File

/**
 * The program's start as Android runs it: MidetraBootstrap (the manifest's provider) builds the
 * store and starts Koin, then ConductorActivity picks the first screen. The server stand-in starts
 * first, and the program's settings point at it.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val serverStandIn = ServerStandIn()

    @Before
    fun startProgram() {
        forgetOnceAProcessState()
        // SoLoader finds no native library folder under Robolectric: Facebook's own test mode, which loads none,
        // behind the folder of the native stand-ins, where it finds Spectrum's and Fresco's imagepipeline
        SoLoader.setInTestMode()
        SoLoader.prependSoSource(DirectorySoSource(File(System.getProperty("java.library.path")), 0))
        // as on a device, the program's own package has an install source (Home asks for it)
        RuntimeEnvironment.getApplication().let { shadowOf(it.packageManager).setInstallSourceInfo(it.packageName, null, null) }
        Robolectric.setupContentProvider(MidetraBootstrap::class.java)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) { activities += activity }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private val activities = mutableSetOf<Activity>()

    @After
    fun stopProgram() {
        // the process ends: its screens and windows (their views' render threads stop once detached), its
        // connection to the server and its store with them. A process that ends runs none of its screens' code to its end:
        // what a screen's teardown throws is printed, and the store still closes and Koin stops, or the next start in this
        // process would find them open and fail.
        activities.filterNot { it.isDestroyed }.forEach { activity ->
            runCatching { InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity) }.onFailure { it.printStackTrace() }
        }
        activities.clear()
        WindowManagerGlobal.getInstance().run {
            // (a window that goes with another's is gone by its turn)
            viewRootNames.forEach { name -> getRootView(name)?.let { root -> runCatching { removeView(root, true) }.onFailure { it.printStackTrace() } } }
        }
        try {
            GlobalContext.getOrNull()?.run {
                try { get<ProtocolSocket>().connect(false) } finally { get<DatabaseBoxes>().boxStore.close() }
            }
        } finally {
            if (GlobalContext.getOrNull() != null) stopKoin()
            forgetOnceAProcessState()
        }
    }

    // Each test starts the program anew in this one process: forget the WorkManager (its constraint trackers too), the push
    // handler, Spectrum's loader, the notifications dispatcher and the analytics client (its log thread, which a late event of
    // the last test may stop while this one's resources are not yet set up) that a start sets up once a process.
    private fun forgetOnceAProcessState() {
        (Amplitude::class.java.getDeclaredField("instances").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        Trackers::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        RemoteMessageHandler::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        (SpectrumSoLoader::class.java.getDeclaredField("sAlreadyInitialized").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        NotificationsDispatcher::class.java.getDeclaredField("instance").apply { isAccessible = true }.run {
            (get(null) as CoroutineScope?)?.cancel()
            set(null, null)
        }
        // PersDataAssembler keeps the file transfer manager of the start that first used it (in a lazy), whose scope a
        // failed upload of that start cancels: it takes this start's again
        PersDataAssembler::class.java.getDeclaredField("protocolUtils\$delegate").apply { isAccessible = true }.get(null).let { lazy ->
            fun field(name: String) = lazy.javaClass.getDeclaredField(name).apply { isAccessible = true }
            field("initializer").set(lazy, { GlobalContext.get().get<FileTransferManager>() })
            field("_value").set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
        }
    }

    internal fun ConductorActivity.router(): Router {
        fun find(view: View): ChangeHandlerFrameLayout? = view as? ChangeHandlerFrameLayout
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // attachRouter hands back the router already attached to this container
        return Conductor.attachRouter(this, requireNotNull(find(window.decorView)), null)
    }

    /**
     * Prints what the first screen shows: its view tree (class, id name, text; visible views only)
     * and, where Robolectric's graphics draw real pixels on this machine, a screenshot under target/.
     */
    private fun ConductorActivity.printScreen(name: String) {
        val content = findViewById<ViewGroup>(android.R.id.content)
        val tree = StringBuilder("$name: what the first screen shows\n")
        fun dump(view: View, depth: Int) {
            if (view.visibility != View.VISIBLE) return
            val id = if (view.id == View.NO_ID) "" else runCatching { " #" + resources.getResourceEntryName(view.id) }.getOrDefault("")
            val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
            tree.append("  ".repeat(depth + 1)).append(view.javaClass.simpleName).append(id).append(text).append('\n')
            (view as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { dump(group.getChildAt(it), depth + 1) } }
        }
        dump(content, 0)
        val bitmap = Bitmap.createBitmap(content.width.coerceAtLeast(1), content.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        content.draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        if (pixels.distinct().size > 1) {
            val file = File("target/screens/$name.png").absoluteFile.apply { parentFile.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            tree.append("  screenshot: $file\n")
        } else {
            tree.append("  no screenshot: Robolectric's graphics mode here draws no pixels\n")
        }
        println(tree)
    }

    /**
     * A user signed up on the stand-in, whose session the program keeps as sign-up saves it, with
     * the assets marked loaded as AssetsDownloadingViewModel marks them (no asset check before Home):
     * the next start is logged in. Gives the user's id; [socket] stays signed in as that user.
     */
    internal fun signUpAndKeepSession(msisdn: Long, socket: ProtocolSocket = serverStandIn.socket()): Long {
        val koin = GlobalContext.get()
        val server = serverStandIn.server
        val userId = runBlocking { server.signIn(socket, msisdn) }
        koin.get<CurrentUserStore>().saveSession(userId, server.store.users.getValue(userId).tokens.single())
        koin.get<AppSettings>().setAssetsVerified(true)
        return userId
    }

    /**
     * Puts the phone online on Wi-Fi, before the program starts: Robolectric's default network is not
     * connected, and WorkManager runs a work with a CONNECTED constraint only on a connected, validated
     * network (API 26+), so without this no such work (downloads, uploads) ever runs.
     */
    internal fun goOnline() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    /** Idles the main looper until [done] holds, for at most 60 s (IO runs on other threads). */
    internal fun idleUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** [signUpAndKeepSession], then the process ends and starts again with the saved session: the next start is logged in. */
    internal fun signUpAndRestart(msisdn: Long, socket: ProtocolSocket = serverStandIn.socket()): Long =
        signUpAndKeepSession(msisdn, socket).also { restartSignedIn(it) }

    /**
     * The process ends and starts again with [userId]'s saved session; returns once the program has signed in, so that
     * no screen's request reaches the server ahead of the program's sign-in.
     */
    internal fun restartSignedIn(userId: Long) {
        stopProgram()
        startProgram()
        assertTrue(idleUntilSignedIn(userId))
    }

    /** Idles the main looper until the program has signed [userId] in: a second session on the stand-in, beside the sign-up's. */
    internal fun idleUntilSignedIn(userId: Long) = idleUntil {
        synchronized(serverStandIn.server.store) { serverStandIn.server.store.users.getValue(userId).sessions.size >= 2 }
    }

    @Test
    fun loggedOutStartShowsStart() {
        val activity = Robolectric.buildActivity(ConductorActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.printScreen("loggedOutStart")
        assertTrue(activity.router().backstack.first().controller is StartController)
    }

    @Test
    fun loggedInStartShowsHome() {
        val server = serverStandIn.server
        val userId = signUpAndKeepSession(380507770001)
        // the process ends and starts again, now with a saved session: a logged-in start
        stopProgram()
        startProgram()
        val activity = Robolectric.buildActivity(ConductorActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.printScreen("loggedInStart")
        val backstack = activity.router().backstack
        assertEquals(1, backstack.size)
        assertTrue(backstack.first().controller is HomeController)
        // the program signs the saved user in on the stand-in: a second session, beside the sign-up's
        val sessions = server.store.users.getValue(userId).sessions
        idleUntil { synchronized(server.store) { sessions.size } >= 2 }
        assertEquals(2, synchronized(server.store) { sessions.size })
    }

    @Test
    fun routeIntentOpensItsScreen() {
        val intent = RouteIntent(ProfileAlienController(bundleOf("USER_ID" to 42L)))
        val activity = Robolectric.buildActivity(ConductorActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.printScreen("routeIntentStart")
        val top = activity.router().backstack.last().controller
        assertTrue(top is ProfileAlienController)
        assertEquals(42L, top.args.getLong("USER_ID"))
    }

    @Test
    fun linksRightAfterTheStartOpenTheChatAndTheProfileWhole() {
        val annId = signUpAndRestart(380507770003)
        stopProgram()
        // while the program is closed, Bohdan writes to Ann from his phone: the stand-in keeps the events for Ann's session
        val bohdan = serverStandIn.socket()
        val bohdanId = runBlocking { serverStandIn.server.signIn(bohdan, 380507770004) }
        synchronized(serverStandIn.server.store) { serverStandIn.server.store.users.getValue(bohdanId).firstName = "Bohdan" }
        val chatId = runBlocking { DialogModule(bohdan).createDialog(Dialog2.DialogType.SINGLE, listOf(annId)) }.getOrNull()!!.createDialogResponse.dialog!!.id
        runBlocking { MessagesModule(bohdan).sendMessage(Message(id = "m1", text = "Hi Ann", dialogInfo = DialogInfo(dialogId = chatId))) }
        startProgram()
        val start = Robolectric.buildActivity(ConductorActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("midetra://dest/Chat?chat_id=$chatId"))).setup()
        val screens = ScreenDriver(this, serverStandIn, start.get())
        val chat = screens.awaitTop<ChatController>()
        screens.await { chat.text(R.id.chat_name).takeIf { it == "Bohdan" } }
        start.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("midetra://dest/ProfileAlien?USER_ID=$bohdanId")))
        val profile = screens.awaitTop<ProfileAlienController>()
        screens.await { profile.text(R.id.profile_alien_name).takeIf { it == "Bohdan" } }
        assertNotEquals(start.get().getString(R.string.error), ShadowToast.getTextOfLatestToast())
        // Ann removes the chat on her other device: the program drops it, the link opens it unstored, Bohdan's next message brings it back
        val annDevice = serverStandIn.socket()
        runBlocking { serverStandIn.server.signIn(annDevice, 380507770003); DialogModule(annDevice).removeDialog(chatId) }
        assertTrue(idleUntil { runBlocking { GlobalContext.get().get<MediaApi>().fetchMediaByName(chatId) }.isFailure })
        start.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("midetra://dest/Chat?chat_id=$chatId")))
        val unstored = screens.awaitTop<ChatController>()
        runBlocking { MessagesModule(bohdan).sendMessage(Message(id = "m2", text = "Still there?", dialogInfo = DialogInfo(dialogId = chatId))) }
        screens.await { unstored.text(R.id.chat_name).takeIf { it == "Bohdan" } }
    }
}
