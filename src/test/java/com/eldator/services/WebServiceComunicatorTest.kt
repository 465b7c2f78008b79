/*
 * Calls WebServiceComunicator against a local SchoolServer loaded from a JSON data file and checks
 * the values the screens parse from the replies. The server URL is stored through ConfigHelper
 * before the communicator is built. After the server stops, the last two calls check what the
 * communicator returns when nothing answers.
 */
package com.eldator.services

import SchoolServer
import com.eldator.constants.Constants
import com.eldator.topschool.configuration.ConfigBean
import com.eldator.topschool.configuration.ConfigHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class WebServiceComunicatorTest {

    @Test
    fun callsReturnWhatTheScreensParseFromTheStubServer() {
        val ctx = RuntimeEnvironment.getApplication()
        // Port 0 lets the system pick a free port; port() reads it back to build the base URL.
        val server = SchoolServer.start(0, Paths.get("stubs/server/school-data.json"))
        val base = "http://127.0.0.1:${server.port()}/"
        ConfigHelper(ctx).addConfiguration(ConfigBean().apply {
            property = Constants.SERVER_URL; value = base; propertyType = Constants.SERVER_URL
        })
        val ws = WebServiceComunicator(ctx)
        try {
            val profile = JSONObject(ws.getProfileDetails("101", "5", "7")).getJSONArray("records")
            assertEquals("Asha", profile.getJSONObject(0).getString("fname"))
            // An unknown school id gives an empty records array rather than an error.
            assertEquals(0, JSONObject(ws.getProfileDetails("101", "5", "8")).getJSONArray("records").length())
            assertEquals(2, JSONObject(ws.getAcademicId("7")).getJSONArray("academic_year").length())
            val exams = JSONObject(ws.getExamDetailsFromClassId("102", "32", "7")).getJSONArray("exam_details")
            assertEquals(1, exams.length())
            assertEquals("21", exams.getJSONObject(0).getString("id"))

            // isResultPublish answers "1" or "0" as a string. Worked: exam 11 with last argument
            // "2" is published, while exam 12, or exam 11 with "1", is not.
            assertEquals("1", ws.isResultPublish("101", "11", "31", "Scholastic", "Examwise", "2"))
            assertEquals("0", ws.isResultPublish("101", "12", "31", "Scholastic", "Examwise", "2"))
            assertEquals("0", ws.isResultPublish("101", "11", "31", "Scholastic", "Examwise", "1"))
            assertEquals("1", ws.isResultPublish("101", "2001", "31", "CO_SCHOLASTIC", "Termwise", "2"))
            assertTrue(ws.getResutlDetailsFromSever("101", Constants.CO_SCHOLASTIC_REPORT_FUN, "2001", "31",
                    "Co-Scholastic", "Termwise", "2").contains("Co-Scholastic Term 1"))

            // Image URLs are built on the base URL: start 1 with limit 5 returns the two photos
            // the server has for user 102.
            assertEquals(listOf(base + "files/photo2.png", base + "files/photo3.png"),
                    ws.getNewExtendedAlbumImageUrls(ctx, "102", "5", "7", 1, 5).toList())
            // requests() records each call as a path followed by its query, so this checks the
            // exact parameters sent.
            assertTrue(server.requests().contains("/ws fun_name=getAcademicYears&school_id=7"))
        } finally {
            server.stop()
        }
        // With the server stopped, the calls must return an empty string and an empty list instead
        // of throwing.
        assertEquals("", ws.getAcademicId("7"))
        assertEquals(0, ws.getNewExtendedImageUrls(ctx, "101", "7", 0, 5).size)
    }
}
