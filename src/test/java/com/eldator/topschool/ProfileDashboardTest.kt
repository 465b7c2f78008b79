/*
 * Robolectric tests of the profile tab against a local stub server. withServer starts the server
 * on a free port, stores its URL and the school id for user 101 in the app's configuration, runs
 * the test body, and stops the server afterwards. The first test opens Main for that user and
 * waits for the profile fields to fill from the server's reply. It then checks that the web login
 * field starts a view intent for its own URL. The second test pauses the AsyncTask executor so the
 * queued task only runs after the activity is destroyed.
 */
package com.eldator.topschool

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.eldator.constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.nio.file.Paths

// profile (Kotlin because the stub server, SchoolServer, is in the default package)
@RunWith(RobolectricTestRunner::class)
class ProfileDashboardTest {

    @Test
    fun profileFieldsShowTheServersRecord() = withServer {
        // User-scoped keys are the user id, an underscore and the constant; they must be stored
        // before Main starts so the profile request can read them.
        StartAndDashboardsTest.put("101_" + Constants.SCHOOL_URL_KEY_INFO, "greenvalley")
        StartAndDashboardsTest.put("101_" + Constants.USER_NAME, "asha.patil")
        val main = StartAndDashboardsTest.startMain("101")
        StartAndDashboardsTest.showTab(main, R.id.navigation_profile)

        fun text(id: Int) = main.findViewById<TextView>(id)!!.text.toString()
        // The reply arrives asynchronously, so each pass sleeps 20 ms and then idles the main
        // looper to run anything posted. The loop ends once the name field is non-empty or 10 s
        // have passed, and a timeout shows up as the next assertion failing.
        val deadline = System.currentTimeMillis() + 10000
        while (text(R.id.profileStudentName).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("Asha Vijay Patil", text(R.id.profileStudentName))
        assertEquals("8th-A", text(R.id.profileStudentClass))
        assertEquals("17-04-2011", text(R.id.profileStudentDOB))
        assertEquals("Meera Patil", text(R.id.profileStudentMotherName))
        assertEquals("asha.patil", text(R.id.profileStudentUserName))
        // The web login address is built from the school URL key stored above.
        assertEquals("https://greenvalley.schoolportal.example/", text(R.id.profileStudentWebLogin))
        main.findViewById<TextView>(R.id.profileStudentWebLogin)!!.performClick()
        // The click is expected to start a view intent, which the shadow records without launching
        // anything.
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://greenvalley.schoolportal.example/", browser.dataString)
    }

    @Test
    fun profileReplyAfterTheUserLeftIsDropped() = withServer {
        // A PausedExecutorService holds AsyncTask work until runAll, so the profile request cannot
        // complete before the activity is torn down.
        val tasks = PausedExecutorService()
        ShadowPausedAsyncTask.overrideExecutor(tasks)
        val intent = Intent(RuntimeEnvironment.getApplication(), Main::class.java).putExtra("USER_ID", "101")
        val main = Robolectric.buildActivity(Main::class.java, intent).setup()
        StartAndDashboardsTest.showTab(main.get(), R.id.navigation_profile)
        main.pause().stop().destroy() // the user leaves before the profile arrives
        // Exactly one task was queued. Running it after destroy, then idling the looper, delivers
        // its result to a dead activity, and the test passes only if nothing throws.
        assertEquals(1, tasks.runAll())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs block with the stub server started and user 101 of school 7 pointed at it. */
    private fun withServer(block: () -> Unit) {
        // Port 0 lets the server pick a free port, which server.port() reads back for the URL.
        val server = SchoolServer.start(0, Paths.get("stubs/server/school-data.json"))
        try {
            StartAndDashboardsTest.put(Constants.SERVER_URL, "http://127.0.0.1:${server.port()}/")
            StartAndDashboardsTest.put("101_" + Constants.SCHOOL_ID, "7")
            block()
        } finally {
            server.stop()
        }
    }
}
