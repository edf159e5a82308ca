package app.midetra.onboarding

import app.midetra.StartTest
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A job test: each test runs the program anew from its start (StartTest's) against the server stand-in. [beforeStart]
 * readies the stand-in and the phone before the program starts; a class's own @Before steps follow the start, and its
 * own @After steps come before the program stops.
 */
@RunWith(RobolectricTestRunner::class)
abstract class JobTestBase(private val beforeStart: StartTest.() -> Unit = {}) {
    protected val program = StartTest()

    @get:Rule
    val serverStandIn = program.serverStandIn

    @Before
    fun startProgram() {
        program.beforeStart()
        program.startProgram()
    }

    @After
    fun stopProgram() = program.stopProgram()
}
