package com.eldator.notifications

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eldator.constants.Constants
import com.eldator.topschool.configuration.ConfigBean
import com.eldator.topschool.configuration.ConfigHelper
import androidx.core.content.FileProvider
import androidx.work.WorkManager
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.nio.file.Files
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Date

/**
 * One school server per JVM, serving a copy of stubs/server/school-data.json in which notice 504
 * was created an hour ago (so the 24-hour read marking applies to it).
 */
object NotifTestSupport {
    val server by lazy {
        val dir = Files.createTempDirectory("notif-server")
        val src = Paths.get("stubs/server")
        Files.createDirectories(dir.resolve("files"))
        Files.list(src.resolve("files")).forEach { Files.copy(it, dir.resolve("files").resolve(it.fileName)) }
        val recent = SimpleDateFormat(Constants.patternYyyyMmDdHhMm).format(Date(System.currentTimeMillis() - 3600_000))
        Files.writeString(dir.resolve("data.json"),
            Files.readString(src.resolve("school-data.json")).replace("2025-06-04 08:00", recent))
        SchoolServer.start(0, dir.resolve("data.json"))
    }

    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Points the app at the server, stores the school id of users 101 and 102, and drops singletons
     * that hold the application of an earlier test (the repositories' ApiService/DAO, WorkManager,
     * FileProvider's roots in that test's storage directory).
     */
    fun setUp(app: Application) {
        config(app, Constants.SERVER_URL, "http://127.0.0.1:${server.port()}/")
        config(app, "101_" + Constants.SCHOOL_ID, "7")
        config(app, "102_" + Constants.SCHOOL_ID, "7")
        for ((cls, field) in listOf("com.eldator.notifications.repositories.NotificationsRepository" to "instance",
                "com.eldator.generalNotification.GeneralNotificationRepository" to "INSTANCE",
                "androidx.work.impl.WorkManagerImpl" to "sDefaultInstance")) {
            Class.forName(cls).getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        setOnline(app, true)
        WorkManager.getInstance(app)
    }

    fun <T : Activity> open(cls: Class<T>, app: Application, userId: String): T =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("USER_ID", userId)).also { opened.add(it) }.setup().get()

    /** Pauses and destroys the opened screens, so their broadcast receivers stop reacting. */
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
    }

    private fun config(app: Application, property: String, value: String) {
        ConfigHelper(app).addConfiguration(ConfigBean().apply {
            this.property = property; this.value = value; propertyType = property
        })
    }

    fun setOnline(app: Application, online: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) // WorkManager's CONNECTED
        }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs main-looper work until the condition holds (network and IO work run on real threads). */
    fun waitFor(what: String, seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    fun requests(funName: String) = server.requests().filter { it.contains("\"fun_name\":\"$funName\"") }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
