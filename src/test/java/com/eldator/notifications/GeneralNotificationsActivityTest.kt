/*
 * Runs the general notifications screen for user 101 against the stub school server, as one
 * sequence of checks. The fetched list must show date headers between messages, and all three rows
 * must reach the local database. A "newNotification" broadcast must trigger exactly one more
 * fetch. Tapping a row's download area must copy the server file and open it with ACTION_VIEW.
 * NotifTestSupport points the app at the server before the test and closes the opened screens
 * after it.
 */
package com.eldator.notifications

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.eldator.generalNotification.GeneralNotificationDbHelper
import com.eldator.generalNotification.GeneralNotificationsActivity
import com.eldator.generalNotification.GeneralNotificationsAdapter
import com.eldator.notifications.NotifTestSupport.requests
import com.eldator.notifications.NotifTestSupport.waitFor
import com.eldator.notifications.helpers.generateFilePath
import com.eldator.topschool.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class GeneralNotificationsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = NotifTestSupport.setUp(app)

    @After
    fun tearDown() = NotifTestSupport.tearDown()

    // general notifications
    @Test
    fun listIsShownStoredReloadedAndItsAttachmentOpens() {
        val a = NotifTestSupport.open(GeneralNotificationsActivity::class.java, app, "101")
        val rv = a.findViewById<RecyclerView>(R.id.recyclerViewGeneralNot)
        val adapter = rv.adapter as GeneralNotificationsAdapter
        // Five items are three messages plus two date headers, with the newer date, 03 Jun, first.
        waitFor("the server list") { adapter.itemCount == 5 }
        assertEquals(listOf("03 Jun 2025", "Photos of the annual day are up.", "Uniform shop open on Saturday.",
            "01 Jun 2025", "School reopens on 10 June after the summer break."), adapter.searchableList.map { it.message })
        waitFor("all rows stored") {
            // Ids are sorted before comparing, so the order in which rows are stored does not
            // matter.
            GeneralNotificationDbHelper(app).fetchAllNotifications().map { it.id }.sorted() == listOf("901", "902", "903")
        }

        // Counting requests just before the broadcast keeps the check independent of how many
        // fetches the screen made on opening.
        val fetches = requests("generalNotificationsApp").size
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("newNotification"))
        waitFor("fetched again") { requests("generalNotificationsApp").size == fetches + 1 }
        waitFor("list set again") { adapter.itemCount == 5 }

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val file = File(generateFilePath("photo1.png"))
        // Deleting the target first means the later byte comparison can pass only on a newly
        // downloaded copy.
        file.delete()
        waitFor("row 1") { rv.findViewHolderForAdapterPosition(1) != null }
        // Row 1 is the first message, just below the 03 Jun header.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.layoutDownload).performClick()
        waitFor("download and open") { shadowOf(a).peekNextStartedActivity() != null }
        // The downloaded file must match the server's stub copy byte for byte, and the next
        // started activity must be a view intent.
        assertTrue(Files.readAllBytes(Paths.get("stubs/server/files/photo1.png")).contentEquals(file.readBytes()))
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).nextStartedActivity.action)
    }
}
