/*
 * Turns notification records from DTOs, NotificationBean objects and NotificationEntity rows into
 * list models, and checks connectivity. The two DTO mappers parse each creation time, then pass
 * the list to addHeader or addGeneralHeader. Those functions order the items and use isSameDay to
 * put date header rows between days. The bean and entity mappers keep input order and add no
 * headers. Date text goes through the DateTimeHelpers functions, so a string that does not fit its
 * pattern throws ParseException out of the mapper.
 */
package com.eldator.notifications.helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import com.eldator.constants.Constants
import com.eldator.generalNotification.GeneralNotificationDto
import com.eldator.generalNotification.GeneralNotificationModel
import com.eldator.notifications.db.NotificationEntity
import com.eldator.notifications.models.NotificationDto
import com.eldator.notifications.models.NotificationModel
import com.eldator.topschool.notification.NotificationBean

import java.text.ParseException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Empty attachment strings become null, created must fit patternYyyyMmDdHhMm, and acadId becomes
 * the model id.
 */
fun mapDtoToModel(notifications: List<NotificationDto>, userId: String): List<NotificationModel> {
    var notificationModels = ArrayList<NotificationModel>()
    for (notification in notifications) {
        notificationModels.add(
            NotificationModel(
                notification.acadId.toLong(),
                notification.anntext,
                if (notification.fileAttach.isNullOrEmpty()) null else notification.fileAttach,
                convertStringToDate(notification.created, Constants.patternYyyyMmDdHhMm),
                notification.anType.toInt(),
                Constants.VIEW_TYPE_NOTIFICATION
            )
        )
    }
    // Returns the grouped list, so the result is longer than the input whenever there are
    // notifications.
    return addHeader(notificationModels)
}

// Sorts newest first and inserts a date header before each new day.
fun addHeader(notificationModels: List<NotificationModel>): List<NotificationModel> {
    // Order comes from the model's own compareTo; reversing it puts the greatest first.
    val sortedList = notificationModels.sorted().reversed()
    val models = ArrayList<NotificationModel>()
    // No notifications give no rows; otherwise the first header is always added. Header rows use
    // id 0 and carry the formatted day as text.
    if (sortedList.isEmpty()) return models
    // The first header takes the newest item's day; header rows carry the current time, not a
    // notification time.
    models.add(
        NotificationModel(
            0,
            getFormattedDateTime(sortedList[0].currentTime, Constants.patternDdMmmYyyy),
            null,
            Date(),
            0,
            Constants.VIEW_TYPE_DATE_HEADER
        )
    )
    sortedList.forEachIndexed { index, notificationModel ->
        println("index $index")
        // Each item after the first is compared with the one before it in sorted order. For items
        // at 10:00 and 08:00 on one day plus one the day before, the rows are header, item, item,
        // header, item.
        if (index != 0) {
            if (!isSameDay(sortedList[index].currentTime, sortedList[index - 1].currentTime)) {
                models.add(
                    NotificationModel(
                        0,
                        getFormattedDateTime(
                            notificationModel.currentTime,
                            Constants.patternDdMmmYyyy
                        ),
                        null,
                        Date(),
                        0,
                        Constants.VIEW_TYPE_DATE_HEADER
                    )
                )
            }
            models.add(sortedList[index])
        } else {
            models.add(sortedList[0])
        }
    }
    return models
}

/**
 * Compares calendar day-of-year and year in the default time zone. Two times at 23:59 and 00:01
 * differ, and so does the same day-of-year in different years.
 */
fun isSameDay(date1: Date, date2: Date): Boolean {
    val calendar1 = Calendar.getInstance()
    val calendar2 = Calendar.getInstance()

    calendar1.time = date1
    calendar2.time = date2

    return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) &&
            calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
}

/**
 * Fills a NotificationBean from a DTO. The creation time is reformatted by localDateFormat, the
 * DTO id goes into receivedDTTM, and isRead is converted with toInt.
 */
@Throws(ParseException::class)
private fun generateBean(notification: NotificationDto, userId: String): NotificationBean {
    val bean = NotificationBean()
    bean.notificationDetails = notification.anntext
    bean.createdDTTM = localDateFormat(notification.created)
    bean.file_attach = notification.fileAttach
    bean.notificationType = notification.anType
    bean.receivedDTTM = notification.id
    bean.userId = userId
    bean.isRead = notification.isRead.toInt()
    return bean
}

/**
 * Parses createdDTTM with patternMmmDYyHhMm and uses userId as the model id; the output keeps
 * input order with no headers.
 */
fun mapBeanToModel(notifications: List<NotificationBean>): List<NotificationModel> {
    val notificationModels = ArrayList<NotificationModel>()
    println(notifications.size)
    for (notification in notifications) {
        notificationModels.add(
            NotificationModel(
                notification.userId.toLong(), notification.notificationDetails,
                if (notification.file_attach.isNullOrEmpty()) null else notification.file_attach,
                convertStringToDate(notification.createdDTTM, Constants.patternMmmDYyHhMm),
                notification.notificationType.toInt(),
                Constants.VIEW_TYPE_NOTIFICATION
            )
        )
    }
    return notificationModels
}

/**
 * id must be non-null, otherwise !! throws NullPointerException. createdDate is read as epoch
 * milliseconds.
 */
fun mapEntityToModel(entities: List<NotificationEntity>): List<NotificationModel> {
    val notificationModels = ArrayList<NotificationModel>()
    for (notification in entities) {
        notificationModels.add(
            NotificationModel(
                notification.id!!, notification.anText,
                if (notification.fileAttach.isNullOrEmpty()) null else notification.fileAttach,
                Date(notification.createdDate),
                notification.anType,
                Constants.VIEW_TYPE_NOTIFICATION
            )
        )
    }
    return notificationModels
}

/**
 * On Android Q and later, returns true only when the active network reports cellular, Wi-Fi or
 * Ethernet transport; with no active network the capabilities are null and the result is false.
 */
fun isOnline(context: Context): Boolean {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val capabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        if (capabilities != null) {
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {

                    return true
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    return true
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {

                    return true
                }
            }
        }
    } else {
        // Before Q, the older NetworkInfo is read instead and must report connected.
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            return true
        }
    }
    return false
}

/**
 * Works like mapDtoToModel, but file_attach is passed through unchanged, so an empty string is
 * kept rather than turned into null.
 */
fun mapGeneralDtoToModel(notifications: List<GeneralNotificationDto>): List<GeneralNotificationModel> {
    var notificationModels = ArrayList<GeneralNotificationModel>()
    for (notification in notifications) {
        notificationModels.add(
            GeneralNotificationModel(
                notification.id.toLong(),
                notification.anntext,
                notification.file_attach,
                convertStringToDate(
                    notification.CreatedDate,
                    Constants.patternYyyyMmDdHhMm
                ),
                Constants.VIEW_TYPE_NOTIFICATION
            )
        )
    }
    return addGeneralHeader(notificationModels)
}

// Sorts newest first and inserts a date header before each new day.
fun addGeneralHeader(notificationModels: List<GeneralNotificationModel>): List<GeneralNotificationModel> {
    // This is the same grouping as addHeader; empty input gives no rows.
    val sortedList = notificationModels.sorted().reversed()
    val models = ArrayList<GeneralNotificationModel>()
    // Header rows here have no type argument, where addHeader passes 0.
    if (sortedList.isEmpty()) return models
    models.add(
        GeneralNotificationModel(
            0,
            getFormattedDateTime(sortedList[0].currentTime, Constants.patternDdMmmYyyy),
            null,
            Date(),
            Constants.VIEW_TYPE_DATE_HEADER
        )
    )
    // Walks the sorted list by the same rule as addHeader: a header goes in whenever an item's day
    // differs from the one before it.
    sortedList.forEachIndexed { index, notificationModel ->
        println("index $index")
        if (index != 0) {
            if (!isSameDay(sortedList[index].currentTime, sortedList[index - 1].currentTime)) {
                models.add(
                    GeneralNotificationModel(
                        0,
                        getFormattedDateTime(
                            notificationModel.currentTime,
                            Constants.patternDdMmmYyyy
                        ),
                        null,
                        Date(),
                        Constants.VIEW_TYPE_DATE_HEADER
                    )
                )
            }
            models.add(sortedList[index])
        } else {
            models.add(sortedList[0])
        }
    }
    return models
}
