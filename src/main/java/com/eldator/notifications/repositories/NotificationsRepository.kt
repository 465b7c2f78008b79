/*
 * Fetches a user's notifications from the API through makeCall, publishes them in a
 * MutableLiveData and copies each record into the local DAO, inserting or updating by server id.
 * When the call fails with NoInternetException, stored records are read back on an IO coroutine
 * and posted on the main thread instead. Read status flows the other way: markNotificationsAsRead
 * collects unread rows using a cutoff one day before now, updateStatus posts their server ids, and
 * on success those entities are flagged read and synced and saved. One shared instance is handed
 * out through getInstance.
 */
package com.eldator.notifications.repositories

import androidx.lifecycle.MutableLiveData
import com.eldator.constants.Constants
import com.eldator.notifications.db.NotificationEntity
import com.eldator.notifications.db.NotificationsDao
import com.eldator.notifications.helpers.NoInternetException
import com.eldator.notifications.helpers.addHeader
import com.eldator.notifications.helpers.convertStringToDate
import com.eldator.notifications.helpers.getFormattedDateTime
import com.eldator.notifications.helpers.mapDtoToModel
import com.eldator.notifications.helpers.mapEntityToModel
import com.eldator.notifications.models.NotificationModel
import com.eldator.notifications.models.NotificationsRequest
import com.eldator.notifications.models.NotificationsResponse
import com.eldator.notifications.models.StatusUpdateRequest
import com.eldator.notifications.service.ApiService
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import retrofit2.Response

internal class NotificationsRepository(private val apiService: ApiService) : BaseRepository() {

    /**
     * Resolved lazily from Koin, so the DAO is only looked up on the first getNotificationsDao
     * call.
     */
    private val notificationsDaoLazy = KoinJavaComponent.inject(NotificationsDao::class.java)

    fun getNotifications(
            userId: String, schoolId: String
    ): MutableLiveData<List<NotificationModel>> {

        val notificationsRequest = NotificationsRequest(
                "getTopSchoolNotifications",
                userId,
                schoolId
        )
        println("get data")
        // Returned at once while still empty; it is filled later from the callbacks, so callers
        // must observe it rather than read its value right away.
        val data = MutableLiveData<List<NotificationModel>>()
        makeCall(
                apiService.getNotifications(notificationsRequest)
        ) {
            onResponseSuccess = {
                println("-- on success")

                val records = it.body()?.record
                if (!records.isNullOrEmpty()) {
                    // A missing or empty record list leaves data without a value and stores
                    // nothing.
                    data.value = mapDtoToModel(records, userId)
                    // Runs after the LiveData is set and on its own IO coroutine, so observers do
                    // not wait on the database writes.
                    storeNotificationsToDB(it, userId)
                }
            }

            onResponseFailure = { throwable ->
                println("-- on failure")
                //.. get the locally stored notifications and display
                if (throwable is NoInternetException) {
                    print("-- no internet. use db")

                    // Only NoInternetException falls back to the database; any other failure
                    // leaves data without a value.
                    CoroutineScope(Dispatchers.IO).launch {
                        // getLocalNotifications sets its value on the main thread before
                        // returning, so reading value below already sees the stored list.
                        val localData = getLocalNotifications(userId)

                        withContext(Dispatchers.Main) {
                            // An empty list is still posted so observers get a value; non-empty
                            // lists are passed through addHeader first.
                            localData.value.let { notifications ->
                                if (notifications!!.isEmpty()) {
                                    data.value = ArrayList()
                                } else {
                                    data.value = addHeader(notifications)
                                }
                            }
                        }

                    }
                } else {
                    println("-- on failure else part")
                }
            }
        }

        return data
    }

    /**
     * userId is parsed with toLong, which throws NumberFormatException for a non-numeric id.
     */
    internal suspend fun getLocalNotifications(userId: String): MutableLiveData<List<NotificationModel>> {
        val localData = MutableLiveData<List<NotificationModel>>()

        val notificationEntities =
                getNotificationsDao().getNotificationsForStudent(
                        userId.toLong()
                )
        val models = mapEntityToModel(notificationEntities)
        // LiveData setValue must run on the main thread, hence the switch after the IO-side query
        // and mapping.
        withContext(Dispatchers.Main) {
            localData.value = models
        }

        return localData
    }

    private fun storeNotificationsToDB(
            response: Response<NotificationsResponse>,
            studentID: String
    ) {
        CoroutineScope(
                Dispatchers.IO
        ).launch {
            // Each record becomes an entity marked isSynced because it came from the server;
            // isRead is true only for the string "1", and created is parsed with
            // Constants.patternYyyyMmDdHhMm into epoch milliseconds.
            response.body()?.record!!.forEach {

                val entity = NotificationEntity(
                    null,
                    studentID.toLong(),
                    anText = it.anntext,
                    anType = it.anType.toInt(),
                    fileAttach = it.fileAttach,
                    createdDate = convertStringToDate(it.created, Constants.patternYyyyMmDdHhMm).time,
                    isRead = it.isRead == "1",
                    serverId = it.id.toLong(),
                    isSynced = true
                )

                insertOrUpdate(entity, getNotificationsDao())
            }
        }

    }

    private suspend fun insertOrUpdate(notification: NotificationEntity, notificationsDao: NotificationsDao) {
        // Looking up by serverId first means fetching the same records again updates existing rows
        // rather than adding duplicates.
        if (notificationsDao.selectUsingServerId(notification.serverId) == null) {
            notificationsDao.insert(notification)
        } else {
            notificationsDao.update(notification)
        }

    }

    fun updateStatus(userId: String,
                     schoolId: String,
                     notificationIds: List<String>,
                     unreadNotifications: List<NotificationEntity>,
                     notificationStatusType: Constants.NOTIFICATION_STATUS_TYPE) {

        val received: Int
        val delivered: Int
        val receivedDate: String
        val deliveredDate: String
        // DELIVERED sends received=1 with the current time as receivedDate; every other type sends
        // delivered=1 with deliveredDate, and the unused date goes as an empty string.
        if (notificationStatusType == Constants.NOTIFICATION_STATUS_TYPE.DELIVERED) {
            received = 1
            delivered = 0
            receivedDate = getFormattedDateTime(Date(), Constants.patternYyyyMmDdHhMm)
            deliveredDate = ""
        } else {
            received = 0
            delivered = 1
            receivedDate = ""
            deliveredDate = getFormattedDateTime(Date(), Constants.patternYyyyMmDdHhMm)
        }
        //return if notificationIds are empty. i.e., everything is synced
        if (notificationIds.isNullOrEmpty()) {
            // Returns before any request is built, so an empty id list makes no network call.
            return
        }


        val statusUpdateRequest =
                StatusUpdateRequest(
                        "updatePriannounceReport",
                        schoolId,
                        notificationIds,
                        userId,
                        received,
                        receivedDate,
                        delivered,
                        deliveredDate
                )

        makeCall(
                apiService.updateStatus(statusUpdateRequest)
        ) {
            onResponseSuccess = {
                println("-- on success")

                if (notificationStatusType == Constants.NOTIFICATION_STATUS_TYPE.READ) {
                    // Only READ changes local state: the caller's list is mutated in place, then
                    // written back as a whole.
                    unreadNotifications.forEach {
                        it.isRead = true
                        it.isSynced = true
                    }

                    CoroutineScope(Dispatchers.IO).launch {
                        getNotificationsDao().updateAll(unreadNotifications)
                    }
                }

            }

            // Failures are ignored, so the entities stay unchanged locally and can be sent again
            // on a later pass.
            onResponseFailure = { }
        }

    }

    fun markNotificationsAsRead(userId: Long, schoolId: String) {
        //..get all records before 24 hours
        CoroutineScope(
                Dispatchers.IO
        ).launch {
            // The cutoff is now minus one day; for example, at 172,800,000 ms with a one-day value
            // of 86,400,000 it is 86,400,000.
            val date = Date(System.currentTimeMillis() - Constants.ONE_DAY_IN_MILLISECONDS)
            println("-- timestamp " + date.time)
            val unreadNotifications =
                    getNotificationsDao().getAllUnreadNotifications(
                            userId,
                            date.time
                    )

            if (unreadNotifications.isNullOrEmpty()) {
                cancel()
            }
            with(
                    unreadNotifications
            ) {
                // Server ids are collected as strings in the same order as the entities passed
                // alongside them.
                val notificationIds = ArrayList<String>()
                for (i in indices) {

                    notificationIds.add(
                            unreadNotifications[i].serverId.toString()
                    )
                }

                // Called from the IO coroutine with READ, so a successful response marks exactly
                // these entities read.
                updateStatus(
                        userId.toString(),
                        schoolId,
                        notificationIds,
                        unreadNotifications,
                        Constants.NOTIFICATION_STATUS_TYPE.READ
                )
            }
        }

    }

    private fun getNotificationsDao(): NotificationsDao {
        return notificationsDaoLazy.value
    }

    companion object {
        @Volatile
        private var instance: NotificationsRepository? = null

        fun getInstance(
            apiService: ApiService
        ) =
                instance ?: synchronized(
                        this
                ) {
                    instance ?: NotificationsRepository(
                            apiService
                    ).also { instance = it }
                }
    }
}
