package app.midetra.onboarding

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.midetra.ConductorActivity
import app.midetra.R
import app.midetra.StartTest
import app.midetra.avatar.AvatarStateController
import app.midetra.avatar.mood.MoodAdapter
import app.midetra.data.CurrentUserStore
import app.midetra.face_scan.FaceScanController
import app.midetra.home2.HomeController
import app.midetra.onboarding.controller.StartController
import app.midetra.onboarding.nickname.OnboardingNicknameController
import app.midetra.onboarding.user_info.name.OnboardingNameController
import app.midetra.data.StickerRepository
import app.midetra.domain.model.AvatarModel
import app.midetra.navigation.Destination
import app.midetra.navigation.DestinationsKt
import app.midetra.onboarding.country.SelectCountryController
import app.midetra.onboarding.mobile.EnterMobileController
import app.midetra.onboarding.smscode.EnterCodeController
import app.midetra.onboarding.user_info.contacts.ContactsController
import app.midetra.protocol.ServerStandIn
import app.profile.CustomSkinData
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import com.bluelinelabs.conductor.Controller
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowCamera
import android.hardware.Camera
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The started program's activity, driven as a user drives it: taps, typing, waiting for the next screen. */
internal class ScreenDriver(
    private val program: StartTest,
    private val serverStandIn: ServerStandIn,
    /** The started activity; one started by another intent (a link) may be handed in. */
    val activity: ConductorActivity = Robolectric.buildActivity(ConductorActivity::class.java).setup().get(),
) {
    val store get() = serverStandIn.server.store
    val backstack get() = with(program) { activity.router() }.backstack

    fun top(): Controller = backstack.last().controller

    /** Runs the main looper (its clock too: taps are debounced) until [value] gives something, waiting for IO at most [seconds]. */
    fun <T : Any> await(seconds: Long = 60, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            Thread.sleep(50)
        }
        return requireNotNull(value()) { "not reached; on top: ${top()}" }
    }

    inline fun <reified C : Controller> awaitTop(seconds: Long = 60): C = await(seconds) { top() as? C }

    /** Whether a text is on screen, in a screen or an alert. */
    fun shown(text: String, view: View = activity.window.decorView): Boolean =
        (view as? TextView)?.text?.toString() == text ||
            (view as? ViewGroup)?.let { group -> (0 until group.childCount).any { shown(text, group.getChildAt(it)) } } == true

    /** What shows [text]: the row of the innermost list that holds it, else the text itself; null while not shown. */
    fun showing(text: String, view: View = activity.window.decorView): View? {
        fun find(view: View): View? = view.takeIf { it.isShown && (it as? TextView)?.text?.toString() == text }
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val found = find(view) ?: return null
        return generateSequence(found) { it.parent as? View }.firstOrNull { it.parent is RecyclerView } ?: found
    }

    /** Opens a screen as a GoToNextScreen event does. */
    fun open(destination: Destination) = activity.pushController(DestinationsKt.toController(destination))

    /** The phone screen, as the sign-in choice opens it ("enter by phone"): Ukraine picked, [number] typed and sent. */
    fun submitPhone(number: String): EnterMobileController {
        open(Destination.OnboardingDestination.OnboardingMobilePhone)
        return awaitTop<EnterMobileController>().apply {
            tap(R.id.enter_mobile_code)
            awaitTop<SelectCountryController>().onCountryClick("UA")
            await { top() as? EnterMobileController }
            assertTrue(text(R.id.enter_mobile_code).endsWith("+380"))
            type(R.id.onboarding_validatable_field, number)
            tap(R.id.enter_mobile_next_button)
        }
    }

    fun EnterCodeController.enterCode(code: String) =
        listOf(R.id.enter_code_digit1, R.id.enter_code_digit2, R.id.enter_code_digit3, R.id.enter_code_digit4)
            .forEachIndexed { index, id -> type(id, code[index].toString()) }

    /** Signs a new user up through the phone and code screens, with the code the stand-in keeps; gives the user's id. */
    fun signUp(number: String = "507770002"): Long {
        // the avatar the face scan before sign-up leaves, as SaveAvatar keeps it (on the default pack)
        runBlocking { GlobalContext.get().get<StickerRepository>().addSticker(AvatarModel("scanned", 0, Uri.EMPTY, true, false, false, 0L, true, null, "human")) }
        submitPhone(number)
        val codeScreen = awaitTop<EnterCodeController>()
        val registration = await { synchronized(store) { store.registrations.values.singleOrNull() } }
        assertEquals("380$number".toLong(), registration.msisdn)
        codeScreen.enterCode(registration.code)
        awaitTop<ContactsController>()
        return GlobalContext.get().get<CurrentUserStore>().userId
    }

    /** The user allows the contacts access that the contacts step asks for in the system's dialog. */
    fun allowContacts() {
        val request = await { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), request.intent.getStringArrayExtra(PERMISSION_NAMES)?.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val answer = Intent().putExtra(PERMISSION_NAMES, arrayOf(Manifest.permission.READ_CONTACTS))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer)
    }

    /**
     * A [returningUser] signs in from the program's start as ReturningUserTest walks it (the camera granted, a front camera
     * added): the scan screen, phone and code, contacts, [name] as name and nickname, the first mood. Gives Home.
     */
    fun signInReturning(number: String, name: String): HomeController {
        awaitTop<StartController>().tap(R.id.start_start_button)
        awaitTop<FaceScanController>()
        signInFromScan(number, name)
        return pickFirstMood()
    }

    /** From the scan screen on, as [signInReturning] goes: phone and code, contacts, [name] as name and nickname. */
    fun signInFromScan(number: String, name: String) {
        submitPhone(number)
        awaitTop<EnterCodeController>().enterCode(await { synchronized(store) { store.registrations.values.singleOrNull() } }.code)
        awaitTop<ContactsController>()
        allowContacts()
        awaitTop<OnboardingNameController>().type(R.id.onboarding_validatable_field, name)
        await { top().view!!.findViewById<View>(R.id.onboarding_name_next_button).takeIf { it.isEnabled } }.performClick()
        awaitTop<OnboardingNicknameController>().type(R.id.onboarding_validatable_field, name)
        await { top().view!!.findViewById<View>(R.id.onboarding_nickname_next_button).takeIf { it.isEnabled } }.performClick()
    }

    /** The mood picker's first mood, tapped once its picture is drawn; gives Home. */
    fun pickFirstMood(): HomeController {
        val moods = awaitTop<AvatarStateController>().view!!.findViewById<RecyclerView>(R.id.avatar_state_list)
        await { (moods.adapter as MoodAdapter).currentList.firstOrNull()?.image?.takeIf { it.length() > 0 } }
        await { moods.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        return awaitTop()
    }

    private val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
}

/** The phone's front camera, which the user has allowed: the scan screen opens on it. */
internal fun addFrontCameraAllowed() {
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
}

internal fun Controller.tap(id: Int) = view!!.findViewById<View>(id).performClick()

internal fun Controller.type(id: Int, text: String) = view!!.findViewById<EditText>(id).setText(text)

internal fun Controller.text(id: Int) = view!!.findViewById<TextView>(id).text.toString()

/** A row's tap, as its gesture detector reads it: a touch down and up. */
internal fun View.tap() {
    val time = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
}

/** The texts that a view and the views within it show. */
internal fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The stand-in serves the avatar packs that the start requires, each a small zip archive, in its content list; the shared pack holds [sharedFiles] too. */
internal fun ServerStandIn.servePacks(vararg names: String, sharedFiles: Map<String, ByteArray> = emptyMap()) {
    val packs = names.mapIndexed { order, name ->
        val archive = ByteArrayOutputStream().also { bytes ->
            // an avatar's model; the shared pack's eye, eyelash and hands files that every avatar is assembled with, and its eye colours and default eye (00) that accessory pictures are drawn with
            val files = if (name == "shared") listOf("eye_refl.png", "eyelashes.model.bin", "Hands/export.bin", "eye/pupil_00.png", "eye/pupil_01.png", "eye/iris_00.png", "eye/iris_01.png") else listOf("export.bin")
            val contents = files.associateWith { byteArrayOf(1, 2, 3) } + (if (name == "shared") mapOf("eyeColors.txt" to "brown,0.4,0.2,0.1\n".toByteArray()) + sharedFiles else emptyMap())
            ZipOutputStream(bytes).use { zip -> contents.forEach { (file, data) -> zip.putNextEntry(ZipEntry(file)); zip.write(data); zip.closeEntry() } }
        }.toByteArray()
        val url = server.restBase + "blob/" + synchronized(server.store) { server.store.storeBlob(archive, "application/zip") }.id
        Json.parseToJsonElement("""{"name":"$name","order":$order,"deleted":false,"price":{"isFree":true},"urlInfo":{"url":"$url","version":1}}""")
    }
    server.contents = JsonObject(server.contents + ("avatars" to JsonArray(packs)))
}

/** The stand-in lists the avatar states (moods) [names], in their order, in its content list. */
internal fun ServerStandIn.serveStates(vararg names: String) {
    server.contents = JsonObject(server.contents + ("states" to JsonArray(names.map { Json.parseToJsonElement("""{"name":"$it"}""") })))
}

/**
 * A user who scanned a face and saved a skin of the human avatar on another phone, and has no name or nickname yet, as the
 * server holds them: the profile's avatar id, current skin and face mesh, the skin with the scan's picture and face data
 * (PcaInfo's data) among the user's uploaded files. Gives the user's id.
 */
internal fun ServerStandIn.returningUser(msisdn: Long, pca: String = "pcaBinary 0.5 0.25\nskinColor 0.8 0.6 0.5\n"): Long {
    val store = server.store
    return synchronized(store) {
        fun blob(bytes: ByteArray, type: String) = server.restBase + "blob/" + store.storeBlob(bytes, type).id
        val photo = blob(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="), "image/png")
        val faceMesh = blob(pca.toByteArray(), "application/octet-stream")
        store.newUser(msisdn).apply {
            avatarId = "human"
            currentCustomSkin = "scan1"
            faceMeshUrl = faceMesh
            photoUrl = photo
            skins["scan1"] = CustomSkinData(skin_id = "scan1", avatar_id = "human", photo_url = photo, face_mesh_url = faceMesh, updated_timestamp = store.now())
        }.id
    }
}
