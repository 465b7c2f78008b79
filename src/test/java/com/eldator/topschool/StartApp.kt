/*
 * Manual run of the app through a Robolectric test. It starts the stub server, writes the
 * configuration entries and the student row that sign-in would leave for the user, and opens the
 * login screen from the package's launch intent. It types the user id and builds Main from the
 * intent the click starts. It then prints the action bar title and the name of each academic tile.
 */
package com.eldator.topschool

import SchoolServer
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldator.constants.Constants
import com.eldator.topschool.configuration.ConfigBean
import com.eldator.topschool.configuration.ConfigHelper
import com.eldator.topschool.configuration.StudentBean
import com.eldator.topschool.configuration.StudentDBHelper
import com.eldator.topschool.menu.LogInScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths

/**
 * The README's start (not part of the test suite): starts the school server stand-in of stubs/,
 * puts in what sign-in would give user -Duser (default 101 of the data file) through the app's
 * helpers, then runs the launcher, signs in and prints the first screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // Integer.getInteger reads the system property port and falls back to 8080 when it is
        // absent or not a number.
        val server = SchoolServer.start(Integer.getInteger("port", 8080), Paths.get("stubs/server/school-data.json"))
        val app = RuntimeEnvironment.getApplication()
        val user = System.getProperty("user", "101")
        val config = ConfigHelper(app)
        // Each pair becomes a ConfigBean with the key as both property and property type, the same
        // shape put writes in the other tests. User-scoped keys are the user id, an underscore and
        // the constant.
        mapOf(Constants.SERVER_URL to "http://127.0.0.1:${server.port()}/", "${user}_${Constants.SCHOOL_ID}" to "7",
            "${user}_${Constants.SCHOOL_URL_KEY_INFO}" to "greenvalley", "${user}_${Constants.CLASS_DIV_ID}" to "31",
            "${user}_${Constants.USER_CURRUNT_ACADEMIC_YEAR}" to "2").forEach { (key, value) ->
            config.addConfiguration(ConfigBean().apply { property = key; this.value = value; propertyType = key })
        }
        // The student's class decides which academic tiles Main shows.
        StudentDBHelper(app).addStudent(StudentBean().apply { userId = user; name = "Asha Patil"; className = "8th-A" })
        println("School server stand-in on http://127.0.0.1:${server.port()}/")

        // The package launch intent starts the login screen as a home-screen launch would.
        val login = Robolectric.buildActivity(LogInScreen::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        login.findViewById<EditText>(R.id.login_user_id).setText(user)
        login.findViewById<TextView>(R.id.login_button).performClick()
        // The intent the login click started opens Main. visible() attaches the window so the
        // views are laid out before the tiles are read.
        val main = Robolectric.buildActivity(Main::class.java, shadowOf(login).nextStartedActivity as Intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tiles = main.findViewById<RecyclerView>(R.id.academicRecyclerView)
        println("${main.supportActionBar?.title} - signed in as $user. Academic dashboard:")
        for (i in 0 until tiles.adapter!!.itemCount) {
            // Each position is bound to a fresh holder of view type 0, as clickTile does, so every
            // tile name is printed even if it is not laid out on screen.
            val holder = tiles.adapter!!.createViewHolder(tiles, 0).also { tiles.adapter!!.bindViewHolder(it, i) }
            println("  [" + holder.itemView.findViewById<TextView>(R.id.txtViewName).text + "]")
        }
        server.stop()
    }
}
