package app.midetra.keyboard

import android.Manifest
import android.hardware.Camera
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.StartTest
import app.midetra.ViewIds
import app.midetra.chat.ChatController
import app.midetra.face.NoFaceScanTest
import app.midetra.keyboard.board.StickerBoardAdapter
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.addFrontCameraAllowed
import app.midetra.onboarding.returningUser
import app.midetra.onboarding.servePacks
import app.midetra.onboarding.serveStates
import app.midetra.protocol.signIn
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera

/** The sticker board from the program's start: a returning user opens it from the chat bar in the chat with Bob. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class])
class StickerBoardJobsTest {
    private val program = StartTest()

    @get:Rule
    val serverStandIn = program.serverStandIn

    @Before
    fun start() {
        serverStandIn.servePacks("shared", "human")
        serverStandIn.serveStates("happy")
        // one single sticker on the keyboard, with no tracks or scenes to download
        val wave = """{"name":"wave","order":0,"deleted":false,"price":{"isFree":true},"keyFrame":0,"tracks":[],"scenes":[],"appVersion":"1"}"""
        serverStandIn.server.contents = JsonObject(serverStandIn.server.contents + ("keyboards" to Json.parseToJsonElement("""[{"type":"SINGLE","order":0,"animations":[$wave]}]""")))
        program.goOnline()
        program.startProgram()
        addFrontCameraAllowed()
    }

    @After
    fun stop() {
        program.stopProgram()
        ShadowCamera.clearCameraInfo()
    }

    @Test
    fun theChatBarOpensTheBoardWithTheKeyboardsSticker() = with(ScreenDriver(program, serverStandIn)) {
        serverStandIn.returningUser(380507770181)
        signInReturning("507770181", "Ann")
        val bobId = runBlocking { serverStandIn.server.signIn(serverStandIn.socket(), 380507770182) }
        open(Destination.Chat(bobId))
        val chat = awaitTop<ChatController>()

        // the chat bar's sticker button opens the board over the chat, listing the keyboard's sticker for Ann's avatar
        chat.view!!.findViewById<View>(ViewIds.chatStickers).performClick()
        val list = awaitTop<StickerBoardController>().view!!.findViewById<RecyclerView>(R.id.keyboard_recycler)
        await { (list.adapter as StickerBoardAdapter).currentList.singleOrNull() }
        Unit
    }
}
