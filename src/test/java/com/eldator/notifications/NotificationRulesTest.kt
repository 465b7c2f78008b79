/*
 * Checks the rules behind the notification lists without any screen. It covers how addHeader and
 * mapGeneralDtoToModel order rows and insert day headers, how NotificationsAdapter binds a reused
 * holder (message cut, type label, attachment views), and how the filters of both adapters search.
 * Each test builds its own adapters from rows made by the model helper, so the tests share no
 * state.
 */
package com.eldator.notifications

import android.view.View
import android.widget.Filter
import android.widget.FrameLayout
import android.widget.TextView
import com.eldator.constants.Constants
import com.eldator.generalNotification.GeneralNotificationDto
import com.eldator.generalNotification.GeneralNotificationModel
import com.eldator.generalNotification.GeneralNotificationsAdapter
import com.eldator.notifications.NotifTestSupport.waitFor
import com.eldator.notifications.adapters.NotificationsAdapter
import com.eldator.notifications.helpers.OnRecyclerItemClickListener
import com.eldator.notifications.helpers.addHeader
import com.eldator.notifications.helpers.convertStringToDate
import com.eldator.notifications.helpers.mapGeneralDtoToModel
import com.eldator.notifications.models.NotificationModel
import com.eldator.topschool.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NotificationRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every row gets id 1 and VIEW_TYPE_NOTIFICATION. The created string is parsed with
     * Constants.patternYyyyMmDdHhMm, so it must match that pattern.
     */
    private fun model(text: String, created: String, type: Int = 1, attachment: String? = null) = NotificationModel(1, text,
        attachment, convertStringToDate(created, Constants.patternYyyyMmDdHhMm), type, Constants.VIEW_TYPE_NOTIFICATION)

    @Test
    fun rowsAreNewestFirstWithAHeaderPerDay() {
        // The input is oldest first. The expected output is newest first, with a header row before
        // each day's notifications; the header's message is the day as two-digit day, short month
        // and year.
        val rows = addHeader(listOf(model("a", "2025-03-04 10:00"), model("b", "2025-03-05 09:00"), model("c", "2025-03-05 18:00")))
        assertEquals(listOf("05 Mar 2025", "c", "b", "04 Mar 2025", "a"), rows.map { it.message })
        // Worked: three notifications on two days give five rows, two headers (viewType 2) and
        // three notifications (viewType 1), with each day's header first.
        assertEquals(listOf(2, 1, 1, 2, 1), rows.map { it.viewType })

        // The general list goes through the same grouping: two DTOs on different days give two
        // headers and two rows. The blank DTO fields play no part in the order checked here.
        val general = mapGeneralDtoToModel(listOf(GeneralNotificationDto("1", "x", "", "2025-06-01 10:00", ""),
            GeneralNotificationDto("2", "y", "", "2025-06-03 09:00", "")))
        assertEquals(listOf("03 Jun 2025", "y", "01 Jun 2025", "x"), general.map { it.message })
        // No notifications give no rows.
        assertEquals(0, addHeader(emptyList()).size)
        assertEquals(0, mapGeneralDtoToModel(emptyList()).size)
    }

    @Test
    fun longMessagesAreCutAt400AndRecycledRowsShowTheirAttachment() {
        // No RecyclerView is used. The test calls onCreateViewHolder and onBindViewHolder itself
        // and reuses one holder for both positions, so each bind must reset what the bind before
        // it set.
        val adapter = NotificationsAdapter()
        // 400 characters is the limit: the 401-character message must be cut to 400 plus "... Read
        // More", and the 400-character one must stay whole. The second row is type 3 and has an
        // attachment URL.
        adapter.setItems(listOf(model("m".repeat(401), "2025-03-05 09:00", 1), model("n".repeat(400), "2025-03-05 08:00", 3, "http://x/a.pdf")))
        // Clicks are not checked here, so the listener does nothing.
        adapter.setOnItemClickListener(object : OnRecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {}
        })
        assertEquals(2, adapter.itemCount)
        val holder = adapter.onCreateViewHolder(FrameLayout(app), Constants.VIEW_TYPE_NOTIFICATION)
        val row = holder.itemView
        adapter.onBindViewHolder(holder, 0)
        assertEquals("m".repeat(400) + "... Read More", row.findViewById<TextView>(R.id.txtMessage).text.toString())
        // Type 1 is labelled "Homework" and type 3 "Student Specific".
        assertEquals("Homework", row.findViewById<TextView>(R.id.txtMessageType).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.layoutAttachment).visibility)

        // Rebinding the same holder to the row with an attachment must show the attachment icon
        // again after position 0 hid the attachment layout.
        adapter.onBindViewHolder(holder, 1)
        assertEquals("n".repeat(400), row.findViewById<TextView>(R.id.txtMessage).text.toString())
        assertEquals("Student Specific", row.findViewById<TextView>(R.id.txtMessageType).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imageView).visibility)
    }

    /**
     * Android runs performFiltering on a worker thread (Robolectric runs the whole filter at once), so
     * it must leave the shown rows alone; they change when publishResults runs, and ignore case.
     */
    @Test
    fun searchIgnoresCaseAndChangesRowsOnlyWhenPublished() {
        val adapter = NotificationsAdapter()
        adapter.setItems(listOf(model("Maths homework", "2025-03-05 09:00"), model("English essay", "2025-03-05 08:00")))
        // "MATHS" must match "Maths homework" whatever the case, leaving one of the two rows.
        search(adapter.filter, "MATHS") { adapter.itemCount }
        assertEquals("Maths homework", adapter.searchableList[0].message)

        // The general adapter must keep the same contract. Its models get the current date because
        // only the text matters to the search.
        val general = GeneralNotificationsAdapter()
        general.setItems(listOf(GeneralNotificationModel(1, "Uniform shop open", null, Date(), 1),
            GeneralNotificationModel(2, "Bus route changed", null, Date(), 1)))
        search(general.filter, "SHOP") { general.itemCount }
    }

    private fun search(filter: Filter, query: String, count: () -> Int) {
        // performFiltering is protected in Filter, so it is reached by reflection. Calling it
        // alone runs only the background half, without publishResults.
        Filter::class.java.getDeclaredMethod("performFiltering", CharSequence::class.java)
            .apply { isAccessible = true }.invoke(filter, query)
        // Both rows must still be shown, which proves the background half did not change the
        // adapter.
        assertEquals(2, count())
        // filter() runs both halves and publishes through the main looper, so waitFor polls until
        // one row is left.
        filter.filter(query)
        waitFor("filtered") { count() == 1 }
    }
}
