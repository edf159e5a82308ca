package app.midetra.permission_request

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.content.pm.PermissionInfo
import android.hardware.Camera
import android.provider.Settings
import android.widget.TextView
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.face.NoFaceScanTest
import app.midetra.face_scan.FaceScanController
import app.midetra.face_scan.FaceScanFeature
import app.midetra.navigation.Destination
import app.midetra.navigation.toController
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.controller.StartController
import app.midetra.onboarding.servePacks
import app.midetra.onboarding.tap
import app.midetra.onboarding.text
import app.midetra.screens.base.PermissionRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera

/**
 * The camera the face scan needs, refused in the system's dialog that the start screen opens: the program asks again
 * on its permission screen (PermissionRequestController, the scan beneath it), whose "allow" asks the system once more.
 */
@Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class])
class PermissionRequestTest : JobTestBase({
    serverStandIn.servePacks("shared", "human")
    goOnline()
}) {
    @Before
    fun start() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    }

    /** The system's dialog, asked for the camera, answered by the user: granted or refused. */
    private fun ScreenDriver.answerCameraRequest(granted: Boolean) {
        val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        val request = await { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.action)
        assertEquals(listOf(Manifest.permission.CAMERA), request.intent.getStringArrayExtra(names)?.toList())
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val answer = Intent().putExtra(names, arrayOf(Manifest.permission.CAMERA)).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
            intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer)
    }

    /** The start screen's scan, its camera refused in the system's dialog: the permission screen. */
    private fun ScreenDriver.refuseTheScanCamera(): PermissionRequestController {
        awaitTop<StartController>().tap(R.id.start_start_button)
        answerCameraRequest(granted = false)
        val strings = activity.resources
        return awaitTop<PermissionRequestController>().apply {
            assertEquals(strings.getString(R.string.camera_access), text(R.id.permission_request_title))
            assertEquals(strings.getString(R.string.info_camera_access), text(R.id.permission_request_description))
            // the scan waits beneath it
            assertEquals(listOf(FaceScanController::class.java, javaClass), backstack.takeLast(2).map { it.controller.javaClass })
        }
    }

    @Test
    fun cameraAllowedInTheFirstDialogOpensTheScanWithoutThePermissionScreen() = with(ScreenDriver(program, serverStandIn)) {
        awaitTop<StartController>().tap(R.id.start_start_button)
        answerCameraRequest(granted = true)
        awaitTop<FaceScanController>()
        assertTrue(backstack.none { it.controller is PermissionRequestController })
    }

    @Test
    fun aRequestNotRequiredRunsItsActionOnceAllowedInTheDialog() = with(ScreenDriver(program, serverStandIn)) {
        var ran = false
        activity.requestPermission(PermissionRequest.CameraPermission(false) { ran = true })
        answerCameraRequest(granted = true)
        assertTrue(await(5) { ran.takeIf { it } })
    }

    @Test
    fun cameraAllowedOnThePermissionScreenOpensTheScan() = with(ScreenDriver(program, serverStandIn)) {
        refuseTheScanCamera().tap(R.id.permission_request_allow)
        answerCameraRequest(granted = true)
        awaitTop<FaceScanController>()
        assertTrue(backstack.none { it.controller is PermissionRequestController })
    }

    @Test
    fun cancelOnThePermissionScreenReturnsToTheScreenThatAskedForTheCamera() = with(ScreenDriver(program, serverStandIn)) {
        // the scan asked for from a screen that may be left again, as Home asks for it: the permission screen, the scan beneath it
        val start = awaitTop<StartController>()
        activity.routeTo(Destination.Scan(FaceScanFeature.PcaScanMode.RESCAN).toController(), null, null, listOf(Manifest.permission.CAMERA), true, false)
        awaitTop<PermissionRequestController>().tap(R.id.permission_request_cancel)
        assertEquals(start, awaitTop<StartController>(10))
        assertTrue(backstack.none { it.controller is PermissionRequestController || it.controller is FaceScanController })
    }

    @Test
    fun cameraRefusedForGoodOffersTheAppsSystemSettings() = with(ScreenDriver(program, serverStandIn)) {
        // the system's camera permission and its group, as a device lists them
        shadowOf(activity.packageManager).apply {
            addPermissionInfo(PermissionInfo().apply { name = Manifest.permission.CAMERA; group = "android.permission-group.CAMERA" })
            addPermissionGroupInfo(PermissionGroupInfo().apply { name = "android.permission-group.CAMERA"; icon = android.R.drawable.ic_menu_camera })
        }
        val screen = refuseTheScanCamera()
        screen.tap(R.id.permission_request_allow)
        answerCameraRequest(granted = false)
        // the system no longer asks: a popup leads to the app's page in the system settings
        val settings = await { activity.window.decorView.findViewById<TextView>(R.id.popup_settings_button)?.takeIf { it.isShown } }
        assertTrue(activity.window.decorView.findViewById<TextView>(R.id.popup_message_text).text.isNotBlank())
        settings.performClick()
        val opened = await { shadowOf(activity).nextStartedActivity }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
        assertEquals("package:" + activity.packageName, opened.dataString)
        assertEquals(screen, top())
    }
}
