/*
 * Fetches general notifications from the API, exposes them as LiveData and copies them into a
 * local database through GeneralNotificationDbHelper. getGeneralNotifications returns an empty
 * MutableLiveData at once. It fills it only when a successful response carries a non-empty record
 * list, and then writes the same records to the database on an IO coroutine that nothing waits on.
 * markNotificationsAsRead works on the database alone, and getInstance hands out one shared
 * repository.
 */
package com.eldator.generalNotification

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.eldator.notifications.helpers.mapGeneralDtoToModel
import com.eldator.notifications.repositories.BaseRepository
import com.eldator.notifications.service.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

class GeneralNotificationRepository(private val apiService: ApiService) : BaseRepository() {

    /**
     * The userId is not sent to the API; it only tags the rows stored locally. A failed call or an
     * empty or null record list leaves the returned LiveData without a value.
     */
    fun getGeneralNotifications(userId: String, context: Context): MutableLiveData<List<GeneralNotificationModel>> {
        val requestBody = GeneralNotificationRequest("generalNotificationsApp")
        println("get data")
        val notifications = MutableLiveData<List<GeneralNotificationModel>>()
        makeCall(apiService.getGeneralNotification(requestBody)) {
            setOnResponseSuccess { response ->
                println("-- on success")
                if (!response.body()?.record.isNullOrEmpty()) {
                    notifications.value = mapGeneralDtoToModel(response.body()?.record!!)
                    // Runs after the LiveData is set, so observers get the list before the
                    // database write, which finishes later on its own coroutine.
                    storeLocalNotificationsToDB(response, userId, context)
                }
            }
            setOnResponseFailure {
                println("-- on failure")
            }
        }
        return notifications
    }

    // Stores the received general notifications in the local DB
    internal fun storeLocalNotificationsToDB(response: Response<GeneralNotifcaitonResponse>, userId: String, context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            val notificationHelper = GeneralNotificationDbHelper(context)
            // Called with the same type value "4" that every record inserted below is given.
            notificationHelper.delete("4")
            for (record in response.body()?.record!!) {
                val notificationModelClass = GeneralNotifciationModelClass()
                notificationModelClass.id = record.id
                notificationModelClass.user_id = userId
                notificationModelClass.notification_message = record.anntext
                // Every stored record is written as read and synced.
                notificationModelClass.notification_type = "4"
                notificationModelClass.is_read_value = "1"
                notificationModelClass.is_synced_value = "1"
                notificationHelper.addNotification(notificationModelClass)
            }
        }
    }

    // Marks the locally stored notifications as read
    fun markNotificationsAsRead(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            val generalNotificationDbHelper = GeneralNotificationDbHelper(context)
            val localNewNotifications = GeneralNotifciationModelClass()
            localNewNotifications.is_read_value = "1"
            generalNotificationDbHelper.updateNotificationDetails(localNewNotifications)
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: GeneralNotificationRepository? = null

        fun getInstance(
            apiService: ApiService
        ) =
            INSTANCE ?: synchronized(this) {
                // Checked again inside the lock so that two threads that both pass the first check
                // build only one instance; once it exists, the apiService passed to later calls is
                // ignored.
                INSTANCE ?: GeneralNotificationRepository(apiService)
                    .also { INSTANCE = it }
            }
    }
}
