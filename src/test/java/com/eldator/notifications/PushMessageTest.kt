/*
 * Feeds push payloads straight to TopSchoolMessagingService.handleMessage and checks what follows.
 * The effects are a delivery report to the server, a reload of an open NotificationsActivity from
 * the database, and a posted notification whose content intent opens either the notification list
 * or the general list, depending on the payload type. Setup and teardown go through
 * NotifTestSupport, as in the activity test.
 */
package com.eldator.notifications

import android.app.NotificationManager
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.eldator.generalNotification.GeneralNotificationsActivity
import com.eldator.notifications.NotifTestSupport.requests
import com.eldator.notifications.NotifTestSupport.waitFor
import com.eldator.notifications.adapters.NotificationsAdapter
import com.eldator.notifications.db.NotificationEntity
import com.eldator.notifications.db.NotificationsDao
import com.eldator.notifications.service.TopSchoolMessagingService
import com.eldator.topschool.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = NotifTestSupport.setUp(app)

    @After
    fun tearDown() = NotifTestSupport.tearDown()

    // User 102, so that the read marking of the reload leaves user 101's rows to NotificationsActivityTest.
    private fun push(type: String) = TopSchoolMessagingService.handleMessage(app, mapOf("userId" to "102",
        "schoolId" to "7", "notificationId" to "506", "type" to type, "message" to "Rohan left his lunch box in class."))

    /**
     * single() fails unless exactly one notification was posted. The intent wrapped by its
     * PendingIntent is read back through the shadows.
     */
    private fun postedIntent(): Intent =
        shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent).savedIntent

    // push message
    @Test
    fun messageReportsDeliveryReloadsTheOpenListAndOpensIt() {
        val a = NotifTestSupport.open(NotificationsActivity::class.java, app, "102")
        val adapter = a.findViewById<RecyclerView>(R.id.recyclerView).adapter as NotificationsAdapter
        // User 102's list shows eight rows, four of which are the stored notifications waited for
        // next.
        waitFor("the server list") { adapter.itemCount == 8 }
        val dao = KoinJavaComponent.get(NotificationsDao::class.java)
        waitFor("stored rows") { runBlocking { dao.getNotificationsForStudent(102).size } == 4 }
        // A stored row that only a reload can show.
        runBlocking { dao.insert(NotificationEntity(null, 102, "Bus route changed", 2, null, System.currentTimeMillis(), false, 999, true)) }

        // The inserted row can only appear in the open list if the push reloads the list from the
        // database.
        push("individual")
        waitFor("reload") { adapter.searchableList.any { it.message == "Bus route changed" } }
        // The delivered report must name the payload's notification id, 506, with is_delivered 1.
        waitFor("delivered report") {
            requests("updatePriannounceReport").any { it.contains("[\"506\"]") && it.contains("\"is_delivered\":1") }
        }
        val opens = postedIntent()
        // An "individual" message opens NotificationsActivity for the payload's user.
        assertEquals(NotificationsActivity::class.java.name, opens.component!!.className)
        assertEquals("102", opens.getStringExtra("USER_ID"))
    }

    @Test
    fun generalMessageOpensTheGeneralList() {
        // No screen is open here; the handler alone posts the notification.
        push("general")
        val opens = postedIntent()
        assertEquals(GeneralNotificationsActivity::class.java.name, opens.component!!.className)
        assertEquals("102", opens.getStringExtra("USER_ID"))
        // General messages also carry FROM_GCM set to "GCM_MESSAGE".
        assertEquals("GCM_MESSAGE", opens.getStringExtra("FROM_GCM"))
    }
}
