/*
 * Drives NotificationsActivity against the local school server through NotifTestSupport. It checks
 * the list fetched for user 101, the rows stored through NotificationsDao, the read report sent
 * when the screen is opened again, the fallback to stored rows when offline, and the download and
 * reopening of an attachment. NotifTestSupport.setUp and tearDown run around each test. setOnline
 * switches the connectivity the app sees, and requests returns what the server received for a
 * function name.
 */
package com.eldator.notifications

import android.Manifest
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldator.notifications.NotifTestSupport.requests
import com.eldator.notifications.NotifTestSupport.setOnline
import com.eldator.notifications.NotifTestSupport.texts
import com.eldator.notifications.NotifTestSupport.waitFor
import com.eldator.notifications.adapters.NotificationsAdapter
import com.eldator.notifications.db.NotificationsDao
import com.eldator.notifications.helpers.generateFilePath
import com.eldator.topschool.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class NotificationsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = NotifTestSupport.setUp(app)

    @After
    fun tearDown() = NotifTestSupport.tearDown()

    /**
     * Every opening here is for user 101, whose rows the push tests leave alone.
     */
    private fun open() = NotifTestSupport.open(NotificationsActivity::class.java, app, "101")

    private fun recycler(a: NotificationsActivity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    private fun adapter(a: NotificationsActivity) = recycler(a).adapter as NotificationsAdapter

    /**
     * The DAO is taken from the Koin container, so the test reads the same database the app
     * writes.
     */
    private fun dao() = KoinJavaComponent.get(NotificationsDao::class.java)

    /**
     * Returns the stored row with that server id, or null; runBlocking waits for the DAO call.
     */
    private fun stored(serverId: Long) = runBlocking { dao().selectUsingServerId(serverId) }

    // notifications
    @Test
    fun listComesFromServerIsMarkedReadAndStaysOffline() {
        val first = open()
        // Seven rows: the view types checked next show three day headers (positions 0, 2 and 4)
        // and four notifications.
        waitFor("the server list") { adapter(first).itemCount == 7 }
        val rows = adapter(first).searchableList
        assertEquals(listOf(2, 1, 2, 1, 2, 1, 1), rows.map { it.viewType })
        assertEquals(listOf("03 Jun 2025", "02 Jun 2025"), listOf(rows[2].message, rows[4].message))
        // Row 1 is long enough to be cut, hence the "... Read More" ending checked below.
        assertTrue(rows[1].message.startsWith("The annual sports meet"))
        assertEquals("Maths homework: exercise 4.2, questions 1 to 10.", rows[6].message)
        val row = recycler(first).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Announcement", row.findViewById<TextView>(R.id.txtMessageType).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.txtMessage).text.endsWith("... Read More"))
        // Four stored rows match the four notification rows; headers are not stored.
        waitFor("stored rows") { runBlocking { dao().getNotificationsForStudent(101).size } == 4 }

        // Opening again reports the notice of the last 24 hours (504) as read and marks its row.
        open()
        // The report body is JSON; the wait looks for id 504 together with is_read 1.
        waitFor("read report") {
            requests("updatePriannounceReport").any { it.contains("\"priannounce_id\":[\"504\"]") && it.contains("\"is_read\":1") }
        }
        waitFor("row 504 read and synced") { stored(504)?.let { it.isRead && it.isSynced } == true }
        // Row 501 is not in the last 24 hours, so it must stay unread.
        assertEquals(false, stored(501)!!.isRead)

        setOnline(app, false)
        // The list-fetch count is taken before the offline opening; the same count afterwards
        // proves the list came from the database.
        val fetches = requests("getTopSchoolNotifications").size
        val offline = open()
        waitFor("the stored list") { adapter(offline).itemCount == 7 }
        // The stored list must reproduce the same messages in the same order, headers included.
        assertEquals(rows.map { it.message }, adapter(offline).searchableList.map { it.message })
        assertEquals(fetches, requests("getTopSchoolNotifications").size)
    }

    // attachment
    @Test
    fun attachmentIsDownloadedOpenedAndRefusedOffline() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = open()
        waitFor("the server list") { adapter(a).itemCount == 7 }
        // Deleting the target file first makes the first click download it.
        val file = File(generateFilePath("notice.pdf"))
        file.delete()

        // Position 5 is a notification row whose attachment is notice.pdf.
        clickAttachment(a, 5)
        waitFor("download and open") { shadowOf(a).peekNextStartedActivity() != null }
        // The saved file must match the server's copy byte for byte.
        assertTrue(Files.readAllBytes(Paths.get("stubs/server/files/notice.pdf")).contentEquals(file.readBytes()))
        val viewIntent = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewIntent.action)
        // The view intent carries a content URI under the app's provider authority, not a file
        // path.
        assertEquals("com.eldator.topschool.provider", viewIntent.data!!.authority)

        // Downloads are counted before the second click; an unchanged count afterwards means the
        // existing file was opened without downloading it again.
        val downloads = NotifTestSupport.server.requests().count { it.endsWith("/files/notice.pdf") }
        clickAttachment(a, 5)
        waitFor("existing file opens") { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(downloads, NotifTestSupport.server.requests().count { it.endsWith("/files/notice.pdf") })

        // With the file gone and the device offline, the click must show the offline message and
        // must not create the file.
        file.delete()
        setOnline(app, false)
        clickAttachment(a, 5)
        waitFor("offline message") { texts(a.window.decorView).contains("Internet not available") }
        assertTrue(!file.exists())
    }

    private fun clickAttachment(a: NotificationsActivity, position: Int) {
        // The RecyclerView binds only rows near the visible area, so the list is scrolled to the
        // row and the test waits until its holder exists.
        recycler(a).scrollToPosition(position)
        waitFor("row $position") { recycler(a).findViewHolderForAdapterPosition(position) != null }
        recycler(a).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.layoutDownload).performClick()
    }
}
